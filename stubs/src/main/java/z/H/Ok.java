// Stand-in type of the outside graph library's realizer hook (z.H, not available here): it is
// applied to a node realizer before the node is refreshed.
package z.H;

public interface Ok {
	void apply(Object realizer);
}
