// Stand-in for the host IDE: the IDE's mouse-info peer: where a remote client's mouse is, in the window it is over.
package com.intellij.platform.impl.toolkit

import java.awt.Point
import java.awt.Window
import java.awt.event.MouseEvent

object IdeMouseInfoPeer {
  @Volatile
  var lastWindow: Window? = null
    private set

  @Volatile
  var lastLocation: Point? = null
    private set

  @JvmStatic
  fun processMouseEvent(event: MouseEvent, window: Window) {
    lastWindow = window
    lastLocation = event.point
  }
}
