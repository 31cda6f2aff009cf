package com.jetbrains.thinclient.projectView.dnd

import java.awt.datatransfer.Transferable

// What a drag in the thin client's project view carries.
sealed class ThinClientDndAttachedObject {
  /** Backend project-view items (named after the first). */
  class ProjectViewItems(val name: String, val ids: List<Int>) : ThinClientDndAttachedObject()

  /** Files from the client's file system. */
  class LocalFiles(val filesTransferable: Transferable?) : ThinClientDndAttachedObject()
}
