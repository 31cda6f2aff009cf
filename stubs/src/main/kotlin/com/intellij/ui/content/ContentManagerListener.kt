// Stand-in for the host IDE: told when contents are added, removed or selected.
package com.intellij.ui.content

interface ContentManagerListener {
  fun contentAdded(content: Content) {}
  fun contentRemoved(content: Content) {}
  fun selectionChanged(content: Content) {}
}
