// Stand-in for the host IDE: more kinds of UI-automation ("Be") controls, beside BeControls.kt. Plain data in
// reactive properties.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList

enum class ControlVisibility { Visible, Hidden, Collapsed }

enum class ValidationStyle { Border, InnerBorder, Underline }

enum class BeFontStyle { REGULAR, BOLD, ITALIC, MONOSPACE }

enum class BeSizingType { Fit, Fill }

enum class BeScrollbarPolicy { VERTICAL, HORIZONTAL, BOTH, NONE }

enum class BeScrollSettings { NONE, AUTOSCROLL_TO_SELECTION }

enum class BeToolWindowState { Hidden, Shown, Active }

abstract class BeBorder

class BeEmptyBorder : BeBorder()

data class BeTitledBorder(val title: String?, val indent: Int, val outsideMargin: BeMargin) : BeBorder()

data class BeSize(val width: Int, val height: Int)

/** Wraps a control to add behaviour (shortcuts, double clicks) to it on the client. */
open class BeBehaviorControl(val content: BeControl) : BeControl() {
  val shortcuts: ViewableList<String> = ViewableList()
  val doubleClick: Signal<Unit> = Signal()
  val shortcutPressed: Signal<String> = Signal()
  override val childControls: List<BeControl> get() = listOf(content)
}

open class BeControlWithValidationOnProperty : BeControl() {
  val validationResult: IProperty<ValidationResult> = Property(ValidationResult(ValidationStates.validationPassed))
  val validationStyle: IProperty<ValidationStyle> = Property(ValidationStyle.Border)
}

abstract class BeAbstractText : BeControl() {
  val shortcutIndex: Property<Int> = Property(-1)
  val fontStyle: Property<BeFontStyle> = Property(BeFontStyle.REGULAR)
}

class BeCheckbox : BeControl() {
  val text: Property<String> = Property("")
  val isChecked: Property<Boolean> = Property(false)
}

class BeButton(text: String) : BeControl() {
  val text: Property<String> = Property(text)
  val clicked: Signal<Unit> = Signal()
}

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

class BeScrollablePanel(val content: BeControl, val scrollbarPolicy: BeScrollbarPolicy) : BeControl() {
  override val childControls: List<BeControl> get() = listOf(content)
}

class BeCollapsiblePanel(val title: String, val content: BeControl) : BeControl() {
  val expanded: Property<Boolean> = Property(true)
  fun isExpanded(): Property<Boolean> = expanded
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
  val title: BeLabel = BeLabel(Property(id))
  val state: OptProperty<BeToolWindowState> = OptProperty()
}
