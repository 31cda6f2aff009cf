package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.intellij.openapi.util.Key

/** The toolbar action shown as the host label; its presentation carries the status under [STATUS_KEY]. */
object UnattendedHostMenuLabelAction {
  @JvmField
  val STATUS_KEY: Key<StatusLabelUpdate> = Key.create("UnattendedHostMenuLabelAction.STATUS_KEY")
}
