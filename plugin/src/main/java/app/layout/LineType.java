package app.layout;

import java.awt.BasicStroke;

/**
 * A line stroke with a style: style 0 is solid, any other style from getLineType is dashed, with
 * dashes of style times the width.
 */
public class LineType extends BasicStroke {
	private final byte lineStyle;

	public LineType(final float width, final int cap, final int join, final float miterLimit, final float[] dash,
			final float dashPhase, final byte lineStyle) {
		super(width, cap, join, miterLimit, dash, dashPhase);
		this.lineStyle = lineStyle;
	}

	public byte getLineStyle() {
		return lineStyle;
	}

	public static LineType getLineType(final int width, final byte style) {
		final float[] dash = style == 0 || width == 0 ? null : new float[] {style * width, width};
		return new LineType(width, CAP_SQUARE, JOIN_MITER, 10f, dash, 0f, style);
	}
}
