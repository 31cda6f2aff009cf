// Stand-in for the host IDE: the IDE's event queue. Dispatching hands the event to its source component on the event dispatch thread.
package com.intellij.ide

import java.awt.AWTEvent
import java.awt.Component
import javax.swing.SwingUtilities

open class IdeEventQueue {
  open fun dispatchEvent(event: AWTEvent) {
    val dispatch = Runnable { (event.source as? Component)?.dispatchEvent(event) }
    if (SwingUtilities.isEventDispatchThread()) dispatch.run() else SwingUtilities.invokeAndWait(dispatch)
  }

  companion object {
    private val instance = IdeEventQueue()

    @JvmStatic
    fun getInstance(): IdeEventQueue = instance
  }
}
