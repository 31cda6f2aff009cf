package app.layout;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

final class MarkerPainter {
	private MarkerPainter() {
	}

	/** A small circle around (x, y). */
	static void paintMarker(final Graphics2D g, final double x, final double y) {
		g.draw(new Ellipse2D.Double(x - 3, y - 3, 6, 6));
	}
}
