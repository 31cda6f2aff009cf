package com.jetbrains.codec2;

/** Where a kind of key comes from: its class and its tag. */
public interface KeySource {
}
