package com.intellij.ide.dialog;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AgreementDialogTest {
  // The agreement dialog never opens: its hidden string table is empty, so making one fails in its class
  // initialiser, before any window is built (listed in the README among the hidden-string classes).
  @Test
  void dialogStopsAtTheHiddenStringTable() {
    Throwable thrown = assertThrows(ExceptionInInitializerError.class,
                                    () -> new AgreementDialog(node -> null, (short) 0, 0, 0));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
  }
}
