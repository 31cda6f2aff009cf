package com.jetbrains.codeWithMe.certpath;

import java.security.Provider;
import java.security.cert.CertStore;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertStoreSpi;

/** A certificate store over the given implementation, made by {@link CertPathVerifier}. */
final class CertStoreService extends CertStore {
    CertStoreService(CertPathVerifier owner, CertStoreSpi spi, Provider provider, String type, CertStoreParameters params) {
        super(spi, provider, type, params);
    }
}
