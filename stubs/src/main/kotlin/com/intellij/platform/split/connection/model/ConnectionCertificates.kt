// Stand-in for the host IDE (split mode): the certificate extension a backend's certificate carries its licence URL in
// (its object id is set by the split.connection.certificate.extension.oid property; none when unset).
package com.intellij.platform.split.connection.model

object ConnectionCertificates {
  fun extensionOid(): Any? = System.getProperty("split.connection.certificate.extension.oid")
}
