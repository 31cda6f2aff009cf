// Stand-in for the host IDE: keeps components counted as showing while a remote client shows them.
package com.intellij.ide.ui

import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent

class ShowingContainer private constructor() {
  private val components = CopyOnWriteArrayList<JComponent>()

  val shownComponents: List<JComponent> get() = components.toList()

  fun add(component: JComponent) { components += component }

  fun remove(component: JComponent) { components -= component }

  companion object {
    private val containers = java.util.WeakHashMap<Any, ShowingContainer>()
    private val global = ShowingContainer()

    @JvmStatic
    fun getInstance(project: Project?): ShowingContainer = if (project == null) global else synchronized(containers) { containers.getOrPut(project) { ShowingContainer() } }
  }
}
