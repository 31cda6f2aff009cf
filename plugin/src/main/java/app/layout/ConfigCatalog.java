/*
 * Keeps named tree configurations that are built from one shared base service map, and switches
 * trees between them. register combines a caller's override map with the base map into a
 * TreeConfig stored under a name. select attaches one of these to a Tree, then makes the tree
 * reapply and revalidate. lookup reads single services back out by class.
 */
package app.layout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConfigCatalog {
	private final Map source;
	Map configs;
	Set configNames;
	
	ConfigCatalog(Map source) {
		this.configs = new HashMap();
		// Live read-only view over the map's keys, so it reflects later register and unregister
		// calls without being rebuilt.
		this.configNames = Collections.unmodifiableSet(configs.keySet());
		this.source = source;
	}
	
	/**
	 * Returns a new map holding a copy of the base services.
	 */
	public Map copy() {
		Map result = new HashMap();
		// Only the entries are copied, so the service objects are shared with the base map;
		// callers can change the returned map without touching the base map.
		result.putAll(source);
		return result;
	}

	
	public void register(String description, Map overrides) {
		if (description == null) 
			throw new NullPointerException("description");
		TreeConfig c = new TreeConfig(overrides, source, description);
		// A name that is already registered is replaced by the new configuration.
		configs.put(description, c);
	}
	
	public void select(Tree tree, String description) {
		if (description == null) {
			// A null description selects the tree's base configuration
			tree.config = tree.getNullConfig();
		} else {
			TreeConfig c = (TreeConfig) configs.get(description);
			if (c == null)
				throw new IllegalArgumentException(
						"Unregistered configuration: "+description);
			
			if (tree.config != c) {
				tree.config = c;
			}
		}
		
		// Runs on every call, even when the tree already held this configuration.
		tree.applyConfig();
		tree.revalidate();
	}
	
	public Set getNames() { 
		return configNames;
	}

	/** Unregisters the configuration with the given name.
	 */
	public void unregister(String description) {
		configs.remove(description);
	}

	/** Returns the service for the given configuration name and 
	 * service class. */
	public Object lookup(String config, Class serviceClass) {
		TreeConfig c = (TreeConfig) configs.get(config);
		if (c == null) return null;
		
		if (serviceClass == NodeLayout.class)
			return c.nodeLayout;
		else if (serviceClass == LinkStyle.class)
			return c.linkStyle;
		else if (serviceClass == BackgroundPainter.class)
			return c.backgroundPainter;
		else if (serviceClass == KeyHandler.class)
			return c.keyHandler;
		else if (serviceClass == InputHandler.class)
			return c.inputHandler;
		else
			return null;
	}
}
