package app.layout;

/**
 * A saved position of a ViewHost.
 */
class ViewState {
	private double x;
	private double y;

	void save(final ViewHost host) {
		x = host.getX();
		y = host.getY();
	}

	void restore(final ViewHost host) {
		host.setPosition(x, y);
	}
}
