package com.jetbrains.codeWithMe.certpath;

/** A certificate or its path did not pass verification. */
public class InvalidTokenException extends Exception {
    public InvalidTokenException(String message) {
        super(message);
    }

    public InvalidTokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
