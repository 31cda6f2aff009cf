package com.intellij.ide.codewithme.consent;

import com.intellij.ide.dialog.LicenseController;
import com.intellij.ide.remote.session.ConsentSettings;
import com.intellij.ide.remote.session.FileRef;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AbstractNotificationPanelTest {
  // No invitation is listed, no parsed notification is shown and no Code With Me consent is asked: the notification
  // panel all three extend has an empty hidden string table, so making the first fails in that class's initialiser
  // and every later one finds the class unusable (listed in the README among the hidden-string classes).
  @Test
  void notificationPanelsStopAtTheHiddenStringTable() {
    Throwable thrown = assertThrows(ExceptionInInitializerError.class, () -> new InvitationPanel(0L, new FileRef() { }));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
    assertTrue(Arrays.stream(thrown.getCause().getStackTrace()).anyMatch(
      e -> e.getClassName().equals(AbstractNotificationPanel.class.getName()) && e.getMethodName().equals("<clinit>")));

    Throwable later = assertThrows(NoClassDefFoundError.class,
                                   () -> new ParsedNotification(null, 0L, new LicenseController() { }));
    assertTrue(later.getMessage().endsWith(AbstractNotificationPanel.class.getName()));
    ConsentSettings settings = null;
    Throwable consent = assertThrows(NoClassDefFoundError.class, () -> new CodeWithMeConsentPanel(0L, settings));
    assertTrue(consent.getMessage().endsWith(AbstractNotificationPanel.class.getName()));
  }
}
