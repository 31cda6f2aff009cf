package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDNativeTarget
import com.intellij.openapi.project.impl.ProjectImpl
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.DndFileFromClientFsToBackend
import com.jetbrains.codeWithMe.model.DndItemsInsideSelf
import com.jetbrains.codeWithMe.model.projectViewDndModel
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable
import java.io.File
import javax.swing.tree.TreePath
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ThinClientDnDTargetTest {
  private val project = ProjectImpl("dnd", null)
  private val pane = ThinClientProjectViewPane(project, ThinClientProjectViewPane.Binding(LifetimeDefinition()))
  private val target = ThinClientDnDTarget(pane)
  private val sent = mutableListOf<AbstractRdProjectViewDndAction>()
  private val folder = ThinClientProjectViewNode(5, "src", ThinClientProjectViewNode.Descriptor(RdDndTargetType.Folder))
  private val path = TreePath(arrayOf(pane.tree.model.root, folder))

  init {
    project.frontendProjectSession.protocolModel.projectViewDndModel.runDndAction.set { action: AbstractRdProjectViewDndAction -> sent += action }
  }

  private fun files(vararg files: File) = object : Transferable {
    override fun getTransferDataFlavors() = arrayOf(DataFlavor.javaFileListFlavor)
    override fun isDataFlavorSupported(flavor: DataFlavor) = flavor == DataFlavor.javaFileListFlavor
    override fun getTransferData(flavor: DataFlavor): Any = files.toList()
  }

  @Test
  fun `dropping project view items or local files on a node asks the backend to run the drop`() {
    assertTrue(target.drop(ThinClientDndAttachedObject.ProjectViewItems("a", listOf(1, 2)), path, RdDndOrderType.None, RdDndActionType.Move))
    assertTrue(target.drop(DnDNativeTarget.EventInfo(files(File("/tmp/in/a.txt"))), path, RdDndOrderType.None, RdDndActionType.Copy))

    val moved = sent[0] as DndItemsInsideSelf
    assertEquals(listOf(1, 2) to 5, moved.ids to moved.targetId)
    assertEquals(RdDndActionType.Move, moved.actionType)
    val copied = sent[1] as DndFileFromClientFsToBackend
    assertEquals(listOf("/tmp/in/a.txt") to 5, copied.addresses.map { it.path } to copied.targetId)
    assertEquals(RdDndTargetType.Folder, target.getTargetOrderType(folder))
    assertEquals(RdDndTargetType.Default, target.getTargetOrderType(ThinClientProjectViewNode(6, "plain")))
  }

  @Test
  fun `an item dropped on itself, a drop without files or a node without id is not sent`() {
    assertFalse(target.drop(ThinClientDndAttachedObject.ProjectViewItems("src", listOf(5)), path, RdDndOrderType.None, RdDndActionType.Move))
    assertFalse(target.drop(DnDNativeTarget.EventInfo(StringSelection("text")), path, RdDndOrderType.None, RdDndActionType.Copy))
    target.drop(DnDNativeTarget.EventInfo(files()), path, RdDndOrderType.None, RdDndActionType.Copy)
    val local = TreePath(arrayOf(pane.tree.model.root, ThinClientProjectViewNode(null, "local")))
    target.drop(ThinClientDndAttachedObject.ProjectViewItems("a", listOf(1)), local, RdDndOrderType.None, RdDndActionType.Move)
    assertEquals(emptyList<AbstractRdProjectViewDndAction>(), sent)
  }
}
