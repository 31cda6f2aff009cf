/*
 * Holds the reactive state of the port-forwarding tab. Each port goes into one of three lists
 * picked by its runtime type, and allForwardedPorts is a combined copy rebuilt in reverse, direct,
 * exposed order after any change to those lists. Index-based removal walks the lists in that same
 * order.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedDirectPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedExposedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedReversePortUiData

data class PortForwardingTabState(
  var isSaving: Boolean = false,
  val hasPorts: Property<Boolean> = Property(false),
  val selectedPort: Property<ForwardedPortUiData?> = Property(null),
  val reverseForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val directForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val exposedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val allForwardedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val isRemote: Property<Boolean> = Property(false),
  val hasUnsavedChanges: OptProperty<Boolean> = OptProperty(false),
  var hasNoInputErrors: Property<Boolean> = Property(true)
) {
  /**
   * Declared before the init block so it is already set when the subscriptions are made.
   */
  val allListsForForwardedPorts = listOf(reverseForwardPorts, directForwardPorts, exposedPorts)

  init {
    // Rebuild the combined list whenever any of the per-type lists changes
    allListsForForwardedPorts.forEach { list ->
      list.advise(Lifetime.Eternal) { updateAllForwardedPortsList() }
    }
  }

  fun removeForwardedPortAt(index: Int): ForwardedPortUiData? {
    var currentIndex = index
    for (list in allListsForForwardedPorts) {
      // With list sizes 2, 3 and 1, index 4 skips the first list, becomes 2, and removes
      // directForwardPorts[2]; an index past the combined size returns null.
      if (currentIndex < list.size) return list.removeAt(currentIndex)
      currentIndex -= list.size
    }
    return null
  }

  fun addForwardedPort(portData: ForwardedPortUiData) {
    findTargetForwardedPortsList(portData).add(portData)
  }

  fun addForwardedPorts(portsData: List<ForwardedPortUiData>) {
    portsData.forEach { addForwardedPort(it) }
  }

  fun removeForwardedPort(portData: ForwardedPortUiData) {
    findTargetForwardedPortsList(portData).remove(portData)
  }

  /**
   * Any other subtype throws IllegalStateException, so add and remove accept only these three
   * kinds.
   */
  private fun findTargetForwardedPortsList(portUiData: ForwardedPortUiData) = when (portUiData) {
    is ForwardedReversePortUiData -> reverseForwardPorts
    is ForwardedExposedPortUiData -> exposedPorts
    is ForwardedDirectPortUiData -> directForwardPorts
    else -> error("Unexpected type of port data ${portUiData::class.java.simpleName}")
  }

  /**
   * The combined list is cleared and refilled on every change, so each change to a kind list
   * re-adds every port.
   */
  private fun updateAllForwardedPortsList() {
    allForwardedPorts.clear()
    allForwardedPorts.addAll(reverseForwardPorts)
    allForwardedPorts.addAll(directForwardPorts)
    allForwardedPorts.addAll(exposedPorts)
  }
}
