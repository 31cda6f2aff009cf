package com.intellij.ide.dialog;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;

/** A notification posted by NotificationUtil; its group id is a hidden string, so it has none here. */
final class ManagedNotification extends Notification {
  ManagedNotification(String title, long key, String message, NotificationType type) {
    super("", title, message, type);
  }
}
