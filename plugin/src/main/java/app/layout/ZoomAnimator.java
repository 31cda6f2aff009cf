/*
 * Pans the overview's graph view toward a target center on a repeating 20 ms Swing timer;
 * animateTo sets the target and step fraction, restarts a 500 ms deadline and starts the timer if
 * it is idle.
 */
package app.layout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.Timer;

/**
 * Animator class for animated zooming
 */
final class ZoomAnimator implements ActionListener
{
	private           Point2D.Double       target;
	private           long                    deadline;
	private           double                  progress;
	private final Timer                   timer;
	private final Overview          owner;

	public ZoomAnimator(Overview owner)
	{
		this.owner = owner;
		target   = new Point2D.Double(0, 0);
		timer    = new Timer(20, this);
		timer.setRepeats(true);
		timer.setDelay(20);
	}

	public void actionPerformed(final ActionEvent e)
	{
		final Point2D    center     = owner.graphView.getCenter();
		final double     zoom        = owner.graphView.getZoom();
		final double     deltaX      = target.x - center.getX();
		final double     deltaY      = (target.y - center.getY());
		// Each tick covers the fraction progress of the remaining distance, so with progress 0.5 a
		// 100-unit gap shrinks to 50, then to 25.
		double           x           = center.getX() + deltaX*progress;
		double           y           = center.getY() + deltaY*progress;

		final double     distX       = target.x - x;
		final double     distY       = (target.y - y);
		// Stops and snaps to the target once progress reaches 1, the deadline passes, or the gap
		// left after this step is under 5 screen pixels after scaling by zoom.
		if(progress >= 1 || System.currentTimeMillis() > deadline ||
					Math.max(Math.abs(distX), Math.abs(distY))*zoom < 5){
			timer.stop();
			x        = target.x;
			y        = target.y;
		}
		owner.graphView.setCenter(x, y);
		owner.graphView.updateView();
	}

	public void animateTo(final double x, final double y, final double progress)
	{
		target.x   = x;
		target.y   = y;
		this.progress     = progress;
		deadline          = System.currentTimeMillis() + 500;
		if(!timer.isRunning()){
			timer.start();
		}
	}
}
