package com.jetbrains.rdserver.ports

/** A port the host listens on. */
sealed interface Port {
  val number: Int
}

/** A fixed port number; 0 asks the system for a free one. */
data class IntPort(override val number: Int) : Port {
  init {
    require(number in 0..65535) { "Port out of range: $number" }
  }
}

object DefaultPorts {
  @JvmField
  val UNATTENDED: Port = IntPort(5990)

  @JvmField
  val UNATTENDED_HOST: Port = IntPort(5991)
}
