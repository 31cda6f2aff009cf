package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorGradientTest {
	@Test
	void interpolatesEachComponentAndTruncates() {
		final ColorGradient gradient = new ColorGradient(new Color(0, 0, 0, 255), new Color(255, 100, 10, 0));
		assertEquals(new Color(0, 0, 0, 255), gradient.colorAt(0));
		assertEquals(new Color(127, 50, 5, 127), gradient.colorAt(0.5));
		assertEquals(new Color(255, 100, 10, 0), gradient.colorAt(1));
	}

	@Test
	void aMissingEndFadesToTransparentAndBothMissingGiveNull() {
		final Color red = new Color(255, 0, 0, 255);
		assertEquals(new Color(255, 0, 0, 0), ColorGradient.of(red, null).colorAt(1));
		assertEquals(new Color(255, 0, 0, 0), ColorGradient.of(null, red).colorAt(0));
		assertEquals(red, ColorGradient.of(null, red).colorAt(1));
		assertNull(ColorGradient.of(null, null));
	}
}
