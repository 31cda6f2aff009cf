// Small working replacement for the outside graph library's graph (the library is not available here): it holds its
// nodes; nodes move between graphs, are removed and put back.
package graphlib.base;

import java.util.ArrayList;
import java.util.List;

public class Graph {
	final List<Node> nodes = new ArrayList<>();

	/** Opens a batch of changes. Nothing listens to a plain graph, so there is nothing to defer. */
	public void beginUpdate() {
	}

	public void endUpdate() {
	}

	public boolean contains(final Node node) {
		return nodes.contains(node);
	}

	/** Moves the nodes from this graph to the target graph. */
	public void moveNodes(final NodeList list, final Graph target) {
		for (final Node node : list) {
			if (nodes.remove(node)) {
				target.reInsertNode(node);
			}
		}
	}

	/** Takes the node out of this graph; reInsertNode puts it back. */
	public void removeNode(final Node node) {
		if (nodes.remove(node)) {
			node.graph = null;
		}
	}

	public void reInsertNode(final Node node) {
		nodes.add(node);
		node.graph = this;
	}
}
