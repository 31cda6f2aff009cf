package app.layout;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * A graph shown in views: it has a node selection, binds realizers to its edges and updates its
 * views.
 */
class DisplayGraph extends graphlib.base.Graph {
	final graphlib.base.NodeList selection = new graphlib.base.NodeList();
	final List<Component> views = new ArrayList<>();

	graphlib.base.NodeCursor selectedNodes() {
		return new graphlib.base.NodeCursor(selection);
	}

	void updateViews() {
		for (final Component view : views) {
			view.repaint();
		}
	}

	void paint(final ViewPainter painter) {
		painter.paintContent();
	}

	/** The realizer draws the edge from now on. */
	void setRealizer(final graphlib.base.Edge edge, final EdgeRealizer realizer) {
		realizer.edge = edge;
	}
}
