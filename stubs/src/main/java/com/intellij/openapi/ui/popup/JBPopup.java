// Stand-in for the host IDE: a popup.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;

public interface JBPopup extends Disposable, LightweightWindow {
  void cancel();

  boolean isVisible();
}
