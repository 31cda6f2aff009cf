// Stand-in for the host IDE (the "Be" UI DSL): behaviours added to controls (shortcuts, double clicks).
package com.jetbrains.rd.ui.bedsl

import com.intellij.openapi.actionSystem.ShortcutSet
import com.jetbrains.ide.model.uiautomation.BeBehaviorControl
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime

private fun BeControl.behavior(): BeBehaviorControl = this as? BeBehaviorControl ?: BeBehaviorControl(this)

/** Runs [action] when the client presses [shortcut] in this control. */
fun BeControl.withCustomShortcut(lifetime: Lifetime, shortcut: ShortcutSet, consume: Boolean, action: () -> Unit): BeControl =
  behavior().also { control ->
    val key = shortcut.toString()
    control.shortcuts.add(key)
    control.shortcutPressed.advise(lifetime) { if (it == key) action() }
  }

fun BeControl.withDoubleClick(lifetime: Lifetime, action: () -> Unit): BeControl =
  behavior().also { it.doubleClick.advise(lifetime) { action() } }
