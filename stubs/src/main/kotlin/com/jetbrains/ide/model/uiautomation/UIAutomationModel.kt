// Stand-in for the host rd protocol model (generated in the host, one file for the model and its types): the
// "Be" controls a backend describes its UI to a client with. Plain data in reactive properties.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList
import java.awt.Color

enum class ControlVisibility { Visible, Hidden, Collapsed }

enum class ValidationStates { validationPassed, validationWarning, validationError }

enum class ValidationStyle { Border, InnerBorder, Underline }

enum class BeFontStyle { REGULAR, BOLD, ITALIC, MONOSPACE }

enum class BeSizingType { Fit, Fill }

enum class BeScrollbarPolicy { VERTICAL, HORIZONTAL, BOTH, NONE }

enum class BeScrollSettings { NONE, AUTOSCROLL_TO_SELECTION }

enum class BeToolWindowState { Hidden, Shown, Active }

data class ValidationResult(val state: ValidationStates, val message: String? = null)

data class BeMargin(val left: Int, val top: Int, val right: Int, val bottom: Int)

abstract class BeBorder

class BeEmptyBorder : BeBorder()

data class BeTitledBorder(val title: String?, val indent: Int, val outsideMargin: BeMargin) : BeBorder()

data class BeSize(val width: Int, val height: Int)

/** A piece of rich text with its colour and style. */
data class RichTextPart(val text: String, val foreground: Color? = null, val fontStyle: BeFontStyle? = null)

data class RichTextModel(val parts: List<RichTextPart>)

open class BeControl {
  val visible: Property<ControlVisibility> = Property(ControlVisibility.Visible)
  val enabled: Property<Boolean> = Property(true)
  val focusable: Property<Boolean> = Property(true)
  val tooltip: Property<String?> = Property(null)
  val controlId: Property<String> = Property("")
  val dataId: OptProperty<Any> = OptProperty()
  val margin: Property<BeMargin?> = Property(null)
  val border: Property<BeBorder?> = Property(null)
  val preferredSize: Property<BeSize?> = Property(null)
  val minSize: Property<BeSize?> = Property(null)
  val maxSize: Property<BeSize?> = Property(null)
  val fontStyle: Property<BeFontStyle?> = Property(null)

  /** The controls this one holds. */
  open val childControls: List<BeControl> get() = emptyList()
}

/** Wraps a control to add behaviour (shortcuts, double clicks) to it on the client. */
open class BeBehaviorControl(val content: BeControl) : BeControl() {
  val shortcuts: ViewableList<String> = ViewableList()
  val doubleClick: Signal<Unit> = Signal()
  val shortcutPressed: Signal<String> = Signal()
  override val childControls: List<BeControl> get() = listOf(content)
}

open class BeControlWithValidationOnProperty : BeControl() {
  val validationResult: Property<ValidationResult> = Property(ValidationResult(ValidationStates.validationPassed))
  val validationStyle: Property<ValidationStyle> = Property(ValidationStyle.Border)
}

abstract class BeAbstractText : BeControl() {
  val shortcutIndex: Property<Int> = Property(-1)
}

class BeLabel(val isHtml: Boolean = false) : BeAbstractText() {
  val text: Property<String> = Property("")
}

class BeRichText : BeAbstractText() {
  val text: Property<RichTextModel> = Property(RichTextModel(emptyList()))
}

class BeTextBox : BeControlWithValidationOnProperty() {
  val text: Property<String> = Property("")
}

class BeCheckbox : BeControl() {
  val text: Property<String> = Property("")
  val isChecked: Property<Boolean> = Property(false)
}

class BeLink(text: String) : BeControl() {
  val text: Property<String> = Property(text)
  val url: Property<String?> = Property(null)
  val clicked: Signal<Unit> = Signal()
}

class BeButton(text: String) : BeControl() {
  val text: Property<String> = Property(text)
  val clicked: Signal<Unit> = Signal()
}

class BeIcon(val icon: javax.swing.Icon?) : BeControl()

class BeComboBox : BeControlWithValidationOnProperty() {
  val values: ViewableList<BeControl> = ViewableList()
  val selectedIndex: Property<Int> = Property(-1)
  override val childControls: List<BeControl> get() = values.toList()
}

class BeEditorComboBox(val editor: BeControl) : BeControlWithValidationOnProperty() {
  val values: ViewableList<BeControl> = ViewableList()
  val selectedIndex: Property<Int> = Property(-1)
  override val childControls: List<BeControl> get() = listOf(editor) + values
}

enum class BeOrientation { Horizontal, Vertical }

class BeGrid(val orientation: BeOrientation) : BeControl() {
  val items: ViewableList<BeControl> = ViewableList()
  override val childControls: List<BeControl> get() = items.toList()
}

class BeScrollablePanel(val content: BeControl, val scrollbarPolicy: BeScrollbarPolicy) : BeControl() {
  override val childControls: List<BeControl> get() = listOf(content)
}

class BeCollapsiblePanel(val title: String, val content: BeControl) : BeControl() {
  val expanded: Property<Boolean> = Property(true)
  override val childControls: List<BeControl> get() = listOf(content)
}

class BeTreeGridLine(val control: BeControl) : BeControl() {
  val isSelected: Property<Boolean> = Property(false)
  val children: ViewableList<BeTreeGridLine> = ViewableList()
  override val childControls: List<BeControl> get() = listOf(control) + children
}

class BeTreeGridConfiguration {
  val autoScroll: Property<BeScrollSettings> = Property(BeScrollSettings.NONE)
}

class BeTreeGrid : BeControl() {
  val fakeRoot: BeTreeGridLine = BeTreeGridLine(BeControl())
  val configuration: BeTreeGridConfiguration = BeTreeGridConfiguration()
  override val childControls: List<BeControl> get() = fakeRoot.children.toList()
}

enum class BeToolWindowPosition { Left, Right, Bottom }

class BeToolWindow(val id: String, val position: BeToolWindowPosition, val canCloseContents: Boolean, val sideTool: Boolean) : BeControl() {
  val title: BeLabel = BeLabel()
  val state: OptProperty<BeToolWindowState> = OptProperty()
}
