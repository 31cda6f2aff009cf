package com.jetbrains.codeWithMe.license

/** Verifies certificate chains against [trustedCertificates] (its checks are reached through hidden members). */
class CertificateChainVerifier(val trustedCertificates: List<ByteArray>)
