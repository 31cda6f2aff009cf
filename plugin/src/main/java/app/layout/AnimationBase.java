/*
 * Base for animations tied to an optional Timeline: start and finish resume or pause that
 * timeline, then call the onBegin or onEnd hooks, which subclasses override.
 */
package app.layout;

abstract class AnimationBase implements z.anim.Animation {
	Timeline owner;
	long duration;

	AnimationBase(final Timeline owner, final long duration) {
		this.owner = owner;
		this.duration = duration;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public void finish() {
		// With an owner, onEnd runs only when ViewHost.flag is set; without one it always runs.
		if (owner != null) {
			owner.pause();
			if (ViewHost.flag) {
				onEnd();
			}
			return;
		}
		onEnd();
	}

	@Override
	public void start() {
		if (owner != null) {
			owner.resume();
			if (ViewHost.flag) {
				onBegin();
			}
			return;
		}
		onBegin();
	}

	void onEnd() {
	}
	void onBegin() {
	}

}
