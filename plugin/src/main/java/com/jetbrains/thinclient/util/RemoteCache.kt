/*
 * Implements a byte-array ManagedCache that forwards every operation to the platform's
 * RemoteManagedCacheApi under one CacheId built from the cache name, a decoded suffix and the
 * project's id. Construction immediately starts an async job in the given scope that creates the
 * remote cache and yields its entry flow. entries awaits that result, while put, get and remove
 * first wait for the job to finish. A private companion holds masked strings that are unpacked
 * when the class loads and decoded on first use, with each result kept per slot.
 */
package com.jetbrains.thinclient.util

import com.intellij.openapi.project.Project
import com.intellij.platform.managed.cache.CacheId
import com.intellij.platform.managed.cache.RemoteManagedCacheApi
import com.intellij.platform.managed.cache.RemoteManagedCacheBuildParams
import com.intellij.platform.project.projectId
import com.intellij.util.io.cache.ManagedCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow

internal class RemoteCache(cacheName: String, serDeVersion: Int, coroutineScope: CoroutineScope, project: Project) : ManagedCache<ByteArray, ByteArray> {
  override suspend fun entries(): Flow<Pair<ByteArray, ByteArray>> {
    return remoteContentDeferred.await()
  }

  /**
   * join waits for the creation job to complete but, unlike the await in entries, does not rethrow
   * if that job failed, so reads and writes still go ahead afterwards.
   */
  private suspend fun ensureReadyForWork() {
    remoteContentDeferred.join()
  }

  /**
   * Declared before remoteContentDeferred so the id is already set when the async block reads it,
   * since property initializers run top to bottom.
   */
  private val cacheId = CacheId(cacheName + decrypt(-1299296910 - -(-30504).toChar().code, -1299296910 - -(-26412).toChar().code, 101694936367222L.toInt()), projectId(project))
  /**
   * Started eagerly at construction; if coroutineScope is cancelled before creation finishes,
   * entries throws when it awaits this job.
   */
  private val remoteContentDeferred = coroutineScope.async {
    val remoteManagedCacheApi = RemoteManagedCacheApi.getInstance()
    remoteManagedCacheApi.createCacheAndProvideEntries(cacheId, RemoteManagedCacheBuildParams(serDeVersion))
  }

  override suspend fun put(key: ByteArray, value: ByteArray) {
    ensureReadyForWork()
    val remoteManagedCacheApi = RemoteManagedCacheApi.getInstance()
    remoteManagedCacheApi.put(cacheId, key, value)
  }

  override suspend fun get(key: ByteArray): ByteArray? {
    ensureReadyForWork()
    val remoteManagedCacheApi = RemoteManagedCacheApi.getInstance()
    return remoteManagedCacheApi.get(cacheId, key)
  }

  override suspend fun remove(key: ByteArray) {
    ensureReadyForWork()
    val remoteManagedCacheApi = RemoteManagedCacheApi.getInstance()
    // Removal is sent as a put with a null value rather than a separate call.
    remoteManagedCacheApi.put(cacheId, key, null)
  }

  private companion object {
    private val SEGMENT_PATTERN = intArrayOf(5, 116, 39, 112, 88, 116, 114)

    // Start key of each encoded string, looked up by the low byte of its first char
    private val KEY_OFFSETS = intArrayOf(
      187, 160, 173, 41, 135, 178, 52, 128, 162, 94,
      57, 226, 213, 252, 212, 224, 233, 127, 107, 38,
      141, 55, 189, 81, 136, 197, 208, 232, 4, 8,
      139, 168, 92, 166, 15, 228, 183, 175, 48, 174,
      65, 172, 5, 157, 144, 61, 122, 203, 123, 253,
      118, 238, 245, 211, 242, 106, 99, 116, 87, 3,
      244, 51, 214, 241, 29, 125, 196, 185, 6, 19,
      12, 248, 17, 204, 243, 164, 231, 42, 24, 53,
      14, 237, 130, 35, 44, 176, 82, 188, 98, 56,
      132, 255, 28, 73, 88, 71, 97, 205, 93, 140,
      236, 186, 43, 90, 247, 64, 58, 108, 199, 154,
      78, 220, 68, 119, 63, 200, 104, 218, 229, 113,
      77, 40, 148, 23, 210, 59, 21, 1, 194, 254,
      20, 49, 95, 165, 251, 126, 46, 102, 32, 133,
      240, 72, 70, 34, 249, 0, 115, 181, 143, 7,
      179, 111, 109, 219, 121, 101, 37, 202, 227, 163,
      47, 60, 134, 11, 110, 161, 36, 54, 25, 27,
      152, 216, 138, 142, 100, 234, 146, 156, 85, 180,
      80, 50, 10, 222, 69, 114, 103, 190, 66, 171,
      105, 91, 45, 153, 201, 79, 22, 124, 246, 16,
      215, 76, 96, 74, 151, 239, 86, 145, 2, 223,
      250, 117, 207, 33, 84, 225, 75, 221, 112, 235,
      149, 131, 137, 217, 31, 170, 192, 169, 18, 182,
      184, 191, 9, 30, 129, 177, 67, 83, 193, 13,
      89, 62, 147, 150, 198, 120, 195, 230, 209, 206,
      26, 155, 159, 39, 167, 158,
    )

    /**
     * Both arrays share slot indexes, and decodedStrings caches the output of decrypt for each
     * slot.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls(6)
    private val decodedStrings: Array<String?> = arrayOfNulls(6)

    init {
      // The first call returns the next free slot, so the second segment keeps filling from there.
      val count = unpackSegment("", 9, 114, 0)
      unpackSegment("", 47, 105, count)
    }

    // Splits a segment into length-prefixed chunks (the first length is given) and unmasks each chunk
    private fun unpackSegment(data: String, firstLength: Int, key: Int, start: Int): Int {
      var index = start
      var position = 0
      var length = firstLength
      while (true) {
        val chars = data.substring(position, position + length).toCharArray()
        for (j in chars.indices) {
          // Each char is xored with the segment key combined with a pattern entry that repeats
          // every 7 chars.
          chars[j] = (chars[j].code xor (key xor SEGMENT_PATTERN[j % 7])).toChar()
        }
        encodedStrings[index++] = String(chars).intern()
        position += length
        if (position >= data.length) {
          return index
        }
        // After the first chunk, each chunk's length is read from the single char just before it.
        length = data[position].code
        position++
      }
    }

    private fun decrypt(selector: Int, seed: Int, salt: Int): String {
      // The slot comes from xoring selector, salt and a constant, masked to 16 bits; it must land
      // on a filled slot or the !! throws.
      val index = (selector xor salt xor 0x163f) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      val offset = KEY_OFFSETS[chars[0].code and 0xff]
      val mixed = seed xor salt
      // The low byte of seed xor salt keys even positions and the next byte keys odd positions,
      // each minus the offset and wrapped into 0..255; for example a low byte of 10 with offset
      // 200 gives -190, then 66.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key is rotated right by 3 within 8 bits and then xored with the char just decoded,
          // so each key depends on earlier output; for example key 1 becomes 0x20 before that xor.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Interned and stored so that later calls for the same slot skip decoding.
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
