package app.layout;

/**
 * Says which nodes a batch (BatchWriter.write) takes; FlowFactory makes them.
 */
interface CollectionStrategy {
}
