package com.intellij.ide.codewithme.consent;

import com.intellij.ide.remote.session.FileRef;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InvitationPanelTest {
  // No invitation is listed: the notification panel it extends has an empty hidden string table, so making
  // one fails in that class's initialiser (listed in the README among the hidden-string classes).
  @Test
  void invitationPanelStopsAtTheHiddenStringTable() {
    Throwable thrown = assertThrows(ExceptionInInitializerError.class, () -> new InvitationPanel(0L, new FileRef() { }));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
    assertTrue(Arrays.stream(thrown.getCause().getStackTrace()).anyMatch(
      e -> e.getClassName().equals(AbstractNotificationPanel.class.getName()) && e.getMethodName().equals("<clinit>")));
  }
}
