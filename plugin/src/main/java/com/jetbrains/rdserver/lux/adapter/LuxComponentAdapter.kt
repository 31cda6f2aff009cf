package com.jetbrains.rdserver.lux.adapter

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import java.awt.Window

/**
 * Binds a host window to a client: what the window paints is collected as draw operations and sent when
 * flushed. [disposable] lives as long as the binding.
 */
abstract class LuxComponentAdapter(val window: Window, val session: ClientAppSession?, val disposable: Disposable) {
  /** Whether a client shows the window now. */
  abstract val isBound: Boolean

  /** How many draw operations wait for the next flush. */
  abstract fun drawOperationsCollected(): Int

  /** Sends the collected draw operations to the client. */
  abstract fun flush()
}
