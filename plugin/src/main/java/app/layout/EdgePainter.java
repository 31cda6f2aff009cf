package app.layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * Paints an edge along its path in two passes, which subclasses draw in paintPath: a selection
 * pass, then a line pass.
 */
public abstract class EdgePainter {
	private static final Color SELECTION_COLOR = new Color(255, 200, 0);

	protected abstract void paintPath(EdgeRealizer e, ViewContext view, GeneralPath path, Graphics2D g,
			boolean selected);

	/** Only a selected edge gets the pass: a line 2 wider than the edge's, in the selection colour. */
	protected boolean prepareSelectionPass(final EdgeRealizer e, final Graphics2D g, final boolean selected) {
		if (!selected) {
			return false;
		}
		g.setPaint(SELECTION_COLOR);
		g.setStroke(new BasicStroke(e.getLineType().getLineWidth() + 2));
		return true;
	}

	/** Every edge gets the pass, with its line stroke and colour. */
	protected boolean prepareLinePass(final EdgeRealizer e, final Graphics2D g, final boolean selected) {
		g.setPaint(e.getLineColor());
		g.setStroke(getLineStroke(e, selected));
		return true;
	}

	protected Stroke getLineStroke(final EdgeRealizer e, final boolean selected) {
		return e.getLineType();
	}
}
