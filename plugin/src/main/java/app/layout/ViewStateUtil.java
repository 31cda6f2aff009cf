package app.layout;

final class ViewStateUtil {
	private ViewStateUtil() {
	}

	static void save(final ViewHost host, final ViewState state) {
		state.save(host);
	}

	static void restore(final ViewHost host, final ViewState state) {
		state.restore(host);
	}
}
