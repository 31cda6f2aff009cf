package com.jetbrains.codeWithMe.certpath;

import java.security.Provider;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderSpi;

/** A certificate path builder over the given implementation, made by {@link CertPathVerifier}. */
final class PathBuilderService extends CertPathBuilder {
    PathBuilderService(CertPathVerifier owner, CertPathBuilderSpi spi, Provider provider, String algorithm) {
        super(spi, provider, algorithm);
    }
}
