// Stand-in for the host IDE: button controls of the UI-automation model.
package com.jetbrains.rd.ui.bedsl

import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.rd.util.lifetime.Lifetime

/** A button that runs [action] on each click while [lifetime] is alive. */
fun button(text: String, lifetime: Lifetime, action: () -> Unit): BeButton =
  BeButton(text).also { it.clicked.advise(lifetime) { action() } }
