// Stand-in for the host IDE: which client an editor belongs to (the editors made for a client are told here).
package com.intellij.openapi.editor

import com.intellij.codeWithMe.ClientId
import java.util.WeakHashMap

object ClientEditorManager {
  private val owners = WeakHashMap<Editor, ClientId>()

  @JvmStatic
  fun getClientId(editor: Editor): ClientId? = synchronized(owners) { owners[editor] }

  @JvmStatic
  fun setClientId(editor: Editor, clientId: ClientId) = synchronized(owners) { owners[editor] = clientId }
}
