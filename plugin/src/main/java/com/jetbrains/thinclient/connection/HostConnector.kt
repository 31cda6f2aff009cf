/*
 * Connects a client to a host session and runs a caller-supplied action inside it. When the
 * session is inactive, connect runs the action in a plain coroutine scope. When it is active,
 * connectSession looks up an ActionInfo and a SessionRegistry through ReflectionBridge, builds the
 * backend plugin list, and opens a SessionBase under a lifetime whose termination releases it
 * again. openConnection stores the session url in application user data and releaseSession removes
 * it, so the two calls must stay paired. createChannel chooses between ExtensionCache and
 * SessionConnector and wires license callbacks that can push licensing JSON over the protocol or
 * force a disconnect.
 */
package com.jetbrains.thinclient.connection

import com.intellij.ide.remote.ActionInfo
import com.intellij.ide.session.plugins.BackendPlugin
import com.intellij.ide.remote.ExtensionCache
import com.intellij.ide.remote.SessionBase
import com.intellij.ide.remote.SessionConnector
import com.intellij.ide.session.remote.SessionRegistry
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.removeUserData
import com.intellij.platform.split.connection.model.ConnectionCertificates
import com.intellij.platform.split.connection.model.ProductInfo
import com.intellij.platform.split.connection.model.SessionContext
import com.intellij.ui.LicensingFacade
import com.intellij.util.Producer
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectionBridge
import com.jetbrains.codeWithMe.model.codeWithMeUnattendedHostControlModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.connection.certificates.CertificateExtensions
import com.jetbrains.thinclient.connection.errors.SessionValue
import com.jetbrains.thinclient.ui.DisconnectHelper
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CompletableFuture
import java.util.function.Function
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// Calls into other components go through ReflectionBridge, which resolves the target by numeric id and key
object HostConnector {
  private val log = Logger.getInstance(HostConnector::class.java)
  val instance: HostConnector get() = this

  /**
   * Never returns normally, because both branches end in a Nothing-typed call. The unchecked cast
   * treats ActionScopeBlock as the suspend block type that coroutineScope expects.
   */
  @Suppress("UNCHECKED_CAST")
  suspend fun connect(connection: ClientConnection, action: suspend CoroutineScope.() -> Nothing): Nothing {
    val session = connection.session()
    if (session.isActive) {
      connectSession(connection, action)
    } else {
      coroutineScope(ActionScopeBlock(action, null) as suspend CoroutineScope.() -> Nothing)
    }
  }

  @Suppress("UNCHECKED_CAST")
  private suspend fun connectSession(connection: ClientConnection, action: suspend CoroutineScope.() -> Nothing): Nothing {
    // The same l is passed as the second argument to every ReflectionBridge lookup in this method,
    // and it is also mixed by xor into some argument values.
    val l = 55423156429794L
    val session = connection.session()
    val connectionInfo = connection.productInfo()
    val lookupArgs = ReflectionBridge.arguments(connectionInfo.id(), l xor 0x697299705c9aL)
    val lookupMethod = ReflectionBridge.method(2855635694765075648L, l)
    // A null ActionInfo means nothing was found for this product and fails with SessionValue.
    // InvocationTargetException is unwrapped so that callers see the exception the target threw
    // rather than the reflective wrapper, and every reflective call below repeats this pattern.
    val actionInfo = try {
      lookupMethod.invoke(null, *lookupArgs) as ActionInfo?
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
    if (actionInfo == null) {
      throw SessionValue(connectionInfo)
    }
    val protocol = connection.context()
    // Plugins are built before the session opens so that the factory inside openConnection can
    // capture them.
    val backendPlugins = loadBackendPlugins(protocol, connectionInfo)
    val registryArgs = ReflectionBridge.arguments(l xor 0x7ed84e927ed7L)
    val registryMethod = ReflectionBridge.method(2872915026083384003L, l)
    val registry = try {
      registryMethod.invoke(null, *registryArgs) as SessionRegistry?
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
    val url = connection.session().url()
    // The key is read from a static field through a null receiver. Its type allows null, but
    // openConnection and releaseSession dereference it with !!, so a null key fails there.
    val keyField = ReflectionBridge.field(2872814520535664404L, l).get(null) as Key<String>?
    val definition = LifetimeDefinition()

    try {
      val lifetime = definition.lifetime
      // bracketOrThrow runs openConnection now and registers releaseSession to run when the
      // definition terminates.
      val sessionBase = lifetime.bracketOrThrow(
        { openConnection(keyField, connection, registry, session, protocol, connectionInfo, actionInfo, backendPlugins) },
        { releaseSession(registry, url, keyField) }
      )
      // The caller's context is captured before the switch to Dispatchers.IO so that
      // SessionActionBlock can use it.
      val callerContext = coroutineContext
      withContext(Dispatchers.IO, SessionActionBlock(sessionBase, callerContext, action, null) as suspend CoroutineScope.() -> Any?)
      // If the action block ever completes, awaitCancellation keeps the session open until the
      // coroutine is cancelled, which keeps the Nothing return type valid.
      awaitCancellation()
    } finally {
      // Terminating on every exit, cancellation included, fires the registered releaseSession.
      definition.terminate()
    }
  }

  /**
   * Returns an ExtensionCache for the first plugin whose version equals a string fetched
   * reflectively from a static holder, but only when productInfo.id() is true. In every other
   * case, including an empty plugin list, it returns a SessionConnector.
   */
  private fun createChannel(
    protocol: IProtocol,
    productInfo: ProductInfo,
    platformProductDescriptor: ActionInfo,
    backendPlugins: List<BackendPlugin>,
    flsUrl: String
  ): SessionBase {
    val l = 58730045432427L
    val l1 = l xor 0x65d1b618c41bL
    // Both callbacks capture protocol, so license events for a project are handled against this
    // connection's protocol.
    val onLicenseChecked: (Project, Boolean) -> Unit = { licensedProject, valid ->
      disconnectIfNeeded(protocol, licensedProject, valid)
    }
    val onLicensingChanged: (Project, LicensingFacade) -> Unit = { licensedProject, facade ->
      updateLicensingFacade(protocol, licensedProject, facade)
    }
    val configFile = PathManager.getOriginalConfigDir().toFile()
    // The default project is wrapped in a future that is already complete.
    val project = CompletableFuture.completedFuture(ProjectManager.getInstance().defaultProject)

    if (productInfo.id()) {
      for (service in productInfo.plugins()) {
        val version = service.version()
        val holder = ReflectionBridge.field(-1862227943647847314L, l).get(null)
        // l1 is split into three parts: bits 48 to 63 become a Short, bits 16 to 47 become an Int
        // (shl 16 drops the top bits and ushr 32 drops the low ones), and bits 0 to 15 become a
        // second Int.
        val args = ReflectionBridge.arguments(
          (l1 ushr 48).toInt().toShort(),
          (l1 shl 16 ushr 32).toInt(),
          (l1 shl 48 ushr 48).toInt()
        )
        val method = ReflectionBridge.method(-2080743431297528457L, l)
        val expected = try {
          // The expected string is fetched again on each loop iteration.
          method.invoke(holder, *args) as String?
        } catch (e: InvocationTargetException) {
          throw e.targetException
        }
        // Kotlin == on Strings is null-safe, so a null version matches only a null expected value.
        if (version == expected) {
          return ExtensionCache(
            platformProductDescriptor,
            productInfo.version(),
            productInfo.plugins(),
            backendPlugins,
            flsUrl,
            project,
            onLicenseChecked,
            onLicensingChanged,
            configFile,
            l xor 0x688002aba02L
          )
        }
      }
    }

    return SessionConnector(
      platformProductDescriptor,
      l xor 0x3f70ea49faf6L,
      productInfo.plugins(),
      productInfo.version(),
      productInfo.plugins(),
      productInfo.buildNumber(),
      backendPlugins,
      flsUrl,
      project,
      onLicenseChecked,
      onLicensingChanged,
      configFile
    )
  }

  /**
   * Wraps each plugin entry of productInfo as a BackendPlugin, keeping list order, so an empty
   * plugin list gives an empty result.
   */
  private fun loadBackendPlugins(protocol: IProtocol, productInfo: ProductInfo): List<BackendPlugin> {
    val l = 130287278646570L
    val pluginList = mutableListOf<BackendPlugin>()
    for (info in productInfo.plugins()) {
      // The lambda form builds the message only when debug logging is enabled, so decode runs only
      // then.
      log.debug { decode(554295030 - 2980, -554295030 - -22471, l.toInt()) + info.name() + "" }
      val pluginId = PluginId.getId(info.id())
      val args = ReflectionBridge.arguments(
        info.name(),
        pluginId,
        info.version(),
        info.version(),
        info.version(),
        info.version(),
        Producer<Boolean> { protocol.checkPluginEnabled(pluginId) }
      )
      val method = ReflectionBridge.method(7019374702847186259L, l)
      val plugin = try {
        // This is a non-null cast, so a null return from the reflective call fails here.
        method.invoke(null, *args) as BackendPlugin
      } catch (e: InvocationTargetException) {
        throw e.targetException
      }
      pluginList.add(plugin)
    }
    log.debug { decode(554295030 - 2979, -554295030 - -15071, l.toInt()) + pluginList.size }
    return pluginList
  }

  /**
   * Blocks the calling thread until PluginStateBlock answers for this protocol and plugin.
   * runBlockingCancellable lets cancellation of the current job or progress end the wait.
   */
  @Suppress("UNCHECKED_CAST")
  private fun IProtocol.checkPluginEnabled(pluginId: PluginId): Boolean {
    return runBlockingCancellable(PluginStateBlock(this, pluginId, null) as suspend CoroutineScope.() -> Boolean)
  }

  /**
   * Puts the url into application user data, then calls the registry reflectively with the
   * registry as receiver. The registry receives a Function it can use to build the SessionBase
   * through createBackendHandler. releaseSession removes the key set here.
   */
  private fun openConnection(
    keyField: Key<String>?,
    connection: ClientConnection,
    registry: SessionRegistry?,
    session: SessionContext,
    protocol: IProtocol,
    connectionInfo: ProductInfo,
    actionInfo: ActionInfo,
    plugins: List<BackendPlugin>
  ): SessionBase? {
    val l = 4702608140497L
    log.debug { decode(381020490 + 13669, 381020490 + 24316, l.toInt()) }
    application.putUserData(keyField!!, connection.session().url())

    val url = session.url()
    val factory: (String) -> SessionBase = { hostUrl ->
      createBackendHandler(protocol, connectionInfo, actionInfo, plugins, connection, hostUrl)
    }
    val args = ReflectionBridge.arguments(
      l xor 0x48031db18d9dL,
      url,
      Function<String, SessionBase> { factory(it) }
    )
    val method = ReflectionBridge.method(-6011529891560285627L, l)
    return try {
      // A null from the registry passes through unchanged and becomes the sessionBase in
      // connectSession.
      method.invoke(registry, *args) as SessionBase?
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  /**
   * Obtains the flsUrl for the channel from the connection certificate. The extension OID is
   * turned into a string by a reflective no-argument call on it, and CertificateExtensions.readUrl
   * then reads that extension.
   */
  private fun createBackendHandler(
    protocol: IProtocol,
    connectionInfo: ProductInfo,
    actionInfo: ActionInfo,
    plugins: List<BackendPlugin>,
    connection: ClientConnection,
    url: String
  ): SessionBase {
    val l = 47483997444108L
    val certificate = connection.certificate()
    val oid = ConnectionCertificates.extensionOid()
    val args = ReflectionBridge.noArguments()
    val method = ReflectionBridge.method(-2573768762033421876L, l)
    val oidString = try {
      method.invoke(oid, *args) as String
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
    return createChannel(
      protocol,
      connectionInfo,
      actionInfo,
      plugins,
      CertificateExtensions.readUrl(certificate, oidString)
    )
  }

  /**
   * Undoes openConnection by telling the registry to drop the session for url and then removing
   * the url from application user data. If the registry call throws, the user data stays in place
   * because the exception leaves before the removal.
   */
  private fun releaseSession(registry: SessionRegistry?, url: String, keyField: Key<String>?) {
    val l = 28453809083587L
    val l1 = l xor 0x167b7cf466b1L
    // l1 is split the same way as in createChannel: the top 16 bits as a Short, the middle 32 bits
    // as an Int and the low 16 bits as an Int, with url inserted as the second argument.
    val args = ReflectionBridge.arguments(
      (l1 ushr 48).toInt().toShort(),
      url,
      (l1 shl 16 ushr 32).toInt(),
      (l1 shl 48 ushr 48).toInt()
    )
    val method = ReflectionBridge.method(-3420638544476925206L, l)
    try {
      method.invoke(registry, *args)
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }

    application.removeUserData(keyField!!)
  }

  /**
   * Converts the facade to a String through a reflective no-argument call on it and stores that
   * String in the licensingFacadeJson property of the unattended host control model.
   */
  private fun updateLicensingFacade(protocol: IProtocol, project: Project, licensingFacade: LicensingFacade) {
    val l = 60495994384279L
    val licensingFacadeJson = protocol.codeWithMeUnattendedHostControlModel.licensingFacadeJson
    val args = ReflectionBridge.noArguments()
    val method = ReflectionBridge.method(7769712911714150334L, l)
    val json = try {
      method.invoke(licensingFacade, *args) as String
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
    licensingFacadeJson.set(json)
  }

  @Suppress("UNCHECKED_CAST")
  private fun disconnectIfNeeded(protocol: IProtocol, project: Project, active: Boolean) {
    val confirmed = if (active) {
      runBlockingCancellable(LicenseConfirmationBlock(protocol, null) as suspend CoroutineScope.() -> Boolean)
    } else {
      false
    }

    if (!confirmed) {
      DisconnectHelper.forceDisconnect()
    }
  }

  // Decodes one entry of the packed string table and caches the result
  private fun decode(key1: Int, key2: Int, key3: Int): String {
    // The slot is key1 xor key3 xor a constant, masked to 16 bits, and it must land inside the
    // 12-slot arrays.
    var index = key1 xor key3 xor -18822
    val hash = index and 65535

    // Each slot is decoded at most once and then served from decodedStrings.
    if (decodedStrings[hash] != null) {
      return decodedStrings[hash]!!
    } else {
      val encodedBytes = encodedStrings[hash]!!.toCharArray()
      // Only the low 8 bits of the first char are used, which keeps the index inside seedTable's
      // 256 entries.
      var seed1 = encodedBytes[0].code and 255
      val seedTable = intArrayOf(
        71, 43, 3, 95, 57, 181, 74, 245, 223, 132,
        77, 133, 240, 61, 65, 140, 67, 242, 27, 154,
        22, 135, 131, 183, 201, 64, 156, 82, 42, 187,
        160, 53, 151, 69, 215, 232, 216, 217, 184, 180,
        38, 47, 148, 224, 1, 162, 32, 112, 119, 137,
        16, 159, 182, 192, 255, 243, 248, 85, 128, 68,
        115, 105, 218, 149, 179, 203, 21, 139, 86, 99,
        142, 241, 54, 94, 56, 186, 206, 211, 52, 36,
        227, 185, 158, 220, 246, 190, 40, 250, 12, 100,
        229, 58, 63, 41, 19, 167, 127, 50, 134, 170,
        177, 254, 7, 213, 109, 118, 92, 144, 34, 173,
        39, 210, 247, 204, 44, 62, 23, 234, 166, 214,
        79, 9, 138, 59, 103, 14, 236, 141, 35, 164,
        202, 176, 195, 157, 194, 230, 0, 143, 226, 208,
        51, 233, 45, 219, 239, 60, 26, 90, 97, 136,
        5, 113, 120, 110, 172, 93, 49, 114, 81, 188,
        171, 18, 31, 17, 46, 83, 231, 198, 207, 129,
        191, 89, 55, 33, 193, 88, 37, 8, 122, 221,
        189, 249, 104, 178, 205, 222, 169, 11, 225, 4,
        121, 10, 150, 108, 123, 70, 163, 66, 20, 30,
        76, 111, 13, 235, 116, 200, 228, 29, 2, 80,
        48, 84, 212, 147, 96, 117, 237, 75, 28, 175,
        78, 253, 130, 91, 25, 124, 155, 209, 102, 165,
        199, 98, 6, 72, 106, 168, 252, 146, 125, 145,
        15, 161, 244, 174, 238, 107, 251, 24, 126, 153,
        196, 101, 152, 73, 87, 197
      )
      seed1 = seedTable[seed1]

      // Two running keys come from the low and high bytes of key2 xor key3, each reduced by seed1
      // modulo 256, with 256 added when the difference is negative.
      val seed2 = (key2 xor key3) and 255
      var seedVal = seed2 - seed1
      if (seedVal < 0) {
        seedVal += 256
      }

      var seedVal2 = (((key2 xor key3) and 65535) ushr 8) - seed1
      if (seedVal2 < 0) {
        seedVal2 += 256
      }

      // Even positions use seedVal and odd positions use seedVal2. After each char, the key just
      // used is rotated left by 5 within 8 bits and xored with the output char, so each output
      // depends on all earlier chars of the same parity.
      for (i in 0 until encodedBytes.size) {
        val b = encodedBytes[i]
        if (i % 2 == 0) {
          encodedBytes[i] = (b.code xor seedVal).toChar()
          seedVal = (((seedVal shl 5) or (seedVal ushr 3)) xor encodedBytes[i].code) and 255
        } else {
          encodedBytes[i] = (b.code xor seedVal2).toChar()
          val newSeedVal = (((seedVal2 shl 5) or (seedVal2 ushr 3)) xor encodedBytes[i].code) and 255
          seedVal2 = newSeedVal
        }
      }

      // Interning lets repeated decodes share one String instance.
      val result = String(encodedBytes).intern()
      decodedStrings[hash] = result
      return result
    }
  }

  /**
   * Both tables have 12 slots and are indexed by the slot computed in decode.
   */
  private val decodedStrings = arrayOfNulls<String>(12)
  private val encodedStrings = unpackStrings()

  private fun unpackStrings(): Array<String?> {
    val strings = arrayOfNulls<String>(12)
    // The second blob's segments are stored starting at the slot count returned by the first.
    val count = unpackBlob("", 47, 44, strings, 0)
    unpackBlob("", 11, 127, strings, count)
    return strings
  }

  // A blob is a run of segments, each after the first prefixed by its length char, xored with the blob key
  private fun unpackBlob(blob: String, firstLength: Int, key: Int, strings: Array<String?>, offset: Int): Int {
    // Each char is xored with key xor mask[i % 7], so the mask repeats every 7 chars.
    val mask = intArrayOf(71, 95, 82, 102, 94, 29, 27)
    var count = offset
    var start = 0
    var length = firstLength
    while (true) {
      val chars = blob.substring(start, start + length).toCharArray()
      var i = 0
      do {
        chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
        i++
      } while (i < chars.size)
      strings[count++] = String(chars).intern()
      start += length
      // Once the blob is used up, returns the next free slot so that a following blob can continue
      // from it.
      if (start >= blob.length) {
        return count
      }
      // The next segment's length is the code of the single char that precedes it, and that char
      // is then skipped.
      length = blob[start].code
      start++
    }
  }
}
