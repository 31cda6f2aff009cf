// Small working replacement for the outside graph library's 2D vector (the library is not available here).
package z.geom;

public final class Vector2D {
	private final double x;
	private final double y;

	public Vector2D(final double x, final double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
