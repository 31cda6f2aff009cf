// Small working replacement for the outside graph library's animation contract (the library is not available here):
// a player calls start, then interpolate with the time fraction from 0 to 1, then finish.
package z.anim;

public interface Animation {
	void start();

	void interpolate(double fraction);

	void finish();

	long getDuration();
}
