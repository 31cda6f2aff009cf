package com.jetbrains.thinclient.connection.certificates

import java.security.cert.X509Certificate
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.ASN1String

object CertificateExtensions {
  /** The text value (a URL) of the extension [oid] of [certificate]. */
  fun readUrl(certificate: X509Certificate, oid: String): String {
    val value = certificate.getExtensionValue(oid) ?: throw IllegalArgumentException("Certificate has no extension $oid")
    val inner = ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(value).octets)
    return (inner as? ASN1String)?.string ?: throw IllegalArgumentException("Extension $oid holds no text")
  }
}
