package com.intellij.ide.consent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConsentPanelTest {
  // No consent dialog opens, no consent option is shown and no choice is returned: the dialog bridge and the panel
  // each unpack an empty hidden string table in their class initialisers (listed in the README among the
  // hidden-string classes).
  @Test
  void consentDialogAndPanelStopAtTheirHiddenStringTables() {
    Throwable dialog = assertThrows(ExceptionInInitializerError.class, () -> ConsentDialogBridge.showConsentDialog(0L, "product"));
    assertInstanceOf(StringIndexOutOfBoundsException.class, dialog.getCause());

    boolean[] called = {false};
    Throwable panel = assertThrows(ExceptionInInitializerError.class, () ->
      new ConsentPanel((short)0, new ConfigSource() { }, () -> called[0] = true, 0, new DialogFactory() { }, 0, "product"));
    assertInstanceOf(StringIndexOutOfBoundsException.class, panel.getCause());
    assertFalse(called[0]);
  }
}
