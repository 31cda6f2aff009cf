package com.jetbrains.thinclient.editors.breadcrumbs

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.CrumbAction
import javax.swing.Action

// The thin client's breadcrumbs: the crumbs at an offset are asked of the backend through the editor's text control.
internal class ThinClientBreadcrumbsCollector {
  class RdCrumb(val project: Project, val text: String, private val actions: List<CrumbAction>) {
    fun getContextActions(): List<Action> = actions.map { RdCrumbContextAction(it, this, it.name) }
  }

  fun computeCrumbs(editor: Editor, offset: Int) = setCrumbSession(editor, offset)
}
