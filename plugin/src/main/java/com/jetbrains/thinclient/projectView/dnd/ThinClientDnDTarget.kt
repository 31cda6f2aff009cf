/*
 * Handles drops onto the thin client's project view tree and forwards them to the backend.
 * getSource accepts either an in-view drag object or a native drag offering a Java file list,
 * wrapping the latter as a ThinClientDndAttachedObject; getTarget takes the tree node at the end
 * of the path. isApplicableFor refuses dropping one item onto itself, and execute builds a backend
 * request from the dragged item ids or remote file addresses plus the target id, action and order
 * types, then schedules it through the pane.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDNativeTarget
import com.jetbrains.codeWithMe.model.DndFileFromClientFsToBackend
import com.jetbrains.codeWithMe.model.DndItemsInsideSelf
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import com.jetbrains.rdclient.projectView.DnDClientTarget
import com.jetbrains.rdserver.clipboard.toRemoteFileAddress
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File
import java.io.IOException
import javax.swing.tree.TreePath

class ThinClientDnDTarget(private val pane : ThinClientProjectViewPane
                         ) : DnDClientTarget<ThinClientDndAttachedObject, ThinClientProjectViewNode>(pane) {
    override fun getTarget(path: TreePath): ThinClientProjectViewNode? {
        return path.lastPathComponent as? ThinClientProjectViewNode
    }

    override fun isApplicableFor(
        source: ThinClientDndAttachedObject,
        target: ThinClientProjectViewNode,
        orderType: RdDndOrderType,
        actionType: RdDndActionType
    ): Boolean {
        // Dropping a single project view item onto itself is not allowed
        return (source as? ThinClientDndAttachedObject.ProjectViewItems)?.ids?.singleOrNull() != target.id
    }

    override fun getTargetOrderType(target: ThinClientProjectViewNode): RdDndTargetType {
        // A node with no descriptor, or whose descriptor has no target type, falls back to
        // Default.
        return (target.descriptor ?: return RdDndTargetType.Default).dndTargetType ?: RdDndTargetType.Default
    }

    override fun getSource(obj: Any): ThinClientDndAttachedObject? {
        return extractSupportedSourceOrNull(obj)
    }

    override fun execute(source: ThinClientDndAttachedObject, target: ThinClientProjectViewNode,
                         orderType: RdDndOrderType, actionType: RdDndActionType) {
        // A target without an id ends the drop with no request sent.
        val targetIdx = target.id ?: return
        when (source) {
            is ThinClientDndAttachedObject.ProjectViewItems -> {
                DndItemsInsideSelf(
                    source.ids,
                    targetIdx, actionType, orderType
                ).scheduleRunDndActionOnBackend(pane)
            }
            is ThinClientDndAttachedObject.LocalFiles -> {
                // Each file's absolute local path becomes a remote address; a missing
                // transferable, an unreadable file list or an empty list returns before any
                // request is scheduled.
                val addresses = source.filesTransferable
                    ?.obtainFileList()
                    ?.map { toRemoteFileAddress(it.absolutePath) }
                    .orEmpty()
                    .ifEmpty { return }
                DndFileFromClientFsToBackend(
                    addresses,
                    targetIdx, actionType, orderType
                ).scheduleRunDndActionOnBackend(pane)
            }
        }
    }

    private fun extractSupportedSourceOrNull(obj: Any): ThinClientDndAttachedObject? {
        if (obj is ThinClientDndAttachedObject) return obj

        // Any other object yields null.
        if (obj !is DnDNativeTarget.EventInfo) return null

        // Only the flavor is checked here; the file list itself is read later, in execute.
        return if (isFileFromLocalFileSystem(obj)) {
            ThinClientDndAttachedObject.LocalFiles(obj.transferable)
        }
        else null
    }

    private fun isFileFromLocalFileSystem(eventInfo: DnDNativeTarget.EventInfo) : Boolean {
        return eventInfo.transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
    }

    /**
     * Returns the list of [File]-s if the flavor is available. Returns null otherwise.
     */
    private fun Transferable.obtainFileList(): List<File>? {
        val flavor = DataFlavor.javaFileListFlavor
        return try {
            if (this.isDataFlavorSupported(flavor)) {
                // Data that is not a List gives null, as do a flavor that is no longer supported
                // or a failed read.
                this.getTransferData(flavor) as? List<File>
            } else null
        }
        catch (ignore: UnsupportedFlavorException) { null }
        catch (ignore: IOException) { null }
    }
}
