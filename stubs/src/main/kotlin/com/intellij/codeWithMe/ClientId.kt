// Stand-in for the host IDE: the id of a client (the local user or a guest) on whose behalf code runs.
package com.intellij.codeWithMe

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

data class ClientId(val value: String) {
  override fun toString(): String = value

  companion object {
    private val currentId = ThreadLocal<ClientId?>()

    @JvmStatic
    val localId: ClientId = ClientId("Host")

    @JvmStatic
    val current: ClientId get() = currentId.get() ?: localId

    @JvmStatic
    val currentOrNull: ClientId? get() = currentId.get()

    @JvmStatic
    fun <T> withClientId(clientId: ClientId?, action: () -> T): T {
      val previous = currentId.get()
      currentId.set(clientId)
      try { return action() } finally { currentId.set(previous) }
    }

    @JvmStatic
    fun <T> withExplicitClientId(clientId: ClientId?, action: () -> T): T = withClientId(clientId, action)

    fun ClientId.asContextElement(): CoroutineContext.Element = ClientIdElement(this)

    fun ClientId.isLocal(): Boolean = this == localId
  }

  private class ClientIdElement(private val id: ClientId) : ThreadContextElement<ClientId?> {
    companion object Key : CoroutineContext.Key<ClientIdElement>
    override val key: CoroutineContext.Key<*> get() = Key
    override fun updateThreadContext(context: CoroutineContext): ClientId? = currentId.get().also { currentId.set(id) }
    override fun restoreThreadContext(context: CoroutineContext, oldState: ClientId?) = currentId.set(oldState)
  }
}
