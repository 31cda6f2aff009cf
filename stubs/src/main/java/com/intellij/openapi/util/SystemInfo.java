// Stand-in for the host IDE: what OS this is (as SystemInfoRt).
package com.intellij.openapi.util;

public final class SystemInfo {
  public static final boolean isWindows = SystemInfoRt.isWindows;
  public static final boolean isMac = SystemInfoRt.isMac;
  public static final boolean isLinux = SystemInfoRt.isLinux;

  private SystemInfo() {
  }
}
