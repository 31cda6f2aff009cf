package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.intellij.icons.AllIcons
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdserver.SplitBackendBundle
import javax.swing.Icon

/** Where a forwarded port stands: forwarded, waiting for its counterpart port, or failed. */
sealed class PortForwardingStatus {
  object Success : PortForwardingStatus()

  object Pending : PortForwardingStatus() {
    val defaultIcon: Icon get() = AllIcons.General.NotificationWarning

    fun getMessage(port: ForwardedPort?): String =
      SplitBackendBundle.message("port.forwarding.status.pending", port?.targetPortNumber?.toString() ?: "")
  }

  data class Error(val reason: String?) : PortForwardingStatus()
}

/** The status of a port's row and the icon shown for it. */
class PortForwardingStatusProperty {
  val status: Property<PortForwardingStatus> = Property(PortForwardingStatus.Pending)
  val icon: Property<Icon?> = Property(PortForwardingStatus.Pending.defaultIcon)
}

/** The columns of a port's row in the backend control center. */
enum class PortForwardingBackendControlCenterColumns {
  NAME,
  STATUS,
  TARGET_PORT_VALUE,
  TARGET_PORT_PREFIX_TEXT,
  ARROW_TEXT,
  COUNTERPART_PORT_VALUE,
  COUNTERPART_PORT_PREFIX_TEXT,
}
