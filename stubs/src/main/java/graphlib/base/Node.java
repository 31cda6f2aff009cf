// Small working replacement for the outside graph library's node (the library is not available here): it knows its
// graph and its frame (position and size).
package graphlib.base;

import java.awt.geom.Rectangle2D;

public class Node {
	Graph graph;
	public final Rectangle2D.Double frame = new Rectangle2D.Double();

	/** Creates a node in the given graph. */
	public Node(final Graph graph) {
		graph.reInsertNode(this);
	}

	/** The graph that holds this node, null after it was removed. */
	public Graph getGraph() {
		return graph;
	}
}
