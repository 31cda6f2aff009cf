package com.jetbrains.codeWithMe.certpath;

import java.security.Provider;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorSpi;

/** A certificate path validator over the given implementation, made by {@link CertPathVerifier}. */
final class PathValidatorService extends CertPathValidator {
    PathValidatorService(CertPathVerifier owner, CertPathValidatorSpi spi, Provider provider, String algorithm) {
        super(spi, provider, algorithm);
    }
}
