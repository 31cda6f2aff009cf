package com.intellij.ide.dialog;

import java.util.function.Consumer;

/** Hands its task to its scheduler when run. */
final class ConsumerRunnable implements Runnable {
  private final Consumer<Runnable> schedule;
  private final Runnable task;

  ConsumerRunnable(Consumer<Runnable> schedule, Runnable task) {
    this.schedule = schedule;
    this.task = task;
  }

  @Override
  public void run() {
    schedule.accept(task);
  }
}
