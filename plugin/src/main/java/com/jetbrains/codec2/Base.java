package com.jetbrains.codec2;

/** A value whose bytes can be compared, copied into a short key or derived into a long one. */
public abstract class Base {
    abstract boolean sameBytes(Base other, long seed);

    abstract Base copyOf(short sourceCluster, int sourceDictionary, int s);

    abstract Base derive(long seed);
}
