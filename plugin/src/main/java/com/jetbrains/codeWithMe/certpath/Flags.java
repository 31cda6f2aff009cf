package com.jetbrains.codeWithMe.certpath;

import java.security.cert.CertPath;
import java.security.cert.X509Certificate;

/** The result of {@link CertPathVerifier#buildValidatedPath}: the parsed certificate and the path built for it. */
public final class Flags {
    // Selects the full path through the verifier (every anchor parsed, every check made).
    private static int flowState = 1;

    public final X509Certificate certificate;
    public final CertPath certPath;

    public Flags(X509Certificate certificate, CertPath certPath) {
        this.certificate = certificate;
        this.certPath = certPath;
    }

    public static int flowState() {
        return flowState;
    }
}
