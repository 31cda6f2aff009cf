// Stand-in for the host IDE (rd platform): the fingerprint a client recorded for the backend it connected to.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import java.net.URI

data class ClientFingerprint(val uri: URI, val fingerprint: String) {
  companion object {
    fun from(uri: URI, fingerprint: String): ClientFingerprint = ClientFingerprint(uri, fingerprint)
  }
}
