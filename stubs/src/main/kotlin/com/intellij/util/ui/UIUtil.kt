// Stand-in for the host IDE: UI helpers (list colours from the look and feel); mnemonics are marked by '&' (or '_') before the letter, "&&" standing for '&'.
package com.intellij.util.ui

import java.awt.Color
import javax.swing.UIManager

object UIUtil {
  private fun mnemonicMarker(text: String): Int {
    var i = 0
    while (i < text.length - 1) {
      val c = text[i]
      if (c == '&' && text[i + 1] == '&') { i += 2; continue }
      if (c == '&' || c == '_') return i
      i++
    }
    return -1
  }

  /** The index of the mnemonic letter in [text] once its marker is removed, or -1. */
  @JvmStatic
  fun getDisplayMnemonicIndex(text: String): Int {
    val marker = mnemonicMarker(text)
    return if (marker < 0) -1 else text.substring(0, marker).replace("&&", "&").length
  }

  @JvmStatic
  fun removeMnemonic(text: String): String {
    val marker = mnemonicMarker(text)
    val withoutMarker = if (marker < 0) text else text.removeRange(marker, marker + 1)
    return withoutMarker.replace("&&", "&")
  }

  /** The list's colours from the Swing look and feel. */
  @JvmStatic
  fun getListForeground(selected: Boolean, focused: Boolean): Color =
    UIManager.getColor(if (selected) "List.selectionForeground" else "List.foreground") ?: Color.BLACK

  @JvmStatic
  fun getListBackground(selected: Boolean, focused: Boolean): Color =
    if (selected) UIManager.getColor("List.selectionBackground") ?: Color(0xD5E1F6) else getListBackground()

  @JvmStatic
  fun getLabelDisabledForeground(): Color = UIManager.getColor("Label.disabledForeground") ?: Color.GRAY

  /** A style sheet giving body text [font] and [foreground], and links [linkColor]. */
  @JvmStatic
  fun getCssFontDeclaration(font: java.awt.Font, foreground: Color?, linkColor: Color?, liImg: String?): String {
    fun hex(c: Color) = String.format("#%06x", c.rgb and 0xFFFFFF)
    val color = foreground?.let { " color:${hex(it)};" } ?: ""
    val link = linkColor?.let { " a {color:${hex(it)};}" } ?: ""
    return "<style>body, div, td, p {font-family:'${font.family}'; font-size:${font.size}pt;$color}$link</style>"
  }

  @JvmStatic
  fun isUnderDarcula(): Boolean = false

  @JvmStatic
  fun getListBackground(): Color = UIManager.getColor("List.background") ?: Color.WHITE

  /** The font itself: the JDK's logical fonts already fall back for missing glyphs. */
  @JvmStatic
  fun getFontWithFallback(font: java.awt.Font): java.awt.Font = font

  @JvmStatic
  fun invokeLaterIfNeeded(runnable: Runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run() else javax.swing.SwingUtilities.invokeLater(runnable)
  }

  /** [color] with the given alpha (0..255). */
  @JvmStatic
  fun toAlpha(color: Color, alpha: Int): Color = Color(color.red, color.green, color.blue, alpha.coerceIn(0, 255))

  /** Lays out [component] and everything inside it. */
  @JvmStatic
  fun layoutRecursively(component: java.awt.Component) {
    if (component is java.awt.Container) {
      component.doLayout()
      component.components.forEach { layoutRecursively(it) }
    }
  }

  /** Walks the component tree under [root]. */
  @JvmStatic
  fun uiTraverser(root: java.awt.Component?): UiTraverser = UiTraverser(root)

  class UiTraverser(private val root: java.awt.Component?) {
    fun preOrderDfsTraversal(): com.intellij.util.containers.JBIterable<java.awt.Component> =
      com.intellij.util.containers.JBIterable.from(sequence {
        suspend fun SequenceScope<java.awt.Component>.visit(c: java.awt.Component) {
          yield(c)
          if (c is java.awt.Container) c.components.forEach { visit(it) }
        }
        root?.let { visit(it) }
      }.asIterable())
  }
}
