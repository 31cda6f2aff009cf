package com.jetbrains.rdserver.ui.converters.utils

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.TrackOptions
import java.beans.PropertyChangeListener
import javax.swing.JComponent

object ComponentPropertiesTrackerUtil {
  /** Copies enabled, visible and tooltip of [component] to [control], and keeps them in step while tracked. */
  fun trackComponentDefaultProperties(component: JComponent, trackOptions: TrackOptions, control: BeControl, lifetime: Lifetime) {
    fun copy() {
      control.enabled.set(component.isEnabled)
      control.visible.set(component.isVisible)
      control.tooltip.set(component.toolTipText ?: "")
    }
    copy()
    if (!trackOptions.componentChangeTrack) return
    val listener = PropertyChangeListener { copy() }
    val names = listOf("enabled", "visible", "ToolTipText")
    lifetime.bracketIfAlive({ names.forEach { component.addPropertyChangeListener(it, listener) } },
                            { names.forEach { component.removePropertyChangeListener(it, listener) } })
  }

  /** Hands [handler] the client property [name] of [component] now and, while tracked, on each change. */
  fun trackComponentNamedProperty(component: JComponent, name: String, trackOptions: TrackOptions, lifetime: Lifetime, handler: (Any?) -> Unit) {
    handler(component.getClientProperty(name))
    if (!trackOptions.componentChangeTrack) return
    val listener = PropertyChangeListener { handler(it.newValue) }
    lifetime.bracketIfAlive({ component.addPropertyChangeListener(name, listener) }, { component.removePropertyChangeListener(name, listener) })
  }
}
