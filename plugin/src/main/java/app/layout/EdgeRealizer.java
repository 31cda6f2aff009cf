package app.layout;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * How an edge is drawn: its line type and colour, arrows and position. DisplayGraph.setRealizer binds it to
 * its edge.
 */
public abstract class EdgeRealizer {
	graphlib.base.Edge edge;
	protected Arrow sourceArrow = Arrow.NONE;
	protected Arrow targetArrow = Arrow.NONE;
	protected LineType lineType = LineType.getLineType(1, (byte) 0);
	protected Color lineColor = Color.BLACK;
	protected double arrowDistance;
	private Point2D position = new Point2D.Double();

	public graphlib.base.Edge getEdge() {
		return edge;
	}

	public Arrow getSourceArrow() {
		return sourceArrow;
	}

	public Arrow getTargetArrow() {
		return targetArrow;
	}

	public LineType getLineType() {
		return lineType;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public double getArrowDistance() {
		return arrowDistance;
	}

	public Point2D getPosition() {
		return position;
	}

	public void setPosition(final Point2D position) {
		this.position = position;
	}

	/**
	 * The transform that puts the arrow (tip at the origin, pointing along +x) at the source or
	 * target end of the path, set back from the end by the distance.
	 */
	public abstract AffineTransform getArrowTransform(GeneralPath path, Arrow arrow, double distance, boolean source);
}
