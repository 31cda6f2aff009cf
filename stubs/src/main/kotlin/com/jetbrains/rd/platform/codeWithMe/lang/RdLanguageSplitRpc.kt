// Stand-in for the host IDE (rd platform): the backend's module report call, as registered in plugin.xml (none here).
package com.jetbrains.rd.platform.codeWithMe.lang

import com.intellij.openapi.application.ApplicationManager

interface RdLanguageSplitRpc {
  suspend fun getModulesInfo(backendPluginId: String): RdLanguageSplitHelper.Companion.ModulesInfo

  companion object {
    fun getInstance(): RdLanguageSplitRpc =
      ApplicationManager.getApplication().getService(RdLanguageSplitRpc::class.java) as RdLanguageSplitRpc?
      ?: error("No backend module report endpoint")
  }
}
