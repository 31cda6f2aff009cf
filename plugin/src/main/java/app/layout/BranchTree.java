package app.layout;

import javax.swing.JComponent;

/**
 * A tree of branches drawn with the services of its BranchConfig, which ConfigRegistry.activate
 * sets.
 */
public class BranchTree extends JComponent {
	private BranchConfig config;

	static BranchConfig getConfig(final BranchTree tree) {
		return tree.config;
	}

	static void setConfig(final BranchTree tree, final BranchConfig config) {
		tree.config = config;
	}

	/** Lays out and paints the tree again, after its configuration changed. */
	public void refresh() {
		revalidate();
		repaint();
	}
}
