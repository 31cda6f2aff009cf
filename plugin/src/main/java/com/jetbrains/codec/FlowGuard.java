package com.jetbrains.codec;

/** The state that the describer branches on; there is none (null), so it takes its own path. */
final class FlowGuard {
    private FlowGuard() {
    }

    static com.intellij.ide.F.d[] state() {
        return null;
    }
}
