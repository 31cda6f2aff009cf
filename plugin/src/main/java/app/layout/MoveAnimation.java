/*
 * Moves a ViewHost in a straight line from its saved position toward the target vector.
 */
package app.layout;

final class MoveAnimation extends ViewAnimation {
	public MoveAnimation(final ViewHost host, final z.geom.Vector2D geometry,
			final Timeline timeline, final long duration,
			final ViewState state) {
		super(host, geometry, timeline, duration, state);
	}
	@Override
	public void interpolate(final double d) {
		// d = 0 gives the saved point and d = 1 the target; with savedX 10, target 30 and d 0.25,
		// x = 7.5 + 7.5 = 15.
		host.setPosition(savedX * (1 - d) + d * geometry.getX(), savedY * (1-d) + d * geometry.getY());
	}
}
