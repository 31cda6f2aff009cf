// Small working replacement for the outside graph library's comparison helpers (the library is not available here).
package graphlib.util;

public final class Comparisons {
	private Comparisons() {
	}

	public static int compare(final double a, final double b) {
		return a < b ? -1 : (a > b ? 1 : 0);
	}
}
