package app.layout;

/**
 * An edit whose undo removes a single node and whose redo re-inserts it.
 */
class NodeRemovalEdit extends BaseEdit  {

	graphlib.base.Node node;
	graphlib.base.Graph graph;

	/**
	 * Creates a new edit operation that receives an invocation of undo() from the manager.
	 * @param node the node that shall be removed/re-inserted
	 */
	NodeRemovalEdit(final graphlib.base.Graph graph, final graphlib.base.Node node){
		this.node = node;
		this.graph = graph;
	}

	/**
	 * Just a passive wrapper for the removeNode method.
	 */
	public void undo() {
		graph.removeNode(node);
	}

	/**
	 * Just a passive wrapper for the reInsertNode method.
	 */
	public void redo() {
		graph.reInsertNode(node);
	}

}
