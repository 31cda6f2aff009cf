package com.jetbrains.certvalidation;

/** A certificate that the validator does not accept. */
public class ValidationException extends Exception {
    public ValidationException(CertificateValidator validator, String message) {
        super(message);
    }
}
