// Stand-in for the host IDE's start: the launcher. It does the host's part and no more: reads
// META-INF/plugin.xml, creates the application starter registered under the first argument (the
// unattended host's universal starter when none is given) and calls its premain and start.
package com.intellij.idea

import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.ModernApplicationStarter
import kotlinx.coroutines.runBlocking
import kotlin.system.exitProcess

object Main {
  const val DEFAULT_STARTER: String = "remoteDevHost"

  @JvmStatic
  fun main(argv: Array<String>) {
    val args = if (argv.isEmpty()) listOf(DEFAULT_STARTER) else argv.toList()
    val starter = ApplicationStarter.findStarter(args[0])
    if (starter == null) {
      System.err.println("No application starter is registered under '${args[0]}'")
      exitProcess(1)
    }
    starter.premain(args)
    if (starter is ModernApplicationStarter) runBlocking { starter.start(args) } else starter.main(args)
  }
}
