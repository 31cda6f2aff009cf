package com.intellij.ide.remote;

import com.intellij.ide.licensing.Resolver;

/** Licensing helpers. */
final class LicensingUtil {
  private LicensingUtil() {
  }

  /** Releases a finished task's environment: its pending timeout no longer ends the task. */
  static void release(short keyHigh, int keyMiddle, Resolver environment, int keyLow) {
    if (environment instanceof ResolverImpl) {
      ((ResolverImpl) environment).release();
    }
  }
}
