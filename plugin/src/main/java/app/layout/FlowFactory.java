/*
 * Static factory that hides the concrete CollectionStrategy classes. The wrap, delta and pair
 * methods each build a strategy, and executeBatch creates a BatchWriter from the context, property
 * byte, flags and feedback switch, then writes the nodes through the given strategy.
 */
package app.layout;

import java.util.Collection;

class FlowFactory {
    /**
     * Private, so only the static members are used.
     */
    private FlowFactory() {
    }

    static void executeBatch(final z.H.F.NodeContext ctx, final Collection nodes,final byte property,final int flags,final boolean feedbackEnabled, final CollectionStrategy strategy){
        final BatchWriter writer = new BatchWriter(ctx, property, flags, feedbackEnabled);
        writer.write(nodes, strategy);
    }

    static CollectionStrategy wrapCollection(final Collection collection) {
        return new CollectionWrapper(collection);
    }

    static CollectionStrategy createDelta(final Collection a, final Collection b,final int property) {
        return new NodeCollector(a, b, property);
    }

    static CollectionStrategy createPair(final Collection list1,final Collection list2 ) {
        return new PairCollection(list1, list2);
    }

}
