// Stand-in for the host IDE: the notifications shown and not yet expired.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import java.lang.reflect.Array;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NotificationsManager {
  private static final NotificationsManager INSTANCE = new NotificationsManager();

  private final List<Notification> active = new CopyOnWriteArrayList<>();

  public static NotificationsManager getNotificationsManager() {
    return INSTANCE;
  }

  void add(Notification notification) {
    if (!notification.isExpired()) active.add(notification);
  }

  void remove(Notification notification) {
    active.remove(notification);
  }

  /** The active notifications of that class (all projects: there is no per-project list here). */
  @SuppressWarnings("unchecked")
  public <T extends Notification> T[] getNotificationsOfType(Class<T> type, Project project) {
    return active.stream().filter(type::isInstance).toArray(n -> (T[]) Array.newInstance(type, n));
  }
}
