package com.intellij.ide.consent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConsentPanelTest {
  // No consent option is shown and no choice is returned: the panel unpacks an empty hidden string table in its
  // class initialiser (listed in the README among the hidden-string classes).
  @Test
  void consentPanelStopsAtTheHiddenStringTable() {
    boolean[] called = {false};
    Throwable thrown = assertThrows(ExceptionInInitializerError.class, () ->
      new ConsentPanel((short)0, new ConfigSource() { }, () -> called[0] = true, 0, new DialogFactory() { }, 0, "product"));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
    assertFalse(called[0]);
  }
}
