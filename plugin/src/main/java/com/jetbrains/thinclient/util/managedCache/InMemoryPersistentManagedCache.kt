/*
 * Holds cache entries in an LRUCache guarded by a coroutine Mutex and empties it when the IDE
 * signals low memory. The low-memory callback only posts a request to a shared flow, and a
 * coroutine in the given scope debounces those requests and clears the map under the same lock
 * that put, get and remove use. The watcher is stopped once the scope's job completes.
 */
package com.jetbrains.thinclient.util.managedCache

import com.intellij.openapi.util.LowMemoryWatcher
import com.intellij.util.io.cache.ManagedCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps entries in memory only and drops them all when the IDE reports low memory.
 */
internal class InMemoryPersistentManagedCache<K, V>(scope: CoroutineScope) : ManagedCache<K, V> {
  private val map : LRUCache<K, V> = LRUCache()
  private val lock = Mutex()

  /**
   * With one replay slot and DROP_OLDEST, tryEmit never suspends or fails, so repeated signals
   * collapse into one pending request.
   */
  private val clearRequests = MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

  init {
    val lowMemoryWatcher = LowMemoryWatcher.register {
      clearRequests.tryEmit(Unit)
    }

    scope.launch {
      // A burst of signals less than 100 ms apart yields a single clear.
      @OptIn(FlowPreview::class)
      clearRequests.debounce { 100L }.collectLatest {
        lock.withLock {
          map.clear()
        }
      }
    }

    // Ties the watcher's lifetime to the scope, so no callbacks arrive after the collector is
    // gone.
    scope.coroutineContext.job.invokeOnCompletion {
      lowMemoryWatcher.stop()
    }
  }

  override suspend fun put(key: K, value: V) {
    lock.withLock {
      map[key] = value
    }
  }

  override suspend fun get(key: K): V? =
    lock.withLock {
      map[key]
    }

  override suspend fun remove(key: K) {
    lock.withLock {
      map.remove(key)
    }
  }

  override suspend fun entries(): kotlinx.coroutines.flow.Flow<Pair<K, V>> {
    val entriesCopy = lock.withLock {
      map.entries
    }
    // The pairs are built after the lock has been released.
    return entriesCopy.map { it.key to it.value }.asFlow()
  }
}
