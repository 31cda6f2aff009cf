package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.model.RdCaretChange
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rdserver.requests.getEngine
import java.util.concurrent.ConcurrentHashMap

/** The editors a client shows, by their protocol id. */
class BackendEditorHost(private val session: ClientAppSession) {
  /** Keeps one editor in step with the client: sends its caret. */
  inner class EditorSynchronizer(val id: TextControlId, val editor: Editor) {
    fun sendInitialCaretState() {
      session.getEngine().currentSession?.add(RdCaretChange(id, editor.caretModel.offset))
    }
  }

  private val synchronizers = ConcurrentHashMap<TextControlId, EditorSynchronizer>()

  fun bindEditor(id: TextControlId, editor: Editor): EditorSynchronizer = EditorSynchronizer(id, editor).also { synchronizers[id] = it }

  fun tryGetSynchronizer(id: TextControlId): EditorSynchronizer? = synchronizers[id]

  companion object {
    fun getInstance(session: ClientAppSession): BackendEditorHost = session.getService(BackendEditorHost::class.java)

    /** The id [session]'s client knows [editor] by, when it shows it. */
    fun textControlIdForSession(editor: Editor, session: ClientAppSession): TextControlId? =
      getInstance(session).synchronizers.values.firstOrNull { it.editor == editor }?.id
  }
}
