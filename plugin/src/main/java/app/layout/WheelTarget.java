package app.layout;

import java.awt.event.MouseWheelEvent;

/**
 * The magnifier mode of a view: it puts a MagnifierPainter over the view and takes the view's
 * wheel events.
 */
class WheelTarget {
	final GraphView view;
	private final MagnifierPainter magnifier;

	WheelTarget(final GraphView view, final ViewPainter innerPainter) {
		this.view = view;
		magnifier = new MagnifierPainter(this, innerPainter);
		view.addDrawable(magnifier);
		view.addMouseWheelListener(new WheelForwarder(this));
	}

	DisplayGraph getGraph() {
		return view.getGraph();
	}

	/** Each notch away from the user adds 0.5 to the magnifier's scale, each notch back takes it off, down to 1. */
	void mouseWheelMoved(final MouseWheelEvent e) {
		magnifier.setScale(Math.max(1, magnifier.getScale() - 0.5 * e.getWheelRotation()));
		view.updateView();
	}

	static MagnifierPainter getMagnifier(final WheelTarget target) {
		return target.magnifier;
	}
}
