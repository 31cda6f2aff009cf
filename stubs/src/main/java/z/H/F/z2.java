// Stand-in type of the outside graph library (z.H.F, not available here); app.layout only stores
// and hands it on, and calls no member on it.
package z.H.F;

public interface z2 {
}
