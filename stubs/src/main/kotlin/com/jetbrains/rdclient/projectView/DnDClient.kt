// Stand-in for the host IDE (thin client): drag-and-drop in a project view pane. A source starts drags from the pane's
// selection; a target takes a drop on a tree path: it finds the dragged source and the node, checks and executes.
package com.jetbrains.rdclient.projectView

import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDDragStartBean
import com.intellij.ide.dnd.DnDEvent
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import java.awt.Point
import java.awt.dnd.DragSourceDropEvent
import javax.swing.tree.TreePath

abstract class DnDClientSource(pane: Any) {
  abstract fun canStartDragging(action: DnDAction?, dragOrigin: Point): Boolean
  abstract fun startDragging(action: DnDAction?, dragOrigin: Point): DnDDragStartBean?
  open fun getName(bean: DnDDragStartBean): String? = null
  open fun dragDropEnd(dragEvent: DnDEvent?, dropEvent: DragSourceDropEvent?) {}
}

abstract class DnDClientTarget<S : Any, T : Any>(pane: Any) {
  abstract fun getTarget(path: TreePath): T?
  abstract fun isApplicableFor(source: S, target: T, orderType: RdDndOrderType, actionType: RdDndActionType): Boolean
  abstract fun getTargetOrderType(target: T): RdDndTargetType
  abstract fun getSource(obj: Any): S?
  abstract fun execute(source: S, target: T, orderType: RdDndOrderType, actionType: RdDndActionType)

  /** Drops [obj] on [path]; false when nothing there takes it. */
  fun drop(obj: Any, path: TreePath, orderType: RdDndOrderType, actionType: RdDndActionType): Boolean {
    val source = getSource(obj) ?: return false
    val target = getTarget(path) ?: return false
    if (!isApplicableFor(source, target, orderType, actionType)) return false
    execute(source, target, orderType, actionType)
    return true
  }
}
