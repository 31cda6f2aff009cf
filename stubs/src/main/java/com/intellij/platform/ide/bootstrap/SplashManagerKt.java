// Stand-in for the host IDE: the start-up splash screen (none here, so nothing to hide).
package com.intellij.platform.ide.bootstrap;

import java.awt.Window;

public final class SplashManagerKt {
  private SplashManagerKt() {
  }

  public static void hideSplashBeforeShow(Window window) {
  }

  public static void hideSplash() {
  }
}
