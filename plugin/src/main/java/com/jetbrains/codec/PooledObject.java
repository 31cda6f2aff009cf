package com.jetbrains.codec;

/** An object taken from an {@link ObjectPool}. */
public final class PooledObject {
    final Object value;

    PooledObject(Object value) {
        this.value = value;
    }
}
