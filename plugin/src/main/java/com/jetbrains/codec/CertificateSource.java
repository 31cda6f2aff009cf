package com.jetbrains.codec;

/** The trusted root certificate and the revocation lists that certificates are checked against. */
public class CertificateSource {
    final byte[] rootCertificate;
    final byte[] revocationLists;

    public CertificateSource(byte[] rootCertificate, byte[] revocationLists) {
        this.rootCertificate = rootCertificate;
        this.revocationLists = revocationLists;
    }
}
