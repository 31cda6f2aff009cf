package app.layout;

import java.util.Collections;

import javax.swing.JComponent;

/**
 * A tree component whose services come from the TreeConfig that ConfigCatalog selects.
 */
public class Tree extends JComponent {
	private final TreeConfig nullConfig = new TreeConfig(Collections.EMPTY_MAP, Collections.EMPTY_MAP, null);
	TreeConfig config = nullConfig;

	/** The configuration without any services, selected by the null description. */
	TreeConfig getNullConfig() {
		return nullConfig;
	}

	/** Shows the tree with its current configuration. */
	void applyConfig() {
		repaint();
	}
}
