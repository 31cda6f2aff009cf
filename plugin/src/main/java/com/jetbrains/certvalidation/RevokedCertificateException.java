package com.jetbrains.certvalidation;

/** A certificate of the chain is listed in a revocation list. */
public class RevokedCertificateException extends ValidationException {
    public RevokedCertificateException(CertificateValidator validator, String message) {
        super(validator, message);
    }
}
