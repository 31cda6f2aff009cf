// Stand-in for the host rd protocol model (generated in the host): the unattended host's control model a client
// reports to (plain data; calls answered by their handler).
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Property

class CodeWithMeUnattendedHostControlModel {
  val licensingFacadeJson: Property<String?> = Property(null)
  /** Whether the backend has the plug-in of the given id enabled. */
  val isPluginEnabled: RdCall<String, Boolean> = RdCall()
  /** Whether the backend's licence for this client is confirmed. */
  val isLicenseConfirmed: RdCall<Unit, Boolean> = RdCall()
}

val IProtocol.codeWithMeUnattendedHostControlModel: CodeWithMeUnattendedHostControlModel
  get() = getOrCreateExtension(CodeWithMeUnattendedHostControlModel::class) { CodeWithMeUnattendedHostControlModel() }
