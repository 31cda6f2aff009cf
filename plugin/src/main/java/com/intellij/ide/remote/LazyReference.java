package com.intellij.ide.remote;

import java.util.function.Supplier;

/** A value computed on first use. */
final class LazyReference<T> {
  private Supplier<? extends T> supplier;
  private T value;

  LazyReference(Supplier<? extends T> supplier) {
    this.supplier = supplier;
  }

  synchronized T get() {
    if (supplier != null) {
      value = supplier.get();
      supplier = null;
    }
    return value;
  }
}
