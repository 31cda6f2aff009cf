package com.jetbrains.codec2;

/** A value with an encoded form. */
public interface Encodable {
}
