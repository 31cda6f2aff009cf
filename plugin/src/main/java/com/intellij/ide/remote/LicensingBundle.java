package com.intellij.ide.remote;

import java.text.MessageFormat;

/** The licensing messages: a message is its key, formatted with the parameters. */
final class LicensingBundle {
  private LicensingBundle() {
  }

  static String message(short keyHigh, int keyMiddle, int keyLow, String key, Object[] params) {
    return params.length == 0 ? key : MessageFormat.format(key, params);
  }
}
