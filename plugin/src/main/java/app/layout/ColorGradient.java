/*
 * Linear RGBA blend between two colors, stored as channel arrays at construction; colorAt mixes
 * them by a weight, and of builds a gradient when one endpoint is missing by fading the other
 * endpoint to full transparency.
 */
package app.layout;

import java.awt.Color;

/**
 * Representation of a continuous color gradient.
 */
final class ColorGradient
{
	static final int START = 0;
	static final int MIDDLE = 1;
	static final int END = 2;
	static final int LAST = 3;
	final int[] startRgba;
	final int[] endRgba;

	public ColorGradient(final Color start, final Color end){
		startRgba = new int[]{start.getRed(), start.getGreen(), start.getBlue(), start.getAlpha()};
		endRgba = new int[]{end.getRed(), end.getGreen(), end.getBlue(), end.getAlpha()};
	}

	/** RGBA interpolation at a, [0,1]. */
	public Color colorAt(final double a){
		// Weights each channel; for a=0.25 with start red 200 and end red 40 this gives
		// 0.75*200+0.25*40=160, and the cast truncates any fraction. An a outside [0,1] can push a
		// channel past 0..255, which the Color constructor rejects.
		final double oneMinusA = 1d - a;
		return new Color(
			(int) (oneMinusA*startRgba[0] + a* endRgba[0]),
			(int) (oneMinusA*startRgba[1] + a* endRgba[1]),
			(int) (oneMinusA*startRgba[2] + a* endRgba[2]),
			(int) (oneMinusA*startRgba[3] + a* endRgba[3]));
	}

	/** Null-safe object instantiation. */
	static ColorGradient of(final Color startColor, final Color endColor){
		if(null != startColor){
			if(null != endColor){
				return new ColorGradient(startColor, endColor);
			}
			final Color opaqueTransparent = opaqueTransparent(startColor);
			return new ColorGradient(startColor, opaqueTransparent);
		}
		if(null != endColor){
			final Color opaqueTransparent = opaqueTransparent(endColor);
			return new ColorGradient(opaqueTransparent, endColor);
		}
		return null;
	}

	private static Color opaqueTransparent(final Color c){
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
	}
}
