// Stand-in for the host IDE: (rd requests) collects changes to send to a client into patches. Changes go to the innermost open
// accumulating session; building the patch takes them out.
package com.jetbrains.rd.ide.requests

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.RdChange
import com.jetbrains.rd.ide.model.RdPatch

class PatchEngine {
  inner class Session(val title: String) {
    private val changes = ArrayList<RdChange>()

    fun add(change: RdChange) {
      changes += change
    }

    fun <T> changeScope(action: () -> T): T = action()

    fun buildPatchAndClear(): RdPatch = RdPatch(changes.toList()).also { changes.clear() }
  }

  /** An open session; closing it closes the session. */
  inner class SessionToken(val session: Session) : AutoCloseable {
    override fun close() {
      sessions.remove(session)
    }
  }

  private val sessions = ArrayDeque<Session>()

  val hasActivePatch: Boolean get() = sessions.isNotEmpty()

  val currentSession: Session? get() = sessions.lastOrNull()

  fun openAccumulatingSession(createNestedSessions: Boolean, title: String): SessionToken {
    val session = if (!createNestedSessions && sessions.isNotEmpty()) sessions.last() else Session(title).also { sessions.addLast(it) }
    return SessionToken(session)
  }

  fun closeCurrentSession(reason: String) {
    sessions.removeLastOrNull()
  }

  fun softAssertThereIsNoActivePatch(message: String) {
    if (hasActivePatch) Logger.getInstance(PatchEngine::class.java).warn(message)
  }
}
