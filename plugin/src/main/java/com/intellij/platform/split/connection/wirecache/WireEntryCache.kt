/*
 * Keeps one WireEntry per ClientId in a concurrent map and runs up to two background loops on the
 * given lifetime that retire entries. The expiry loop disposes entries whose last touch time is
 * older than the timeout, and the lag loop disposes touched entries whose session data size is
 * above a byte limit. Entries are added through put, which also removes them again when their
 * channel lifetime ends. Disposal takes the entry out of the map at once and runs the session
 * disconnect later on the EDT. All log and error texts come from the companion's decode table,
 * which must be built before any instance logs.
 */
package com.intellij.platform.split.connection.wirecache

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.util.text.Formats
import com.intellij.platform.split.connection.common.config.timeouts.DefaultTimeouts
import com.intellij.platform.split.connection.session.ConnectionInfo
import com.jetbrains.codeWithMe.model.ReflectionBridge as ReflectionUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.time.delay
import org.jetbrains.annotations.TestOnly
import java.lang.reflect.InvocationTargetException
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlin.time.toJavaDuration

/**
 * Caches [WireEntry] objects per [ClientId] and periodically disposes
 * the ones that expired or whose pending data exceeds the size limit.
 */
internal class WireEntryCache(
  private val lifetime: Lifetime,
  private val autoCleanup: Boolean = true,
  private val trackingEnabled: Boolean = false,
  private val timeout: Duration? = null,
  private val retryDelay: Duration? = null,
  private val sizeLimit: Long? = null,
) {
  /**
   * Keyed by client id, so a client has at most one entry at a time; put enforces this by
   * rejecting a second entry for the same id.
   */
  private val entries = ConcurrentHashMap<ClientId, WireEntry>()

  /**
   * Throws IllegalStateException when no timeout was given, so it is only read where timeout is
   * known to be set: in init when tracking is on, and in checkExpiry after isExpired returned
   * true, which needs a non-null timeout.
   */
  private val defaultTimeout: Duration
    get() = checkNotNull(timeout) {
      decode(-413525850 - -(-29094).toChar().code, -413525850 - -(-14335).toChar().code, 53102562148820L.toInt())
    }

  /**
   * Read fresh on each access, but the loops take it once as a default argument at launch, so the
   * interval they use stays fixed while they run.
   */
  private val retryDelayDuration: Duration
    get() = retryDelay ?: DefaultTimeouts.cachedRetryDelay().current().toJavaDuration()

  /**
   * A getter, so checkLag picks up the current DefaultTimeouts value on every pass when no
   * explicit limit was given.
   */
  private val sizeLimitBytes: Long
    get() = sizeLimit ?: DefaultTimeouts.sizeLimitBytes().current()

  /**
   * A live count that can change right after it is read, because the map is written from several
   * threads.
   */
  val size: Int
    get() = entries.size

  init {
    val key = 98099554975760L.toInt()
    ConnectionState.logger().debug {
      decode(-1793037600 - -15331, -1793037600 - -24565, key) + autoCleanup +
      decode(-1793037600 - -15328, -1793037600 - -17401, key) + trackingEnabled +
      decode(-1793037600 - -15329, 1793037600 - (-31437).toChar().code, key) + timeout?.let { Formats.formatDuration(it) } +
      decode(-1793037600 - -15334, -1793037600 - -16546, key) + retryDelay?.let { Formats.formatDuration(it) } +
      decode(-1793037600 - -15335, 1793037600 - 16436, key) + sizeLimit
    }
    // Only logs when the lifetime ends; the loops themselves stop because they check the lifetime
    // on each iteration.
    lifetime.onTermination {
      ConnectionState.logger().info(decode(816172890 + 25339, 816172890 + 27308, 21651746329803L.toInt()))
    }
    // The timeout check comes before the launch, so a missing timeout fails construction and no
    // expiry loop is ever started.
    if (trackingEnabled) {
      // fails right away when no timeout is configured
      defaultTimeout
      // Both loops run on Dispatchers.IO and are bound to the cache lifetime, so terminating it
      // cancels them.
      lifetime.launch(Dispatchers.IO) { runExpiryChecks(lifetime) }
    }
    if (autoCleanup) {
      lifetime.launch(Dispatchers.IO) { runLagChecks(lifetime) }
    }
  }

  /**
   * Only checks the key and logs the result; it does not change the entry's touch time.
   */
  operator fun contains(clientId: ClientId): Boolean = entries.containsKey(clientId).also {
    val key = 31256646327660L.toInt()
    ConnectionState.logger().info(decode(-2125693260 - -(-17149).toChar().code, 2125693260 - (-8493).toChar().code, key) + clientId.value +
                                  decode(-2125693260 - -(-17152).toChar().code, -2125693260 - -(-28610).toChar().code, key) + it)
  }

  /**
   * For callers that require an entry: a missing id ends in IllegalStateException from error
   * rather than null.
   */
  fun getOrThrow(clientId: ClientId): WireEntry {
    val key = 64761740505239L.toInt()
    return find(clientId) ?: error(decode(-2071299210 + -(-6867).toChar().code, -2071299210 + -(-17889).toChar().code, key) + clientId.value +
                                   decode(-2071299210 + -(-6866).toChar().code, 2071299210 + (-32569).toChar().code, key))
  }

  /**
   * Every lookup in this class, including those in getOrCreate, findSession, disconnect, release
   * and clearEntry, goes through here and writes one info log.
   */
  fun find(clientId: ClientId): WireEntry? = entries[clientId].also {
    val key = 78095679853423L.toInt()
    ConnectionState.logger().info(decode(289533630 - 14603, -289533630 - -20131, key) + clientId.value +
                                  decode(289533630 - 14604, 289533630 - 11415, key) + it)
  }

  /**
   * Runs the filter on each entry once and returns a new list, so later map changes do not show in
   * the result.
   */
  fun filterEntries(filter: (ClientId, WireEntry) -> Boolean)
  : List<WireEntry> {
    // The LinkedHashMap keeps the order in which the concurrent map was walked, so the returned
    // list keeps that order too.
    val retained = LinkedHashMap<ClientId, WireEntry>()
    entries.forEach { (key, value) ->
      if (filter(key, value)) {
        retained[key] = value
      }
    }
    return retained.values.toList()
  }

  /**
   * Returns null in two cases: no entry for the id, or an entry whose session has no
   * connectionInfo yet.
   */
  fun findSession(clientId: ClientId): ConnectionInfo? {
    val key = 104313909218961L.toInt()
    ConnectionState.logger().info(decode(2038531710 - 24108, 2038531710 - 3677, key) + clientId.value)
    val entry = find(clientId)
    if (entry == null) {
      ConnectionState.logger().info(decode(2038531710 - 24109, -2038531710 - -8486, key) + clientId.value +
                                    decode(2038531710 - 24110, 2038531710 - 32439, key))
      return null
    }
    val info = entry.entry.session.connectionInfo
    if (info == null) {
      ConnectionState.logger().info(decode(2038531710 - 24103, 2038531710 - 29086, key) + entry.entry.session.name)
      return null
    }
    ConnectionState.logger().info(decode(2038531710 - 24104, -2038531710 - -25754, key) + clientId.value)
    return info
  }

  /**
   * The lookup and the insert are separate steps; if another thread puts an entry for the same id
   * in between, put throws instead of returning the other entry.
   */
  fun getOrCreate(clientId: ClientId, creator: () -> WireEntry): WireEntry {
    val existing = find(clientId)
    if (existing != null) {
      return existing
    }
    // The creator only runs when no entry was found, so an existing entry is never replaced.
    val created = creator()
    put(clientId, created)
    return created
  }

  /**
   * A copy of the values at this moment; ConcurrentHashMap iteration does not throw if the map
   * changes during the copy.
   */
  fun snapshot(): List<WireEntry> = entries.values.toList()

  /**
   * Adds the entry only while its channel lifetime is alive and ties its removal to that lifetime,
   * so a closed channel cannot leave a stale entry in the map.
   */
  fun put(clientId: ClientId, wireEntry: WireEntry) {
    val key = 98281666506996L.toInt()
    val sessionName = wireEntry.entry.session.displayName
    ConnectionState.logger().info(decode(-70122450 - 11759, -70122450 - 24588, key) + sessionName +
                                  decode(-70122450 - 11762, 70122450 + 12555, key) + clientId.value +
                                  decode(-70122450 - 11761, -70122450 - 21970, key))
    wireEntry.entry.channel.lifetime.bracketIfAlive(
      {
        // putIfAbsent makes the duplicate check and the insert one atomic step; on a clash the
        // existing entry stays and error throws with both session names.
        val previous = entries.putIfAbsent(clientId, wireEntry)
        if (previous != null) {
          val addKey = 14730167639027L.toInt()
          error(decode(-1570218600 - -(-24620).toChar().code, -1570218600 - -12630, addKey) + clientId.value +
                decode(-1570218600 - -(-24617).toChar().code, -1570218600 - -27150, addKey) + previous.entry.session.displayName +
                decode(-1570218600 - -(-24618).toChar().code, 1570218600 - (-25524).toChar().code, addKey))
        }
      },
      {
        // The two-argument remove drops the mapping only if it still points to this same entry, so
        // a newer entry stored later for the same id survives.
        entries.remove(clientId, wireEntry)
        val removeKey = 38095231287798L.toInt()
        ConnectionState.logger().info(decode(-1128643770 - -25570, -1128643770 - -(-21264).toChar().code, removeKey) + clientId.value +
                                      decode(-1128643770 - -25646, -1128643770 - -(-26416).toChar().code, removeKey))
      }
    )
    ConnectionState.logger().info(decode(-70122450 - 11764, -70122450 - 11584, key) + sessionName +
                                  decode(-70122450 - 11763, -70122450 - 15395, key) + clientId.value +
                                  decode(-70122450 - 11766, -70122450 - 28479, key))
  }

  /**
   * Unlike disconnect, a missing id is not ignored here: getOrThrow throws before anything is
   * disposed.
   */
  fun remove(id: ClientId) {
    ConnectionState.logger().info(decode(11140950 + 21796, -11140950 - 20107, 89434115175095L.toInt()) + id.value)
    dispose(getOrThrow(id))
  }

  /**
   * Shared end point for remove, disconnect and both periodic checks.
   */
  private fun dispose(wireEntry: WireEntry) {
    val key = 47989378773992L.toInt()
    val state = wireEntry.entry
    // Removes by the session's client id, not by the entry object, and takes out whatever is
    // stored under that id; removed is null if it was already gone.
    val removed = entries.remove(state.session.clientId)
    ConnectionState.logger().info(decode(1709152800 + 15098, -1709152800 - -1915, key) + state.session.displayName +
                                  decode(1709152800 + 15099, 1709152800 + 2242, key) + wireEntry.entry.session.clientId.value)
    // The disconnect runs later on the EDT with ModalityState.any(), so it is not held back by an
    // open modal dialog; the map entry is already gone by then.
    lifetime.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      state.disconnect(removed)
    }
  }

  /**
   * Safe to call for an unknown id: it only logs and does nothing else.
   */
  fun disconnect(clientId: ClientId) {
    val key = 76044707378202L.toInt()
    ConnectionState.logger().info(decode(-1983613380 - -(-25425).toChar().code, 1983613380 - (-4759).toChar().code, key) + clientId.value)
    val entry = find(clientId)
    ConnectionState.logger().info(decode(-1983613380 - -(-25464).toChar().code, -1983613380 - -(-12386).toChar().code, key) + clientId.value +
                                  decode(-1983613380 - -(-25424).toChar().code, -1983613380 - -(-15028).toChar().code, key) + (entry != null))
    if (entry != null) {
      dispose(entry)
    }
  }

  /**
   * Marks the entry as freshly used by touching it, which restarts its expiry countdown and makes
   * it eligible for the size check; an unknown id is only logged.
   */
  fun release(clientId: ClientId) {
    val key = 15312960194085L.toInt()
    ConnectionState.logger().info(decode(1401793650 - 2976, 1401793650 + 19495, key) + clientId.value +
                                  decode(1401793650 - 2977, 1401793650 + 8799, key))
    val entry = find(clientId)
    if (entry == null) {
      ConnectionState.logger().info(decode(1401793650 - 2935, 1401793650 + 19315, key) + clientId.value +
                                    decode(1401793650 - 2978, 1401793650 - 2498, key))
      return
    }
    touch(entry)
  }

  /**
   * Stores the current time in milliseconds as esLastTouched, which isExpired and checkLag later
   * read.
   */
  fun touch(wireEntry: WireEntry) {
    val methodKey = 3511981515639L
    val key = methodKey.toInt()
    // The current time comes from a method found through ReflectionUtil and invoked statically
    // with the returned arguments; the result is treated as epoch milliseconds.
    val args = ReflectionUtil.invocationArgs()
    val method = ReflectionUtil.resolveMethod(2520636200767938748L, methodKey)
    val now = try {
      method.invoke(null, *args) as Long
    }
    catch (e: InvocationTargetException) {
      // Unwraps the reflection wrapper so callers see the exception the invoked method actually
      // threw.
      throw e.targetException
    }
    val sessionName = wireEntry.entry.session.displayName
    // The formatted local time is only for the log line; the stored value is the raw millisecond
    // count.
    val formatted = FORMATTER.withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(now))
    ConnectionState.logger().info(decode(-1301787240 - -(-18444).toChar().code, 1301656170 + (-6639).toChar().code, key) + sessionName +
                                  decode(-1301787240 - -(-18441).toChar().code, 1301656170 + (-2355).toChar().code, key) + formatted +
                                  decode(-1301787240 - -(-18442).toChar().code, 1301787240 - (-14760).toChar().code, key) + now)
    wireEntry.esLastTouched = now
  }

  /**
   * Disposes the entry only when isExpired says its timeout has passed; otherwise it only writes a
   * debug log.
   */
  private fun checkExpiry(wireEntry: WireEntry) {
    val key = 127685387817220L.toInt()
    val sessionName = wireEntry.entry.session.displayName
    ConnectionState.logger().debug {
      decode(305130960 - (-18986).toChar().code, -305130960 - -29038, key) + sessionName +
      decode(305130960 - (-18987).toChar().code, -305130960 - -(-28401).toChar().code, key)
    }
    if (!isExpired(wireEntry)) {
      ConnectionState.logger().debug {
        decode(305130960 - (-18984).toChar().code, 305130960 - (-26990).toChar().code, key) + sessionName +
        decode(305130960 - (-18985).toChar().code, -305130960 - -(-19626).toChar().code, key)
      }
      return
    }
    // Reading defaultTimeout is fine here, because isExpired returns true only when timeout is
    // non-null.
    ConnectionState.logger().info(decode(305130960 - (-18984).toChar().code, 305130960 - (-26990).toChar().code, key) + sessionName +
                                  decode(305130960 - (-18966).toChar().code, 305130960 - (-21362).toChar().code, key) + Formats.formatDuration(defaultTimeout) +
                                  decode(305130960 - (-18967).toChar().code, 305130960 - (-26052).toChar().code, key))
    dispose(wireEntry)
  }

  /**
   * Disposes an entry whose session data size is above the limit, but only for entries that have
   * been touched.
   */
  private fun checkLag(wireEntry: WireEntry) {
    val key = 50648535931099L.toInt()
    val name = wireEntry.entry.session.displayName
    ConnectionState.logger().debug {
      decode(-2013366270 - 14811, -2013366270 - 6433, key) + name + decode(-2013366270 - 14791, 2013366270 + 15101, key)
    }
    // Entries never touched, or cleared by clearWireEntry, are skipped whatever their size.
    if (wireEntry.esLastTouched == null) {
      ConnectionState.logger().debug {
        decode(-2013366270 - 14811, -2013366270 - 6433, key) + name + decode(-2013366270 - 14792, 2013366270 + 12562, key)
      }
      return
    }
    val size = wireEntry.entry.session.esSize
    // Equal to the limit still passes; for a limit of 104857600 bytes, a size of 104857600 is kept
    // and 104857601 is disposed.
    if (size <= sizeLimitBytes) {
      ConnectionState.logger().debug {
        decode(-2013366270 - 14811, -2013366270 - 6433, key) + name +
        decode(-2013366270 - 14789, 2013366270 + 8956, key) + formatSize(size) +
        decode(-2013366270 - 14790, -2013366270 - 6904, key) + formatSize(sizeLimitBytes)
      }
      return
    }
    ConnectionState.logger().info(decode(-2013366270 - 14811, -2013366270 - 6433, key) + name +
                                  decode(-2013366270 - 14787, 2013366270 + 11435, key) + formatSize(size) +
                                  decode(-2013366270 - 14788, -2013366270 - 16588, key) + formatSize(sizeLimitBytes))
    dispose(wireEntry)
  }

  /**
   * Despite the name, it does not remove every entry: it runs the expiry check on each one and
   * disposes only expired entries.
   */
  fun removeAll() {
    val key = 2042248664845L.toInt()
    ConnectionState.logger().debug { decode(2139193470 + 12649, 2139193470 + 20044, key) + entries.size }
    // Disposal removes from the map during this walk; ConcurrentHashMap iteration tolerates that
    // without throwing.
    entries.values.forEach { checkExpiry(it) }
  }

  /**
   * One pass of the lag loop: runs the size check on every entry in the map.
   */
  private fun checkAllEntries() {
    val key = 125158082238731L.toInt()
    ConnectionState.logger().debug { decode(-1559733000 - -8939, -1559733000 - -4080, key) + entries.size }
    entries.values.forEach { checkLag(it) }
  }

  /**
   * A missing id is ignored without a log.
   */
  fun clearEntry(clientId: ClientId) {
    val v = find(clientId) ?: return
    clearWireEntry(v)
  }

  /**
   * Clearing the touch time keeps the entry in the map but stops both loops from disposing it
   * until it is touched again.
   */
  fun clearWireEntry(wireEntry: WireEntry) {
    val key = 107717394423275L.toInt()
    val name = wireEntry.entry.session.displayName
    ConnectionState.logger().info(decode(-385345800 - 7137, -385345800 - 31527, key) + name +
                                  decode(-385345800 - 7158, -385345800 + -(-27064).toChar().code, key))
    wireEntry.esLastTouched = null
  }

  @TestOnly
  internal fun isTrackedForTest(clientId: ClientId): Boolean = isTracked(clientId)

  /**
   * Looks up the entry with getOrThrow, so an unknown id throws, and answers with the expiry check
   * result.
   */
  private fun isTracked(id: ClientId): Boolean = isExpired(getOrThrow(id))

  /**
   * Returns true only when a timeout is set, the entry has a touch time, and at least the timeout
   * has passed since that touch.
   */
  private fun isExpired(wireEntry: WireEntry): Boolean {
    val methodKey = 52765916567201L
    val key = methodKey.toInt()
    val sessionName = wireEntry.entry.session.displayName
    ConnectionState.logger().debug {
      decode(-2051638710 - -13843, -2051638710 - -22097, key) + sessionName + decode(-2051638710 - -13829, 2051638710 - 8480, key)
    }
    // Without a timeout nothing ever expires, even when tracking was requested.
    if (timeout == null) {
      ConnectionState.logger().debug {
        decode(-2051638710 - -13843, -2051638710 - -22097, key) + sessionName + decode(-2051638710 - -13828, -2051638710 - -25460, key)
      }
      return false
    }
    val touched = wireEntry.esLastTouched
    if (touched == null) {
      ConnectionState.logger().info(decode(-2051638710 - -13843, -2051638710 - -22097, key) + sessionName +
                                    decode(-2051638710 - -13827, 2051638710 - 32600, key))
      return false
    }
    // For example, touched at 1000000 ms with a 5 minute timeout gives a threshold of 1300000 ms.
    val threshold = touched + defaultTimeout.toMillis()
    val args = ReflectionUtil.invocationArgs()
    val method = ReflectionUtil.resolveMethod(-7553322136478362262L, methodKey)
    val now = try {
      method.invoke(null, *args) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // The comparison is strict, so at exactly the threshold time the entry already counts as
    // expired.
    if (now < threshold) {
      // Integer division: at now = 1150000 and threshold 1300000, 150 seconds and 2 whole minutes
      // remain.
      val secondsLeft = (threshold - now) / 1000
      val minutesLeft = secondsLeft / 60
      ConnectionState.logger().debug {
        decode(-2051638710 - -13843, -2051638710 - -22097, key) + sessionName +
        decode(-2051638710 - -13826, -2051638710 - -27953, key) + secondsLeft +
        decode(-2051638710 - -13801, -2051638710 - -20838, key) + minutesLeft +
        decode(-2051638710 - -13800, 2051638710 - 3847, key)
      }
      return false
    }
    ConnectionState.logger().info(decode(-2051638710 - -13843, -2051638710 - -22097, key) + sessionName +
                                  decode(-2051638710 - -13799, -2051638710 - -16473, key) + wireEntry)
    return true
  }

  /**
   * The interval defaults to retryDelayDuration, evaluated once when the loop starts.
   */
  private suspend fun runExpiryChecks(lifetime: Lifetime, interval: Duration = retryDelayDuration) {
    runPeriodically(lifetime, interval,
                    decode(-157939350 + -(-27863).toChar().code, 157939350 + (-13950).toChar().code, 54219509158096L.toInt())) { removeAll() }
  }

  private suspend fun runLagChecks(lifetime: Lifetime, interval: Duration = retryDelayDuration) {
    runPeriodically(lifetime, interval,
                    decode(1269544020 + 27357, -1269544020 - 30311, 63493771114919L.toInt())) { checkAllEntries() }
  }

  /**
   * Runs block right away and then after each interval until the lifetime ends or the coroutine is
   * cancelled.
   */
  private suspend fun runPeriodically(
    lifetime: Lifetime,
    interval: Duration,
    label: String,
    block: () -> Unit,
  ) {
    val key = 104765531673906L.toInt()
    ConnectionState.logger().info(decode(-1605607500 - -(-27663).toChar().code, -1605607500 - -(-27717).toChar().code, key) + label +
                                  decode(-1605607500 - -(-27662).toChar().code, -1605607500 - -20664, key) + interval)
    // Both conditions are checked before every run, so nothing runs after the lifetime has ended.
    while (lifetime.isAlive && coroutineContext.isActive) {
      try {
        block()
      }
      catch (e: CancellationException) {
        // Cancellation is rethrown so the loop stops instead of logging it as an error.
        throw e
      }
      catch (e: Throwable) {
        // Any other failure is logged and the loop keeps going, so one failing pass does not end
        // the periodic checks.
        ConnectionState.logger().error(decode(-1605607500 - -(-27661).toChar().code, -1605607500 - -29265, key) + label +
                                       decode(-1605607500 - -(-27660).toChar().code, 1605607500 - 15947, key) + e.message, e)
      }
      // The wait comes after the block, so the first pass happens at once, not after one interval.
      delay(interval)
    }
  }

  /**
   * Integer division rounds down, so 5000000 bytes gives 4.
   */
  private fun bytesToMegabytes(bytes: Long): Long {
    return bytes / 1024 / 1024
  }

  /**
   * Builds a log text that shows the raw byte count followed by the rounded-down megabyte count.
   */
  private fun formatSize(bytes: Long): String {
    val key = 74542975909634L.toInt()
    val megabytes = bytesToMegabytes(bytes)
    return bytes.toString() + decode(-476439450 + -(-15668).toChar().code, -476570520 - -(-299).toChar().code, key) + megabytes +
           decode(-476439450 + -(-15669).toChar().code, -476439450 + -(-215).toChar().code, key)
  }

  companion object {
    // shift per leading character used by decode
    private val SHIFTS = intArrayOf(
      124, 216, 48, 220, 164, 60, 91, 62, 10, 17,
      51, 172, 179, 106, 135, 198, 29, 59, 90, 241,
      100, 159, 214, 141, 183, 242, 61, 119, 20, 95,
      152, 92, 221, 128, 187, 194, 167, 126, 35, 3,
      240, 50, 58, 239, 108, 32, 199, 196, 88, 86,
      23, 232, 87, 36, 127, 99, 15, 182, 111, 31,
      174, 27, 150, 114, 248, 5, 190, 184, 2, 162,
      200, 185, 16, 1, 206, 0, 18, 117, 46, 122,
      19, 138, 142, 154, 224, 180, 163, 89, 169, 69,
      110, 129, 212, 112, 166, 70, 255, 13, 236, 39,
      178, 81, 234, 210, 246, 193, 143, 168, 66, 65,
      192, 215, 237, 254, 144, 165, 229, 147, 56, 74,
      12, 34, 233, 148, 202, 231, 8, 149, 49, 223,
      125, 222, 204, 115, 42, 186, 253, 84, 209, 52,
      63, 40, 55, 7, 98, 189, 247, 94, 219, 96,
      116, 146, 170, 76, 191, 228, 177, 78, 207, 153,
      54, 181, 109, 6, 238, 72, 160, 230, 208, 161,
      157, 175, 133, 121, 22, 218, 104, 53, 195, 26,
      9, 205, 57, 201, 188, 173, 79, 155, 235, 136,
      252, 226, 137, 171, 83, 103, 43, 101, 44, 176,
      131, 105, 38, 151, 132, 244, 213, 120, 11, 225,
      25, 156, 118, 130, 140, 243, 93, 73, 68, 71,
      145, 41, 33, 21, 64, 67, 80, 4, 139, 14,
      37, 249, 250, 203, 102, 97, 217, 107, 134, 113,
      77, 227, 75, 123, 47, 82, 28, 245, 45, 197,
      251, 85, 211, 24, 158, 30,
    )

    /**
     * ENCODED_STRINGS holds the raw table entries, and DECODED_STRINGS is a cache of the same size
     * filled lazily by decode.
     */
    private val ENCODED_STRINGS: Array<String?>
    private val DECODED_STRINGS: Array<String?>
    private val FORMATTER: DateTimeFormatter

    /**
     * The order matters: both arrays must be assigned before FORMATTER is built, because building
     * it calls decode, which reads them.
     */
    init {
      val key = 86697319027295L.toInt()
      // The table has room for 82 entries; count grows by one for each chunk read from the blobs.
      val table = arrayOfNulls<String>(82)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      var chunkLength = 8
      var offset = -1
      var seed = 103
      var lastBlob = false
      // Walks a blob chunk by chunk: the first chunk has a fixed length, and each later chunk's
      // length is the char code of the char just before it.
      while (true) {
        offset++
        val chars = blob.substring(offset, offset + chunkLength).toCharArray()
        var index = 0
        do {
          // The mask repeats every seven chars and is combined with the blob's seed, so the same
          // char code turns into different values at different positions.
          val mask = when (index % 7) {
            0 -> 93
            1 -> 72
            2 -> 90
            3 -> 14
            4 -> 92
            5 -> 47
            else -> 53
          }
          // Each char is XORed with seed xor mask; this changes chars only inside the chunk, not
          // the blob itself.
          chars[index] = (chars[index].code xor (seed xor mask)).toChar()
          index++
        } while (index < chars.size)
        // The entry is interned, so equal strings share one instance.
        table[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < blobLength) {
          // The length char itself is skipped when the loop head increments offset again, so it
          // never becomes part of an entry.
          chunkLength = blob[offset].code
          continue
        }
        if (lastBlob) {
          break
        }
        // the remaining strings come from a second blob with its own seed
        blob = ""
        blobLength = blob.length
        chunkLength = 26
        offset = -1
        seed = 34
        lastBlob = true
      }
      ENCODED_STRINGS = table
      DECODED_STRINGS = arrayOfNulls(82)
      FORMATTER = DateTimeFormatter.ofPattern(decode(-890751720 + -(-16324).toChar().code, 890882790 - (-5377).toChar().code, key))
    }

    /**
     * The index argument together with key selects the slot, and salt together with key gives the
     * two starting XOR keys; the same arguments always give the same text, which is cached after
     * the first call.
     */
    private fun decode(index: Int, salt: Int, key: Int): String {
      // Only the low 16 bits are kept, so the slot must land inside the 82-entry table, or the
      // array access throws.
      val slot = (index xor key xor 0x26d2) and 0xffff
      // Each slot is decoded at most once; later calls return the cached string.
      if (DECODED_STRINGS[slot] == null) {
        val chars = ENCODED_STRINGS[slot]!!.toCharArray()
        // The low byte of the first char picks one of the 256 SHIFTS values, which is subtracted
        // from both starting keys.
        val shift = SHIFTS[chars[0].code and 0xff]
        val mixed = salt xor key
        // Below zero wraps into 0 to 255: a low byte of 5 with shift 10 gives 5 minus 10 = -5,
        // which becomes 251.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys, so each one depends only on earlier
        // chars of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and then mixed with the decoded char; a
            // key of 1 becomes 32 before the mix.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The decoded text is interned and stored, so later calls with the same slot return this
        // same instance.
        DECODED_STRINGS[slot] = String(chars).intern()
      }
      return DECODED_STRINGS[slot]!!
    }
  }
}
