/*
 * Swing action that copies the selected nodes through the clipboard owner and records the top-left
 * corner of the selection as the paste location. It follows the owner's selectionEmpty property so
 * that it is enabled only while something is selected.
 */
package app.layout;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import graphlib.tools.BoundsCalculator;

/**
 * Copy action that also stores the paste location of the copied nodes.
 */
final class CopyAction extends AbstractAction implements PropertyChangeListener
{
	private final GraphClipboard owner;

	CopyAction(final GraphClipboard owner)
	{
		super("Copy");
		this.owner = owner;
		setEnabled(!owner.isSelectionEmpty());
		owner.addPropertyChangeListener(this);
	}

	public void actionPerformed(final ActionEvent e)
	{
		final DisplayGraph graph = owner.getGraph();
		graph.beginUpdate();

		final graphlib.base.NodeCursor selection = graph.selectedNodes();
		owner.copy(graph, selection);
		// Rewinds the cursor so the bounds are computed from the first selected node, wherever
		// copy left it.
		selection.toFirst();

		final Rectangle2D clipboardBounds = BoundsCalculator.getBounds(graph, selection);
		owner.getPasteAction().putValue(
			  "PASTE_LOCATION",owner.createLocation(clipboardBounds.getX(), clipboardBounds.getY()));
		graph.endUpdate();

		graph.updateViews();
	}

	public void propertyChange(final PropertyChangeEvent evt)
	{
		if(evt.getPropertyName().equals("selectionEmpty")){
			// Enables only on a new value of FALSE; TRUE or any other value disables.
			setEnabled(evt.getNewValue().equals(Boolean.FALSE));
		}
	}
}
