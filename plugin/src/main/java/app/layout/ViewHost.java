package app.layout;

/**
 * Something shown in a view at a position.
 */
class ViewHost {
	/** Branch switches that the animations, painters and the print label test; both stay false. */
	static boolean flag;
	static boolean guard;

	private double x;
	private double y;

	double getX() {
		return x;
	}

	double getY() {
		return y;
	}

	void setPosition(final double x, final double y) {
		this.x = x;
		this.y = y;
	}
}
