/*
 * Prepares and launches an unattended remote-development host in two steps that share state
 * through this object. premain reads a flag through a reflectively resolved static call and
 * decides whether to override the new UI for this session. It records any override in
 * needsToStoreNewUiInStart and switches unattended mode on. start later applies settings through
 * reflective setters, persists the UI choice on the EDT if premain overrode it, and parses port
 * and host options. It then records relaunch arguments and initializes hosting inside a telemetry
 * span, printing and logging the resulting link. Every literal text comes from decodeString, which
 * unpacks entries from a pool built once in init and caches each decoded slot.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.IconManager
import com.intellij.ui.NewUiValue
import com.intellij.util.Restarter
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectiveCalls
import com.jetbrains.rdserver.ports.Port
import com.jetbrains.rdserver.ports.IntPort
import com.jetbrains.rdserver.unattendedHost.connection.UnattendedModeManagerImpl

import io.opentelemetry.api.trace.StatusCode

import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.nio.file.Files
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options

/**
 * Holds process-wide state: the string pool, its decode cache, the logger and the flag that
 * premain leaves for start.
 */
object UnattendedStarterUtil {

  // per-position xor mask applied while unpacking the string pool
  private val chunkMask = intArrayOf(92, 121, 28, 42, 100, 72, 66)

  // key shift chosen by the first character of an encoded string
  private val keyShiftTable = intArrayOf(
    78, 23, 133, 191, 188, 160, 51, 238, 45, 112, 111, 47, 118, 137, 144, 87,
    35, 86, 205, 25, 39, 151, 212, 132, 195, 183, 157, 6, 93, 179, 15, 220,
    139, 197, 65, 236, 182, 207, 232, 142, 48, 218, 121, 221, 40, 131, 104, 60,
    251, 106, 136, 249, 107, 2, 66, 244, 213, 10, 247, 38, 223, 125, 31, 101,
    95, 5, 94, 254, 190, 204, 143, 82, 115, 17, 49, 122, 165, 26, 44, 230,
    24, 155, 206, 84, 73, 184, 145, 138, 58, 170, 72, 20, 154, 235, 241, 14,
    167, 246, 158, 57, 12, 4, 64, 253, 41, 202, 186, 69, 79, 97, 233, 168,
    19, 71, 114, 150, 108, 194, 147, 75, 222, 124, 161, 90, 52, 126, 166, 252,
    92, 11, 152, 50, 185, 88, 240, 175, 172, 0, 102, 214, 149, 43, 199, 217,
    80, 163, 156, 22, 59, 113, 203, 200, 237, 180, 56, 62, 159, 3, 21, 210,
    164, 74, 33, 215, 100, 239, 229, 211, 169, 63, 135, 177, 37, 119, 83, 231,
    243, 129, 98, 189, 187, 70, 27, 226, 242, 234, 181, 193, 96, 7, 9, 225,
    89, 34, 67, 18, 192, 30, 91, 13, 216, 32, 201, 178, 85, 103, 109, 255,
    46, 171, 174, 208, 53, 123, 61, 196, 116, 28, 42, 68, 1, 128, 99, 105,
    55, 173, 29, 81, 248, 127, 110, 224, 209, 219, 148, 141, 134, 130, 250, 245,
    76, 77, 146, 16, 228, 8, 54, 117, 227, 198, 36, 153, 176, 120, 162, 140,
  )

  /**
   * Raw pool entries filled by init; decodeString reads one entry per slot and never changes this
   * array.
   */
  private val encodedStrings: Array<String?>
  /**
   * Per-slot cache for decodeString, the same size as the pool; a slot stays null until it is
   * first requested.
   */
  private val decodedStrings: Array<String?>

  /**
   * For each source, the first chunk length comes from the Triple and each later length from the
   * char just before that chunk. Every char is xored with salt xor chunkMask[index % 7], so chunk
   * index 9 uses chunkMask[2]. count is not reset between sources, so the second source's entries
   * follow the first's in the 32-slot pool.
   */
  init {
    val pool = arrayOfNulls<String>(32)
    var count = 0
    // each source is a run of chunks, every chunk after the first prefixed by its length
    for ((source, firstLength, salt) in listOf(Triple("", 25, 35), Triple("", 4, 119))) {
      var position = 0
      var length = firstLength
      while (true) {
        val chars = source.substring(position, position + length).toCharArray()
        for (index in chars.indices) {
          chars[index] = (chars[index].code xor (salt xor chunkMask[index % 7])).toChar()
        }
        pool[count++] = String(chars).intern()
        position += length
        // Reaching or passing the end of the source ends it; otherwise the next char is read as a
        // length prefix and skipped by position++.
        if (position >= source.length) break
        length = source[position].code
        position++
      }
    }
    encodedStrings = pool
    decodedStrings = arrayOfNulls(32)
  }

  private val logger = Logger.getInstance(UnattendedStarterUtil::class.java)

  private var needsToStoreNewUiInStart = false

  /**
   * The reflective call gets one decoded string and its result is cast to a nullable String.
   * toBooleanWithNumerics then gives true, false or null for that text, and null means no explicit
   * flag.
   */
  internal fun premain() {
    val key = 94171449453385L
    val flagLookupArgs = ReflectiveCalls.packArguments(
      decodeString(3538890 - (-20425).toChar().code, -3538890 - -(-28572).toChar().code, key.toInt()),
    )
    val flagLookup = ReflectiveCalls.resolveMethod(-1608845689615257372L, key)
    val newUiFlagText = try {
      flagLookup.invoke(null, *flagLookupArgs) as String?
    }
    catch (e: InvocationTargetException) {
      // Rethrowing the target exception lets callers see the invoked method's own error rather
      // than the reflection wrapper.
      throw e.targetException
    }
    val isNewUiFlag = UnattendedModeManagerImpl.toBooleanWithNumerics(newUiFlagText)

    // Without an explicit flag, new UI is only forced when the config marker is absent
    val enableNewUi = if (isNewUiFlag != null) {
      logger.info(decodeString(3538890 - (-20424).toChar().code, 3538890 - (-4177).toChar().code, key.toInt()) + isNewUiFlag +
                  decodeString(3538890 - (-20423).toChar().code, 3538890 - (-5797).toChar().code, key.toInt()))
      isNewUiFlag
    }
    else {
      val markerPath = PathManager.getConfigDir()
        .resolve(decodeString(3538890 - (-20422).toChar().code, 3538890 - (-31146).toChar().code, key.toInt()))
      if (Files.exists(markerPath)) {
        null
      }
      else {
        logger.info(decodeString(3538890 - (-20428).toChar().code, -3538890 - -(-3897).toChar().code, key.toInt()))
        true
      }
    }

    // The override is applied only when the decision differs from the current UI. A flag of false
    // while the new UI is on overrides to false and sets the flag for start; a flag of true while
    // it is already on does nothing.
    if (enableNewUi != null && enableNewUi != ExperimentalUI.isNewUI()) {
      NewUiValue.overrideNewUiForOneRemDevSession(enableNewUi)
      needsToStoreNewUiInStart = true
    }

    // Unattended mode is switched on whichever branch chose the UI value.
    UnattendedModeManagerImpl.getInstance().setUnattendedMode(true)
  }

  /**
   * Makes up to three calls through the same resolved method id, each with two decoded strings;
   * the first call depends on shouldTrustAllProjects. The method is resolved again before each
   * call, and reflective failures are unwrapped as in premain.
   */
  private fun setupInitialConfiguration() {
    val key = 29065982407268L
    logger.info(decodeString(-1938656370 + -(-25386).toChar().code, 1938656370 + (-13512).toChar().code, key.toInt()))

    // every setting below goes through the same reflectively resolved static method
    if (UnattendedModeManagerImpl.shouldTrustAllProjects) {
      val trustArgs = ReflectiveCalls.packArguments(
        decodeString(-1938656370 + -(-25387).toChar().code, 1938656370 + (-6617).toChar().code, key.toInt()),
        decodeString(-1938656370 + -(-25384).toChar().code, 1938656370 + (-11361).toChar().code, key.toInt()),
      )
      val trustSetter = ReflectiveCalls.resolveMethod(8584107592059863465L, key)
      try {
        trustSetter.invoke(null, *trustArgs)
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
    }

    val firstArgs = ReflectiveCalls.packArguments(
      decodeString(-1938656370 + -(-25385).toChar().code, 1938656370 + 31368, key.toInt()),
      decodeString(-1938656370 + -(-25382).toChar().code, -1938656370 + -(-22776).toChar().code, key.toInt()),
    )
    val firstSetter = ReflectiveCalls.resolveMethod(8584107592059863465L, key)
    try {
      firstSetter.invoke(null, *firstArgs)
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }

    val secondArgs = ReflectiveCalls.packArguments(
      decodeString(-1938656370 + -(-25383).toChar().code, -1938656370 + -(-17452).toChar().code, key.toInt()),
      decodeString(-1938656370 + -(-25380).toChar().code, -1938656370 + -(-28786).toChar().code, key.toInt()),
    )
    val secondSetter = ReflectiveCalls.resolveMethod(8584107592059863465L, key)
    try {
      secondSetter.invoke(null, *secondArgs)
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  /**
   * With stopAtNonOption set to true, parsing stops at the first token it doesn't recognize.
   * Recognized common options are consumed and the leftover tokens come back as the result array.
   */
  internal fun stripRemoteDevArguments(args: List<String>): Array<String> {
    val parser = DefaultParser()
    val options = buildCommonRemoteModeCliOptions()
    return parser.parse(options, args.toTypedArray(), true).args
  }

  /**
   * Starting standalone remoteDev mode in Unattended mode
   */
  internal suspend fun start(defaultPort: Port, args: List<String>, overrideOptionSet: Options? = null) {
    // Reads needsToStoreNewUiInStart, so premain must run first for the UI choice to be persisted
    // here.
    val key = 87562277910878L
    if (application.isHeadlessEnvironment) {
      IconManager.activate(null)
    }

    setupInitialConfiguration()

    CustomInstallPathHelper.checkPath()

    if (needsToStoreNewUiInStart) {
      // ModalityState.any() lets this block run on the EDT even while a modal dialog is open.
      withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
        // persists the new UI value chosen during premain
        ExperimentalUI.setNewUI(ExperimentalUI.isNewUI())
      }
    }

    val parser = DefaultParser()
    val options = overrideOptionSet ?: buildCommonRemoteModeCliOptions()
    val commandLine =
      parser.parse(options,
                   args.toTypedArray(),
                   // if we are overriding the option set, we should not allow any unknown options/args
                   overrideOptionSet == null)

    // The -p value goes through Integer.parseInt, so "5990" gives IntPort(5990) and non-numeric
    // text throws NumberFormatException. Without the option, defaultPort is used.
    val port = commandLine.getOptionValue('p')?.let { IntPort(Integer.parseInt(it)) } ?: defaultPort
    // InetAddress.getByName may resolve the name over DNS and throws UnknownHostException when it
    // fails; without -l, host stays null.
    val host = commandLine.getOptionValue('l')?.let { InetAddress.getByName(it.toString()) }


    // Restarter receives one decoded leading argument plus an extra pair for each of -l and -p
    // that was given, each pair holding a decoded flag and the original value. Options that are
    // absent add nothing.
    val appsAttachArguments = mutableListOf(decodeString(-779604360 - 20708, 779604360 + 13351, key.toInt()))
    commandLine.getOptionValue('l')?.let {
      appsAttachArguments.addAll(listOf(
        decodeString(-779604360 - 20707, -779604360 - 23663, key.toInt()),
        it.toString(),
      ))
    }

    commandLine.getOptionValue('p')?.let {
      appsAttachArguments.addAll(listOf(
        decodeString(-779604360 - 20706, -779604360 + -(-21014).toChar().code, key.toInt()),
        it.toString(),
      ))
    }
    Restarter.setMainAppArgs(appsAttachArguments)

    // The span surrounds hosting setup and is made current while the block runs, so work started
    // inside is attributed to it.
    val span = TelemetryManager.getTracer(RDCT)
      .spanBuilder(decodeString(-779604360 - 20705, 779604360 + 16047, key.toInt()))
      .startSpan()
    try {
      span.makeCurrent().use {
        // Make sure that UnattendedModeManager is initialized and actually start hosting
        val unattendedModeManager = UnattendedModeManagerImpl.getInstance()

        unattendedModeManager.initUnattendedMode(host, port)
        // The instance is fetched again here, and !! throws a NullPointerException if no direct
        // link is available after initialization.
        val connectionLink = UnattendedModeManagerImpl.getInstance().remoteDevDirectLink()!!
        println(decodeString(-779604360 - 20710, -779604360 + -(-26452).toChar().code, key.toInt()) + connectionLink)
        logger.info(decodeString(-779604360 - 20709, 779604360 + 14822, key.toInt()) + connectionLink)
      }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown before the generic handler, so a cancelled start never marks the
      // span as ERROR.
      throw e
    }
    catch (e: Throwable) {
      span.setStatus(StatusCode.ERROR)
      throw e
    }
    finally {
      // The span is ended on every path: success, cancellation or failure.
      span.end()
    }
  }

  /**
   * Builds two long-only options, each taking one argument, with decoded names, descriptions and
   * argument names. A new Options instance is returned on each call, so callers do not share
   * state.
   */
  internal fun buildCommonRemoteModeCliOptions(): Options {
    val key = 39071656989522L
    val options = Options()
    options.addOption(Option.builder("")
                        .longOpt(decodeString(-339471300 - 7339, 339471300 + (-32608).toChar().code, key.toInt()))
                        .desc(decodeString(-339471300 - 7338, 339471300 + 31324, key.toInt()))
                        .hasArg()
                        .argName(decodeString(-339471300 - 7337, -339471300 - 11896, key.toInt()))
                        .build())
    options.addOption(Option.builder("")
                        .longOpt(decodeString(-339471300 - 7336, -339471300 - 25400, key.toInt()))
                        .desc(decodeString(-339471300 - 7335, 339471300 + 17011, key.toInt()))
                        .hasArg()
                        .argName(decodeString(-339471300 - 7334, -339471300 - 13149, key.toInt()))
                        .build())
    return options
  }

  /**
   * Decodes and caches a pooled string. The slot comes from [index] and [second];
   * the two alternating xor keys come from [first] and [second].
   */
  private fun decodeString(index: Int, first: Int, second: Int): String {
    // The slot is the low 16 bits of index xor second xor a fixed mask, and it must fall inside
    // the 32-entry pool. The !! below assumes init filled that slot.
    val slot = (index xor second xor 0xffffa4da.toInt()) and 0xffff
    if (decodedStrings[slot] == null) {
      val chars = encodedStrings[slot]!!.toCharArray()
      val shift = keyShiftTable[chars[0].code and 0xff]
      val mixed = first xor second
      // Both keys come from first xor second and are reduced by the same shift, then wrapped into
      // 0..255: a low byte of 16 with a shift of 40 gives -24, wrapped to 232.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (position in chars.indices) {
        // Even and odd positions each use their own running key.
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          // After each char, the key is rotated right by 3 within eight bits and mixed with the
          // decoded char. Each output char therefore depends on all earlier chars at the same
          // parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      // Caching makes the decode run once per slot; later calls return the same interned string.
      decodedStrings[slot] = String(chars).intern()
    }
    return decodedStrings[slot]!!
  }

}
