package app.layout;

import java.util.Collection;

/**
 * Writes one property with its flags for a batch of nodes into the node context.
 */
final class BatchWriter {
	private final z.H.F.NodeContext ctx;
	private final byte property;
	private final int flags;
	private final boolean feedbackEnabled;

	BatchWriter(final z.H.F.NodeContext ctx, final byte property, final int flags, final boolean feedbackEnabled) {
		this.ctx = ctx;
		this.property = property;
		this.flags = flags;
		this.feedbackEnabled = feedbackEnabled;
	}

	void write(final Collection nodes, final CollectionStrategy strategy) {
		ctx.write(nodes, strategy, property, flags, feedbackEnabled);
	}
}
