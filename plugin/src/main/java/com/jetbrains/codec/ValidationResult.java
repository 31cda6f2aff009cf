package com.jetbrains.codec;

/** The outcome of a validation and the value it was made for. */
public final class ValidationResult<T> {
    final T value;

    public ValidationResult(long key, T value) {
        this.value = value;
    }
}
