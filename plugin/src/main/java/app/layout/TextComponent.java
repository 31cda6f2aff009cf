package app.layout;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

/**
 * A text laid out for printing: its bounds, text, layout and font, and where it is printed.
 */
public class TextComponent {
	Rectangle2D.Double bounds = new Rectangle2D.Double();
	String text;
	TextLayout layout;
	Font font;
	final Context context = new Context();

	/** The graphics and page the text is printed on, its alignment and its scale. */
	static final class Context {
		Graphics2D graphics;
		PageFormat pageFormat;
		double alignX;
		double alignY;
		double scale = 1;
	}
}
