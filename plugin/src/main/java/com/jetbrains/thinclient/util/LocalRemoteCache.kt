/*
 * Layers a typed local ManagedCache over a byte-level remote one, using the two DataExternalizers
 * to turn keys and values into bytes for the remote side. Put and remove go to the local cache
 * first, then the remote one. Get tries the local cache and falls back to decoding remote bytes.
 * Entries come only from the local cache. On construction a coroutine copies remote entries into
 * the local cache, and it may still be running when the first calls arrive.
 */
package com.jetbrains.thinclient.util

import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.cache.ManagedCache
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class LocalRemoteCache<K, V>(
  private val localCache: ManagedCache<K, V>,
  private val remoteCache: ManagedCache<ByteArray, ByteArray>,
  private val keySerializer: DataExternalizer<K>,
  private val valueSerializer: DataExternalizer<V>,
  coroutineScope: CoroutineScope
) : ManagedCache<K, V> {

  init {
    // copy entries of the remote cache into the local cache where they are missing
    coroutineScope.launch {
      // Each remote pair is decoded, and an existing local value is kept, so local entries win
      // over remote ones.
      remoteCache.entries().collect { (key, value) ->
        val keyV = keyFromBytes(key)
        val valueV = valueFromBytes(value)
        if (localCache.get(keyV) == null) {
          localCache.put(keyV, valueV)
        }
      }
    }
  }

  override suspend fun entries(): Flow<Pair<K, V>> {
    return localCache.entries()
  }

  override suspend fun put(key: K, value: V) {
    localCache.put(key = key, value = value)
    remoteCache.put(toBytes(key), valueToBytes(value))
  }

  override suspend fun get(key: K): V? {
    val localValue = localCache.get(key)
    if (localValue != null) {
      return localValue
    }

    val remoteValue = remoteCache.get(toBytes(key))
    if (remoteValue != null) {
      // A remote hit is decoded and returned but not stored locally, so repeated misses decode
      // again.
      return valueFromBytes(remoteValue)
    }

    return null
  }

  override suspend fun remove(key: K) {
    localCache.remove(key = key)
    remoteCache.remove(toBytes(key))
  }

  private fun toBytes(key: K): ByteArray {
    return getBytes(key, keySerializer)
  }

  private fun keyFromBytes(key: ByteArray): K {
    val valueIn = DataInputStream(ByteArrayInputStream(key))
    return keySerializer.read(valueIn)
  }

  private fun valueFromBytes(value: ByteArray): V {
    val valueIn = DataInputStream(ByteArrayInputStream(value))
    return valueSerializer.read(valueIn)
  }


  private fun valueToBytes(value: V): ByteArray {
    return getBytes(value, valueSerializer)
  }

  /**
   * Key and value encoding both use this, producing exactly the bytes the serializer writes.
   */
  private fun <T> getBytes(data: T, serializer: DataExternalizer<T>): ByteArray {
    val out = ByteArrayOutputStream()
    serializer.save(DataOutputStream(out), data)
    return out.toByteArray()
  }
}
