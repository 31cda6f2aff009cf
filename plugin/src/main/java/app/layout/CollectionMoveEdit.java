package app.layout;

/**
 * An edit that realizes the move of a collection of nodes to another graph.
 */
class CollectionMoveEdit extends BaseEdit {

	graphlib.base.Graph parent;
	graphlib.base.NodeList nodes;

	/**
	 * Creates a new edit operation that receives an invocation of undo() from the manager.
	 * @param parent the graph the nodes are moved back to
	 * @param nodes the nodes that shall be re-inserted
	 */
	CollectionMoveEdit(final graphlib.base.Graph parent, final graphlib.base.NodeList nodes){
		this.parent = parent;
		this.nodes = nodes;
	}

	/**
	 * Moves the nodes from their current graph to the former parent
	 * and remembers the current graph as the new parent.
	 */
	public void undo() {
		// An empty node list leaves the edit a no-op.
		if(nodes.size() > 0){
			// The current graph is read from the first node, so all nodes are expected to share
			// one graph.
			final graphlib.base.Graph newParent
				= nodes.firstNode().getGraph();
			newParent.moveNodes(nodes, parent);
			// swap the roles
			parent = newParent;
		}
	}

	/**
	 * Moves the nodes back, the same way as undo().
	 */
	public void redo() {
		// Each call swaps the source and target graphs, so repeating undo moves the nodes back.
		undo();
	}

}
