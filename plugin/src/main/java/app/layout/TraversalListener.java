package app.layout;

/**
 * Told of the nodes and edges a traversal reaches. A listener that collects them also serves as
 * the collection strategy of a batch (FlowFactory.createDelta).
 */
interface TraversalListener extends CollectionStrategy {
	void levelFinished(int depth);

	boolean acceptLevel(int depth);

	void edgeReached(graphlib.base.Node n1, graphlib.base.Edge edge, graphlib.base.Node n2, int depth);

	boolean traverseEdge(graphlib.base.Node n1, graphlib.base.Edge edge, graphlib.base.Node n2, int depth);

	void rootReached(graphlib.base.Node node);
}
