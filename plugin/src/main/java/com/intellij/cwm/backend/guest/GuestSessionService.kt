/*
 * Tracks one guest's connection to a shared project and reports when it connects and disconnects.
 * start() captures the guest's transport, connection info, session id and join-link listener from
 * the backend connection manager, then in an IO coroutine notifies the listener and logs a
 * connected statistics event. reportConnectionStatus() later reuses those captured fields to
 * notify the listener and log a disconnected event with the session duration, so it depends on
 * start() having run first. All log messages come from an encoded string table in the companion,
 * selected and decoded by decrypt.
 */
package com.intellij.cwm.backend.guest

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.backend.listener.ClientMonikers
import com.intellij.cwm.backend.listener.ClientSessionListener
import com.intellij.cwm.backend.session.RdContextProvider
import com.intellij.cwm.license.check.ClientJoinLinkData
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.join.BackendJoinLinkManager
import com.intellij.cwm.plugin.join.withExponentialRetry
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.permissions.toStatisticsData
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.idea.AppMode
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.util.launchChildBackground
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.transport.ClientTransport
import com.intellij.platform.split.connection.transport.ClosedTransportState
import com.intellij.platform.split.connection.transport.client.AuthenticatedTransport
import com.intellij.platform.split.connection.transport.protocol.info.ConnectionInfo
import com.jetbrains.codeWithMe.identity.ClientIdentity
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rdserver.connection.ClientConnectionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GuestSessionService(private val session: ClientProjectSession, private val scope: CoroutineScope) : LifetimedService() {
  /**
   * Set by start() and read again by reportConnectionStatus() and handleDisconnect(), so
   * disconnect reporting uses the transport seen at connect time.
   */
  private var pendingTransport: ClientTransport? = null
  private var connectionInfo: ConnectionInfo? = null
  private var currentSessionId: String? = null
  private var guestListener: ClientSessionListener? = null
  /**
   * Reset inside the start() coroutine just before connect handling, so the reported duration is
   * measured from that point rather than from construction.
   */
  private var connectionStartTime: Long = System.currentTimeMillis()

  fun getConnectionInfo(): ConnectionInfo? = this.connectionInfo

  fun setConnectionInfo(value: ConnectionInfo?) {
    this.connectionInfo = value
  }

  /**
   * Reads session, transport and listener data synchronously, then does the slower listener
   * notification and statistics logging off the caller's thread on Dispatchers.IO.
   */
  fun start() {
    // Each method passes its own Long constant to decrypt; key.toInt() keeps only its low 32 bits.
    val key = 1731138501014L
    val attachedClientManager = RdContextProvider.getInstance(session.project).getContext()
    val repository = (attachedClientManager as ClientConnectionManager)
    val sessionInfo = repository.getSessions().getSession(session.clientId)
    val joinLinkManager = BackendJoinLinkManager.getInstance(session.project)
    currentSessionId = joinLinkManager.currentSessionId
    pendingTransport = sessionInfo.getConnection().getTransport()
    connectionInfo = pendingTransport?.getConnectionInfo()
    val joinLinkData = joinLinkManager.joinLinkData
    val clientJoinLinkData = joinLinkData as? ClientJoinLinkData
    guestListener = clientJoinLinkData?.getListenerProvider()?.getListener()
    // A missing listener is logged as an error only outside source runs and integration tests;
    // start continues anyway, and notifyConnected later returns early for the same reason.
    if (guestListener == null) {
      if (!PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest()) {
        GuestSessionService.LOG.error(decrypt(266727450 - (-31769).toChar().code, -266727450 - -30611, key.toInt()))
      }
    }
    scope.launch(Dispatchers.IO) {
      connectionStartTime = System.currentTimeMillis()
      handleConnect(repository)
      logConnectedGuest()
    }
  }

  /**
   * Throws a NullPointerException if start() has not set pendingTransport.
   */
  fun reportConnectionStatus() {
    val key = 135981422935236L
    val attachedClientManager = RdContextProvider.getInstance(session.project).getContext()
    val transport = pendingTransport!!
    // The disconnect reason is one of two table strings, chosen by whether the transport state is
    // already a ClosedTransportState.
    val disconnectReason = if (transport.getState().value is ClosedTransportState)
      decrypt(-1536664680 - -19912, -1536664680 - -(-23920).toChar().code, key.toInt())
    else
      decrypt(-1536664680 - -19919, -1536664680 - -9851, key.toInt())
    // Duration, guest count and user are captured before the coroutine launches, so they reflect
    // the moment of the call rather than when the background work runs.
    val clientConnectionDurationInMillis = System.currentTimeMillis() - this.connectionStartTime
    val currentGuests = session.project.service<GuestSessionCounter>().getGuestCount()
    val user = FollowMeManager.getInstance(session.project).getUser(session.clientId)
    val sessionId = currentSessionId
    // Without a session id neither the listener nor statistics are notified; the method logs and
    // returns before launching anything.
    if (sessionId == null) {
      GuestSessionService.LOG.error(decrypt(-1536664680 - -19918, -1536664680 - -17948, key.toInt()))
      return
    }
    scope.launchChildBackground {
      handleDisconnect(attachedClientManager as ClientConnectionManager, clientConnectionDurationInMillis, disconnectReason)
      logDisconnectedGuest(clientConnectionDurationInMillis, currentGuests, user, sessionId)
    }
  }

  /**
   * Any failure here, including the non-null assertions on the session id and connection info, is
   * caught and logged as a warning, so a statistics problem never reaches the caller's coroutine.
   */
  private fun logConnectedGuest() {
    val key = 108523567706190L
    try {
      val projectGuestSessionsSize = ClientSessionsManager.getProjectSessions(session.project, ClientKind.GUEST).size
      val permissionsModel = CwmSharedPermissionManager.getInstance(session.project).getClientPermissionModel(session)
      // Reads the session id from the join link manager at this moment instead of the
      // currentSessionId field cached by start().
      val sessionId = BackendJoinLinkManager.getInstance(session.project).currentSessionId!!
      val clientId = session.clientId

      val permissionData = permissionsModel.toStatisticsData()
      val transportType = connectionInfo!!
      CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onCwmGuestConnected(
        sessionId, clientId, projectGuestSessionsSize.toInt(), permissionData, transportType.getTransportType(), AppMode.isRemoteDevHost()
      )
    }
    catch (ex: Throwable) {
      GuestSessionService.LOG.warn(decrypt(-1665899700 + -(-17049).toChar().code, 1665899700 + (-12309).toChar().code, key.toInt()) + ex.message, ex)
    }
  }

  /**
   * Failures are swallowed and logged as warnings, matching logConnectedGuest.
   */
  private fun logDisconnectedGuest(clientConnectionDurationInMillis: Long, currentGuests: kotlin.Int, user: RdUserModel, sessionId: kotlin.String) {
    val key = 81549404716079L
    try {
      // Integer division truncates; for example 125000 ms becomes 125 seconds and then 2 minutes,
      // and anything under 60000 ms reports 0.
      val durationInMinutes = (clientConnectionDurationInMillis / 1000 / 60).toInt()

      val guestClientId = ClientId(user.userId.clientIdValue)

      CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onCwmGuestDisconnected(
        sessionId, guestClientId, currentGuests, durationInMinutes
      )
    }
    catch (ex: Throwable) {
      GuestSessionService.LOG.warn(decrypt(860736690 - (-7379).toChar().code, 860736690 - (-2233).toChar().code, key.toInt()) + ex.message, ex)
    }
  }

  /**
   * Looks the session up again through the connection manager rather than reusing
   * pendingTransport, so it reports the transport as it is when the coroutine runs.
   */
  private suspend fun handleConnect(connectionManager: ClientConnectionManager) {
    val key = 15724410192074L
    try {
      val sessionInfo = connectionManager.getSessions().getSession(session.clientId)
      val transport = sessionInfo.getConnection().getTransport()
      val info = transport.getConnectionInfo()
      // Without connection info there is no transport type or client info to report, so the
      // listener is not called.
      if (info == null) {
        GuestSessionService.LOG.error(decrypt(534896670 + 13638, -534896670 - 16097, key.toInt()))
        return
      }
      // Moniker and subject are only available when the transport is an AuthenticatedTransport
      // whose identity is a ClientIdentity; otherwise both stay null and are passed on as null.
      val identity = (transport as? AuthenticatedTransport)?.getClient()?.getIdentity() as? ClientIdentity
      val connectedClientMoniker = identity?.let { ClientMonikers.getMoniker(it) }
      val connectedUserSubject = identity?.getSubject()
      val clientInfo = connectionManager.getClientInfo(info)
      this.notifyConnected(info.getTransportType(), clientInfo.getAnonymizedInstallId(), connectedClientMoniker, connectedUserSubject)
    }
    catch (ex: Throwable) {
      GuestSessionService.LOG.warn(decrypt(534896670 + 13641, -534896670 - 26312, key.toInt()) + ex.message, ex)
    }
  }

  /**
   * Uses the connectionInfo and pendingTransport captured by start(), not a fresh lookup, so it
   * has data to report even when the connection is closed.
   */
  private suspend fun handleDisconnect(
    connectionManager: ClientConnectionManager,
    clientConnectionDurationInMillis: Long,
    disconnectReason: String
  ) {
    val key = 84354634343579L
    try {
      val info = connectionInfo
      if (info == null) {
        GuestSessionService.LOG.error(decrypt(1476634620 + 2366, 1476634620 + 1919, key.toInt()))
        return
      }
      val identity = (pendingTransport as? AuthenticatedTransport)?.getClient()?.getIdentity() as? ClientIdentity
      val disconnectedClientMoniker = identity?.let { ClientMonikers.getMoniker(it) }
      val disconnectedUserSubject = identity?.getSubject()
      val clientInfo = connectionManager.getClientInfo(info)

      notifyDisconnected(info.getTransportType(), clientInfo.getAnonymizedInstallId(), clientConnectionDurationInMillis, disconnectedClientMoniker, disconnectReason, disconnectedUserSubject)
    }
    catch (ex: Throwable) {
      GuestSessionService.LOG.warn(decrypt(1476634620 + 2367, -1476634620 - 19397, key.toInt()) + ex.message, ex)
    }
  }

  /**
   * Only the listener call runs inside withExponentialRetry(2.0, 3); the null check and logging
   * happen once, before any retry.
   */
  private suspend fun notifyConnected(
    transportType: TransportType,
    clientAnonymizedInstallId: String,
    connectedClientMoniker: String?,
    connectedUserSubject: String?
  ) {
    val key = 20722790397160L
    if (guestListener == null) {
      if (!PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest()) {
        GuestSessionService.LOG.error(decrypt(-426763920 + -(-2001).toChar().code, -426894990 - -(-117).toChar().code, key.toInt()))
      }
      return
    }
    // The non-null assertion is reached only after the null check above has returned for a missing
    // listener.
    withExponentialRetry(2.0, 3) {
      guestListener!!.onClientConnected(toListenerTransport(transportType), clientAnonymizedInstallId, connectedClientMoniker, connectedUserSubject)
    }
  }

  /**
   * Mirrors notifyConnected, passing the duration and disconnect reason as well; note that the
   * listener receives the install id after the reason, a different argument order from this
   * method's parameters.
   */
  private suspend fun notifyDisconnected(
    transportType: TransportType,
    clientAnonymizedInstallId: String,
    clientConnectionDurationInMillis: Long,
    disconnectedClientMoniker: String?,
    disconnectReason: String,
    disconnectedUserSubject: String?
  ) {
    val key = 136355647591804L
    if (guestListener == null) {
      if (!PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest()) {
        GuestSessionService.LOG.error(decrypt(-974112240 - -1732, -974112240 - -4285, key.toInt()))
      }
      return
    }
    withExponentialRetry(2.0, 3) {
      guestListener!!.onClientDisconnected(toListenerTransport(transportType), clientConnectionDurationInMillis, disconnectReason, clientAnonymizedInstallId, disconnectedClientMoniker, disconnectedUserSubject)
    }
  }

  companion object {
    /**
     * Seven masks, used cyclically by character position when the packed blocks are unpacked in
     * init.
     */
    private val SEGMENT_MASKS = intArrayOf(15, 89, 13, 27, 120, 109, 69)

    private val KEY_TABLE = intArrayOf(
      88, 102, 37, 170, 171, 0, 130, 232, 156, 20, 133, 251, 104, 33, 207, 7,
      60, 63, 90, 44, 114, 243, 245, 94, 250, 84, 21, 107, 36, 155, 97, 211,
      105, 157, 53, 213, 219, 35, 142, 106, 231, 184, 116, 135, 176, 249, 132, 69,
      197, 113, 196, 79, 75, 214, 103, 61, 150, 111, 19, 223, 205, 191, 100, 14,
      57, 224, 206, 26, 226, 168, 154, 185, 86, 222, 24, 65, 192, 225, 29, 98,
      159, 242, 18, 201, 181, 183, 28, 16, 41, 62, 244, 46, 175, 108, 122, 220,
      193, 212, 118, 210, 117, 239, 109, 70, 82, 254, 9, 25, 199, 32, 95, 10,
      151, 237, 139, 188, 50, 85, 80, 115, 233, 71, 110, 240, 39, 59, 146, 99,
      134, 143, 120, 77, 209, 49, 112, 216, 177, 165, 149, 204, 6, 58, 89, 64,
      141, 140, 203, 119, 131, 241, 221, 208, 30, 179, 174, 1, 147, 228, 91, 144,
      42, 230, 38, 247, 92, 15, 34, 163, 172, 56, 96, 51, 145, 121, 189, 153,
      73, 148, 22, 167, 180, 160, 4, 67, 52, 229, 55, 66, 246, 8, 3, 11,
      215, 23, 138, 93, 235, 202, 43, 13, 48, 31, 255, 127, 83, 47, 137, 161,
      169, 166, 187, 200, 158, 248, 236, 253, 227, 218, 27, 190, 40, 136, 54, 123,
      81, 5, 101, 195, 234, 72, 17, 87, 217, 2, 152, 186, 162, 76, 238, 68,
      12, 252, 124, 198, 164, 178, 78, 74, 173, 194, 182, 125, 126, 128, 45, 129
    )

    /**
     * Holds the table entries still in encoded form; decrypt reads them by index and never changes
     * them.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Lazy cache of decoded entries, one slot per table entry; a slot stays null until decrypt
     * first asks for it.
     */
    private val decryptedStrings: Array<String?>

    // Unpacks the string table from two length-prefixed packed blocks
    init {
      val strings = arrayOfNulls<String>(17)
      var count = 0
      var packed = ""
      var packedLength = packed.length
      var segmentLength = '\u000e'.code
      var position = -1
      var xorKey = 41
      var lastBlock = false
      while (true) {
        position++
        val chars = packed.substring(position, position + segmentLength).toCharArray()
        var index = 0
        do {
          // Each character is XORed with the block's key combined with the mask for its position
          // modulo 7.
          chars[index] = (chars[index].code xor (xorKey xor SEGMENT_MASKS[index % 7])).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += segmentLength
        // After a segment, the character at the new position gives the next segment's length; once
        // the block is exhausted, the second block is set up with its own first length and key,
        // and the loop ends after that block.
        if (position < packedLength) {
          segmentLength = packed[position].code
          continue
        }
        if (lastBlock) {
          break
        }
        packed = ""
        packedLength = packed.length
        segmentLength = 'G'.code
        position = -1
        xorKey = 33
        lastBlock = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(17)
    }

    private val LOG: Logger = Logger.getInstance(GuestSessionService::class.java)

    /**
     * Listeners receive the transport type as its string form.
     */
    private fun toListenerTransport(transportType: TransportType): String = transportType.toString()

    // Decodes the string table entry selected by the arguments; decoded values are cached
    private fun decrypt(first: Int, second: Int, key: Int): String {
      // The table index is the low 16 bits of first XOR key XOR 0x55a7, so callers select an entry
      // by choosing first relative to their key.
      val index = (first xor key xor 0x55a7) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first encoded character's low byte picks a shift from KEY_TABLE, which is subtracted
        // from both starting keys.
        val shift = KEY_TABLE[chars[0].code and 0xff]
        val mixed = second xor key
        // Even positions start from the low byte of second XOR key and odd positions from the next
        // byte, each wrapped into 0..255; for example a low byte of 5 with a shift of 9 gives -4,
        // which becomes 252.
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
            // After each character, its key is rotated right by 3 within 8 bits and XORed with the
            // decoded character, so every character's key depends on the previous decoded
            // character of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Storing the interned result means later calls with the same index skip decoding and
        // return the cached string.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
