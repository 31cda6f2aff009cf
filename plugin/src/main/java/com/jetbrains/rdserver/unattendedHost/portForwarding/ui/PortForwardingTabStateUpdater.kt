/*
 * Keeps the port forwarding tab's UI entries in step with per-client port events. Every listener
 * callback first drops ports that ForwardedPortUtil classifies as non-user TCP ports. It then
 * finds the matching ForwardedPortUiData in one of three lists held by PortForwardingTabState,
 * chosen by the kind of port configuration. Depending on the event, it adds or removes that entry
 * or sets one property on it. Events for a port with no entry are ignored; only removal and the
 * read-only switch log that case.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortListener
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.portForwarding.utils.ForwardedPortUtil
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardPortUiDataFactory
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import javax.swing.Icon

/**
 * Entries created in portAdded are tied to lifetime, and every callback changes the shared state
 * object directly.
 */
internal class PortForwardingTabStateUpdater(
  private val lifetime: Lifetime,
  private val state: PortForwardingTabState,
) : PerClientPortListener {
  companion object {
    private val logger: Logger = Logger.getInstance(Companion::class.java)
  }

  override fun portAdded(session: ClientAppSession, port: ForwardedPort) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    // ignore updates while the tab state is being saved
    if (state.isSaving) return

    // the port already has a UI entry
    val portUiData = findForwardedPortUiDataForPort(port)
    // A repeated add event for a port that already has an entry adds no second row.
    if (portUiData != null) return

    val uiData = ForwardPortUiDataFactory.createUiDataFromForwardedPort(lifetime, port)
    state.addForwardedPort(uiData)
  }

  override fun portRemoved(session: ClientAppSession, port: ForwardedPort) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val portUiData = findForwardedPortUiDataForPort(port)
    // A missing entry is logged and skipped, so removing the same port twice does nothing the
    // second time.
    if (portUiData == null) {
      logger.info("Cannot remove port: no port UI data with matched remote port")
      return
    }
    state.removeForwardedPort(portUiData)
  }

  override fun nameChanged(session: ClientAppSession, port: ForwardedPort, oldName: String?, newName: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val portUiData = findForwardedPortUiDataForPort(port)
    // A null name is stored as an empty string, so the property never holds null.
    portUiData?.nameProperty?.set(newName.orEmpty())
  }

  override fun descriptionChanged(
    session: ClientAppSession,
    port: ForwardedPort,
    oldDescription: String?,
    newDescription: String?,
  ) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val portUiData = findForwardedPortUiDataForPort(port)
    portUiData?.descriptionProperty?.set(newDescription.orEmpty())
  }

  override fun iconChanged(
    session: ClientAppSession,
    port: ForwardedPort,
    oldIcon: Icon?,
    newIcon: Icon?,
  ) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    // A null icon leaves the current icon unchanged instead of clearing it.
    if (newIcon == null) return

    val portUiData = findForwardedPortUiDataForPort(port)
    portUiData?.statusProperty?.icon?.set(newIcon)
  }

  override fun tooltipChanged(
    session: ClientAppSession,
    port: ForwardedPort,
    oldTooltip: String?,
    newTooltip: String?,
  ) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val portUiData = findForwardedPortUiDataForPort(port)
    portUiData?.tooltipProperty?.set(newTooltip.orEmpty())
  }

  override fun becameReadOnly(session: ClientAppSession, port: ForwardedPort, reason: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val portUiData = findForwardedPortUiDataForPort(port)
    if (portUiData == null) {
      logger.info("Cannot switch to read only: no port UI data with matched remote port")
      return
    }

    portUiData.isReadOnlyProperty.set(true)
    // The read-only reason replaces any earlier tooltip, and a null reason clears it.
    portUiData.tooltipProperty.set(reason.orEmpty())
  }

  override fun exposedUrlChanged(session: ClientAppSession, port: ForwardedPort, newUrl: String) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val portUiData = findForwardedPortUiDataForPort(port)
    // For exposed ports the URL is shown where the local port value would normally appear.
    portUiData?.localPortValueProperty?.set(newUrl)
  }

  override fun stateChanged(session: ClientAppSession, port: ForwardedPort, newState: ServerSocketPortState) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return
    val portUiData = findForwardedPortUiDataForPort(port)
    // The entry itself works out which display fields follow from the new socket state.
    portUiData?.updateStateDependentData(newState)
  }

  /**
   * Finds UI data entry in the given state list that references to the same port
   */
  private fun findForwardedPortUiDataForPort(port: ForwardedPort): ForwardedPortUiData? {
    val portListToUpdate = when {
      // Reversed ports are checked first, so a configuration that counts as both reversed and
      // exposed goes to reverseForwardPorts.
      isPerClientReversedForwardedPort(port.configuration) -> state.reverseForwardPorts
      isExposedPort(port.configuration) -> state.exposedPorts
      else -> state.directForwardPorts
    }

    val portUiData = portListToUpdate.firstOrNull {
      val forwardedPort = it.forwardedPortProperty.value
      when {
        // For example, an entry with no forwarded port but a remote value of "8080" matches a port
        // whose targetPortNumber is 8080. Text that is not a number, such as an empty string,
        // turns into null and never matches. An entry whose forwarded port has a different target
        // number is still compared by its remote text.
        forwardedPort != null && forwardedPort.targetPortNumber == port.targetPortNumber -> true
        // otherwise match by the remote port value shown in the UI
        else -> (it.remotePortValueProperty.value.toIntOrNull() == port.targetPortNumber)
      }
    }
    // Every lookup is logged, including misses, which print null for both the name and the port.
    logger.info("Found port UI data with name = ${portUiData?.name} for a port: ${portUiData?.forwardedPortProperty?.value}")

    return portUiData
  }
}
