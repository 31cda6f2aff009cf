/*
 * Watches a component adapter for draw operations that build up without being flushed, and reacts
 * to them on a repeating timer. The alarm queues inspect once after a first delay. Inspect then
 * requeues itself at a fixed interval until the alarm is disposed. notifyFlush resets the clock
 * that inspect measures against. When too long passes with operations pending, inspect gathers
 * Swing painting state from the window and can log it, change it through reflection, or force a
 * flush. Settings are read once when the class loads, and every text value is produced by
 * decryptString from the companion's string table.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.rdserver.lux.util

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.Alarm
import com.jetbrains.codeWithMe.model.MethodResolver
import com.jetbrains.rd.platform.codeWithMe.lux.util.setField
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.sun.java.swing.SwingUtilities3
import java.lang.reflect.InvocationTargetException
import java.time.Instant
import javax.swing.RepaintManager
import javax.swing.RootPaneContainer
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * The alarm is bound to the adapter's disposable, so disposing the adapter also disposes the alarm
 * and ends the inspection loop.
 */
internal class LuxFlushAwareAlarm(private val adapter: LuxComponentAdapter) : Alarm(adapter.disposable) {
  /**
   * Starts at construction time, so the first inspection measures from creation until notifyFlush
   * is first called.
   */
  private var lastFlushTime = Instant.now()

  init {
    // When the feature is off no request is ever queued, so inspect never runs and notifyFlush
    // only updates an unused timestamp.
    if (flushAwareEnabled) {
      schedule(flushAwareFirstFlushDelayMs)
    }
  }

  /**
   * Resetting this time postpones any forced flush by more than one full interval, because
   * shouldFlush needs a strictly larger gap.
   */
  fun notifyFlush() {
    lastFlushTime = Instant.now()
  }

  private fun inspect() {
    val stringKey = 127620078837578L.toInt()
    val currentTimeEpochMilli = Instant.now().toEpochMilli()
    val lastFlushTimeEpochMilli = lastFlushTime.toEpochMilli()

    val timeFromLastFlush = currentTimeEpochMilli - lastFlushTimeEpochMilli
    val drawOperationsCollected = adapter.drawOperationsCollected()

    // Example: with the default interval of 100 ms, a bound adapter, 3 collected operations and a
    // last flush 250 ms ago, shouldFlush is true. A last flush 80 ms ago, or 0 operations, skips
    // straight to rescheduling.
    val shouldFlush = adapter.isBound && drawOperationsCollected > 0 && timeFromLastFlush > flushAwareIntervalMs
    if (shouldFlush) {
      val window = adapter.window

      // The window must implement RootPaneContainer, otherwise this cast throws and the
      // rescheduling at the end is not reached.
      val rootPane = (window as RootPaneContainer).rootPane

      val repaintManager = RepaintManager.currentManager(window)!!
      // Finds a member property with the decoded name on the repaint manager's runtime class and
      // opens it for reading. A missing name gives null rather than an exception.
      val dirtyRegionsProperty = decryptString(-579386035, -579393147, stringKey)
        .let { propertyName -> repaintManager::class.memberProperties.firstOrNull { it.name == propertyName } as? KProperty1<Any, *> }
        ?.apply { isAccessible = true }
      val dirtyComponents = dirtyRegionsProperty?.get(repaintManager)!!
      val repaintManagerName = dirtyComponents::class.java.name.split("").last()

      val bufferStrategy = window.bufferStrategy
      val vsyncFlag = SwingUtilities3.isVsyncRequested(window)
      // Null when the window has no root pane, when the property is absent, or when its value is
      // not a Boolean.
      val blockShow = rootPane?.let { rootPane ->
        val blockShowProperty = decryptString(-579386037, -579397569, stringKey)
          .let { propertyName -> rootPane::class.memberProperties.firstOrNull { it.name == propertyName } as? KProperty1<Any, *> }
          ?.apply { isAccessible = true }
        blockShowProperty?.get(rootPane) as? Boolean
      }

      if (flushAwareInformEnabled) {
        // The suggestion is added to the message only when forced flushing is on; otherwise an
        // empty piece is joined in.
        val forceFlushSuggestion = if (flushAwareForceFlush) decryptString(-579386038, -579382391, stringKey) else ""
        val msg = (decryptString(-579386039, -579399699, stringKey) + timeFromLastFlush +
                   decryptString(-579386040, -579373290, stringKey) + drawOperationsCollected +
                   decryptString(-579386041, -579389189, stringKey) + forceFlushSuggestion +
                   decryptString(-579386042, -579396437, stringKey) + repaintManagerName +
                   decryptString(-579386043, 579399097, stringKey) + bufferStrategy +
                   decryptString(-579386044, -579399592, stringKey) + vsyncFlag +
                   decryptString(-579386045, 579396983, stringKey) + blockShow +
                   decryptString(-579386046, 579399645, stringKey)).trimIndent()

        logger.warn(msg)
      }

      // Each recovery step logs first, then checks one value gathered above and changes it only
      // when it differs from the expected one.
      if (flushAwareAutoRecovery) {
        logger.info(decryptString(-579386047, -579373122, stringKey))
        logger.info(decryptString(-579386048, 579388633, stringKey))

        if (repaintManagerName != decryptString(-579386017, -579372858, stringKey)) {
          logger.info(decryptString(-579386018, -579376330, stringKey))

          // Creates an instance of the class named by the decoded text through its no-argument
          // constructor. The constructor is made accessible so a non-public one also works, and
          // the instance is then written into a field of the current repaint manager.
          val constructor = Class.forName(decryptString(-579386019, 579396344, stringKey)).getDeclaredConstructor()
            .apply { isAccessible = true }
          val doubleBufferedRepaintManager = constructor.newInstance()
          setField(repaintManager, decryptString(-579386020, -579395800, stringKey), doubleBufferedRepaintManager)
        }

        logger.info(decryptString(-579386021, 579397107, stringKey))
        if (bufferStrategy == null) {
          logger.info(decryptString(-579386022, 579374167, stringKey))
          // Asks AWT for a two-buffer strategy when the window has none.
          window.createBufferStrategy(2)
        }

        logger.info(decryptString(-579386023, -579382988, stringKey))
        if (!vsyncFlag) {
          logger.info(decryptString(-579386024, 579389718, stringKey))
          SwingUtilities3.setVsyncRequested(window, true)
        }

        logger.info(decryptString(-579386025, 579382594, stringKey))
        // Compares with false, so an unknown (null) value leaves the root pane untouched.
        if (blockShow == false) {
          logger.info(decryptString(-579386026, -579383780, stringKey))
          setField(rootPane, decryptString(-579386027, 579394150, stringKey), true)
        }
      }

      if (flushAwareForceFlush) {
        // Runs whether or not recovery ran, so with all settings at their defaults a stalled
        // adapter is logged, adjusted and flushed in one pass.
        adapter.flush()
      }
    }

    // Keeps the loop alive; once the alarm is disposed no further request is queued.
    if (!isDisposed) {
      schedule(flushAwareIntervalMs)
    }
  }

  private fun schedule(delayMillis: Int) {
    // ModalityState.any() lets the check run even while a modal dialog is open.
    addRequest(::inspect, delayMillis, ModalityState.any())
  }

  companion object {
    /**
     * Passed to the method resolver; its low 32 bits form STRING_KEY.
     */
    private const val INIT_KEY = 108554458341178L
    private const val STRING_KEY = INIT_KEY.toInt()

    // Strings of this class are stored packed and decoded on first use by decryptString
    private val encryptedStrings: Array<String?> = arrayOfNulls<String>(40).also { table ->
      val next = unpackStrings("", 7, 127, table, 0)
      unpackStrings("", 25, 103, table, next)
    }
    /**
     * Cache indexed like encryptedStrings, so each entry is decoded once and then returned
     * directly.
     */
    private val decryptedStrings = arrayOfNulls<String>(40)

    /**
     * These properties call decryptString, so they must stay below both string tables. Companion
     * properties initialize in textual order, and the tables would otherwise still be null here.
     */
    private val FLUSH_AWARE_ENABLED_KEY: String = decryptString(-840055523, 840044890, STRING_KEY)
    private val FLUSH_AWARE_INFORM_KEY: String = decryptString(-840055524, -840065775, STRING_KEY)
    private val FLUSH_AWARE_INTERVAL_KEY: String = decryptString(-840055525, -840071950, STRING_KEY)
    private val FLUSH_AWARE_FIRST_FLUSH_DELAY_KEY: String = decryptString(-840055526, 840061555, STRING_KEY)
    private val FLUSH_AWARE_FORCE_FLUSH_KEY: String = decryptString(-840055527, -840059130, STRING_KEY)
    private val FLUSH_AWARE_AUTO_RECOVERY: String = decryptString(-840055528, -840047095, STRING_KEY)

    /**
     * A setting falls back to its default when readSetting returns null. toBoolean gives false for
     * any text other than "true" in any case, and toIntOrNull gives null for non-numeric text,
     * which also falls back.
     */
    private val flushAwareEnabled = readSetting(decryptString(-840055516, -840062740, STRING_KEY))?.toBoolean() ?: true
    private val flushAwareInformEnabled = readSetting(decryptString(-840055517, -840061733, STRING_KEY))?.toBoolean() ?: true
    private val flushAwareIntervalMs = readSetting(decryptString(-840055518, -840042425, STRING_KEY))?.toIntOrNull() ?: 100
    private val flushAwareFirstFlushDelayMs = readSetting(decryptString(-840055519, 840068141, STRING_KEY))?.toIntOrNull() ?: 2000
    private val flushAwareForceFlush = readSetting(decryptString(-840055520, -840066068, STRING_KEY))?.toBoolean() ?: true
    private val flushAwareAutoRecovery = readSetting(decryptString(-840055521, 840067789, STRING_KEY))?.toBoolean() ?: true

    private val logger = logger<LuxFlushAwareAlarm>()

    // Reads a setting value through a static String -> String method resolved at runtime
    private fun readSetting(name: String): String? {
      val arguments = MethodResolver.packArguments(name)
      val method = MethodResolver.resolveMethod(-6993232929035958553L, INIT_KEY)
      try {
        // The resolved method is static, hence the null receiver.
        return method.invoke(null, *arguments) as String?
      }
      catch (e: InvocationTargetException) {
        // Rethrows the exception raised inside the invoked method rather than the reflective
        // wrapper.
        throw e.targetException
      }
    }

    // Each chunk is followed by one char holding the length of the next chunk
    private fun unpackStrings(packed: String, firstChunkLength: Int, mask: Int, table: Array<String?>, start: Int): Int {
      var index = start
      var chunkLength = firstChunkLength
      var position = 0
      // Each chunk's chars are XORed with the mask combined with a key that cycles every 7
      // positions. The loop returns the next free table index, so a second call can continue
      // filling the table after the first.
      while (true) {
        val chars = packed.substring(position, position + chunkLength).toCharArray()
        for (j in chars.indices) {
          // Example: the char at j = 8 uses chunkMask(1) = 127, so it is XORed with mask xor 127.
          chars[j] = (chars[j].code xor (mask xor chunkMask(j % 7))).toChar()
        }
        table[index++] = String(chars).intern()
        position += chunkLength
        if (position >= packed.length) return index
        chunkLength = packed[position].code
        position++
      }
    }

    /**
     * Positions 0 to 5 have their own values; 6 and anything else give 50.
     */
    private fun chunkMask(position: Int): Int = when (position) {
      0 -> 37
      1 -> 127
      2 -> 118
      3 -> 67
      4 -> 120
      5 -> 64
      else -> 50
    }

    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits pick the slot, and since both tables hold 40 entries, id and key must
      // combine to an index below 40.
      val index = (id xor key xor 0x5a05) and 0xffff
      decryptedStrings[index]?.let { return it }

      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first char, passed through substitution, gives an offset shared by
      // both masks.
      val offset = substitution(chars[0].code and 0xff)
      val mixed = seed xor key
      // Example: if the low byte of mixed is 10 and the offset is 30, evenMask is -20 and wraps to
      // 236, keeping it within 0..255.
      var evenMask = (mixed and 0xff) - offset
      if (evenMask < 0) {
        evenMask += 256
      }
      // Bits 8 to 15 of mixed seed the mask for odd positions.
      var oddMask = ((mixed and 0xffff) ushr 8) - offset
      if (oddMask < 0) {
        oddMask += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenMask).toChar()
          // Rotates the 8-bit mask right by 3 and folds in the char just decoded, so each mask
          // depends on every earlier char of the same parity. For example, a mask of 1 rotates to
          // 32 before the XOR.
          evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddMask).toChar()
          oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Interned and cached, so repeated calls with the same id return the same instance.
      val result = String(chars).intern()
      decryptedStrings[index] = result
      return result
    }

    /**
     * Maps each byte value 0..254 to a value in 0..255; 255 and anything else map to 109.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 241; 1 -> 171; 2 -> 161; 3 -> 225; 4 -> 1; 5 -> 90; 6 -> 224; 7 -> 107
      8 -> 110; 9 -> 41; 10 -> 222; 11 -> 105; 12 -> 141; 13 -> 59; 14 -> 252; 15 -> 151
      16 -> 175; 17 -> 98; 18 -> 210; 19 -> 173; 20 -> 62; 21 -> 253; 22 -> 230; 23 -> 138
      24 -> 67; 25 -> 236; 26 -> 37; 27 -> 195; 28 -> 172; 29 -> 121; 30 -> 20; 31 -> 149
      32 -> 228; 33 -> 186; 34 -> 47; 35 -> 133; 36 -> 145; 37 -> 108; 38 -> 72; 39 -> 238
      40 -> 216; 41 -> 86; 42 -> 165; 43 -> 40; 44 -> 218; 45 -> 246; 46 -> 7; 47 -> 209
      48 -> 28; 49 -> 44; 50 -> 237; 51 -> 127; 52 -> 88; 53 -> 143; 54 -> 89; 55 -> 163
      56 -> 255; 57 -> 56; 58 -> 150; 59 -> 128; 60 -> 188; 61 -> 27; 62 -> 100; 63 -> 177
      64 -> 126; 65 -> 6; 66 -> 219; 67 -> 249; 68 -> 239; 69 -> 254; 70 -> 120; 71 -> 162
      72 -> 178; 73 -> 139; 74 -> 78; 75 -> 119; 76 -> 43; 77 -> 226; 78 -> 148; 79 -> 242
      80 -> 99; 81 -> 211; 82 -> 63; 83 -> 42; 84 -> 12; 85 -> 207; 86 -> 206; 87 -> 122
      88 -> 140; 89 -> 96; 90 -> 16; 91 -> 183; 92 -> 200; 93 -> 21; 94 -> 2; 95 -> 174
      96 -> 36; 97 -> 106; 98 -> 170; 99 -> 244; 100 -> 52; 101 -> 115; 102 -> 22; 103 -> 159
      104 -> 134; 105 -> 15; 106 -> 154; 107 -> 251; 108 -> 137; 109 -> 217; 110 -> 58; 111 -> 68
      112 -> 248; 113 -> 97; 114 -> 245; 115 -> 135; 116 -> 156; 117 -> 35; 118 -> 114; 119 -> 51
      120 -> 4; 121 -> 193; 122 -> 101; 123 -> 153; 124 -> 231; 125 -> 132; 126 -> 169; 127 -> 223
      128 -> 29; 129 -> 61; 130 -> 118; 131 -> 192; 132 -> 158; 133 -> 77; 134 -> 182; 135 -> 53
      136 -> 80; 137 -> 167; 138 -> 203; 139 -> 250; 140 -> 46; 141 -> 221; 142 -> 234; 143 -> 11
      144 -> 196; 145 -> 168; 146 -> 25; 147 -> 152; 148 -> 39; 149 -> 87; 150 -> 54; 151 -> 65
      152 -> 247; 153 -> 92; 154 -> 95; 155 -> 82; 156 -> 81; 157 -> 194; 158 -> 79; 159 -> 73
      160 -> 185; 161 -> 0; 162 -> 102; 163 -> 104; 164 -> 17; 165 -> 229; 166 -> 71; 167 -> 233
      168 -> 130; 169 -> 131; 170 -> 55; 171 -> 64; 172 -> 32; 173 -> 136; 174 -> 184; 175 -> 123
      176 -> 57; 177 -> 76; 178 -> 5; 179 -> 142; 180 -> 112; 181 -> 181; 182 -> 19; 183 -> 3
      184 -> 8; 185 -> 14; 186 -> 125; 187 -> 69; 188 -> 227; 189 -> 144; 190 -> 190; 191 -> 243
      192 -> 117; 193 -> 187; 194 -> 93; 195 -> 60; 196 -> 166; 197 -> 214; 198 -> 66; 199 -> 197
      200 -> 232; 201 -> 189; 202 -> 199; 203 -> 208; 204 -> 84; 205 -> 164; 206 -> 33; 207 -> 160
      208 -> 205; 209 -> 94; 210 -> 74; 211 -> 9; 212 -> 213; 213 -> 215; 214 -> 85; 215 -> 38
      216 -> 240; 217 -> 91; 218 -> 191; 219 -> 75; 220 -> 198; 221 -> 111; 222 -> 129; 223 -> 103
      224 -> 155; 225 -> 70; 226 -> 31; 227 -> 235; 228 -> 179; 229 -> 180; 230 -> 204; 231 -> 48
      232 -> 50; 233 -> 24; 234 -> 202; 235 -> 113; 236 -> 30; 237 -> 124; 238 -> 49; 239 -> 23
      240 -> 45; 241 -> 146; 242 -> 26; 243 -> 10; 244 -> 201; 245 -> 147; 246 -> 83; 247 -> 220
      248 -> 13; 249 -> 116; 250 -> 18; 251 -> 157; 252 -> 212; 253 -> 34; 254 -> 176
      else -> 109
    }
  }
}
