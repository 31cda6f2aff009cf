/*
 * Points an editor's breadcrumb session at a given offset.
 */
package com.jetbrains.thinclient.editors.breadcrumbs

import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.editor.getCrumbsSession
import com.jetbrains.rd.ide.model.CrumbSession
import com.jetbrains.rdclient.document.getTextControlModel

internal fun setCrumbSession(editor: Editor, offset: Int) {
  // If the editor has no text control model or no crumbs session, nothing changes; the second
  // CrumbSession field is always 0.
  editor.getTextControlModel()?.let {
    it.getCrumbsSession()?.set(CrumbSession(offset, 0))
  }
}
