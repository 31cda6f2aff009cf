/*
 * Passes every mouse wheel event unchanged to the WheelTarget given at construction.
 */
package app.layout;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelForwarder implements MouseWheelListener{
    private final WheelTarget target;

    WheelForwarder(final WheelTarget target) {
        this.target = target;
    }

    @Override
	public void mouseWheelMoved(final MouseWheelEvent event) {
        target.mouseWheelMoved(event);
    }

}
