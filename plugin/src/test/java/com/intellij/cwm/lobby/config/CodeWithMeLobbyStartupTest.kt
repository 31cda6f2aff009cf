package com.intellij.cwm.lobby.config

import com.intellij.cwm.assertStoppedByHiddenStrings
import com.intellij.ide.plugins.PluginXml
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.startup.ProjectActivity
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class CodeWithMeLobbyStartupTest {
  @Test
  fun `opening a project runs the lobby startup registered in plugin xml, which stops at its hidden strings`(@TempDir dir: Path) {
    val registered = PluginXml.elements("postStartupActivity").map { it["implementation"] }
    assertTrue(CodeWithMeLobbyStartup::class.java.name in registered)
    val project = ProjectManager.getInstance().loadAndOpenProject(dir.toString())
    assertStoppedByHiddenStrings { runBlocking { (PluginXml.newInstance(CodeWithMeLobbyStartup::class.java.name) as ProjectActivity).execute(project) } }
  }
}
