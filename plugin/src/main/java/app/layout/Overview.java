package app.layout;

import javax.swing.JComponent;

/**
 * An overview of a graph view: keys zoom and scroll the view, and scrolling is animated.
 */
class Overview extends JComponent {
	final GraphView graphView;
	private final ZoomAnimator animator = new ZoomAnimator(this);

	Overview(final GraphView graphView) {
		this.graphView = graphView;
		addKeyListener(new OverviewKeyHandler(this));
	}

	/** Moves the view's center to (x, y); each animation step covers the given fraction of the way left. */
	void scrollTo(final double x, final double y, final double progress) {
		animator.animateTo(x, y, progress);
	}
}
