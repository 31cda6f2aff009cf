/*
 * Traversal listener that gathers reached nodes into one collection and edges into another,
 * collecting nodes only at depths below limit; a limit under 1 means no limit.
 */
package app.layout;

import java.util.Collection;

class NodeCollector implements TraversalListener
{
	private final Collection collected;
	private final Collection results;
	private final int limit;

	NodeCollector(final Collection collected, final Collection results, final int limit)
	{
		this.collected = collected;
		this.results = results;
		this.limit = limit;
	}

	public void levelFinished(final int depth)
	{
	}

	public boolean acceptLevel(final int depth)
	{
		return true;
	}

	public void edgeReached(final graphlib.base.Node n1, final graphlib.base.Edge edge, final graphlib.base.Node n2, final int depth)
	{
		// An edge at or beyond the limit is still recorded when its far node was already
		// collected; with limit 2, an edge at depth 2 counts only if n2 is already known.
		if(limit < 1 || depth < limit || collected.contains(n2)){
			results.add(edge);
		}
	}

	public boolean traverseEdge(final graphlib.base.Node n1, final graphlib.base.Edge edge, final graphlib.base.Node n2, final int depth)
	{
		if(limit < 1 || depth < limit){
			collected.add(n2);
		}
		return true;
	}

	public void rootReached(final graphlib.base.Node node)
	{
		collected.add(node);
	}
}
