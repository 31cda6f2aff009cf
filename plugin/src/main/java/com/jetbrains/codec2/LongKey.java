package com.jetbrains.codec2;

/** The long form of a binary key. */
public class LongKey extends BinaryKey {
    LongKey(byte[] bytes, long seed, boolean builtIn) {
        super(bytes, builtIn, seed);
    }
}
