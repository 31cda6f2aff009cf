package app.layout;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;

/**
 * An arrow head, with its tip at the origin pointing along +x.
 */
public final class Arrow {
	public static final Arrow NONE = new Arrow(null);
	public static final Arrow PLAIN = new Arrow(path(false, -8, -4, 0, 0, -8, 4));
	public static final Arrow OPEN_DELTA = new Arrow(path(true, -8, -4, 0, 0, -8, 4));
	public static final Arrow OPEN_DIAMOND = new Arrow(path(true, -12, 0, -6, -4, 0, 0, -6, 4));
	public static final Arrow OPEN_CIRCLE = new Arrow(new Ellipse2D.Double(-8, -4, 8, 8));

	private final Shape shape;

	public Arrow(final Shape shape) {
		this.shape = shape;
	}

	public Shape getShape() {
		return shape;
	}

	/** Draws the outline of the shape, placed by the transform. */
	public void paint(final Graphics2D g, final AffineTransform transform) {
		if (shape != null) {
			g.draw(transform.createTransformedShape(shape));
		}
	}

	private static Shape path(final boolean closed, final double... xy) {
		final Path2D.Double path = new Path2D.Double();
		path.moveTo(xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			path.lineTo(xy[i], xy[i + 1]);
		}
		if (closed) {
			path.closePath();
		}
		return path;
	}
}
