package app.layout;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * Copies nodes of a graph and pastes them at a location. It fires "selectionEmpty" when the
 * graph's selection becomes empty or not.
 */
interface GraphClipboard {
	boolean isSelectionEmpty();

	void addPropertyChangeListener(PropertyChangeListener listener);

	DisplayGraph getGraph();

	void copy(DisplayGraph graph, graphlib.base.NodeCursor nodes);

	Action getPasteAction();

	/** The paste location, stored on the paste action under "PASTE_LOCATION". */
	Object createLocation(double x, double y);
}
