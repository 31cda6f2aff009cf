package app.layout;

/**
 * Plays animations. An animation resumes its timeline when it starts and pauses it when it
 * finishes.
 */
class Timeline {
	boolean running;

	void pause() {
		running = false;
	}

	void resume() {
		running = true;
	}
}
