package com.intellij.ide.remote.session;

import org.jetbrains.annotations.Nullable;

/** What a consent state tells its listeners: still loading, or the value it holds. */
public final class ConsentListener<T> {
  private final boolean loading;
  private final @Nullable T value;

  public ConsentListener(boolean loading, @Nullable T value) {
    this.loading = loading;
    this.value = value;
  }

  public boolean isLoading() {
    return loading;
  }

  public @Nullable T getValue() {
    return value;
  }
}
