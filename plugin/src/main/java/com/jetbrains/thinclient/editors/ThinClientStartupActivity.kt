package com.jetbrains.thinclient.editors

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import java.util.concurrent.atomic.AtomicReference

// Runs when a project opens in the thin client: tells about the configs imported from the host since the last time.
internal class ThinClientStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    notifyImportedConfigsUnlessDisposed(project)
  }

  fun notifyAboutImportedConfigs(project: Project) {
    val configs = importedConfigs.getAndSet(emptyList())
    if (configs.isNotEmpty()) {
      logger<ThinClientStartupActivity>().info("Configs imported for ${project.name}: ${configs.joinToString()}")
    }
  }

  companion object {
    /** Names of the configs imported from the host that no project was told about yet. */
    val importedConfigs: AtomicReference<List<String>> = AtomicReference(emptyList())
  }
}
