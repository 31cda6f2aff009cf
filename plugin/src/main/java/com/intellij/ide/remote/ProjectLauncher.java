package com.intellij.ide.remote;

import com.intellij.ide.licensing.ActionInfo;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;

import java.util.function.Function;

/** Opens a licensing task's project on the application's pool. */
final class ProjectLauncher {
  private ProjectLauncher() {
  }

  static void launch(short keyHigh, ActionInfo owner, Function<? super Application, ?> open, int keyMiddle, int keyLow) {
    Application application = ApplicationManager.getApplication();
    application.executeOnPooledThread(() -> open.apply(application));
  }
}
