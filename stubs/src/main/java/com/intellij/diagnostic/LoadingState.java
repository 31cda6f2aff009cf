// Stand-in for the host IDE: the start-up phases. The stand-in host starts whole before any plug-in code runs, so
// every phase has occurred.
package com.intellij.diagnostic;

public enum LoadingState {
  COMPONENTS_LOADED, APP_STARTED, APP_READY, PROJECT_OPENED;

  public boolean isOccurred() {
    return true;
  }
}
