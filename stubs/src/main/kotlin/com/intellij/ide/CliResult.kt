// Stand-in for the host IDE: the result of a command line handled by a starter.
package com.intellij.ide

data class CliResult(val exitCode: Int, val message: String?) {
  fun exitCode(): Int = exitCode
  fun message(): String? = message

  companion object {
    @JvmField
    val OK: CliResult = CliResult(0, null)
  }
}
