// Small working replacement for the outside graph library's node cursor (the library is not available here): a position
// over a fixed sequence of nodes.
package graphlib.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NodeCursor {
	private final List<Node> nodes;
	private int index;

	public NodeCursor(final Collection<Node> nodes) {
		this.nodes = new ArrayList<>(nodes);
	}

	public void toFirst() {
		index = 0;
	}

	public boolean ok() {
		return index < nodes.size();
	}

	public Node node() {
		return nodes.get(index);
	}

	public void next() {
		index++;
	}
}
