package com.intellij.ide.codewithme.consent;

import com.intellij.ide.dialog.LicenseController;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LicenseListPanelTest {
  // No licence and no shared option is listed: both panels unpack an empty hidden string table in their class
  // initialisers (listed in the README among the hidden-string classes).
  @Test
  void licenceAndOptionListsStopAtTheirHiddenStringTables() {
    Throwable licences = assertThrows(ExceptionInInitializerError.class,
      () -> new LicenseListPanel(null, node -> null, new LicenseController() { }, 0L));
    assertInstanceOf(StringIndexOutOfBoundsException.class, licences.getCause());
    assertEquals(LicenseListPanel.class.getName(), licences.getCause().getStackTrace()[2].getClassName());

    Throwable options = assertThrows(ExceptionInInitializerError.class,
      () -> new OptionsListPanel(0L, new ShareSettingsPanel(), null));
    assertInstanceOf(StringIndexOutOfBoundsException.class, options.getCause());
    assertEquals(OptionsListPanel.class.getName(), options.getCause().getStackTrace()[2].getClassName());
  }
}
