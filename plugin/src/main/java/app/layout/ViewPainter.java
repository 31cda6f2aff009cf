package app.layout;

import java.awt.Graphics2D;

/**
 * Paints a graph into a given graphics at a given size, zoom and center, with its drawables.
 */
interface ViewPainter {
	void setGraph(DisplayGraph graph);

	void setSize(int width, int height);

	void setZoom(double zoom);

	void setCenter(double x, double y);

	void setGraphics(Graphics2D g);

	void addDrawable(Drawable drawable);

	void removeDrawable(Drawable drawable);

	/** Paints the graph and the drawables with the settings above. */
	void paintContent();
}
