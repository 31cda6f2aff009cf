package com.jetbrains.codec2;

/** A key's bytes could not be read. */
public class DecodeException extends IllegalStateException {
    public DecodeException(String message, Throwable cause, long seed) {
        super(message, cause);
    }
}
