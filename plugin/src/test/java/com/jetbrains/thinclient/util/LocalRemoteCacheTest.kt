package com.jetbrains.thinclient.util

import com.intellij.openapi.util.LowMemoryWatcher
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.cache.ManagedCache
import com.jetbrains.thinclient.util.managedCache.InMemoryPersistentManagedCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.io.DataInput
import java.io.DataOutput

class LocalRemoteCacheTest {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  private object Strings : DataExternalizer<String> {
    override fun save(out: DataOutput, value: String) = out.writeUTF(value)
    override fun read(input: DataInput): String = input.readUTF()
  }

  /** The remote side, keyed by content as bytes sent over the wire are. */
  private class BytesCache : ManagedCache<ByteArray, ByteArray> {
    val map = java.util.concurrent.ConcurrentHashMap<List<Byte>, ByteArray>()
    override suspend fun put(key: ByteArray, value: ByteArray) { map[key.toList()] = value }
    override suspend fun get(key: ByteArray): ByteArray? = map[key.toList()]
    override suspend fun remove(key: ByteArray) { map.remove(key.toList()) }
    override suspend fun entries() = map.entries.map { it.key.toByteArray() to it.value }.asFlow()
  }

  @AfterEach
  fun stop() = scope.cancel()

  @Test
  fun `writes go to both caches, reads fall back to the remote one, removal clears both`() = runBlocking {
    val local = InMemoryPersistentManagedCache<String, String>(scope)
    val remote = BytesCache()
    // Its start-up copy runs in this test's own loop, after the checks, so it can't put back the removed entry.
    val cache = LocalRemoteCache(local, remote, Strings, Strings, this)
    cache.put("k", "v")
    assertEquals("v", local.get("k"))
    assertArrayEquals(byteArrayOf(0, 1, 'v'.code.toByte()), remote.map.values.single())

    local.remove("k")
    assertEquals("v", cache.get("k"))
    cache.remove("k")
    assertNull(cache.get("k"))
    assertEquals(0, remote.map.size)
  }

  @Test
  fun `remote entries missing locally are copied in at start`() = runBlocking {
    val remote = BytesCache()
    val seed = LocalRemoteCache(InMemoryPersistentManagedCache<String, String>(scope), remote, Strings, Strings, scope)
    seed.put("a", "1")
    val local = InMemoryPersistentManagedCache<String, String>(scope)
    local.put("b", "2")
    LocalRemoteCache(local, remote, Strings, Strings, scope)
    withTimeout(5_000) { while (local.get("a") == null) delay(10) }
    assertEquals(setOf("a" to "1", "b" to "2"), local.entries().toList().toSet())
  }

  @Test
  fun `the in-memory cache empties when memory runs low`() = runBlocking {
    val cache = InMemoryPersistentManagedCache<String, String>(scope)
    cache.put("k", "v")
    LowMemoryWatcher.onLowMemory()
    withTimeout(5_000) { while (cache.get("k") != null) delay(10) }
  }
}
