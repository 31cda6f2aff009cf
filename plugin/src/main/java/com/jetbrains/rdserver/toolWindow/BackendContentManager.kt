package com.jetbrains.rdserver.toolWindow

import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.ui.ComponentWithEmptyText
import com.intellij.util.ui.StatusText
import java.awt.BorderLayout
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JPanel

/** The contents of a per-client tool window; the selected content is shown in [component]. */
internal class BackendContentManager(private val toolWindow: BackendToolWindow) : ContentManager {
  private class Panel : JPanel(BorderLayout()), ComponentWithEmptyText {
    override val emptyText: StatusText = StatusText()
  }

  private val panel = Panel()
  private val items = CopyOnWriteArrayList<Content>()
  private val listeners = CopyOnWriteArrayList<ContentManagerListener>()

  override val component: JPanel get() = panel
  override val contents: List<Content> get() = items.toList()

  override var selectedContent: Content? = null
    private set

  override fun addContent(content: Content) {
    items += content
    listeners.forEach { it.contentAdded(content) }
    if (selectedContent == null) setSelectedContent(content)
  }

  override fun removeContent(content: Content): Boolean {
    if (!items.remove(content)) return false
    listeners.forEach { it.contentRemoved(content) }
    if (selectedContent == content) items.firstOrNull()?.let { setSelectedContent(it) } ?: run { selectedContent = null; show(null) }
    return true
  }

  override fun setSelectedContent(content: Content) {
    selectedContent = content
    show(content)
    listeners.forEach { it.selectionChanged(content) }
  }

  override fun addContentManagerListener(listener: ContentManagerListener) {
    listeners += listener
  }

  private fun show(content: Content?) {
    panel.removeAll()
    content?.let { panel.add(it.component, BorderLayout.CENTER) }
    panel.revalidate()
  }

  override fun dispose() {
    items.clear()
    listeners.clear()
  }
}
