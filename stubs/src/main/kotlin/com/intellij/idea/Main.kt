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
    try {
      starter.premain(args)
      if (starter is ModernApplicationStarter) runBlocking { starter.start(args) } else starter.main(args)
    }
    catch (t: Throwable) {
      t.printStackTrace()
      System.err.println("Starter '${args[0]}' stopped: ${describe(t)}")
      exitProcess(1)
    }
  }

  /** The failure and where it was raised: the first frame of the innermost cause. */
  private fun describe(t: Throwable): String {
    var root = t
    while (root.cause != null && root.cause !== root) root = root.cause!!
    val frame = root.stackTrace.firstOrNull { !it.className.startsWith("java.") && !it.className.startsWith("kotlin.") }
    return "$t" + (if (root !== t) ", caused by $root" else "") + (frame?.let { " at ${it.className}.${it.methodName}" } ?: "")
  }
}
