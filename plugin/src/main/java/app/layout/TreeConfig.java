package app.layout;

import java.util.Map;

/**
 * One named set of tree services. Each service is taken from the overrides when they hold its
 * class, else from the base services.
 */
final class TreeConfig {
	final String description;
	final NodeLayout nodeLayout;
	final LinkStyle linkStyle;
	final BackgroundPainter backgroundPainter;
	final KeyHandler keyHandler;
	final InputHandler inputHandler;

	TreeConfig(final Map overrides, final Map source, final String description) {
		this.description = description;
		nodeLayout = (NodeLayout) pick(overrides, source, NodeLayout.class);
		linkStyle = (LinkStyle) pick(overrides, source, LinkStyle.class);
		backgroundPainter = (BackgroundPainter) pick(overrides, source, BackgroundPainter.class);
		keyHandler = (KeyHandler) pick(overrides, source, KeyHandler.class);
		inputHandler = (InputHandler) pick(overrides, source, InputHandler.class);
	}

	private static Object pick(final Map overrides, final Map source, final Class serviceClass) {
		return overrides.containsKey(serviceClass) ? overrides.get(serviceClass) : source.get(serviceClass);
	}
}
