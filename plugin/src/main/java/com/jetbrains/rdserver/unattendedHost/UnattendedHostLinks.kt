package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import org.apache.commons.cli.HelpFormatter
import org.apache.commons.cli.Options
import java.io.PrintWriter
import java.net.InetAddress

/** A command-line value, with the reason it had to be guessed (null when given or found). */
data class OptionWithError(val value: String?, val error: String? = null)

/** The address guests reach this machine's ssh server at; throws IllegalStateException when it can't be found. */
fun getSshHostAddress(): String {
  val host = InetAddress.getLocalHost()
  return host.canonicalHostName.takeIf { it.isNotBlank() } ?: throw IllegalStateException("No host name for $host")
}

/** The name of the user the host runs as; throws IllegalStateException when unknown. */
fun getUserName(): String =
  System.getProperty("user.name")?.takeIf { it.isNotBlank() } ?: throw IllegalStateException("The user name is unknown")

/** Prints the links a guest joins with, then the reasons any link part had to be guessed. */
fun prettyPrintLinks(tcpLink: String, httpLink: String?, gatewayLink: String?, errors: List<String?>) {
  val lines = listOfNotNull("Join link: $tcpLink", httpLink?.let { "Http link: $it" }, gatewayLink?.let { "Gateway link: $it" }) +
              errors.filterNotNull().map { "Warning: $it" }
  val width = lines.maxOf { it.length }
  println("*".repeat(width))
  lines.forEach(::println)
  println("*".repeat(width))
}

/** Prints [message] and the usage of [options]; the result carries the error. */
fun printHelpAndExitWithError(message: String, options: Options): CliResult {
  val out = PrintWriter(System.err)
  out.println(message)
  HelpFormatter().printHelp(out, HelpFormatter.DEFAULT_WIDTH, "remoteDevHost", null, options,
                            HelpFormatter.DEFAULT_LEFT_PAD, HelpFormatter.DEFAULT_DESC_PAD, null, true)
  out.flush()
  return CliResult(1, message)
}

/** The options of a host started without a lobby: those common to every remote-development mode. */
fun buildNoLobbyStarterCliOptions(): Options = UnattendedStarterUtil.buildCommonRemoteModeCliOptions()
