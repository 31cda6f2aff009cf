// Stand-in for the host IDE (the "Be" UI DSL): combo boxes and layout properties, beside Controls.kt.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeBorder
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeSize
import com.jetbrains.rd.util.lifetime.Lifetime

/** A combo box of [items] selecting [default]; [onChange] is told each item the user selects. */
fun <T : BeControl> combobox(lifetime: Lifetime, items: List<T>, default: T, id: String, onChange: (T) -> Unit, presentation: (T) -> BeControl): BeComboBox =
  BeComboBox().also { box ->
    box.controlId.set(id)
    box.values.addAll(items.map(presentation))
    box.selectedIndex.set(items.indexOf(default))
    box.selectedIndex.change.advise(lifetime) { index -> items.getOrNull(index)?.let(onChange) }
  }

fun <T : BeControl> T.withBorder(border: BeBorder): T = apply { this.border.set(border) }

fun <T : BeControl> T.withPreferredSize(width: Int, height: Int): T = apply { preferredSize.set(BeSize(width, height)) }

fun <T : BeControl> T.withMinSize(width: Int, height: Int = -1): T = apply { minSize.set(BeSize(width, height)) }

fun <T : BeControl> T.withMaxSize(width: Int, height: Int = -1): T = apply { maxSize.set(BeSize(width, height)) }
