// Stand-in for the host IDE: an editor: its component, document, caret and selection.
package com.intellij.openapi.editor

interface CaretModel {
  val offset: Int
}

interface SelectionModel {
  fun setSelection(startOffset: Int, endOffset: Int)
}

interface Editor : com.intellij.openapi.util.UserDataHolder {
  val component: javax.swing.JComponent
  val document: Document
  val caretModel: CaretModel
  val selectionModel: SelectionModel
  val isDisposed: Boolean get() = false
}
