// Stand-in type of the outside graph library's node context (z.H.F, not available here): the
// library writes a property for a batch of nodes through it.
package z.H.F;

import java.util.Collection;

public interface NodeContext {
	void write(Collection<?> nodes, Object strategy, byte property, int flags, boolean feedbackEnabled);
}
