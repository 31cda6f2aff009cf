/*
 * Gives access to two Settings objects, the default and the current.
 */
package app.layout;

import tree.model.Settings;

public interface ConfigHost {
	public Settings getDefaults();
	public Settings getCurrent();
}
