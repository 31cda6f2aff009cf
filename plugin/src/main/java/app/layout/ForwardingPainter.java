/*
 * Layer painter that hands every edge and host paint call to the owning renderer, dropping the
 * depth argument.
 */
package app.layout;

import java.awt.Graphics2D;

/**
 * ForwardingPainter that delegates painting to its owning renderer.
 */

final class ForwardingPainter implements LayerPainter
{
	private final GraphRenderer owner;

	ForwardingPainter(final GraphRenderer owner) {
		this.owner = owner;
	}

	public void paintEdge(final Graphics2D g, final int depth, final EdgeRealizer node) {
		owner.paintEdge(g,node);
	}

	public void paintHost(final Graphics2D g, final int depth, final ViewHost view) {
		owner.paintHost(g, view);
	}
}
