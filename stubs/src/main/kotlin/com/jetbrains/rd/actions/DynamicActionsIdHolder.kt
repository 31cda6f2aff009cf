// Stand-in for the host IDE: (rd actions) ids for actions registered nowhere (made at run time), one per action in a session.
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.components.Service
import java.util.IdentityHashMap

@Service
class DynamicActionsIdHolder {
  private val ids = IdentityHashMap<AnAction, String>()

  fun getOrCreateId(action: AnAction): String = synchronized(ids) { ids.getOrPut(action) { "dynamic." + action.javaClass.name + "." + ids.size } }
}
