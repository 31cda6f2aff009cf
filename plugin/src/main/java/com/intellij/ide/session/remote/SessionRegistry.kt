package com.intellij.ide.session.remote

import com.intellij.ide.remote.SessionBase
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Function

// The licensed sessions of this client, one per backend URL.
class SessionRegistry {
  private val sessions = ConcurrentHashMap<String, SessionBase>()

  fun open(url: String, factory: Function<String, SessionBase>): SessionBase = sessions.computeIfAbsent(url, factory)

  fun release(url: String): SessionBase? = sessions.remove(url)
}
