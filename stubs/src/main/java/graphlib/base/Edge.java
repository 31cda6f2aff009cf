// Small working replacement for the outside graph library's edge (the library is not available here).
package graphlib.base;

public class Edge {
	private final Graph graph;

	public Edge(final Graph graph) {
		this.graph = graph;
	}

	public Graph getGraph() {
		return graph;
	}
}
