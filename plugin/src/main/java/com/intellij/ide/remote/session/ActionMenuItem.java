package com.intellij.ide.remote.session;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

/** An action offered on a notification banner: its title and what it does; its members are reached only by hidden keys. */
public class ActionMenuItem {
  private final String title;
  private final Consumer<ActionEvent> handler;

  public ActionMenuItem(String title, Consumer<ActionEvent> handler) {
    this.title = title;
    this.handler = handler;
  }
}
