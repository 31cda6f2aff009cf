package app.layout;

import java.awt.Graphics2D;

/**
 * Paints the edges and hosts of a graph.
 */
interface GraphRenderer {
	void paintEdge(Graphics2D g, EdgeRealizer edge);

	void paintHost(Graphics2D g, ViewHost host);
}
