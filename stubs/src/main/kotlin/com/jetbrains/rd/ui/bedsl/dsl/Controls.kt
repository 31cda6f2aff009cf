// Stand-in for the host IDE: builder functions of the UI-automation model.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeIcon
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.Orientation
import com.jetbrains.ide.model.uiautomation.RichText
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.flowInto
import javax.swing.Icon

/** A text box bound both ways to [property] while [lifetime] is alive. */
fun textBox(property: IProperty<String>, lifetime: Lifetime): BeTextBox {
  val box = BeTextBox(Property(property.value))
  property.flowInto(lifetime, box.text)
  box.text.flowInto(lifetime, property)
  return box
}

/** Validates the box's text with [rule] on each change. */
fun <T : BeTextBox> T.withValidationRule(lifetime: Lifetime, rule: (String) -> ValidationCheckResult): T = apply {
  text.advise(lifetime) { value ->
    val result = rule(value)
    validationResult.set(ValidationResult(result.states, result.message))
  }
}

fun label(text: String): BeLabel = BeLabel(Property(text))

fun label(text: IPropertyView<String>, lifetime: Lifetime): BeLabel = BeLabel(Property(text.value)).also { text.flowInto(lifetime, it.text) }

fun richText(text: RichText): BeRichText = BeRichText(text)

/** An icon that shows [icon]'s value while [lifetime] is alive. */
fun icon(lifetime: Lifetime, icon: IPropertyView<Icon?>): BeIcon = BeIcon(Property(icon.value)).also { icon.flowInto(lifetime, it.icon) }

fun <T : BeControl> T.withMargin(margin: BeMargin): T = apply { this.margin = margin }

fun <T : BeControl> T.withMargin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): T = withMargin(BeMargin(left, top, right, bottom))

open class GridBuilder internal constructor() {
  internal val items = ArrayList<BeControl>()

  fun add(control: BeControl) {
    items += control
  }
}

class HorizontalGridBuilder internal constructor() : GridBuilder() {
  fun column(init: () -> BeControl) = add(init())
}

class VerticalGridBuilder internal constructor() : GridBuilder() {
  fun row(init: () -> BeControl) = add(init())
}

/** Rows of controls: [newRowChild] starts a row, [existingRowChild] adds to the last one. */
class SpanGridBuilder internal constructor() {
  internal val rows = ArrayList<ArrayList<BeControl>>()

  fun newRowChild(init: () -> BeControl) {
    rows += arrayListOf(init())
  }

  fun existingRowChild(sizing: BeSizingType = BeSizingType.Fit, init: () -> BeControl) {
    (rows.lastOrNull() ?: ArrayList<BeControl>().also { rows += it }).add(init())
  }
}

/** A grid named [id] of the rows [init] builds, each row a horizontal grid. */
fun verticalGrid(id: String, init: SpanGridBuilder.() -> Unit): BeGrid =
  BeGrid(Orientation.Vertical).also { grid ->
    grid.controlId.set(id)
    SpanGridBuilder().apply(init).rows.forEach { row -> grid.items.add(BeGrid(Orientation.Horizontal).also { it.items.addAll(row) }) }
  }

fun horizontalGrid(init: HorizontalGridBuilder.() -> Unit): BeGrid =
  BeGrid(Orientation.Horizontal).also { it.items.addAll(HorizontalGridBuilder().apply(init).items) }

fun verticalGrid(init: VerticalGridBuilder.() -> Unit): BeGrid =
  BeGrid(Orientation.Vertical).also { it.items.addAll(VerticalGridBuilder().apply(init).items) }

/** Makes [control] the grid's only element. */
fun BeGrid.setElement(control: BeControl) {
  items.clear()
  items.add(control)
}
