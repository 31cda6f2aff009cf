package com.jetbrains.rdserver.ui

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.rd.ide.model.BePopupPosition
import com.jetbrains.rd.ide.model.BePopupPositionContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionPointContext
import com.jetbrains.rdserver.editors.BackendEditorHost
import javax.swing.SwingUtilities

object BeBackendContextProvider {
  /**
   * Where [point] is for [session]'s client: in an editor the client shows, that editor; else the point in its
   * window. [additionalContext] is not used by these two kinds.
   */
  fun getPointContext(session: ClientAppSession, point: RelativePoint, additionalContext: Any?, bePosition: BePopupPosition? = null): BePopupPositionContext? {
    val component = point.originalComponent ?: return null
    if (component is EditorComponentImpl) {
      BackendEditorHost.textControlIdForSession(component.editor, session)?.let { return BePopupPositionEditorContext(it, bePosition) }
    }
    val window = SwingUtilities.getWindowAncestor(component) ?: return null
    val inWindow = SwingUtilities.convertPoint(component, point.originalPoint, window)
    return BePopupPositionPointContext(inWindow.x, inWindow.y, bePosition)
  }
}
