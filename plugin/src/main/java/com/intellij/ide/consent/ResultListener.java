package com.intellij.ide.consent;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

/** Completes the feedback request's future with the dialog's result; registered on the host through hidden keys. */
final class ResultListener {
  private final long key;
  private final @NotNull CompletableFuture<Object> future;

  ResultListener(long key, @NotNull CompletableFuture<Object> future) {
    this.key = key;
    this.future = future;
  }
}
