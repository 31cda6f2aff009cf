package app.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * An edge realizer with named style properties, such as FramedEdgePainter.FILL_COLOR_KEY.
 */
public abstract class StyledEdgeRealizer extends EdgeRealizer {
	protected final Map<String, Object> styleProperties = new HashMap<>();

	public Object getStyleProperty(final String key) {
		return styleProperties.get(key);
	}
}
