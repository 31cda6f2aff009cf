package com.intellij.ide.dialog;

import com.intellij.ide.inproduct.model.NotificationKind;
import com.intellij.ide.remote.NotificationHolder;

import java.util.List;

/** A notification read from its XML text: kind, description, title, address and actions. */
final class ParsedNotification implements NotificationHolder {
  final NotificationKind kind;
  final String description;
  final String title;
  final String url;
  final List<NotificationPair> actions;

  ParsedNotification(NotificationKind kind, String description, String title, String url, List<NotificationPair> actions) {
    this.kind = kind;
    this.description = description;
    this.title = title;
    this.url = url;
    this.actions = actions;
  }
}
