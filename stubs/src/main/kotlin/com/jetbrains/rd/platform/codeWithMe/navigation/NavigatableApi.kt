// Stand-in for the host IDE (rd platform): the backend's navigation call, as registered in plugin.xml (none answers here).
package com.jetbrains.rd.platform.codeWithMe.navigation

import com.intellij.openapi.application.ApplicationManager

interface NavigatableApi {
  suspend fun navigate(id: Int, requestFocus: Boolean)

  companion object {
    fun getInstance(): NavigatableApi =
      ApplicationManager.getApplication().getService(NavigatableApi::class.java) as NavigatableApi? ?: error("No backend navigation endpoint")
  }
}
