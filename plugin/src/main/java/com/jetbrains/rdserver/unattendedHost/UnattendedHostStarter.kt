/*
 * Starts the IDE as an unattended remote-development host and turns its command line into a
 * running host. The IdeStarter lifecycle runs premain and start, each calling an
 * UnattendedStarterUtil hook before the base class. Once the app frame exists, openProjectIfNeeded
 * calls processExternalCommandLine, which parses options, initializes unattended mode through
 * UnattendedModeManagerImpl, logs and publishes connection links, then opens the project or
 * postpones the welcome frame. Startup exceptions caught there become a CliResult with exit code
 * 3, and any non-zero result makes openProjectIfNeeded exit the application. Most literal text
 * comes from decryptString, which decodes companion-table entries on first use and caches them.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.featureStatistics.fusCollectors.LifecycleUsageTriggerCollector
import com.intellij.ide.AppLifecycleListener
import com.intellij.ide.CliResult
import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.rd.util.lifetime
import com.intellij.openapi.ui.messages.MessagesService
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.diagnostic.telemetry.impl.span
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.remoteDev.util.RemoteDevProtocolUtil
import com.intellij.remoteDev.util.SshLinkConnectionDetails
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectiveInvoker
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.links.HostLinksService
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.ports.DefaultPorts
import com.jetbrains.rdserver.ports.IntPort
import com.jetbrains.rdserver.ports.Port
import com.jetbrains.rdserver.unattendedHost.connection.DirectConnectionDetails
import com.jetbrains.rdserver.unattendedHost.connection.UnattendedModeManagerImpl
import com.jetbrains.rdserver.unattendedHost.status.UnattendedHostRecentTrackingHelper
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Options
import org.apache.commons.cli.ParseException
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.nio.file.Paths
import java.util.concurrent.CancellationException

open class UnattendedHostStarter : IdeStarter() {
  /**
   * Null by default; when a subclass returns a name, start logs a warning that includes it before
   * startup continues.
   */
  protected open val legacyCommandName: String?
    get() = null

  val isHeadless: Boolean
    get() = false

  /**
   * The unattended premain hook must run before the base class premain, so its setup is in place
   * when IdeStarter continues.
   */
  override fun premain(args: List<String>) {
    UnattendedStarterUtil.premain()
    super.premain(args)
  }

  override suspend fun start(args: List<String>) {
    // Converting the Long literal with toInt keeps only its low 32 bits, and that value is the key
    // passed to decryptString below.
    val stringKey = 85629183922469L.toInt()
    if (legacyCommandName != null) {
      logger.warn(decryptString(-420962326, -420966326, stringKey) + legacyCommandName + decryptString(-420962327, -420952449, stringKey))
    }
    // The unattended startup hook receives the default port and the shared option set before the
    // base class starts the IDE.
    UnattendedStarterUtil.start(getDefaultPort(), args, cliOptions)
    super.start(args)
  }

  /**
   * The frame-created notification is wrapped in a telemetry span, and the usage collector is
   * launched without being awaited so it does not delay command-line handling.
   */
  protected open suspend fun openProjectIfNeeded(args: List<String>, app: Application, coroutineScope: CoroutineScope, publisher: AppLifecycleListener) {
    span(decryptString(-2063705759, -2063725812, 13965002397611L.toInt())) {
      publisher.appFrameCreated(args)
    }

    coroutineScope.launch { LifecycleUsageTriggerCollector.onIdeStart() }

    val result = processExternalCommandLine(args, null)
    val s = UnattendedModeManagerImpl.getInstance().remoteDevDirectLink()!!
    // The subclass hook runs only when processing returned exit code 0; the direct link is read
    // before this check in every case.
    if (result.exitCode() == 0) {
      onConnectionInitialized(application.lifetime, s)
    }

    val s2 = result.message()
    if (s2 != null) {
      logger.info(s2)
      println(s2)
    }

    // A non-zero result schedules an application exit on the event queue rather than exiting
    // inline from this suspend function.
    if (result.exitCode() != 0) {
      application.invokeLater({ application.exit(true, true, false) })
    }
  }

  /**
   * Returns true in this class; subclasses may override it.
   */
  open fun canProcessExternalCommandLine(): Boolean {
    return true
  }

  /**
   * Used when the 'p' option is absent and by start; subclasses change the listening port by
   * overriding this.
   */
  open fun getDefaultPort(): Port {
    return DefaultPorts.UNATTENDED
  }

  /**
   * Returns a help result on bad arguments, exit code 3 on caught startup failures, and
   * CliResult.OK once links are printed and the project is opened or the welcome frame is
   * postponed.
   */
  open suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult {
    val stringKey = 16913772548970L.toInt()

    // Prints the failure to stderr, logs it and turns it into an error result
    fun reportStartupException(e: Throwable): CliResult {
      val reportKey = 35081663292963L.toInt()
      val message = e.message
      val text = decryptString(-370431783, -370433107, reportKey) + message +
                 decryptString(-370431784, -370418226, reportKey) + e.stackTraceToString()
      System.err.println(decryptString(-370431781, 370429069, reportKey))
      System.err.println(text)
      System.err.println(decryptString(-370431782, 370434199, reportKey))
      logStartupException(e)
      // Exit code 3 together with the full text, so callers can both print the message and exit.
      return CliResult(3, text)
    }

    val parser: DefaultParser = DefaultParser()
    val line: CommandLine
    try {
      line = parser.parse(cliOptions, args.toTypedArray())
    } catch (e: ParseException) {
      // A parse failure ends processing before any host state is touched.
      return printHelpAndExitWithError(decryptString(-191357534, -191342198, stringKey), cliOptions)
    }
    if (line.hasOption(decryptString(-191357533, -191355360, stringKey))) return printHelpAndExitWithError(decryptString(-191357524, -191351251, stringKey), cliOptions)
    logger.info(decryptString(-191357523, 191336807, stringKey))

    val instance = UnattendedModeManagerImpl.Companion.getInstance()

    // A non-numeric 'p' value makes toInt throw, and a host name given with 'l' that cannot be
    // resolved throws from getByName; both happen before the guarded sections, so the exception
    // propagates instead of becoming a CliResult.
    val linkPort =
      (line.getOptionValue('p')?.let { IntPort(it.toInt()) } ?: getDefaultPort())
    val address =
      line.getOptionValue('l')?.let { InetAddress.getByName(it) }

    // Collects warnings from SSH link detection; they are printed with the links instead of
    // aborting startup.
    val linksErrors = ArrayList<String?>()
    val sshLink = getSshLinkHost(line)
    if (sshLink.error != null) linksErrors.add(sshLink.error)
    val sshLinkUser = getSshLinkUser(line)
    if (sshLinkUser.error != null) linksErrors.add(sshLinkUser.error)
    val sshLinkPort: Int
    val sshLinkPortStr = line.getOptionValue(decryptString(-191357522, 191345056, stringKey))
    // When the port option is absent, the SSH port falls back to 22 and an error message is added
    // to linksErrors.
    if (sshLinkPortStr?.toInt() == null) {
      val errorMessage: String = decryptString(-191357521, -191332731, stringKey)
      logger.trace(errorMessage)
      linksErrors.add(errorMessage)
      sshLinkPort = 22
    } else {
      sshLinkPort = (line.getOptionValue(decryptString(-191357528, -191350949, stringKey)))!!.toInt()
    }

    var postponeWelcomeFrame = line.hasOption(decryptString(-191357527, 191343295, stringKey))
    if (!postponeWelcomeFrame) {
      // Positional argument 0 is skipped; with at most one positional argument there is no project
      // path, so the welcome frame is postponed even without the explicit option.
      postponeWelcomeFrame = line.args.size <= 1
    }

    // check throws IllegalStateException when there are more than three positional arguments; the
    // exception is raised outside the try blocks, so it is not turned into a CliResult.
    check(line.args.size <= 3) { decryptString(-191357526, -191348433, stringKey) }

    // Index 1 is the project path and index 2 the return link; both are made absolute against the
    // working directory, or stay null when absent.
    val projectPath = ensureAbsolutePath(
      line.args.getOrNull(1)
    )
    val returnLink = ensureAbsolutePath(
      line.args.getOrNull(2)
    )
    // The span covers host initialization and link printing; it is ended in finally on every path,
    // including the early return from reportStartupException.
    val span = TelemetryManager.Companion.getTracer(RDCT).spanBuilder(decryptString(-191357515, -191338550, stringKey)).startSpan()
    try {
      span.makeCurrent().use {
        val details: DirectConnectionDetails
        try {
          // Failure here returns exit code 3 right away, so no PID or links are printed for a host
          // that did not start.
          details = instance.initUnattendedMode(address, linkPort)
        } catch (e: Throwable) {
          return reportStartupException(e)
        }
        val pid = ProcessHandle.current().pid()
        println(decryptString(-191357520, 191346849, stringKey) + pid)
        logger.info(decryptString(-191357519, 191355221, stringKey) + pid)
        logger.info(decryptString(-191357518, 191339446, stringKey) + details.address.second)
        logger.info(decryptString(-191357517, 191351203, stringKey) + details.joinToken)
        val s = instance.remoteDevDirectLink()!!
        val tcpLink = s
        logger.info(decryptString(-191357508, -191335643, stringKey) + tcpLink)

        val homePath = PathManager.getHomePath()
        logger.info(decryptString(-191357506, 191352411, stringKey) + homePath)

        // Without a project, only the direct TCP link is printed; with one, HTTP and gateway URLs
        // are built from home path, project path and SSH details, then stored in HostLinksService.
        if (projectPath == null) {
          logger.info(decryptString(-191357510, -191347354, stringKey))
          prettyPrintLinks(tcpLink, null, null, linksErrors)
        } else {
          logger.info(decryptString(-191357505, -191343013, stringKey) + projectPath)
          val connectionDetails = SshLinkConnectionDetails(
            homePath,
            projectPath,
            sshLink.value,
            sshLinkPort,
            sshLinkUser.value
          )
          val httpUrl = RemoteDevProtocolUtil.createHttpUrl(connectionDetails.toParams())
          logger.info(decryptString(-191357512, 191337136, stringKey) + httpUrl)
          val gwLink = RemoteDevProtocolUtil.createGatewayUrl(connectionDetails.toParams())
          logger.info(decryptString(-191357511, 191351697, stringKey) + gwLink)

          HostLinksService.getInstance().updateLinks(httpUrl, gwLink)

          prettyPrintLinks(tcpLink, httpUrl, gwLink, linksErrors)
        }
      }
    } catch (e: CancellationException) {
      throw e
    } catch (e: Throwable) {
      span.setStatus(StatusCode.ERROR)
      throw e
    } finally {
      span.end()
    }

    try {
      // The flag value is looked up through a reflectively resolved method
      val dialogArguments = ReflectiveInvoker.packArguments(decryptString(-191357509, 191333996, stringKey))
      val dialogMethod = ReflectiveInvoker.resolveMethod(-7958034704756832057L, 16913772548970L)
      val dialogFlag = try {
        dialogMethod.invoke(null, *dialogArguments) as String?
      } catch (e: InvocationTargetException) {
        // The reflective wrapper is removed so the catch at the end of this block sees the
        // method's own exception.
        throw e.targetException
      }
      // When the flag converts to true, a modal dialog with one option is shown on the UI thread,
      // and processing waits until it is dismissed.
      if (UnattendedModeManagerImpl.Companion.toBooleanWithNumerics(dialogFlag) == true) {
        application.invokeAndWait {
          val dialogKey = 27207905405721L.toInt()
          MessagesService.Companion
            .getInstance().showMessageDialog(
              project = null,
              message = decryptString(712435182, -712410369, dialogKey),
              title = decryptString(712435181, -712423913, dialogKey),
              options = arrayOf(decryptString(712435183, 712428056, dialogKey)),
              icon = null,
              doNotAskOption = null
            )
        }
      }
      // Without a project, or with postponement requested, only the welcome frame is deferred;
      // otherwise status renewal starts before the project is opened.
      if (postponeWelcomeFrame || projectPath == null) {
        application.invokeLater({
                                  LuxHostService.Companion.getInstance().postponeWelcomeFrameShowing()
                                })
      } else {
        UnattendedHostRecentTrackingHelper.startCommonStatusRenewal()
        val project = instance.openProject(projectPath)
        // The absolute return link, or null, is stored on the project under the unattended-host
        // key.
        project.putUserData(UnattendedModeManagerImpl.UNATTENDED_HOST_PROJECT_LINK_KEY, returnLink)
        val projectBasePath = project.basePath
        logger.info(decryptString(-191357564, -191347764, stringKey) + projectPath + decryptString(-191357563, -191335504, stringKey) + projectBasePath)
      }
    } catch (e: Throwable) {
      return reportStartupException(e)
    }
    return CliResult.OK
  }

  /**
   * Empty in this class; openProjectIfNeeded calls it only after a successful start, with the
   * application lifetime and the direct TCP link.
   */
  protected open fun onConnectionInitialized(lifetime: Lifetime, tcpLink: String) {
  }

  /**
   * An explicit option value is returned with no message. Otherwise the host is detected: on
   * success the message passed as the second argument, which the caller reads as error, is filled
   * in; when detection throws, that argument stays null and a fixed fallback value is used.
   */
  private fun getSshLinkHost(cliResult: CommandLine): OptionWithError {
    val stringKey = 138832513656038L.toInt()
    cliResult.getOptionValue(decryptString(-1990759923, 1990768982, stringKey))?.let { return OptionWithError(it) }

    var value: String? = null
    var message: String? = null
    try {
      val sshHostAddress =
        getSshHostAddress()
      value = sshHostAddress
      val msg = decryptString(-1990759922, -1990754876, stringKey) + sshHostAddress + decryptString(-1990759921, -1990776206, stringKey)
      message = msg
      logger.trace(msg)
    } catch (e: IllegalStateException) {
      // IllegalStateException is logged as a warning with only its message; any other throwable is
      // logged as an error with its stack trace.
      logger.warn(decryptString(-1990759936, 1990776916, stringKey) + e.message)
    } catch (e: Throwable) {
      logger.error(decryptString(-1990759935, -1990773240, stringKey), e)
    }
    return OptionWithError(value ?: decryptString(-1990759934, 1990768061, stringKey), message)
  }

  /**
   * Mirrors getSshLinkHost for the user name: option value first, then detection, then a fixed
   * fallback when detection throws.
   */
  private fun getSshLinkUser(cliResult: CommandLine): OptionWithError {
    val stringKey = 42854218451695L.toInt()
    cliResult.getOptionValue(decryptString(965231626, 965231639, stringKey))?.let { return OptionWithError(it) }

    var value: String? = null
    var message: String? = null
    try {
      val userName = getUserName()
      value = userName
      val msg =
        decryptString(965231629, -965228327, stringKey) + userName + decryptString(965231628, -965234895, stringKey)
      message = msg
      logger.trace(msg)
    } catch (e: IllegalStateException) {
      logger.warn(decryptString(965231631, -965241744, stringKey) + e.message)
    } catch (e: Throwable) {
      logger.error(decryptString(965231630, 965227659, stringKey), e)
    }
    return OptionWithError(value ?: decryptString(965231633, 965228165, stringKey), message)
  }

  /**
   * when picks the first branch that matches, so a ProcessCanceledException is handled by the
   * first branch and never by the later ones; only the final branch logs the throwable itself.
   */
  private fun logStartupException(t: Throwable) {
    val stringKey = 127942702364623L.toInt()
    when (t) {
      is ProcessCanceledException -> {
        logger.error(decryptString(78444848, -78430212, stringKey))
      }

      is ControlFlowException -> {
        logger.error(decryptString(78444851, -78419613, stringKey))
      }

      else -> {
        logger.error(decryptString(78444850, -78430610, stringKey), t)
      }
    }
  }

  companion object {
    // Substitution table used when decoding stored strings
    private val STRING_PERMUTATION = intArrayOf(
      58, 182, 224, 177, 41, 233, 3, 181, 240, 195,
      64, 161, 68, 192, 50, 210, 11, 178, 112, 227,
      116, 74, 235, 75, 4, 22, 72, 143, 27, 188,
      175, 157, 165, 39, 1, 19, 203, 102, 169, 8,
      133, 81, 135, 204, 42, 130, 89, 5, 180, 122,
      108, 25, 136, 121, 36, 238, 24, 34, 247, 38,
      146, 18, 132, 117, 220, 186, 127, 239, 31, 32,
      106, 253, 221, 190, 40, 91, 6, 213, 107, 46,
      153, 144, 155, 94, 109, 120, 160, 148, 15, 49,
      219, 28, 30, 56, 242, 222, 244, 35, 14, 225,
      65, 115, 209, 104, 152, 29, 245, 243, 83, 198,
      119, 131, 84, 162, 7, 100, 217, 142, 197, 87,
      93, 110, 168, 53, 141, 199, 183, 138, 156, 176,
      103, 236, 26, 223, 99, 55, 124, 170, 78, 231,
      237, 13, 21, 252, 101, 207, 215, 137, 179, 17,
      54, 191, 92, 118, 211, 159, 163, 125, 23, 73,
      134, 33, 63, 248, 66, 43, 71, 185, 158, 202,
      20, 57, 201, 12, 200, 166, 82, 111, 129, 123,
      85, 251, 139, 47, 206, 254, 246, 105, 187, 0,
      234, 255, 205, 149, 216, 226, 77, 67, 70, 241,
      232, 196, 114, 59, 250, 51, 52, 10, 76, 171,
      174, 154, 151, 218, 189, 37, 128, 48, 212, 96,
      61, 60, 172, 230, 45, 88, 147, 194, 208, 44,
      80, 249, 173, 145, 16, 62, 228, 140, 86, 2,
      184, 9, 98, 164, 214, 193, 229, 150, 167, 113,
      69, 126, 90, 95, 79, 97
    )

    /**
     * Seven per-position keys for unpackStrings, cycled by character index modulo 7.
     */
    private val UNPACK_KEYS = intArrayOf(31, 91, 59, 124, 10, 73, 83)

    // Encoded strings, unpacked from two length-prefixed blocks
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(62).also {
      // The second block is written starting at the index returned by the first, so both blocks
      // fill one 62-entry table.
      val count = unpackStrings("", 4, 32, it, 0)
      unpackStrings("", 43, 116, it, count)
    }

    /**
     * Cache indexed like encodedStrings; an entry stays null until decryptString first decodes
     * that slot.
     */
    private val decodedStrings: Array<String?> = arrayOfNulls(62)

    /**
     * Decoded during companion initialization, so it depends on encodedStrings and decodedStrings
     * being declared, and therefore initialized, above it.
     */
    @JvmField
    val cliPrefix: String = decryptString(389450539, 389466009, 27633430103513L.toInt())

    @JvmField
    val canonicalCommandName: String = decryptString(389450538, 389455192, 27633430103513L.toInt())

    @JvmStatic
    protected val logger: Logger = Logger.getInstance(
      UnattendedHostStarter::class.java
    )

    val cliOptions: Options = buildNoLobbyStarterCliOptions()

    private fun ensureAbsolutePath(path: String?): String? {
      if (path == null) return null
      return Paths.get(path).toAbsolutePath().toString()
    }

    /**
     * Reads consecutive blocks: the first has length firstLength, and each later block length is
     * the code of the character just after the previous block, a character that is then skipped.
     * Each character is XORed with packedKey XOR UNPACK_KEYS[index % 7] and interned into table;
     * the return value is the next free index.
     */
    private fun unpackStrings(packed: String, firstLength: Int, packedKey: Int, table: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var position = -1
      while (true) {
        position++
        val chars = packed.substring(position, position + length).toCharArray()
        for (index in chars.indices) {
          chars[index] = (chars[index].code xor (packedKey xor UNPACK_KEYS[index % 7])).toChar()
        }
        table[count++] = String(chars).intern()
        position += length
        if (position >= packed.length) return count
        length = packed[position].code
      }
    }

    /**
     * The slot comes from the low 16 bits of index XOR key XOR a fixed mask and must fall within
     * the 62 entries. A cached value is returned directly; otherwise the first character selects a
     * shift from STRING_PERMUTATION, and even and odd positions are decoded with separate rolling
     * keys.
     */
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      val slot = (index xor key xor 0xffff8ece.toInt()) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      val shift = STRING_PERMUTATION[chars[0].code and 0xff]
      val mixed = seed xor key
      // The even key starts from the low byte of seed XOR key minus the shift, wrapped into
      // 0..255; for example, a low byte of 10 and a shift of 20 give -10 + 256 = 246.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Rotates the 8-bit key right by 3 and mixes in the decoded character, so each key
          // depends on every earlier character at the same parity.
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      // Caching makes repeated calls with the same slot return the same interned instance without
      // decoding again.
      decodedStrings[slot] = decoded
      return decoded
    }
  }
}
