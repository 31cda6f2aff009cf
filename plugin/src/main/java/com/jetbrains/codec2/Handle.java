package com.jetbrains.codec2;

/** The key source of one key class under one tag. */
final class Handle implements KeySource {
    final Class<?> type;
    final int tag;

    Handle(long witness, Class<?> type, int tag) {
        this.type = type;
        this.tag = tag;
    }
}
