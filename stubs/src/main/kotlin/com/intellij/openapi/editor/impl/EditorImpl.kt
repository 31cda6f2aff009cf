// Stand-in for the host IDE: an editor shown in a scroll pane; its painting can be suppressed (while a client paints it).
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.SelectionModel
import javax.swing.JComponent
import javax.swing.JScrollPane

open class EditorImpl(override val document: Document, val editorKind: EditorKind = EditorKind.UNTYPED) : com.intellij.openapi.util.UserDataHolderBase(), Editor {
  private var caret = 0
  private var selection = 0..0

  val contentComponent: EditorComponentImpl = EditorComponentImpl(this)
  val scrollPane: JScrollPane = JScrollPane(contentComponent)
  override val component: JComponent get() = scrollPane

  var isPaintingSuppressed: Boolean = false
    private set

  override val caretModel: CaretModel = object : CaretModel {
    override val offset: Int get() = caret
  }

  override val selectionModel: SelectionModel = object : SelectionModel {
    override fun setSelection(startOffset: Int, endOffset: Int) {
      selection = startOffset..endOffset
    }
  }

  fun moveCaret(offset: Int) {
    caret = offset
  }

  val selectionRange: IntRange get() = selection

  fun visualToLogicalPosition(position: com.intellij.openapi.editor.VisualPosition): com.intellij.openapi.editor.LogicalPosition =
    com.intellij.openapi.editor.LogicalPosition(position.line, position.column, position.leansRight)

  /** The line and column at [point], for a fixed-size font of [lineHeight] by [charWidth] pixels. */
  fun xyToLogicalPosition(point: java.awt.Point): com.intellij.openapi.editor.LogicalPosition =
    com.intellij.openapi.editor.LogicalPosition(point.y / lineHeight, point.x / charWidth)

  var lineHeight: Int = 16
  var charWidth: Int = 8

  fun suppressPainting(suppress: Boolean) {
    isPaintingSuppressed = suppress
  }
}
