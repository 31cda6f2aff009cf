/*
 * Sealed marker type with no members; implementations must share this module and package.
 */
package com.jetbrains.rdserver.portforwarding

sealed interface PortEvent {

}
