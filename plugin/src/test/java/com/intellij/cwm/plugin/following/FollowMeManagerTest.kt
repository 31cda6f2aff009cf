package com.intellij.cwm.plugin.following

import com.intellij.cwm.assertStoppedByHiddenStrings
import com.intellij.openapi.project.impl.ProjectImpl
import org.junit.jupiter.api.Test

class FollowMeManagerTest {
  @Test
  fun `a project's follow-me manager stops at its hidden strings`() {
    assertStoppedByHiddenStrings { FollowMeManager.getInstance(ProjectImpl("follow", null)) }
  }
}
