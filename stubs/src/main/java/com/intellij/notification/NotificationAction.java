// Stand-in for the host IDE: an action offered by a notification.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class NotificationAction extends AnAction {
  protected NotificationAction(String text) {
    super(text);
  }
}
