/*
 * Key listener that lets the overview zoom and pan the main graph view, but only while the
 * overview's client property Overview.AllowKeyboardNavigation is Boolean.TRUE. Minus and plus
 * divide or multiply the zoom by 1.25 and refresh the view, and the arrow keys scroll by half the
 * canvas size through the overview's scrollTo.
 */
package app.layout;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;

/**
 * A keyboard handler for the overview component.
 */
class OverviewKeyHandler implements KeyListener{

  private final Overview owner;

	OverviewKeyHandler(final Overview owner){
		this.owner = owner;
	}

	public void keyTyped(final KeyEvent e){/*unimplemented*/}

	public void keyReleased(final KeyEvent e){/*unimplemented*/}

	public void keyPressed(final KeyEvent e){
		final boolean guard = ViewHost.guard;
		// A missing or non-Boolean property counts as disabled.
		if(!Boolean.TRUE.equals(owner.getClientProperty("Overview.AllowKeyboardNavigation"))) {
			return;
		}
		switch(e.getKeyCode()){
			case KeyEvent.VK_SUBTRACT:
				owner.graphView.setZoom(owner.graphView.getZoom() / 1.25d);
				owner.graphView.updateView();
				if(!guard){
					break;
				}
			case KeyEvent.VK_ADD:
				owner.graphView.setZoom(owner.graphView.getZoom() * 1.25d);
				owner.graphView.updateView();
				if(!guard){
					break;
				}
			case KeyEvent.VK_LEFT:{
				final Point2D center = owner.graphView.getCenter();
				// Converts half the canvas width from screen pixels to view units: an 800-pixel
				// canvas at zoom 2 shifts the center by 200.
				final double x = center.getX()
																										 - 0.5d
																										   * owner.graphView.getCanvasComponent().getWidth()
																										   / owner.graphView.getZoom();
				owner.scrollTo(x, center.getY(), 0.5d);
				if(!guard)
					break;
			}
			case KeyEvent.VK_RIGHT:{
				final Point2D center = owner.graphView.getCenter();
				final double x = center.getX()
																										 + 0.5d
																										   * owner.graphView.getCanvasComponent().getWidth()
																										   / owner.graphView.getZoom();
				owner.scrollTo(x, center.getY(), 0.5d);
				if(!guard)
					break;
			}
			case KeyEvent.VK_UP:{
				final Point2D center = owner.graphView.getCenter();
				// Vertical moves use the canvas height in the same way.
				final double y = center.getY()
																										 - 0.5d
																										   * owner.graphView.getCanvasComponent().getHeight()
																										   / owner.graphView.getZoom();
				owner.scrollTo(center.getX(), y, 0.5d);
				if(!guard)
					break;
			}
			case KeyEvent.VK_DOWN:{
				final Point2D center = owner.graphView.getCenter();
				final double y = center.getY()
																										 + 0.5d
																										   * owner.graphView.getCanvasComponent().getHeight()
																										   / owner.graphView.getZoom();
				owner.scrollTo(center.getX(), y, 0.5d);
				if(!guard)
					break;
			}
			default:
				// Other keys are ignored.
				return;
		}
	}
}
