// Stand-in for the host IDE: the starter that starts the IDE itself. The stand-in host has no IDE frame to
// show, so starting it does nothing more than run the (overridable) start.
package com.intellij.idea

import com.intellij.openapi.application.ApplicationStarter
import kotlinx.coroutines.runBlocking

open class IdeStarter : ApplicationStarter {
  open suspend fun start(args: List<String>) {}

  override fun main(args: List<String>) = runBlocking { start(args) }
}
