/*
 * Lays out one line of text as a strip across a page's imageable area, placing it by page
 * orientation, then shifting it by the context's alignment and scaling its width.
 */
package app.layout;

import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

public class PageTextLabel extends TextComponent {
	void layoutText() {
		boolean flag = ViewHost.flag;
		// Null or empty text leaves zero-size bounds.
		bounds.setFrame(0, 0, 0, 0);
		if (text != null && !"".equals(text)) {
			layout = new TextLayout(text, font, context.graphics
					.getFontRenderContext());
			// Strip height is the text's bounds height plus a fixed 20.
			final double height = layout.getBounds().getHeight() + 20;
			final Paper paper = context.pageFormat.getPaper();
			orientation: {
				// PageFormat orientation 1 is PORTRAIT, 0 is LANDSCAPE and 2 is REVERSE_LANDSCAPE;
				// the two landscape cases swap the axes of the paper's imageable rectangle.
				if (context.pageFormat.getOrientation() == 1) {
					bounds = new Rectangle2D.Double(paper.getImageableX(),
							paper.getImageableY(),
							paper.getImageableWidth(), height);
					// With the flag clear, the block is left after the first match; with it set,
					// later checks still run, but only one orientation value can match.
					if (!flag)
						break orientation;
				}
				if (context.pageFormat.getOrientation() == 0) {
					final double x = paper.getHeight()
							- paper.getImageableY()
							- paper.getImageableHeight();
					final double y = paper.getImageableX();
					bounds = new Rectangle2D.Double(x, y, paper
							.getImageableHeight(), height);
					if (!flag)
						break orientation;
				}
				if (context.pageFormat.getOrientation() == 2) {
					final double x = paper.getImageableY();
					final double y = paper.getWidth() - paper.getImageableX()
							- paper.getImageableWidth();
					bounds = new Rectangle2D.Double(x, y, paper
							.getImageableHeight(), height);
				}
			}
			// alignX 0.5 on a 400-wide strip moves x left by 200; alignY is scaled by the
			// imageable height, not the strip height.
			bounds.x -= context.alignX * bounds.width;
			bounds.y -= context.alignY * paper.getImageableHeight();
			bounds.width *= context.scale;
		}
	}

}
