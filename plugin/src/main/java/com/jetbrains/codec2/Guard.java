package com.jetbrains.codec2;

/** The flags that the key code branches on; both are always 0 (the key's own path). */
final class Guard {
    private Guard() {
    }

    static int sample() {
        return 0;
    }

    static int probe() {
        return 0;
    }
}
