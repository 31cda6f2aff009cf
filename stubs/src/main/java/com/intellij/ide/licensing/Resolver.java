// Stand-in for the host IDE's licensing client: the environment a licensing task talks to the licence server through.
package com.intellij.ide.licensing;

public interface Resolver {
  void scheduleTimeout(short keyHigh, long timeoutMillis, Object task, int keyMiddle, int keyLow);
}
