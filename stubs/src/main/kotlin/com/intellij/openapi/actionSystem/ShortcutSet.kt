// Stand-in for the host IDE: a set of keyboard shortcuts.
package com.intellij.openapi.actionSystem

import javax.swing.KeyStroke

interface ShortcutSet {
  val keyStrokes: List<KeyStroke>
}

open class CustomShortcutSet(vararg keyStrokes: KeyStroke) : ShortcutSet {
  override val keyStrokes: List<KeyStroke> = keyStrokes.toList()

  override fun toString(): String = keyStrokes.joinToString(", ")
}
