// Stand-in for the host IDE (rd platform port forwarding): a small working replacement, members the project calls only.
// The predicates in extension form, configuration.isX() and the property configuration.isExposedPort.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

fun PortConfiguration.isGlobalForwardedPort(): Boolean = isGlobalForwardedPort(this)

fun PortConfiguration.isPerClientDirectForwardedPort(): Boolean = isPerClientDirectForwardedPort(this)

fun PortConfiguration.isPerClientReversedForwardedPort(): Boolean = isPerClientReversedForwardedPort(this)

fun PortConfiguration.isExposedPort(): Boolean = isExposedPort(this)

@get:JvmName("getIsExposedPort")
val PortConfiguration.isExposedPort: Boolean get() = isExposedPort(this)
