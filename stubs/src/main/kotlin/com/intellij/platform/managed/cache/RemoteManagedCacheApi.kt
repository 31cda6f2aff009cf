// Stand-in for the host IDE: the backend's managed caches; small working replacement kept in this process (one map per cache id).
package com.intellij.platform.managed.cache

import com.intellij.platform.project.ProjectId
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

data class CacheId(val name: String, val projectId: ProjectId)

data class RemoteManagedCacheBuildParams(val serDeVersion: Int)

class RemoteManagedCacheApi {
  private val caches = ConcurrentHashMap<CacheId, Pair<Int, ConcurrentHashMap<ByteBuffer, ByteArray>>>()

  /** Opens [cacheId] (emptied when its version changes) and hands back its entries. */
  suspend fun createCacheAndProvideEntries(cacheId: CacheId, params: RemoteManagedCacheBuildParams): Flow<Pair<ByteArray, ByteArray>> {
    val cache = caches.compute(cacheId) { _, old ->
      if (old != null && old.first == params.serDeVersion) old else params.serDeVersion to ConcurrentHashMap()
    }!!.second
    return cache.entries.map { it.key.array() to it.value }.asFlow()
  }

  /** Stores [value] under [key]; null removes it. */
  suspend fun put(cacheId: CacheId, key: ByteArray, value: ByteArray?) {
    val cache = caches[cacheId]?.second ?: return
    if (value == null) cache.remove(ByteBuffer.wrap(key)) else cache[ByteBuffer.wrap(key)] = value
  }

  suspend fun get(cacheId: CacheId, key: ByteArray): ByteArray? = caches[cacheId]?.second?.get(ByteBuffer.wrap(key))

  companion object {
    private val instance = RemoteManagedCacheApi()
    fun getInstance(): RemoteManagedCacheApi = instance
  }
}
