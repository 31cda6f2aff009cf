// Stand-in for the host IDE: (rd platform) a failure to get a client's logs.
package com.jetbrains.rd.platform.codeWithMe.diagnostics

class LogTransmissionException(message: String) : Exception(message)
