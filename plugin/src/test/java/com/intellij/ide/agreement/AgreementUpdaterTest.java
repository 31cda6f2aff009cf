package com.intellij.ide.agreement;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AgreementUpdaterTest {
  // Whether a new agreement must be accepted is never decided: the updater's hidden string table is empty, so
  // making one fails in its class initialiser (listed in the README among the hidden-string classes).
  @Test
  void updaterStopsAtTheHiddenStringTable() {
    Throwable thrown = assertThrows(ExceptionInInitializerError.class,
                                    () -> new AgreementUpdater("user", "IDE").updateAgreement());
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
  }
}
