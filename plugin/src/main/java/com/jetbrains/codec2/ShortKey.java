package com.jetbrains.codec2;

/** The short form of a binary key. */
public class ShortKey extends BinaryKey {
    ShortKey(long seed, byte[] bytes, boolean builtIn) {
        super(bytes, builtIn, seed);
    }
}
