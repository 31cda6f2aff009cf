package app.layout;

/**
 * A node realizer drawn with the components of its RealizerConfig. The component classes are
 * looked up by name once and kept here.
 */
public abstract class RealizerNode {
	static Class styleClass;
	static Class labelClass;
	static Class borderClass;
	static Class shapeClass;
	static Class tableClass;
	static Class portsClass;
	static Class edgesClass;
	static Class iconClass;
	static Class groupClass;
	static Class handleClass;
	static Class badgeClass;
	static Class decoratorClass;
	static Class selectionClass;
	static Class hookClass;
	static Class spacingClass;
	static Class metricsClass;
	static Class defaultsClass;

	RealizerConfig config;

	/** Recomputes the node's size and shape from its configuration. */
	protected abstract void updateGeometry();

	/** Drops the style the node derived from its former configuration. */
	protected abstract void resetStyle();

	static Class findClass(final String name) {
		try {
			return Class.forName(name);
		} catch (final ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
