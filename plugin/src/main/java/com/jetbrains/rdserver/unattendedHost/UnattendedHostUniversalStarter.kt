/*
 * Runs another IDE application starter in place of this one for an unattended host. Both premain
 * and start first call UnattendedStarterUtil, then clean the arguments and pick the delegate
 * starter named by the first cleaned argument, falling back to IdeStarter. A modern delegate is
 * started directly, while a classic one runs main on a context chosen from its required modality.
 * External command lines get the same cleaning before going to CommandLineProcessor.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.ide.CommandLineProcessor
import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.application.asContextElement
import com.jetbrains.rdserver.ports.DefaultPorts
import com.jetbrains.rdserver.ports.Port
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class UnattendedHostUniversalStarter : ModernApplicationStarter() {
  private fun getCleanedArguments(args: List<String>): List<String> {
    // drop(1) removes this starter's own command name, so for ["host", "x", "--a"] the stripping
    // sees ["x", "--a"], and "x" then names the delegate.
    val urisStripped = UnattendedStarterUtil.stripRemoteDevArguments(args.drop(1))
    return urisStripped.toList()
  }

  private fun getDelegateStarter(args: List<String>) : ApplicationStarter {
    val commandName = args.getOrNull(0)
    return if (commandName != null) {
      // An unknown command name or empty argument list both lead to IdeStarter.
      ApplicationStarter.findStarter(commandName) ?: IdeStarter()
    } else {
      IdeStarter()
    }
  }

  open val defaultPort : Port = DefaultPorts.UNATTENDED_HOST

  override val isHeadless: Boolean = false
  /**
   * Subclass hook that runs after UnattendedStarterUtil.start and before the delegate is chosen;
   * it does nothing by default.
   */
  open suspend fun beforeDelegatingInStart(args: List<String>) = Unit

  override fun premain(args: List<String>) {
    UnattendedStarterUtil.premain()
    val cleanedArgs = getCleanedArguments(args)
    getDelegateStarter(cleanedArgs).premain(cleanedArgs)
  }

  override suspend fun start(args: List<String>) {
    // Receives the arguments before stripping, so it still sees the remote-dev ones.
    UnattendedStarterUtil.start(defaultPort, args.drop(1))
    val cleanedArgs = getCleanedArguments(args)
    beforeDelegatingInStart(cleanedArgs)
    val delegate = getDelegateStarter(cleanedArgs)
    if (delegate is ModernApplicationStarter) {
      delegate.start(cleanedArgs)
    } else {
      // a classic starter runs its main() in the context its required modality asks for
      val context = when (delegate.requiredModality) {
        // Keeps the caller's coroutine context instead of switching to the EDT.
        ApplicationStarter.NOT_IN_EDT -> EmptyCoroutineContext
        ApplicationStarter.ANY_MODALITY -> Dispatchers.EDT + ModalityState.any().asContextElement()
        else -> Dispatchers.EDT
      }
      withContext(context) {
        delegate.main(cleanedArgs)
      }
    }
  }

  override fun canProcessExternalCommandLine(): Boolean = true
  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?) : CliResult {
    val cleanedArgs = getCleanedArguments(args)
    return CommandLineProcessor.processExternalCommandLine(
      cleanedArgs,
      currentDirectory).future.await()
  }
}
