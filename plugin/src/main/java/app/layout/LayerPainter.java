package app.layout;

import java.awt.Graphics2D;

/**
 * Paints edges and hosts of one layer at a given depth.
 */
interface LayerPainter {
	void paintEdge(Graphics2D g, int depth, EdgeRealizer edge);

	void paintHost(Graphics2D g, int depth, ViewHost host);
}
