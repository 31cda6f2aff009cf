// Stand-in for the host IDE: the tabs of a tool window.
package com.intellij.ui.content

import com.intellij.openapi.Disposable
import javax.swing.JComponent

interface ContentManager : Disposable {
  val component: JComponent
  val contents: List<Content>
  val selectedContent: Content?

  fun addContent(content: Content)
  fun removeContent(content: Content): Boolean
  fun setSelectedContent(content: Content)
  fun addContentManagerListener(listener: ContentManagerListener)
}
