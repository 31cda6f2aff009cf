package com.jetbrains.rdserver.ui.converters

import com.intellij.ide.plugins.PluginXml
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil
import java.awt.Component
import java.awt.Container
import javax.swing.AbstractButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.text.JTextComponent

/** Where a component is converted: some conversions differ inside popups, tree grids, scroll panes or Lux windows. */
enum class BeConversionContext { DEFAULT, LUX, POPUP, TREE_GRID, SCROLL_PANE }

/**
 * How a conversion keeps the model and the component in step: [track] makes changes on either side reach the
 * other; [beforeModelChange]/[afterModelChange] run around a change coming from the model, which goes to the
 * component [modelChangeComponentProvider] gives when set.
 */
class TrackOptions(
  val session: ClientAppSession,
  val track: Boolean = true,
  val conversionContext: BeConversionContext = BeConversionContext.DEFAULT,
  val beforeModelChange: (() -> Unit)? = null,
  val afterModelChange: (() -> Unit)? = null,
  val modelChangeComponentProvider: (() -> Component?)? = null,
) {
  val modelChangeTrack: Boolean get() = track
  val componentChangeTrack: Boolean get() = track
}

/** Turns a Swing component of type [T] into the Be control a client shows for it. */
interface RdConverter<T : Component> {
  fun convert(component: T, trackOptions: TrackOptions, lifetime: Lifetime): BeControl
}

/** The converter registered for the component's class or its nearest superclass (<rdConverter componentClass implementation/>). */
private fun findConverter(component: Component): RdConverter<Component>? {
  val registered = PluginXml.elements("rdConverter")
  var cls: Class<*>? = component.javaClass
  while (cls != null) {
    val entry = registered.firstOrNull { it["componentClass"] == cls!!.name }
    @Suppress("UNCHECKED_CAST")
    if (entry != null) return PluginXml.newInstance(entry.getValue("implementation")) as RdConverter<Component>
    cls = cls.superclass
  }
  return null
}

/** The Be control for [control]: through its registered converter, else labels, text fields, buttons and panels as such. */
fun toBeModel(control: Component, options: TrackOptions, lifetime: Lifetime): BeControl {
  val component = control
  findConverter(component)?.let { return it.convert(component, options, lifetime) }
  val model = when (component) {
    is JLabel -> label(component.text ?: "")
    is JTextComponent -> BeTextBox(Property(component.text))
    is AbstractButton -> BeButton(component.text ?: "")
    is Container -> verticalGrid {
      component.components.filter { it.isVisible }.forEach { child -> row { toBeModel(child, options, lifetime) } }
    }
    else -> BeControl()
  }
  if (component is JComponent) ComponentPropertiesTrackerUtil.trackComponentDefaultProperties(component, options, model, lifetime)
  return model
}

fun JComponent.toBeModel(options: TrackOptions, lifetime: Lifetime): BeControl = toBeModel(this as Component, options, lifetime)
