package com.intellij.ide.dialog;

import com.intellij.ide.AppLifecycleListener;

/** Runs its task when the application has started. */
final class AppStartListener implements AppLifecycleListener {
  private final Runnable task;

  AppStartListener(Runnable task) {
    this.task = task;
  }

  @Override
  public void appStarted() {
    task.run();
  }
}
