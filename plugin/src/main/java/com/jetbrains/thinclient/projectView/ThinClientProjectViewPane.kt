package com.jetbrains.thinclient.projectView

import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel

// The thin client's project view: a tree of the backend's project-view nodes, bound to the backend for [binding]'s lifetime.
class ThinClientProjectViewPane(val project: Project, val binding: Binding) {
  class Binding(val lifetime: Lifetime)

  val tree: JTree = JTree(DefaultTreeModel(DefaultMutableTreeNode(project.name)))

  /** The selected nodes, in selection order. */
  fun getSelectedUserObjects(): List<Any> = tree.selectionPaths.orEmpty().map { it.lastPathComponent }
}
