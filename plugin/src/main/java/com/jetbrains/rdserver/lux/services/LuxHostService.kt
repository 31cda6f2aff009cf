package com.jetbrains.rdserver.lux.services

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import java.util.concurrent.ConcurrentHashMap

/** The host side of the remote UI: holds back the welcome frame until a client asks for it. */
class LuxHostService {
  @Volatile
  var isWelcomeFrameShowingPostponed: Boolean = false
    private set

  fun postponeWelcomeFrameShowing() {
    isWelcomeFrameShowingPostponed = true
  }

  private val adapters = ConcurrentHashMap<Int, LuxComponentAdapter>()

  /** The adapter of the Lux window with this id, while it is bound. */
  fun getAdapter(id: Int): LuxComponentAdapter? = adapters[id]

  fun registerAdapter(id: Int, adapter: LuxComponentAdapter) {
    adapters[id] = adapter
    com.intellij.openapi.util.Disposer.register(adapter.disposable) { adapters.remove(id, adapter) }
  }

  companion object {
    @JvmStatic
    fun getInstance(): LuxHostService = ApplicationManager.getApplication().getService(LuxHostService::class.java)
  }
}
