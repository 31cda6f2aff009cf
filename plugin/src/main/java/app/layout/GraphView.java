package app.layout;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

/**
 * A zoomable view of a DisplayGraph that paints its drawables around a center point.
 */
class GraphView extends JComponent {
	private final DisplayGraph graph;
	private final List<Drawable> drawables = new ArrayList<>();
	private final Point2D.Double center = new Point2D.Double();
	private double zoom = 1;

	GraphView(final DisplayGraph graph) {
		this.graph = graph;
		graph.views.add(this);
	}

	DisplayGraph getGraph() {
		return graph;
	}

	double getZoom() {
		return zoom;
	}

	void setZoom(final double zoom) {
		this.zoom = zoom;
	}

	Point2D getCenter() {
		return (Point2D) center.clone();
	}

	void setCenter(final double x, final double y) {
		center.setLocation(x, y);
	}

	JComponent getCanvasComponent() {
		return this;
	}

	void updateView() {
		repaint();
	}

	void addDrawable(final Drawable drawable) {
		drawables.add(drawable);
	}

	void removeDrawable(final Drawable drawable) {
		drawables.remove(drawable);
	}

	Collection getDrawables() {
		return new ArrayList<>(drawables);
	}

	protected void paintComponent(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(getWidth() / 2d, getHeight() / 2d);
		g2.scale(zoom, zoom);
		g2.translate(-center.x, -center.y);
		for (final Object drawable : getDrawables()) {
			((Drawable) drawable).paint(g2);
		}
		g2.dispose();
	}
}
