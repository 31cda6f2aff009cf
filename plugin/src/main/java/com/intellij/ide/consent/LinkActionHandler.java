package com.intellij.ide.consent;

import com.intellij.ui.components.ActionLink;

import org.jetbrains.annotations.NotNull;

/** Watches whether the consent panel's scheme link is offered; it is registered and called only through hidden keys. */
final class LinkActionHandler {
  private final @NotNull ConsentPanel panel;
  private final @NotNull ActionLink link;

  LinkActionHandler(@NotNull ConsentPanel panel, @NotNull ActionLink link) {
    this.panel = panel;
    this.link = link;
  }
}
