/*
 * Selects subsets of a forwarded-port list by forwarding direction and by port number, returning
 * new lists in input order. Direct ports are those whose configuration is global or per-client
 * direct, and reversed ports are those that are per-client reversed. Public methods dispatch on
 * PortDirectionType to private list extensions that join the direction test with a match on the
 * target or counterpart port number. The backend and frontend queries each concatenate two of
 * these filters.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort

object ForwardedPortsFilter {
  private val logger = Logger.getInstance(ForwardedPortsFilter::class.java)

  /**
   * The when has no else branch, so adding a PortDirectionType value stops this compiling until it
   * is handled.
   */
  fun filterPortsByDirection(ports: List<ForwardedPort>, direction: PortDirectionType): List<ForwardedPort> {
    return when (direction) {
      PortDirectionType.DIRECT -> filterDirectForwardedPorts(ports)
      PortDirectionType.REVERSED -> filterReverseForwardedPorts(ports)
    }
  }

  /**
   * Global ports are counted as direct here, so they never appear in the reversed results.
   */
  fun filterDirectForwardedPorts(ports: List<ForwardedPort>): List<ForwardedPort> {
    return ports.filter {
      isGlobalForwardedPort(it.configuration) || isPerClientDirectForwardedPort(it.configuration)
    }
  }

  fun filterReverseForwardedPorts(ports: List<ForwardedPort>): List<ForwardedPort> {
    return ports.filter { isPerClientReversedForwardedPort(it.configuration) }
  }

  /**
   * Matches the port's targetPortNumber; the counterpart number is ignored.
   */
  fun filterForwardedPortsByTargetPortNumber(ports: List<ForwardedPort>, portDirectionType: PortDirectionType, targetPortNumber: Int): List<ForwardedPort> {
    return when (portDirectionType) {
      PortDirectionType.DIRECT -> ports.filterDirectPortsByTargetPortNumber(targetPortNumber)
      PortDirectionType.REVERSED -> ports.filterReversePortsByTargetPortNumber(targetPortNumber)
    }
  }

  fun filterForwardedPortsByCounterpartPortNumber(ports: List<ForwardedPort>, portDirectionType: PortDirectionType, counterpartPortNumber: Int): List<ForwardedPort> {
    return when (portDirectionType) {
      PortDirectionType.DIRECT -> ports.filterDirectPortsByCounterpartPortNumber(counterpartPortNumber)
      PortDirectionType.REVERSED -> ports.filterReversePortsByCounterpartPortNumber(counterpartPortNumber)
    }
  }

  /**
   * A backend port number is the target of a direct port or the counterpart of a reversed port.
   * For 8080, a direct port targeting 8080 and a reversed port whose counterpart is 8080 are both
   * returned, with the direct matches first.
   */
  fun filterBackendForwardedPorts(ports: List<ForwardedPort>, portNumber: Int): List<ForwardedPort> {
    return ports.filterDirectPortsByTargetPortNumber(portNumber) + ports.filterReversePortsByCounterpartPortNumber(portNumber)
  }

  /**
   * This mirrors the backend query: direct ports match on their counterpart number and reversed
   * ports on their target number.
   */
  fun filterFrontendForwardedPorts(ports: List<ForwardedPort>, portNumber: Int): List<ForwardedPort> {
    return ports.filterDirectPortsByCounterpartPortNumber(portNumber) + ports.filterReversePortsByTargetPortNumber(portNumber)
  }

  /**
   * These helpers repeat the direction tests used in filterDirectForwardedPorts and
   * filterReverseForwardedPorts, so a change to what counts as direct must be made in both places.
   */
  private fun List<ForwardedPort>.filterDirectPortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> = filter {
    (isGlobalForwardedPort(it.configuration) || isPerClientDirectForwardedPort(it.configuration)) && it.targetPortNumber == targetPortNumber
  }

  private fun List<ForwardedPort>.filterDirectPortsByCounterpartPortNumber(counterpartPortNumber: Int): List<ForwardedPort> = filter {
    return@filter (isGlobalForwardedPort(it.configuration) || isPerClientDirectForwardedPort(it.configuration)) && it.counterpartPortNumber == counterpartPortNumber
  }

  private fun List<ForwardedPort>.filterReversePortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> = filter {
    return@filter isPerClientReversedForwardedPort(it.configuration) && it.targetPortNumber == targetPortNumber
  }

  private fun List<ForwardedPort>.filterReversePortsByCounterpartPortNumber(counterpartPortNumber: Int): List<ForwardedPort> = filter {
    return@filter isPerClientReversedForwardedPort(it.configuration) && it.counterpartPortNumber == counterpartPortNumber
  }
}
