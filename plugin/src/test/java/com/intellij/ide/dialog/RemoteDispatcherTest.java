package com.intellij.ide.dialog;

import com.intellij.ide.consent.ConfigSource;
import com.intellij.ide.remote.ActionInfo;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RemoteDispatcherTest {
  // No remote call is dispatched: the dispatcher's hidden string table is empty, so making one fails in its class
  // initialiser, before it looks up its handlers (listed in the README among the hidden-string classes).
  @Test
  void dispatcherStopsAtTheHiddenStringTable() {
    Throwable thrown = assertThrows(ExceptionInInitializerError.class,
                                    () -> new RemoteDispatcher(new ConfigSource() { }, node -> null, 0L, new ActionInfo() { }));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
  }
}
