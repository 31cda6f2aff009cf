// Stand-in for the host IDE (the "Be" UI DSL): walking a tree of controls.
package com.jetbrains.rd.ui.bedsl.extensions

import com.jetbrains.ide.model.uiautomation.BeCollapsiblePanel
import com.jetbrains.ide.model.uiautomation.BeControl

/** This control and all it holds, depth first. */
fun BeControl.descendants(): Sequence<BeControl> = sequence {
  yield(this@descendants)
  childControls.forEach { yieldAll(it.descendants()) }
}

fun <T : BeControl> BeControl.descendantsOfType(type: Class<T>): Sequence<T> = descendants().filterIsInstance(type)

fun BeControl.setVisibility(visible: Boolean) = this.visible.set(visible)

/** This control in a panel titled [title] that the user can collapse; it starts [expanded] or not. */
fun BeControl.inCollapsiblePanel(title: String, expanded: Boolean): BeCollapsiblePanel =
  BeCollapsiblePanel(title, this).also { it.expanded.set(expanded) }
