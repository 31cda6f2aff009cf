package com.jetbrains.thinclient.projectView.nodes

import com.jetbrains.rd.ide.model.RdDndTargetType
import javax.swing.tree.DefaultMutableTreeNode

// A node of the thin client's project view: the backend's item [id] (none for a node the client made itself).
class ThinClientProjectViewNode(val id: Int?, private val name: String, val descriptor: Descriptor? = null) : DefaultMutableTreeNode(name) {
  /** What the backend told about the item: how drops onto it are placed. */
  class Descriptor(val dndTargetType: RdDndTargetType?)

  fun getName(): String = name
}
