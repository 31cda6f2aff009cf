/*
 * Paints an edge as an outlined band instead of a plain line. The current stroke's outline of the
 * path is merged with the shapes of mergeable arrow heads into one Area, filled with an optional
 * style color and then traced with a width-1 frame stroke. Arrow heads that have no shape or are
 * of the plain or open kinds stay out of the merged area and are painted afterwards on their own.
 * The selection pass and the line pass run the same steps, each with the paint and stroke its
 * prepare method leaves on the graphics.
 */
package app.layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

/**
 * Draws an edge using a stroke to form its shape.
 */
public class FramedEdgePainter extends EdgePainter
{

	/** Key reference to a fill paint. */
	public static final String FILL_COLOR_KEY = "FramedEdgePainter.fillColor";

	protected void paintPath(final EdgeRealizer e, final ViewContext view, final GeneralPath path, final Graphics2D g,
	                 final boolean selected)
	{
		// The selection pass runs first so the line pass paints on top of it; either pass is
		// skipped when its prepare method returns false.
		if(prepareSelectionPass(e, g, selected)){
			paintFramedEdge(e, g, path, true);
		}
		if(prepareLinePass(e, g, selected)){
			paintFramedEdge(e, g, path, false);
		}
	}

	protected void paintFramedEdge(final EdgeRealizer e, final Graphics2D g, final GeneralPath path,
	                            final boolean selected)
	{
		final boolean guard = ViewHost.guard;
		final Paint former = g.getPaint();
		final Stroke formerStroke = g.getStroke();

		// The band's width comes from whatever stroke is set on g at this point, so the frame
		// follows the stroke chosen for the current pass.
		final Area area = new Area(formerStroke.createStrokedShape(path));
		final Arrow headEnd = e.getSourceArrow();
		boolean headSpecial = false;
		addHead:
{		if(Arrow.NONE != headEnd){
			final Shape headShape = headEnd.getShape();
			// An arrow with no shape, or one rejected by isMergeableArrow, is marked for separate
			// painting rather than merged into the band.
			if(null == headShape || !isMergeableArrow(headEnd)){
				headSpecial = true;
				if(!guard)
					break addHead;
			}
			final AffineTransform headTransform = getSourceArrowTransform(e, path, headEnd, selected);
			area.add(new Area(headTransform.createTransformedShape(headShape)));
		}}
		final Arrow tailEnd = e.getTargetArrow();
		boolean tailSpecial = false;
		addTail:
{		if(Arrow.NONE != tailEnd){
			final Shape tailShape = tailEnd.getShape();
			if(null == tailShape || !isMergeableArrow(tailEnd)){
				tailSpecial = true;
				if(!guard)
					break addTail;
			}
			final AffineTransform tailTransform = getTargetArrowTransform(e, path, tailEnd, selected);
			area.add(new Area(tailTransform.createTransformedShape(tailShape)));
		}}

		final GeneralPath advancedPath = new GeneralPath();
		// Turns the merged area into a single path so the fill and the frame trace the same
		// outline.
		advancedPath.append(area.getPathIterator(null), false);

		// paint fill
		fillFrame(e, g, path, advancedPath, selected);
		// Restores the paint after the fill; drawFrame changes only the stroke, so the frame is
		// drawn in the paint the pass started with.
		g.setPaint(former);

		// draw stroke boundary
		drawFrame(e, g, path, advancedPath, selected);
		g.setStroke(formerStroke);

		// draw arrow heads
		g.setPaint(former);
		// Separately painted arrows use the pass's original paint and stroke, both restored just
		// above.
		if(headSpecial){
			paintSourceArrow(e, g, path, headEnd, getSourceArrowTransform(e, path, headEnd, selected));
		}
		if(tailSpecial){
			paintTargetArrow(e, g, path, tailEnd, getTargetArrowTransform(e, path, tailEnd, selected));
		}
	}

	protected void drawFrame(final EdgeRealizer e, final Graphics2D g,
	                            final GeneralPath path, final GeneralPath advancedPath,
	                            final boolean selected)
	{
		g.setStroke(getFrameStroke(e, selected));
		g.draw(advancedPath);
	}

	protected void fillFrame(final EdgeRealizer e, final Graphics2D g,
	                            final GeneralPath path, final GeneralPath advancedPath,
	                            final boolean selected)
	{
		final Paint fillPaint = getFillPaint(e, selected);
		if(null != fillPaint){
			g.setPaint(fillPaint);
			g.fill(advancedPath);
		}
	}

	protected AffineTransform getSourceArrowTransform(final EdgeRealizer e,
	                                        final GeneralPath path, final Arrow headEnd,
	                                        final boolean selected)
	{
		return e.getArrowTransform(path, headEnd, getSourceArrowDistance(e, headEnd, selected), true);
	}

	protected double getSourceArrowDistance(final EdgeRealizer e,
	                             final Arrow headEnd, final boolean selected)
	{
		// Selected edges move the arrow half a unit further along; with an arrow distance of 2 a
		// selected edge gets 2.5.
		final double selectedCorrection = selected ? 0.5d : 0;
		return e.getArrowDistance() + selectedCorrection;
	}

	protected AffineTransform getTargetArrowTransform(final EdgeRealizer e,
	                                               final GeneralPath path, final Arrow headEnd,
		                                           final boolean selected)
	{
		return e.getArrowTransform(path, headEnd, getTargetArrowDistance(e, headEnd, selected), false);
	}

	protected double getTargetArrowDistance(final EdgeRealizer e, final Arrow headEnd,
	                                     final boolean selected)
	{
		final double selectedCorrection = selected ? 0.5d : 0;
		return e.getArrowDistance() + selectedCorrection;
	}

	private boolean isMergeableArrow(final Arrow headEnd) {
		return Arrow.PLAIN != headEnd
			&& Arrow.OPEN_DELTA != headEnd
			&& Arrow.OPEN_DIAMOND != headEnd
			&& Arrow.OPEN_CIRCLE != headEnd;
	}

	protected void paintSourceArrow(final EdgeRealizer e, final Graphics2D g, final GeneralPath path,
	                                    final Arrow headEnd,
	                                    final AffineTransform headTransform)
	{
		headEnd.paint(g, headTransform);
	}

	protected void paintTargetArrow(final EdgeRealizer e, final Graphics2D g, final GeneralPath path,
	                                    final Arrow tailEnd,
	                                    final AffineTransform tailTransform)
	{
		tailEnd.paint(g, tailTransform);
	}

	protected Paint getFillPaint(final EdgeRealizer e, final boolean selected)
	{
		// Only a styled realizer whose fill property holds a Color yields a paint; otherwise null
		// makes fillFrame skip the fill.
		if(e instanceof StyledEdgeRealizer){
			final StyledEdgeRealizer edge = (StyledEdgeRealizer) e;
			final Object value = edge.getStyleProperty(FILL_COLOR_KEY);
			if(value instanceof Color){
				return (Color) value;
			}
		}
		return null;
	}

	/**
	 * Returns the stroke used to draw the frame, always with a width of 1.
	 *
	 * @param e an edge
	 * @return a stroke
	 */
	protected Stroke getFrameStroke(final EdgeRealizer e, final boolean selected)
	{
		final LineType lineType = e.getLineType();
		// Style 127 gets a width-1 BasicStroke rebuilt from the line type's cap, join, miter limit
		// and dash settings; any other style looks up the width-1 line type of the same style.
		if(lineType.getLineStyle() == 127){
			return new BasicStroke(1,
			                       lineType.getEndCap(),
			                       lineType.getLineJoin(),
			                       lineType.getMiterLimit(),
			                       lineType.getDashArray(),
			                       lineType.getDashPhase());
		}
		return LineType.getLineType(1, lineType.getLineStyle());
	}

	/**
	 * Returns the stroke for the edge line: the edge's own line if its style is 0, otherwise a line
	 * of style 0 with the rounded width of the edge's line.
	 *
	 * @param e an edge
	 * @return a stroke
	 */
	protected Stroke getLineStroke(final EdgeRealizer e, final boolean selected)
	{
		final LineType lineType = e.getLineType();
		if(lineType.getLineStyle() == 0){
			return lineType;
		}
		// For example, a style-3 line of width 2.6 becomes a style-0 line of width 3.
		return LineType.getLineType(Math.round(lineType.getLineWidth()),
				                (byte) 0);
	}
}
