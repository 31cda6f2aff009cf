// Stand-in type of the outside graph library's realizer components (z.H, not available here);
// app.layout only stores and looks it up by class, and calls no member on it.
package z.H;

public interface F7 {
}
