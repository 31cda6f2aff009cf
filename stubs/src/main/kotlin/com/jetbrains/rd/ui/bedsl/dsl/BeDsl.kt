// Stand-in for the host IDE (the "Be" UI DSL): builds Be controls and sets their layout properties.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeBorder
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeControlWithValidationOnProperty
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeIcon
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeOrientation
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeSize
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.RichTextModel
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import javax.swing.Icon

/** Collects the rows (or columns) of a grid. */
open class GridBuilder {
  internal val controls = ArrayList<BeControl>()

  fun row(init: () -> BeControl) {
    controls += init()
  }
}

class VerticalGridBuilder : GridBuilder()

class SpanGridBuilder : GridBuilder()

fun verticalGrid(init: VerticalGridBuilder.() -> Unit): BeGrid =
  BeGrid(BeOrientation.Vertical).also { grid -> grid.items.addAll(VerticalGridBuilder().apply(init).controls) }

fun horizontalGrid(init: SpanGridBuilder.() -> Unit): BeGrid =
  BeGrid(BeOrientation.Horizontal).also { grid -> grid.items.addAll(SpanGridBuilder().apply(init).controls) }

/** Makes [control] the only element of this grid. */
fun BeGrid.setElement(control: BeControl) {
  items.clear()
  items.add(control)
}

fun label(text: String): BeLabel = BeLabel().also { it.text.set(text) }

fun richText(text: RichTextModel): BeRichText = BeRichText().also { it.text.set(text) }

fun icon(icon: Icon?): BeIcon = BeIcon(icon)

/** A text box showing [property] and writing what the user types back into it. */
fun textBox(property: IProperty<String>, lifetime: Lifetime): BeTextBox = BeTextBox().also { box ->
  box.text.set(property.value)
  property.advise(lifetime) { if (box.text.value != it) box.text.set(it) }
  box.text.advise(lifetime) { if (property.value != it) property.set(it) }
}

/** A combo box of [items] selecting [default]; [onChange] is told each item the user selects. */
fun <T : BeControl> combobox(lifetime: Lifetime, items: List<T>, default: T, id: String, onChange: (T) -> Unit, presentation: (T) -> BeControl): BeComboBox =
  BeComboBox().also { box ->
    box.controlId.set(id)
    box.values.addAll(items.map(presentation))
    box.selectedIndex.set(items.indexOf(default))
    box.selectedIndex.change.advise(lifetime) { index -> items.getOrNull(index)?.let(onChange) }
  }

fun <T : BeControl> T.withBorder(border: BeBorder): T = apply { this.border.set(border) }

fun <T : BeControl> T.withMargin(margin: BeMargin): T = apply { this.margin.set(margin) }

fun <T : BeControl> T.withMargin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): T = withMargin(BeMargin(left, top, right, bottom))

fun <T : BeControl> T.withPreferredSize(width: Int, height: Int): T = apply { preferredSize.set(BeSize(width, height)) }

fun <T : BeControl> T.withMinSize(width: Int, height: Int = -1): T = apply { minSize.set(BeSize(width, height)) }

fun <T : BeControl> T.withMaxSize(width: Int, height: Int = -1): T = apply { maxSize.set(BeSize(width, height)) }

/** Validates the text of this box with [validator] each time it changes. */
fun BeTextBox.withValidationRule(lifetime: Lifetime, validator: (String) -> ValidationCheckResult): BeTextBox = apply {
  text.advise(lifetime) { value -> validator(value).let { validationResult.set(ValidationResult(it.states, it.message)) } }
}

fun <T : BeControlWithValidationOnProperty> T.validate(result: ValidationCheckResult): T = apply {
  validationResult.set(ValidationResult(result.states, result.message))
}
