/*
 * Holds named branch configurations and activates one of them on a BranchTree. Each configuration
 * is a fixed set of service objects taken from a map keyed by service class. A caller can start
 * from newServiceMap, which already holds a default bend handler and a default path calculator,
 * add or replace entries, and pass the map to register. activate later installs the stored
 * configuration on a tree. lookup and getNames read the stored state without changing it.
 */
package app.layout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConfigRegistry {
	/**
	 * Not stored in configs, so lookup, activate and getNames do not see it; it carries only the
	 * two default handlers set in the constructor.
	 */
	private final BranchConfig defaultConfig = new BranchConfig("DEFAULT");
	
	Map configs;
	Set configNames;
	
	public ConfigRegistry() {
		defaultConfig.bendHandler = new DefaultBendHandler();
		defaultConfig.pathCalculator = new DefaultPathCalculator();
		
		configs = new HashMap();
		configNames = Collections.unmodifiableSet(configs.keySet());
	}
	
	public Map newServiceMap() {
		// Each call creates new default instances, so maps from separate calls never share handler
		// objects.
		Map services = new HashMap();
		
		services.put(BendHandler.class, new DefaultBendHandler());
		services.put(PathCalculator.class, new DefaultPathCalculator());
		
		return services;
	}
	
	public void register(String name, Map services) {
		BranchConfig config = new BranchConfig(name);
		
		// Each service is read by its class key, and a missing key leaves the field null. A value
		// that does not match its key's type fails here with a ClassCastException.
		config.styleProvider = (StyleProvider)services.get(StyleProvider.class);
		config.foldHandler = (FoldHandler)services.get(FoldHandler.class);
		config.boundsCalculator = (BoundsCalculator) services.get(BoundsCalculator.class);
		config.branchDecorator = (BranchDecorator) services.get(BranchDecorator.class);
		config.colorProvider = (ColorProvider) services.get(ColorProvider.class);
		
		config.pathCalculator = (PathCalculator) services.get(PathCalculator.class);
		config.sortOrder= (SortOrder)services.get(SortOrder.class);
		config.nodeFormatter = (NodeFormatter)services.get(NodeFormatter.class);
		
		config.spacingPolicy = (SpacingPolicy)services.get(SpacingPolicy.class);
		config.iconFactory = (IconFactory)services.get(IconFactory.class);

		config.bendHandler = (BendHandler)services.get(BendHandler.class);
		config.overlapResolver = (OverlapResolver)services.get(OverlapResolver.class);
		config.fontProvider = (FontProvider)services.get(FontProvider.class);
		
		config.activationListener = (ActivationListener)services.get(ActivationListener.class);
		config.labelRenderer = (LabelRenderer)services.get(LabelRenderer.class);
		config.arrowPainter = (ArrowPainter)services.get(ArrowPainter.class);
		
		// Only these two services are required. The checks run before the put, so a rejected map
		// leaves any earlier configuration under this name in place.
		if (config.pathCalculator == null)
			throw new IllegalArgumentException(
					"Need PathCalculator instance!");
		
		if (config.bendHandler == null)
			throw new IllegalArgumentException(
					"Need BendHandler instance!");
		
		// Registering a name again replaces the stored configuration.
		configs.put(name, config);
	}

	/** Looks up the service of the given class in the configuration of the 
	 * given name.
	 */
	public Object lookup(String name, Class serviceClass) {
		// Unknown names and unknown service classes both yield null, as does a known class whose
		// service was absent from the map at registration.
		BranchConfig config = (BranchConfig)configs.get(name);
		if (config == null)
			return null;
		
		if (serviceClass == StyleProvider.class)
			return config.styleProvider;
		else if (serviceClass == FoldHandler.class)
			return config.foldHandler;
		else if (serviceClass == BoundsCalculator.class)
			return config.boundsCalculator;
		else if (serviceClass == BranchDecorator.class)
			return config.branchDecorator;
		else if (serviceClass == ColorProvider.class)
			return config.colorProvider;
		else if (serviceClass == PathCalculator.class)
			return config.pathCalculator;
		else if (serviceClass == SortOrder.class)
			return config.sortOrder;
		else if (serviceClass == NodeFormatter.class)
			return config.nodeFormatter;
		else if (serviceClass == SpacingPolicy.class)
			return config.spacingPolicy;
		else if (serviceClass == IconFactory.class)
			return config.iconFactory;
		else if (serviceClass == BendHandler.class)
			return config.bendHandler;
		else if (serviceClass == OverlapResolver.class)
			return config.overlapResolver;
		else if (serviceClass == FontProvider.class)
			return config.fontProvider;
		else if (serviceClass == ActivationListener.class)
			return config.activationListener;
		else if (serviceClass == LabelRenderer.class)
			return config.labelRenderer;
		else if (serviceClass == ArrowPainter.class)
			return config.arrowPainter;
		else
			return null;
	}

	BranchConfig getDefaultConfig() {
		return defaultConfig;
	}
	
	public void activate(BranchTree root, String configName) {
		BranchConfig config = (BranchConfig)configs.get(configName);
		
		if (config == null) {
			throw new IllegalArgumentException();
		}
		
		// Activating the configuration a tree already holds does nothing: no listener call and no
		// refresh.
		if (BranchTree.getConfig(root) != config) {
			BranchTree.setConfig(root, config);
			// The listener is called after the new configuration is set and before refresh.
			if (BranchTree.getConfig(root).activationListener != null)
				BranchTree.getConfig(root).activationListener.activated(root);
			root.refresh();
		}
	}

	/** Returns the names of those BranchConfigs currently registered.  
	 * The iterator of the result set does not support the operation
	 * remove; for this, one must explicitly unregister its elements.
	 */
	public Set getNames() {
		// Live view over the map's keys, updated by register and unregister.
		return configNames;
	}
	
	/** Unregisters the configuration with the given name.
	 */
	public void unregister(String name) {
		// Removing a name that is not registered has no effect, and trees using this configuration
		// are not touched here.
		configs.remove(name);
	}

}
