package app.layout;

/**
 * A branch service told when its configuration is activated on a tree, before the tree refreshes.
 */
public interface ActivationListener {
	void activated(BranchTree tree);
}
