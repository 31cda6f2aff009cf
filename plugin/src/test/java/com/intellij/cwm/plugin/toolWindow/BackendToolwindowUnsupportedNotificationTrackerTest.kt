package com.intellij.cwm.plugin.toolWindow

import com.intellij.cwm.assertStoppedByHiddenStrings
import com.intellij.openapi.project.impl.ProjectImpl
import org.junit.jupiter.api.Test

class BackendToolwindowUnsupportedNotificationTrackerTest {
  @Test
  fun `the tool window tracker preloaded with a project stops at its hidden strings`() {
    assertStoppedByHiddenStrings { ProjectImpl("tool windows", null).getService(BackendToolwindowUnsupportedNotificationTracker::class.java) }
  }
}
