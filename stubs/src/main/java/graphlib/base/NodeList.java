// Small working replacement for the outside graph library's node list (the library is not available here).
package graphlib.base;

import java.util.ArrayList;

public class NodeList extends ArrayList<Node> {
	public Node firstNode() {
		return isEmpty() ? null : get(0);
	}
}
