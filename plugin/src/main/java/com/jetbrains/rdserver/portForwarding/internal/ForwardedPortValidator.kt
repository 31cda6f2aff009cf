/*
 * Checks a requested forwarded port against the ports that are still active and returns a
 * PortForwardingResult naming the first problem, or null when the request is accepted.
 * validatePort picks a check by configuration kind. Direct and reversed checks run the same steps
 * in order: range, duplicate number, then cycle detection. Cycle detection pairs direct ports with
 * reversed ports that share both port numbers. Error and log text comes from decryptString, which
 * reads entries built once by loadEncryptedStrings and caches each decoded string in
 * decryptedStrings.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration

object ForwardedPortValidator {
  // Substitution table used to derive the per-string key
  private val stringKeyTable = intArrayOf(
    112, 179, 132, 36, 224, 190, 62, 229, 54, 0,
    148, 58, 211, 111, 78, 1, 213, 195, 192, 69,
    198, 64, 117, 236, 82, 26, 167, 206, 144, 249,
    154, 47, 240, 89, 63, 219, 77, 50, 5, 85,
    99, 29, 237, 169, 21, 60, 183, 147, 194, 201,
    243, 184, 162, 160, 19, 90, 235, 253, 118, 10,
    11, 81, 96, 246, 177, 138, 197, 202, 120, 98,
    49, 181, 51, 125, 204, 207, 217, 164, 83, 76,
    59, 43, 232, 67, 12, 52, 209, 221, 218, 87,
    56, 72, 200, 108, 186, 226, 110, 6, 31, 107,
    2, 109, 205, 171, 42, 127, 227, 92, 178, 252,
    35, 55, 105, 210, 250, 28, 100, 37, 196, 73,
    166, 254, 151, 150, 7, 180, 153, 27, 199, 4,
    24, 115, 75, 255, 159, 223, 119, 13, 86, 131,
    216, 32, 114, 126, 68, 71, 174, 128, 187, 44,
    61, 168, 173, 20, 245, 93, 242, 97, 143, 165,
    57, 152, 234, 155, 170, 233, 102, 16, 238, 139,
    140, 130, 25, 157, 14, 188, 103, 84, 116, 80,
    9, 161, 239, 145, 225, 156, 121, 248, 124, 48,
    212, 104, 222, 215, 66, 101, 203, 33, 45, 244,
    8, 141, 208, 74, 175, 251, 231, 95, 247, 158,
    65, 123, 53, 135, 136, 39, 134, 146, 17, 15,
    182, 40, 106, 79, 41, 241, 46, 129, 133, 230,
    88, 91, 176, 18, 137, 38, 23, 149, 142, 34,
    185, 163, 122, 70, 189, 30, 3, 228, 193, 220,
    172, 214, 191, 94, 113, 22,
  )

  // String constants are stored encrypted and decoded on first use
  private val encryptedStrings: Array<String?> = loadEncryptedStrings()
  /**
   * Cache parallel to encryptedStrings, one slot per index; a null slot means decryptString has
   * not decoded that entry yet.
   */
  private val decryptedStrings = arrayOfNulls<String>(8)

  private val logger = Logger.getInstance(ForwardedPortValidator::class.java)

  /**
   * Returns null when the request is valid; the result is logged at debug level in also, including
   * null. A configuration of none of the handled kinds throws IllegalStateException through error.
   */
  fun validatePort(
    notCanceledForwardedPorts: List<ForwardedPort>,
    requestedForwardedPort: ForwardedPort,
  ): PortForwardingResult? {
    val requestedConfiguration = requestedForwardedPort.configuration
    return when {
      // Global and per-client direct ports share one branch and are tested before the reversed and
      // exposed kinds.
      requestedConfiguration.isGlobalForwardedPort()
      || requestedConfiguration.isPerClientDirectForwardedPort() -> {
        requestedForwardedPort.validateDirectPort(notCanceledForwardedPorts)
      }

      requestedConfiguration.isPerClientReversedForwardedPort() -> {
        requestedForwardedPort.validateReversePort(notCanceledForwardedPorts)
      }

      requestedConfiguration.isExposedPort() -> {
        requestedForwardedPort.validateExposedPort()
      }

      else -> error(decryptString(-1198171194, 1198191878, -1198192031) + requestedConfiguration::class.simpleName)
    }.also { result ->
      logger.debug { decryptString(-1198171193, 1198175780, -1198192031) + result }
    }
  }

  /**
   * Returns null for an accepted port, so callers can chain it with ?.let { return it } and fall
   * through on success.
   */
  fun validatePortInRange(port: Int): PortForwardingResult? {
    val validRange = PortForwardingConfiguration.validPortsRange
    if (port !in validRange) {
      return PortForwardingResult.PortOutOfValidRange(port, PortForwardingConfiguration.validPortsRange)
    }

    return null
  }

  /**
   * Runs its checks in a fixed order and stops at the first failure, so an out-of-range port is
   * reported as out of range, never as a duplicate or a cycle. require throws
   * IllegalArgumentException if the port is not a direct kind.
   */
  private fun ForwardedPort.validateDirectPort(notCanceledForwardedPorts: List<ForwardedPort>): PortForwardingResult? {
    val configuration = this.configuration
    require(configuration.isGlobalForwardedPort() || configuration.isPerClientDirectForwardedPort()) {
      decryptString(-228499659, -228520530, -228520300) + configuration.javaClass.simpleName
    }

    val backendDirectPortNumber = this.targetPortNumber
    // The return inside let leaves validateDirectPort itself, because let is inline.
    validatePortInRange(backendDirectPortNumber)?.let { return it }

    val existedBackendDirectPorts = ForwardedPortsFilter.filterBackendForwardedPorts(notCanceledForwardedPorts, backendDirectPortNumber)
    if (existedBackendDirectPorts.isNotEmpty()) {
      return PortForwardingResult.PortAlreadyForwarded(backendDirectPortNumber)
    }

    if (isBackendCyclicForwarding(notCanceledForwardedPorts, backendDirectPortNumber)) {
      return PortForwardingResult.CyclicForwardingError(backendDirectPortNumber)
    }

    return null
  }

  /**
   * Mirrors validateDirectPort but uses the frontend filter and the frontend cycle check.
   */
  private fun ForwardedPort.validateReversePort(notCanceledForwardedPorts: List<ForwardedPort>): PortForwardingResult? {
    val configuration = this.configuration
    require(configuration.isPerClientReversedForwardedPort()) {
      decryptString(-1935588821, -1935601441, -1935600757) + configuration.javaClass.simpleName
    }

    val clientReversePortNumber = this.targetPortNumber
    validatePortInRange(clientReversePortNumber)?.let { return it }

    val existedClientReversePorts = ForwardedPortsFilter.filterFrontendForwardedPorts(notCanceledForwardedPorts, clientReversePortNumber)

    if (existedClientReversePorts.isNotEmpty()) {
      return PortForwardingResult.PortAlreadyForwarded(clientReversePortNumber)
    }

    if (isFrontendCyclicForwarding(notCanceledForwardedPorts, clientReversePortNumber)) {
      return PortForwardingResult.CyclicForwardingError(clientReversePortNumber)
    }

    return null
  }

  /**
   * Exposed ports get only the range check; duplicates and cycles are not examined for them.
   */
  private fun ForwardedPort.validateExposedPort(): PortForwardingResult? {
    val configuration = this.configuration
    require(configuration.isExposedPort()) {
      decryptString(-283677409, -283701363, -283689796) + configuration::class.simpleName
    }

    val exposedPortNumber = this.targetPortNumber
    validatePortInRange(exposedPortNumber)?.let { return it }

    return null
  }

  /**
   * True when either direction reports a cycle for portNumber; the backend check runs first and
   * short-circuits.
   */
  private fun isCyclicForwarding(
    forwardedPorts: List<ForwardedPort>,
    portNumber: Int,
  ): Boolean {
    return isBackendCyclicForwarding(forwardedPorts, portNumber) ||
           isFrontendCyclicForwarding(forwardedPorts, portNumber)
  }

  /**
   * Collects direct ports filtered by target number and reversed ports filtered by counterpart
   * number, then tests every pair. The two empty checks skip the nested loop when either side has
   * no candidates.
   */
  private fun isBackendCyclicForwarding(forwardedPorts: List<ForwardedPort>, portNumber: Int): Boolean {
    val backendForwardedPorts = ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(
      forwardedPorts,
      PortDirectionType.DIRECT,
      portNumber,
    )

    if (backendForwardedPorts.isEmpty()) {
      return false
    }

    val frontendForwardedPorts = ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(
      forwardedPorts,
      PortDirectionType.REVERSED,
      portNumber,
    )

    if (frontendForwardedPorts.isEmpty()) {
      return false
    }

    // The return true inside the forEach lambdas is a non-local return from
    // isBackendCyclicForwarding, so the scan stops at the first matching pair.
    backendForwardedPorts.forEach { backendPort ->
      frontendForwardedPorts.forEach { frontendPort ->
        if (isPortsCauseCyclicForwarding(backendPort, frontendPort)) {
          return true
        }
      }
    }

    return false
  }

  /**
   * Same as isBackendCyclicForwarding with the roles swapped: direct ports are filtered by
   * counterpart number and reversed ports by target number.
   */
  private fun isFrontendCyclicForwarding(forwardedPorts: List<ForwardedPort>, portNumber: Int): Boolean {
    val backendForwardedPorts = ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(
      forwardedPorts,
      PortDirectionType.DIRECT,
      portNumber,
    )

    if (backendForwardedPorts.isEmpty()) {
      return false
    }

    val frontendForwardedPorts = ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(
      forwardedPorts,
      PortDirectionType.REVERSED,
      portNumber,
    )

    if (frontendForwardedPorts.isEmpty()) {
      return false
    }

    backendForwardedPorts.forEach { backendPort ->
      frontendForwardedPorts.forEach { frontendPort ->
        if (isPortsCauseCyclicForwarding(backendPort, frontendPort)) {
          return true
        }
      }
    }

    return false
  }

  /**
   * A pair counts as cyclic only when both numbers match. For example, direct 8080/3000 and
   * reversed 8080/3000 match, but direct 8080/3000 and reversed 3000/8080 do not.
   */
  private fun isPortsCauseCyclicForwarding(directPort: ForwardedPort, reversePort: ForwardedPort): Boolean {
    return (directPort.targetPortNumber == reversePort.targetPortNumber &&
            directPort.counterpartPortNumber == reversePort.counterpartPortNumber)
  }

  // Splits the packed blobs into entries (each after the first prefixed by its length) and unmasks them
  private fun loadEncryptedStrings(): Array<String?> {
    // Each character is XORed with blobKey XOR masks[j % 7], so the mask repeats every seven
    // characters of an entry.
    val masks = intArrayOf(14, 83, 92, 75, 113, 79, 34)
    val strings = arrayOfNulls<String>(8)
    var count = 0
    // Each Triple holds a blob, the length of its first entry and the key for that blob. count
    // keeps running across both blobs, so their entries fill the shared array in order.
    for ((blob, firstLength, blobKey) in listOf(Triple("", 5, 117), Triple("", 67, 122))) {
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = blob.substring(offset, offset + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (blobKey xor masks[j % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        offset += length
        if (offset >= blob.length) {
          break
        }
        // After the first entry, the character at offset is that entry's length. Offset then steps
        // past it to reach the entry's text.
        length = blob[offset].code
        offset++
      }
    }
    return strings
  }

  /**
   * The low 16 bits of id XOR key XOR a fixed constant give the array index. A cached result is
   * returned before any decoding.
   */
  private fun decryptString(id: Int, seed: Int, key: Int): String {
    val index = (id xor key xor 0x51a5) and 0xffff
    decryptedStrings[index]?.let { return it }

    // Throws NullPointerException if no entry was loaded at this index.
    val chars = encryptedStrings[index]!!.toCharArray()
    // The shift is looked up from the first encoded character before the loop changes it.
    val shift = stringKeyTable[chars[0].code and 0xff]
    val mixed = seed xor key
    // Subtracting the shift can go below zero, so 256 is added. For example, a low byte of 10 with
    // shift 20 gives 246.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    // Even and odd positions keep separate keys. After each character, that position's key is
    // rotated right by three bits within a byte and XORed with the decoded character, so each key
    // depends on all earlier characters of its parity.
    for (j in chars.indices) {
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor evenKey).toChar()
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
      } else {
        chars[j] = (chars[j].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
      }
    }
    // The interned result is stored so later calls with the same index skip decoding.
    val result = String(chars).intern()
    decryptedStrings[index] = result
    return result
  }
}
