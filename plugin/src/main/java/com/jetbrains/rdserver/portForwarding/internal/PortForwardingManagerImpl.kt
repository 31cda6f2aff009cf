/*
 * Keeps the host's list of forwarded ports and lets callers create direct and reverse ports,
 * remove them and query them. Both creation paths must run on the event dispatch thread with
 * `portForwardingEnabled` set to true. Each new port is checked against a snapshot of the current
 * list before it is added. The reverse path also suspends to ask the controller session for
 * confirmation. Every change goes through `mutableForwardedPortsList`, so observers of
 * `forwardedPorts` see each add and remove. Log and error texts are built from fragments that the
 * companion decodes when first needed and then caches.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortAlreadyForwardedException
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull

/**
 * Base implementation of the port manager; the ViewableList inside it is the single store of
 * forwarded ports for this service instance.
 */
abstract class PortForwardingManagerImpl : LifetimedService(),
                                           PortForwardingManager {
  companion object {
    // Per-character masks used while unpacking the encoded string table.
    private val UNPACK_MASKS = intArrayOf(105, 65, 14, 63, 103, 36, 110)

    // Initial key shift, selected by the first character of an encoded string.
    private val DECODE_SHIFTS = intArrayOf(
      56, 138, 91, 45, 15, 66, 58, 104, 239, 168, 148, 253, 169, 183, 250, 214,
      13, 194, 30, 255, 28, 78, 206, 219, 186, 242, 174, 70, 227, 224, 184, 1,
      188, 234, 200, 175, 230, 40, 37, 89, 251, 208, 101, 145, 67, 196, 100, 105,
      85, 63, 57, 126, 4, 137, 16, 193, 237, 199, 42, 76, 99, 12, 252, 60,
      176, 185, 179, 209, 75, 144, 109, 131, 248, 134, 50, 108, 25, 218, 130, 61,
      65, 38, 93, 31, 191, 180, 9, 114, 125, 71, 90, 241, 23, 222, 34, 22,
      225, 43, 217, 232, 129, 149, 152, 69, 158, 143, 79, 120, 167, 226, 6, 163,
      2, 55, 36, 236, 59, 254, 33, 10, 210, 24, 162, 198, 135, 127, 113, 150,
      228, 121, 32, 229, 94, 49, 62, 122, 72, 156, 18, 27, 11, 117, 205, 151,
      195, 246, 97, 207, 170, 86, 211, 116, 182, 177, 17, 81, 212, 155, 204, 171,
      160, 88, 119, 128, 235, 249, 29, 80, 110, 197, 244, 8, 64, 161, 98, 189,
      221, 54, 7, 95, 52, 112, 46, 5, 132, 165, 181, 233, 14, 142, 39, 77,
      68, 243, 140, 82, 178, 20, 220, 123, 136, 133, 53, 103, 19, 115, 203, 92,
      247, 202, 201, 73, 187, 44, 111, 231, 106, 238, 159, 190, 21, 139, 164, 147,
      141, 48, 41, 51, 240, 153, 223, 216, 215, 0, 245, 83, 26, 102, 192, 74,
      3, 96, 172, 87, 213, 124, 166, 118, 84, 173, 47, 146, 35, 157, 154, 107
    )

    /**
     * Both arrays have 36 slots and share indexes: `encodedStrings` holds the unpacked entries,
     * and `decodedStrings` caches the result of `decode` for the same slot.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>
    private val logger: Logger

    init {
      // The encoded strings are stored as length-prefixed chunks in two groups.
      val strings = arrayOfNulls<String>(36)
      // The first group fills slots from 0, and the returned count tells the second group where to
      // continue, so the two calls must run in this order.
      val count = unpackStrings("", 6, 3, strings, 0)
      unpackStrings("", 47, 37, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(36)
      logger = Logger.getInstance(PortForwardingManagerImpl::class.java)
    }

    /**
     * Unpacks consecutive chunks of `data` into `target` and returns the next free slot index. The
     * first chunk's length is given by the caller; each later chunk's length is the code of the
     * one character just before it. Each character is XORed with `salt xor UNPACK_MASKS[i % 7]`,
     * so the masks repeat every seven characters; the character at index 8, for example, uses
     * `UNPACK_MASKS[1]`.
     */
    private fun unpackStrings(data: String,
                              firstChunkLength: Int,
                              salt: Int,
                              target: Array<String?>,
                              startIndex: Int): Int {
      var index = startIndex
      var chunkLength = firstChunkLength
      var position = 0
      while (true) {
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var i = 0
        do {
          chars[i] = (chars[i].code xor (salt xor UNPACK_MASKS[i % 7])).toChar()
          i++
        }
        while (i < chars.size)
        target[index++] = String(chars).intern()
        position += chunkLength
        if (position >= data.length) return index
        // Reads the next chunk's length from its prefix character, then skips that prefix.
        chunkLength = data[position].code
        position++
      }
    }

    /**
     * The slot comes from the low 16 bits of `id xor seed xor` a fixed constant, so callers must
     * pass their method's own `seed` for the lookup to hit the right entry. A result is computed
     * once per slot and then served from `decodedStrings`.
     */
    private fun decode(id: Int, keyBits: Int, seed: Int): String {
      val index = (id xor seed xor 0xfffff85e.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The starting shift depends only on the low byte of the first stored character, so it is
        // fixed for each entry.
        val shift = DECODE_SHIFTS[chars[0].code and 0xff]
        val mixed = keyBits xor seed
        // Even positions use the low byte of `keyBits xor seed` as their key, and odd positions
        // use the second byte. Each key is reduced by the shift and wrapped back into 0..255; for
        // example, a byte of 10 with a shift of 20 gives -10, which becomes 246.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // `(k ushr 3) or (k shl 5)`, masked to 8 bits, rotates the key right by 3; for
            // example, 9 becomes 33. The key is then mixed with the character just decoded, so
            // each output depends on all earlier characters of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

  /**
   * Starts as false; both creation methods reject calls through `assertPortForwardingEnabled`
   * until it is set to true.
   */
  val portForwardingEnabled: Property<Boolean> = Property(false)

  /**
   * The only mutable store of ports; adds and removes here notify anyone viewing `forwardedPorts`.
   */
  private val mutableForwardedPortsList: ViewableList<ForwardedPortImpl> = ViewableList()
  internal val forwardedPorts: IViewableList<ForwardedPortImpl>
    get() = mutableForwardedPortsList

  /**
   * Calls the [createDirectPort] function and returns the created port, throwing if the port could not be created.
   */
  @Deprecated("Please use tryCreatePort() method instead.")
  protected fun createPort(portNumber: Int,
                           labels: Set<String>,
                           configuration: PortConfiguration,
                           presentation: PortPresentation): ForwardedPort {
    // Turns the result into a return or an exception: a conflict becomes
    // `PortAlreadyForwardedException` carrying the existing port, and any other error becomes
    // `IllegalStateException` through `error`.
    return when (val result = createDirectPort(portNumber, configuration, presentation, labels)) {
      is PortForwardingResult.Success -> result.port
      is PortForwardingResult.PortAlreadyForwarded -> {
        val message = result.message
        // Per-client reversed ports conflict on the frontend side, and all other ports conflict on
        // the backend side. `single()` throws unless exactly one existing port matches.
        val filteredForwardedPorts =
          when (configuration.isPerClientReversedForwardedPort()) {
            true -> ForwardedPortsFilter.filterFrontendForwardedPorts(forwardedPorts, portNumber)
            false -> ForwardedPortsFilter.filterBackendForwardedPorts(forwardedPorts, portNumber)
          }
        throw PortAlreadyForwardedException(message, filteredForwardedPorts.single())
      }
      is PortForwardingResult.Error -> error(result.message)
    }
  }

  /**
   * Builds the port and validates it against a copy of the list, so the check does not iterate the
   * live list. On a conflict it returns the validator's result unchanged, and nothing is logged or
   * added.
   */
  protected fun createDirectPort(portNumber: Int,
                                 configuration: PortConfiguration,
                                 presentation: PortPresentation,
                                 labels: Set<String> = setOf()): PortForwardingResult {
    // Each method has its own seed, which `decode` combines with the call's two numbers.
    val seed = 93967497721031L.toInt()
    ThreadingAssertions.assertEventDispatchThread()
    assertPortForwardingEnabled()

    val forwardedPort = ForwardedPortImpl.create(
      port = portNumber,
      labels = labels,
      configuration = configuration,
      presentation = presentation
    )

    // A non-null validation result means the port conflicts and must not be added.
    ForwardedPortValidator.validatePort(forwardedPorts.toList(), forwardedPort)?.let { return it }

    // `getMoniker` throws for configurations other than URL exposure or TCP forwarding, and it
    // runs before the add, so such a port is never stored.
    logger.info(
      decode(2091748510, -2091758897, seed) + portNumber +
      decode(2091748497, 2091759374, seed) + forwardedPort.configuration::class.java.simpleName +
      decode(2091748496, 2091776391, seed) + configuration.getMoniker() +
      decode(2091748499, 2091766026, seed) + labels
    )

    // Adding to the list notifies its observers.
    mutableForwardedPortsList.add(forwardedPort)
    logger.info(decode(2091748498, 2091760478, seed) + portNumber)
    return PortForwardingResult.Success(forwardedPort)
  }

  /**
   * Uses the same construction and validation as `createDirectPort`, but adds the port only after
   * the controller session confirms it.
   */
  protected suspend fun createReversePort(portNumber: Int,
                                          configuration: PortConfiguration,
                                          presentation: PortPresentation,
                                          labels: Set<String> = setOf()): PortForwardingResult {
    val seed = 23283389310006L.toInt()
    ThreadingAssertions.assertEventDispatchThread()
    assertPortForwardingEnabled()

    val forwardedPort = ForwardedPortImpl.create(
      port = portNumber,
      labels = labels,
      configuration = configuration,
      presentation = presentation
    )

    // A non-null validation result means the port conflicts and must not be added.
    ForwardedPortValidator.validatePort(forwardedPorts.toList(), forwardedPort)?.let { return it }

    // Ask users to confirm the reverse forwarding.
    if (!isForwardingConfirmed(portNumber)) {
      // A declined request leaves the list unchanged and is reported as a result rather than
      // thrown.
      return PortForwardingResult.DeclinedByUsers(portNumber)
    }

    mutableForwardedPortsList.add(forwardedPort)

    logger.info(decode(-371598235, -371592100, seed) + portNumber)
    return PortForwardingResult.Success(forwardedPort)
  }

  override fun isPortForwardingEnabled(): Boolean {
    return portForwardingEnabled.value
  }

  /**
   * The port is marked `valid = false` before it leaves the list, so anyone holding it can tell
   * that it is gone. Ports not in the list return false, and only a debug message is logged.
   */
  @RequiresEdt
  override fun removePort(port: ForwardedPort): Boolean {
    val seed = 55989963941571L.toInt()
    logger.info(decode(-770269556, -770251301, seed) + port.targetPortNumber)
    if (port in mutableForwardedPortsList) {
      // The cast succeeds because the list holds only `ForwardedPortImpl` instances.
      port as ForwardedPortImpl
      port.valid = false

      return mutableForwardedPortsList.remove(port)
    }

    // The lambda form builds the message only when debug logging is enabled.
    logger.debug { decode(-770269553, -770275941, seed) + port.targetPortNumber + decode(-770269554, -770275264, seed) }

    return false
  }

  @RequiresEdt
  override fun getPorts(label: String): List<ForwardedPort> {
    // Returns a new list, so callers may change it without affecting the manager.
    return mutableForwardedPortsList.filterTo(mutableListOf()) { port ->
      port.labels.contains(label)
    }
  }

  @RequiresEdt
  override fun getPorts(): List<ForwardedPort> {
    // A snapshot copy; later adds or removes do not change it.
    return mutableForwardedPortsList.toList()
  }

  @RequiresEdt
  @Deprecated("Please use getPorts() method instead or consider using methods from one of the dedicated interfaces: [GlobalPortForwardingManager] or [PerClientPortForwardingManager].")
  override fun getPorts(hostPortNumber: Int): List<ForwardedPort> {
    // Only DIRECT ports whose target number equals `hostPortNumber` are returned.
    return ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(forwardedPorts, PortDirectionType.DIRECT, hostPortNumber)
  }

  private fun assertPortForwardingEnabled() {
    val seed = 88095901070399L.toInt()
    // `require` throws IllegalArgumentException when forwarding is disabled.
    require(isPortForwardingEnabled()) { decode(-1826861964, -1826855591, seed) }
  }

  /**
   * Gives a short label for the creation log: the exposed URL for URL exposure, or the type for
   * TCP forwarding.
   */
  private fun PortConfiguration.getMoniker(): String {
    val seed = 104345764757338L.toInt()
    return when (this) {
      is PortConfiguration.UrlExposure -> exposedUrl
      is PortConfiguration.TcpForwarding -> type.toString()
      else -> error(decode(465700626, -465717738, seed) + this::class.java)
    }
  }

  /**
   * First the target port must lie in `validPortsRange`. Then at most one branch applies, because
   * each returns: global non-per-client ports, per-client TCP ports and per-client reversed TCP
   * ports must not already be forwarded on the backend, and the two per-client kinds also need a
   * preferred port in range. Any other configuration must be an exposed port. Failures throw
   * IllegalStateException.
   */
  private fun checkPort(port: ForwardedPort, isPerClient: Boolean) {
    val seed = 116633528908943L.toInt()
    with(port) {
      check(targetPortNumber in PortForwardingConfiguration.validPortsRange) {
        decode(602981574, 602995030, seed) + targetPortNumber + decode(602981577, 602975985, seed)
      }

      val configuration = configuration
      if (configuration.isGlobalForwardedPort() && !isPerClient) {
        assertPortNotForwarded(port.targetPortNumber)

        return
      }

      if (configuration is PerClientTcpForwardingConfigurationImpl && isPerClient) {
        val preferredPort = (configuration as PerClientTcpForwardingConfigurationImpl).attributes.preferredPortNumber
        assertPortNumber(preferredPort)
        assertPortNotForwarded(port.targetPortNumber)

        return
      }

      if (configuration is PerClientTcpReversedForwardingConfigurationImpl && isPerClient) {
        val preferredPort = (configuration as PerClientTcpReversedForwardingConfigurationImpl).attributes.preferredPortNumber
        assertPortNumber(preferredPort)
        assertPortNotForwarded(port.targetPortNumber)

        return
      }

      check(configuration.isExposedPort) {
        decode(602981576, -602996582, seed) + configuration::class.java.name
      }
    }
  }

  private fun assertPortNumber(portNumber: Int) {
    val seed = 1117649223004L.toInt()
    check(portNumber in PortForwardingConfiguration.validPortsRange) { decode(-957725416, 957723783, seed) + portNumber }
  }

  private fun assertPortNumberInRange(portNumber: Int) {
    val seed = 57447719146205L.toInt()
    check(portNumber in PortForwardingConfiguration.validPortsRange) {
      decode(1763404440, 1763404276, seed) + PortForwardingConfiguration.validPortsRange +
      decode(1763404447, 1763404079, seed) + portNumber
    }
  }

  private fun assertPortNotForwarded(portNumber: Int) {
    val seed = 67092345382224L.toInt()
    // Only backend-side forwards count here, and the exception carries the first match.
    val filteredPorts = ForwardedPortsFilter.filterBackendForwardedPorts(forwardedPorts, portNumber)
    if (filteredPorts.isNotEmpty()) {
      throw PortAlreadyForwardedException(decode(-661250797, 661253510, seed) + portNumber + decode(-661250800, 661233453, seed),
                                          filteredPorts.first())
    }
  }

  /**
   * Fails with IllegalStateException when there is no controller session. Otherwise it suspends on
   * the protocol call until the frontend answers, then logs the answer before returning it.
   */
  private suspend fun isForwardingConfirmed(port: Int): Boolean {
    val seed = 26471456536349L.toInt()
    val session = application.getControllerSessionOrNull()
                  ?: error(decode(-1573089444, -1573064880, seed) + port)

    return session.protocol.portForwardingModel.askReverseForwardingConfirmation
      .startSuspending(port)
      .also { isConfirmed ->
        logger.info(decode(-1573089437, -1573062541, seed) + port + decode(-1573089438, 1573072339, seed) + isConfirmed)
      }
  }

}
