// Small working replacement for the outside graph library's bounds tool (the library is not available here).
package graphlib.tools;

import graphlib.base.Graph;
import graphlib.base.NodeCursor;
import java.awt.geom.Rectangle2D;

public final class BoundsCalculator {
	private BoundsCalculator() {
	}

	/** The union of the frames of the nodes from the cursor's position on; empty for no nodes. */
	public static Rectangle2D getBounds(final Graph graph, final NodeCursor nodes) {
		Rectangle2D bounds = null;
		for (; nodes.ok(); nodes.next()) {
			final Rectangle2D frame = nodes.node().frame;
			if (bounds == null) {
				bounds = (Rectangle2D) frame.clone();
			} else {
				bounds.add(frame);
			}
		}
		return bounds != null ? bounds : new Rectangle2D.Double();
	}
}
