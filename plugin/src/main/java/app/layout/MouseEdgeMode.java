package app.layout;

/**
 * The mode that draws a new edge from an anchor point; MouseLinePainter shows its guide line.
 */
class MouseEdgeMode {
	private final graphlib.geom.Point anchor;

	MouseEdgeMode(final graphlib.geom.Point anchor) {
		this.anchor = anchor;
	}

	graphlib.geom.Point getAnchor() {
		return anchor;
	}
}
