/*
 * Base for animations of a ViewHost's position. It saves the host's X and Y when built and again
 * after finishing, and restores that point on begin. When a ViewState is given, state save and
 * restore calls bracket the run.
 */
package app.layout;

abstract class ViewAnimation extends AnimationBase {

	final ViewHost host;
	final z.geom.Vector2D geometry;

	double savedX;
	double savedY;

	private final ViewState state;

	ViewAnimation(final ViewHost host, final z.geom.Vector2D geometry, final Timeline timeline, final long duration,
			final ViewState state) {
		super(timeline, duration);
		this.host = host;
		this.geometry = geometry;
		this.state = state;
		savedX = host.getX();
		savedY = host.getY();
	}

	@Override
	public void finish() {
		// super.finish runs first, so changes made in onEnd are captured as the next starting
		// point.
		super.finish();
		savedX = host.getX();
		savedY = host.getY();
		if (state != null) {
			state.save(host);
			ViewStateUtil.restore(host, state);
		}
	}

	@Override
	public void start() {
		// The state swap precedes super.start, so it happens before the timeline resumes and
		// before onBegin.
		if (state != null) {
			ViewStateUtil.save(host, state);
			state.restore(host);
		}
		super.start();
	}

	@Override
	void onBegin() {
		host.setPosition(savedX, savedY);
	}
}
