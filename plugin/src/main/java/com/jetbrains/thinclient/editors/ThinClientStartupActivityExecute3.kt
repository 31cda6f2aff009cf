/*
 * Sends the imported-config notification for a project, unless the project is already disposed.
 */
package com.jetbrains.thinclient.editors

import com.intellij.openapi.project.Project

internal fun ThinClientStartupActivity.notifyImportedConfigsUnlessDisposed(project: Project) {
  if (project.isDisposed) {
    return
  }
  notifyAboutImportedConfigs(project)
}
