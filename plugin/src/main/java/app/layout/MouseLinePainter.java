/*
 * Draws a horizontal guide line through the owner's anchor, reaching 60 units past both the anchor
 * and the mouse position, with a marker at the anchor.
 */
package app.layout;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * @see MouseEdgeMode
 */
class MouseLinePainter implements Drawable
{
	private final graphlib.geom.Point newMouseCoordinates;
	private final MouseEdgeMode owner;

	MouseLinePainter(final MouseEdgeMode mouseEdgeMode, final graphlib.geom.Point newMouseCoordinates)
	{

		owner = mouseEdgeMode;
		this.newMouseCoordinates = newMouseCoordinates;
	}

	public void paint(final Graphics2D g)
	{
		final double left = Math.min(owner.getAnchor().x, newMouseCoordinates.x);
		final double right = Math.max(owner.getAnchor().x, newMouseCoordinates.x);
		g.draw(new Line2D.Double(left - 60, owner.getAnchor().y,
				                 right + 60, owner.getAnchor().y));
		MarkerPainter.paintMarker(g, owner.getAnchor().x, owner.getAnchor().y);
	}

	public Rectangle getBounds()
	{
		final double left = Math.min(owner.getAnchor().x, newMouseCoordinates.x);
		final double right = Math.max(owner.getAnchor().x, newMouseCoordinates.x);
		// With anchor x 100 and mouse x 300 the line spans 40 to 360 and the bounds span 30 to
		// 360, reaching 20 above and below the anchor's y.
		return new Rectangle((int)(left - 60 - 10), (int)(owner.getAnchor().y - 20),
				             (int)(right - left + 130), 40);
	}
}
