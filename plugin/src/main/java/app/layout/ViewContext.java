package app.layout;

/**
 * The view an edge is painted in.
 */
public interface ViewContext {
}
