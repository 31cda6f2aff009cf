@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.rdserver.lux.awt.peer

import java.awt.peer.WindowPeer

/** The peer of a window a Lux client shows: the window lives on the backend, its pixels and input go to the client. */
abstract class LuxWindowPeer : WindowPeer
