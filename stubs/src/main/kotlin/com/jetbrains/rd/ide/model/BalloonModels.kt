// Stand-in for the host rd protocol model (generated in the host, one file for the model and its types): a
// balloon a client shows and where it points. Plain data in reactive properties.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeBehaviorControl
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

enum class BePopupPosition { Below, Above, Left, Right }

data class BeEditorAnchor(val line: Int, val column: Int, val leansForward: Boolean)

/** Where a popup or balloon points. */
abstract class BePopupPositionContext

data class BePopupPositionEditorContext(val textControlId: TextControlId, val position: BePopupPosition?) : BePopupPositionContext()

data class BePopupPositionEditorAnchorContext(val anchor: BeEditorAnchor, val textControlId: TextControlId, val position: BePopupPosition?) :
  BePopupPositionContext()

data class BePopupPositionEditorGutterContext(val line: Int, val column: Int, val textControlId: TextControlId, val position: BePopupPosition?) :
  BePopupPositionContext()

data class BePopupPositionPointContext(val x: Int, val y: Int, val position: BePopupPosition?) : BePopupPositionContext()

data class BeBalloonSettingsModel(val title: String?)

class BeBalloon(val control: BeBehaviorControl, val settings: BeBalloonSettingsModel) {
  val context: Property<BePopupPositionContext?> = Property(null)
  val hideWithResult: Signal<Boolean> = Signal()
  val updateLayout: Signal<Unit> = Signal()
}
