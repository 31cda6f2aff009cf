package com.intellij.ide.codewithme.consent;

import com.intellij.ide.dialog.LicenseController;
import com.intellij.ide.remote.session.FileRef;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AbstractNotificationPanelTest {
  // No invitation is listed and no parsed notification is shown: the notification panel both extend has an
  // empty hidden string table, so making the first fails in that class's initialiser and every later one finds
  // the class unusable (listed in the README among the hidden-string classes).
  @Test
  void notificationPanelsStopAtTheHiddenStringTable() {
    Throwable thrown = assertThrows(ExceptionInInitializerError.class, () -> new InvitationPanel(0L, new FileRef() { }));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
    assertTrue(Arrays.stream(thrown.getCause().getStackTrace()).anyMatch(
      e -> e.getClassName().equals(AbstractNotificationPanel.class.getName()) && e.getMethodName().equals("<clinit>")));

    Throwable later = assertThrows(NoClassDefFoundError.class,
                                   () -> new ParsedNotification(null, 0L, new LicenseController() { }));
    assertTrue(later.getMessage().endsWith(AbstractNotificationPanel.class.getName()));
  }
}
