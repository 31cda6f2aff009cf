package com.intellij.cwm.frontend.users

import com.intellij.cwm.assertStoppedByHiddenStrings
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.project.impl.ProjectImpl
import org.junit.jupiter.api.Test

class ThinClientUserManagerTest {
  @Test
  fun `a project's user manager is the thin client's, which stops at its hidden strings`() {
    assertStoppedByHiddenStrings { UserManager.getInstance(ProjectImpl("users", null)) }
  }
}
