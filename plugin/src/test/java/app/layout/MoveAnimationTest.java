package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import z.geom.Vector2D;

class MoveAnimationTest {
	@Test
	void stepsFromTheSavedPositionAndRunsItsTimeline() {
		final ViewHost host = new ViewHost();
		host.setPosition(10, 20);
		final Timeline timeline = new Timeline();
		final MoveAnimation animation = new MoveAnimation(host, new Vector2D(2, 3), timeline, 300, null);

		animation.start();
		assertTrue(timeline.running);
		animation.interpolate(0);
		assertEquals(10, host.getX());
		assertEquals(20, host.getY());
		animation.interpolate(0.5);
		assertEquals(6, host.getX());
		assertEquals(11.5, host.getY());
		animation.interpolate(1);
		animation.finish();
		assertFalse(timeline.running);
		assertEquals(300, animation.getDuration());
		assertEquals(2, animation.savedX);
		assertEquals(3, animation.savedY);
	}

	@Test
	void withoutTimelineStartPutsTheHostBackAtTheSavedPosition() {
		final ViewHost host = new ViewHost();
		host.setPosition(1, 2);
		final MoveAnimation animation = new MoveAnimation(host, new Vector2D(1, 1), null, 100, null);
		host.setPosition(7, 7);
		animation.start();
		assertEquals(1, host.getX());
		assertEquals(2, host.getY());
	}
}
