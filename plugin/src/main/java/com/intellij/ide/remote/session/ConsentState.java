package com.intellij.ide.remote.session;

import com.intellij.ide.consent.ConsentGate;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** The consent step of a session, told to the panels that show it. */
public final class ConsentState {
  private ConsentListener<ConsentGate> current;

  /** Tells {@code listener} the current step ({@code initial} while none was set). */
  public void add(@NotNull ConsentGate initial, @NotNull Consumer<ConsentListener<ConsentGate>> listener) {
    if (current == null) {
      current = new ConsentListener<>(false, initial);
    }
    listener.accept(current);
  }
}
