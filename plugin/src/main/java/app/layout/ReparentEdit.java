/*
 * Undoable swap of an edge's realizer between two instances: undo installs oldParent and redo
 * installs newParent, each optionally copying the outgoing realizer's position first.
 */
package app.layout;

/**
 * An edit that exchanges the realizer assigned to an edge, optionally carrying over the position.
 *
 */
class ReparentEdit extends BaseEdit
{

	EdgeRealizer oldParent;
	EdgeRealizer newParent;

	private boolean keepPosition;

	ReparentEdit(final EdgeRealizer oldParent, final EdgeRealizer newParent, final boolean keepPosition)
	{
		this.keepPosition = keepPosition;
		this.oldParent = oldParent;
		this.newParent = newParent;
	}

	public void undo()
	{
		// The edge is read from the realizer being replaced, so undo expects newParent to be the
		// one currently attached, and redo expects oldParent.
		final graphlib.base.Edge edge = newParent.getEdge();
		final DisplayGraph graph = (DisplayGraph)edge.getGraph();
		if(keepPosition){
			oldParent.setPosition(newParent.getPosition());
		}
		graph.setRealizer(edge, oldParent);
	}

	public void redo()
	{
		final graphlib.base.Edge edge = oldParent.getEdge();
		final DisplayGraph graph = (DisplayGraph)edge.getGraph();
		if(keepPosition){
			newParent.setPosition(oldParent.getPosition());	
		}
		graph.setRealizer(edge, newParent);
	}
}
