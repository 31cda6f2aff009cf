package com.jetbrains.thinclient.connection

import java.net.InetAddress
import java.net.URI
import java.security.MessageDigest

// A backend the thin client connects to.
data class ServerEndpoint(val uri: URI) {
  companion object {
    /** This machine's fingerprint, as a backend records it: a SHA-256 of the host and user names. */
    fun fingerprint(): String {
      val source = InetAddress.getLocalHost().hostName + "/" + System.getProperty("user.name")
      return MessageDigest.getInstance("SHA-256").digest(source.toByteArray()).joinToString("") { "%02x".format(it) }
    }
  }
}
