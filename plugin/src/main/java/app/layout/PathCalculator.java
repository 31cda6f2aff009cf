package app.layout;

/**
 * A branch service that a BranchConfig holds; ConfigRegistry.lookup finds it by this class.
 */
public interface PathCalculator {
}
