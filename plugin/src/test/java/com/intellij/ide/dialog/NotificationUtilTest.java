package com.intellij.ide.dialog;

import org.junit.jupiter.api.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class NotificationUtilTest {
  // A task handed over to run once the application has started never runs: NotificationUtil's hidden string
  // table is empty, so its class initialiser fails first (listed in the README among the hidden-string classes).
  @Test
  void runWhenAppStartedStopsAtTheHiddenStringTable() {
    AtomicBoolean ran = new AtomicBoolean();
    Throwable thrown = assertThrows(ExceptionInInitializerError.class,
                                    () -> NotificationUtil.runWhenAppStarted(() -> ran.set(true), 1L));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
    assertFalse(ran.get());
  }
}
