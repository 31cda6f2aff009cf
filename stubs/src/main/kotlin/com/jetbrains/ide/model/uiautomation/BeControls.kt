// Stand-in for the host IDE: the UI-automation model, a tree of controls ("Be" controls) that a remote
// client draws. Each control keeps its state in reactive properties.
package com.jetbrains.ide.model.uiautomation

import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import javax.swing.Icon

/** Whether a control is shown; also set from a [ControlVisibility] (shown only when Visible). */
class VisibilityProperty : Property<Boolean>(true) {
  fun set(visibility: ControlVisibility) = set(visibility == ControlVisibility.Visible)
}

/** A tooltip; set from a nullable text too (null: none). */
class TooltipProperty : Property<String>("") {
  fun set(text: String?) = set(text ?: "")
}

open class BeControl {
  val tooltip: TooltipProperty = TooltipProperty()
  val enabled: IProperty<Boolean> = Property(true)
  val visible: VisibilityProperty = VisibilityProperty()
  var margin: BeMargin? = null
  val focusable: IProperty<Boolean> = Property(true)
  val controlId: IProperty<String> = Property("")
  val dataId: OptProperty<Any> = OptProperty()
  val border: IProperty<BeBorder?> = Property(null)
  val preferredSize: IProperty<BeSize?> = Property(null)
  val minSize: IProperty<BeSize?> = Property(null)
  val maxSize: IProperty<BeSize?> = Property(null)

  /** The controls this one holds. */
  open val childControls: List<BeControl> get() = emptyList()
}

data class BeMargin(val left: Int, val top: Int, val right: Int, val bottom: Int)

enum class ValidationStates { validationPassed, validationWarning, validationError }

data class ValidationResult(val state: ValidationStates, val message: String? = null)

open class BeTextBox(val text: IProperty<String>) : BeControlWithValidationOnProperty()

open class BeLabel(val text: IProperty<String>) : BeAbstractText() {
  constructor(isHtml: Boolean) : this(Property(""))
}

/** A piece of text with its look. */
data class RichText(val text: String, val attributes: SimpleTextAttributes = SimpleTextAttributes.REGULAR_ATTRIBUTES)

open class BeRichText(text: RichText) : BeAbstractText() {
  val text: IProperty<RichText> = Property(text)
}

open class BeIcon(val icon: IProperty<Icon?>) : BeControl()

/** A link that opens [url], or runs [onAction] when there is none. */
open class BeLink(val text: String, val url: String?, private val onAction: (() -> Unit)?) : BeControl() {
  fun click() {
    onAction?.invoke()
  }
}

enum class Orientation { Horizontal, Vertical }

open class BeGrid(val orientation: Orientation) : BeControl() {
  val items: ViewableList<BeControl> = ViewableList()
  override val childControls: List<BeControl> get() = items.toList()
}
