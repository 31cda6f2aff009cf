package com.jetbrains.thinclient.quickDoc

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rdclient.document.getTextControlModel

// Gives the quick documentation targets of a thin-client editor; each new target ends the previous one's session.
class ThinClientEditorDocumentationTargetProvider(val project: Project) {
  private val lifetimes = SequentialLifetimes(project.lifetime)

  fun getNextLifetime(): Lifetime = lifetimes.next()

  fun documentationTargets(editor: Editor, offset: Int): List<ThinClientDocumentationTarget> {
    val textControl = editor.getTextControlModel() ?: return emptyList()
    return listOf(ThinClientDocumentationTarget(this, textControl.id, offset))
  }
}
