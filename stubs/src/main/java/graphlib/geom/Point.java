// Small working replacement for the outside graph library's immutable point (the library is not available here).
package graphlib.geom;

public final class Point {
	public static final Point ORIGIN = new Point(0, 0);
	public final double x;
	public final double y;

	public Point(final double x, final double y) {
		this.x = x;
		this.y = y;
	}
}
