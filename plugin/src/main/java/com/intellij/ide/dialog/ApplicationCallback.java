package com.intellij.ide.dialog;

import com.intellij.openapi.application.Application;

/** Work to run once the application is ready. */
interface ApplicationCallback {
  void onReady(Application application);
}
