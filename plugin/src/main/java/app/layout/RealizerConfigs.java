/*
 * Registry of named RealizerConfig bundles for RealizerNode. A config is built from a Map keyed by
 * component Class, taking one value per known type. getConfigByType reads a value back by name and
 * Class. applyConfig and setNodeConfig attach a config to a node and refresh it. Component Class
 * objects are resolved once through RealizerNode.findClass and cached in RealizerNode's static
 * fields, which both lookup and construction share.
 */
package app.layout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import z.H.*;

public final class RealizerConfigs {
	/**
	 * Maps a config name to its RealizerConfig; adding a name that already exists replaces the
	 * earlier entry.
	 */
	Map configs = new HashMap();
	/**
	 * Read-only live view of the keys, so later adds and removes show through it.
	 */
	Set configNames = Collections.unmodifiableSet(configs.keySet());
	/**
	 * Never put into configs, so a lookup by its name does not find it.
	 */
	private final RealizerConfig defaultConfig = new RealizerConfig("DEFAULT");

	private RealizerConfigs() {
	}

	/**
	 * Each call returns a new, empty map; the registry keeps no reference to it.
	 */
	public Map createMap() {
		return new HashMap();
	}

	/**
	 * The config copies its values from the map at once, so later map changes do not reach it, and
	 * nodes holding an older config of the same name keep that older one.
	 */
	public void addConfig(final String name, final Map map) {
		final RealizerConfig config = createConfig(name, map);
		configs.put(name, config);
	}

	// Component classes are resolved lazily by name and cached on RealizerNode.
	public Object getConfigByType(final String name, final Class clazz) {
		// An unknown name gives null here, whereas getConfig throws.
		final RealizerConfig config = (RealizerConfig) configs.get(name);
		if (config == null) {
			return null;
		}

		// Each test compares by identity against the cached Class, resolving it first if still
		// null; the first match returns that field, which is null if the source map lacked that
		// key.
		if (clazz == (RealizerNode.styleClass == null ? RealizerNode.styleClass = RealizerNode.findClass("z.H.Bi"): RealizerNode.styleClass)) {
			return config.style;
		}
		if (clazz == (RealizerNode.labelClass == null ? RealizerNode.labelClass = RealizerNode.findClass("z.H.HO"): RealizerNode.labelClass)) {
			return config.label;
		}
		if (clazz == (RealizerNode.borderClass == null ? RealizerNode.borderClass = RealizerNode.findClass("z.H.jq"): RealizerNode.borderClass)) {
			return config.border;
		}
		if (clazz == (RealizerNode.shapeClass == null ? RealizerNode.shapeClass = RealizerNode.findClass("z.H._x"): RealizerNode.shapeClass)) {
			return config.shape;
		}
		if (clazz == (RealizerNode.tableClass == null ? RealizerNode.tableClass = RealizerNode.findClass("z.H.BF"): RealizerNode.tableClass)) {
			return config.table;
		}
		if (clazz == (RealizerNode.portsClass == null ? RealizerNode.portsClass = RealizerNode.findClass("z.H.jt"): RealizerNode.portsClass)) {
			return config.ports;
		}
		if (clazz == (RealizerNode.edgesClass == null ? RealizerNode.edgesClass = RealizerNode.findClass("z.H.F4"): RealizerNode.edgesClass)) {
			return config.edges;
		}
		if (clazz == (RealizerNode.iconClass == null ? RealizerNode.iconClass = RealizerNode.findClass("z.H.FX"): RealizerNode.iconClass)) {
			return config.icon;
		}
		if (clazz == (RealizerNode.groupClass == null ? RealizerNode.groupClass = RealizerNode.findClass("z.H.F9"): RealizerNode.groupClass)) {
			return config.group;
		}
		if (clazz == (RealizerNode.handleClass == null ? RealizerNode.handleClass = RealizerNode.findClass("z.H.IV"): RealizerNode.handleClass)) {
			return config.handle;
		}
		if (clazz == (RealizerNode.badgeClass == null ? RealizerNode.badgeClass = RealizerNode.findClass("z.H.Fc"): RealizerNode.badgeClass)) {
			return config.badge;
		}
		if (clazz == (RealizerNode.decoratorClass == null ? RealizerNode.decoratorClass = RealizerNode.findClass("z.H.F.z2"): RealizerNode.decoratorClass)) {
			return config.decorator;
		}
		if (clazz == (RealizerNode.selectionClass == null ? RealizerNode.selectionClass = RealizerNode.findClass("z.H.z4"): RealizerNode.selectionClass)) {
			return config.selection;
		}
		if (clazz == (RealizerNode.hookClass == null ? RealizerNode.hookClass = RealizerNode.findClass("z.H.Ok"): RealizerNode.hookClass)) {
			return config.hook;
		}
		if (clazz == (RealizerNode.spacingClass == null ? RealizerNode.spacingClass = RealizerNode.findClass("z.H.a6"): RealizerNode.spacingClass)) {
			return config.spacing;
		}
		if (clazz == (RealizerNode.metricsClass == null ? RealizerNode.metricsClass = RealizerNode.findClass("z.H.F7"): RealizerNode.metricsClass)) {
			return config.metrics;
		}
		if (clazz == (RealizerNode.defaultsClass == null ? RealizerNode.defaultsClass = RealizerNode.findClass("z.H.ba"): RealizerNode.defaultsClass)) {
			return config.defaults;
		}
		// A Class outside the known component types gives null.
		return null;
	}
	RealizerConfig getDefaultConfig() {
		return defaultConfig;
	}

	RealizerConfig getConfig(final String string) {
		final RealizerConfig config = (RealizerConfig) configs.get(string);
		// For example, getConfig("x") with no "x" entry throws IllegalArgumentException quoting
		// "x".
		if (config == null) {
			throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \""
					+string+"\"");
		}
		return config;
	}

	public void applyConfig(final RealizerNode node, final String string) {
		final RealizerConfig config = getConfig(string);
		// Identity check: reapplying the same object skips the refresh, but re-adding a name
		// creates a new object, so applying it again does refresh.
		if (node.config != config) {
			node.config = config;
			refreshNode(node);
		}
	}

	public Set getConfigNames() {
		return configNames;
	}

	public void removeConfig(final String name) {
		// Nodes already using the removed config keep their reference to it.
		configs.remove(name);
	}
	/**
	 * Runs the config's hook field first if set, then updates geometry, then resets style;
	 * node.config must be non-null or this throws NullPointerException.
	 */
	static void refreshNode(final RealizerNode node) {
		final Ok hook = node.config.hook;
		if (hook != null) {
			hook.apply(node);
		}
		node.updateGeometry();
		node.resetStyle();
	}
	static void setNodeConfig(final RealizerNode node, final String name, final Map map) {
		// The config is built straight from the map and is not registered under the name; the
		// refresh always runs.
		node.config = createConfig(name, map);
		refreshNode(node);
	}
	RealizerConfigs(final RealizerBuilder bu) {
		this();
	}
	/**
	 * Absent keys leave their field null; a value that is not of its key's type makes the cast
	 * throw ClassCastException.
	 */
	private static RealizerConfig createConfig(final String name, final Map map) {
		final RealizerConfig config = new RealizerConfig(name);
		config.style = (Bi) map.get(RealizerNode.styleClass == null ? RealizerNode.styleClass = RealizerNode.findClass("z.H.Bi"): RealizerNode.styleClass);
		config.label = (HO) map.get(RealizerNode.labelClass == null ? RealizerNode.labelClass = RealizerNode.findClass("z.H.HO"): RealizerNode.labelClass);
		config.border = (jq) map.get(RealizerNode.borderClass == null ? RealizerNode.borderClass = RealizerNode.findClass("z.H.jq"): RealizerNode.borderClass);
		config.shape = (_x) map.get(RealizerNode.shapeClass == null ? RealizerNode.shapeClass = RealizerNode.findClass("z.H._x"): RealizerNode.shapeClass);
		config.table = (BF) map.get(RealizerNode.tableClass == null ? RealizerNode.tableClass = RealizerNode.findClass("z.H.BF"): RealizerNode.tableClass);
		config.ports = (jt) map.get(RealizerNode.portsClass == null ? RealizerNode.portsClass = RealizerNode.findClass("z.H.jt"): RealizerNode.portsClass);
		config.edges = (F4) map.get(RealizerNode.edgesClass == null ? RealizerNode.edgesClass = RealizerNode.findClass("z.H.F4"): RealizerNode.edgesClass);
		config.icon = (FX) map.get(RealizerNode.iconClass == null ? RealizerNode.iconClass = RealizerNode.findClass("z.H.FX"): RealizerNode.iconClass);
		config.group = (F9) map.get(RealizerNode.groupClass == null ? RealizerNode.groupClass = RealizerNode.findClass("z.H.F9"): RealizerNode.groupClass);
		config.handle = (IV) map.get(RealizerNode.handleClass == null ? RealizerNode.handleClass = RealizerNode.findClass("z.H.IV"): RealizerNode.handleClass);
		config.badge = (Fc) map.get(RealizerNode.badgeClass == null ? RealizerNode.badgeClass = RealizerNode.findClass("z.H.Fc"): RealizerNode.badgeClass);
		config.decorator = (z.H.F.z2) map.get(RealizerNode.decoratorClass == null ? RealizerNode.decoratorClass = RealizerNode.findClass("z.H.F.z2"): RealizerNode.decoratorClass);
		config.selection = (z4) map.get(RealizerNode.selectionClass == null ? RealizerNode.selectionClass = RealizerNode.findClass("z.H.z4"): RealizerNode.selectionClass);
		config.hook = (Ok) map.get(RealizerNode.hookClass == null ? RealizerNode.hookClass = RealizerNode.findClass("z.H.Ok"): RealizerNode.hookClass);
		config.spacing = (a6) map.get(RealizerNode.spacingClass == null ? RealizerNode.spacingClass = RealizerNode.findClass("z.H.a6"): RealizerNode.spacingClass);
		config.metrics = (F7) map.get(RealizerNode.metricsClass == null ? RealizerNode.metricsClass = RealizerNode.findClass("z.H.F7"): RealizerNode.metricsClass);
		config.defaults = (ba) map.get(RealizerNode.defaultsClass == null ? RealizerNode.defaultsClass = RealizerNode.findClass("z.H.ba"): RealizerNode.defaultsClass);
		return config;
	}
}
