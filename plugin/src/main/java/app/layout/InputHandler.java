package app.layout;

/**
 * A tree service that a TreeConfig holds; ConfigCatalog.lookup finds it by this class.
 */
public interface InputHandler {
}
