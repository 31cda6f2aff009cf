// Stand-in for the host IDE (the "Be" UI DSL): combo boxes, check boxes, scrolling panels and layout properties, beside Controls.kt.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeBorder
import com.jetbrains.ide.model.uiautomation.BeCheckbox
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeScrollablePanel
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.rd.util.reactive.IProperty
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

/** A combo box of [values] whose selection is bound both ways to [property] while [lifetime] is alive. */
fun <T> combobox(property: IProperty<T>, lifetime: Lifetime, values: List<T>, presentation: (T) -> BeControl): BeComboBox =
  BeComboBox().also { box ->
    box.values.addAll(values.map(presentation))
    property.advise(lifetime) { box.selectedIndex.set(values.indexOf(it)) }
    box.selectedIndex.change.advise(lifetime) { index -> values.getOrNull(index)?.let { property.set(it) } }
  }

/** A check box bound both ways to [property] (null: unchecked) while [lifetime] is alive. */
fun checkbox(text: String, property: IProperty<Boolean?>, lifetime: Lifetime): BeCheckbox =
  BeCheckbox().also { box ->
    box.text.set(text)
    property.advise(lifetime) { box.isChecked.set(it == true) }
    box.isChecked.change.advise(lifetime) { property.set(it) }
  }

/** A panel that scrolls the control [init] makes. */
fun scrollablePanel(scrollbarPolicy: BeScrollbarPolicy, init: () -> BeControl): BeScrollablePanel =
  BeScrollablePanel(init(), scrollbarPolicy)

fun <T : BeAbstractText> T.withCustomTextStyle(style: BeFontStyle): T = apply { fontStyle.set(style) }

fun <T : BeControl> T.withBorder(border: BeBorder): T = apply { this.border.set(border) }

fun <T : BeControl> T.withPreferredSize(width: Int, height: Int): T = apply { preferredSize.set(BeSize(width, height)) }

fun <T : BeControl> T.withMinSize(width: Int, height: Int = -1): T = apply { minSize.set(BeSize(width, height)) }

fun <T : BeControl> T.withMaxSize(width: Int, height: Int = -1): T = apply { maxSize.set(BeSize(width, height)) }
