package com.jetbrains.codec;

import java.util.function.Supplier;

/** A pool of objects made by a provider, at most {@code capacity} of them kept. */
public final class ObjectPool<T> {
    final int capacity;
    final Supplier<? extends T> provider;

    public ObjectPool(int capacity, long key, Supplier<? extends T> provider) {
        this.capacity = capacity;
        this.provider = provider;
    }
}
