package app.layout;

import java.util.Collection;

/** A collection strategy that takes the nodes of two given collections. */
final class PairCollection implements CollectionStrategy {
	final Collection first;
	final Collection second;

	PairCollection(final Collection first, final Collection second) {
		this.first = first;
		this.second = second;
	}
}
