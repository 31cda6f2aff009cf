package app.layout;

import java.util.Collection;

/** A collection strategy that takes the nodes of one given collection. */
final class CollectionWrapper implements CollectionStrategy {
	final Collection collection;

	CollectionWrapper(final Collection collection) {
		this.collection = collection;
	}
}
