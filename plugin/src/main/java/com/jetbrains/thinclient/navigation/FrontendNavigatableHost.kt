/*
 * Passes an integer navigation id and a focus flag to NavigatableApi on a coroutine, so callers
 * don't wait.
 */
package com.jetbrains.thinclient.navigation

import com.intellij.openapi.components.Service
import com.jetbrains.rd.platform.codeWithMe.navigation.NavigatableApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Service
private class FrontendNavigatableHost(private val scope: CoroutineScope) {
  fun navigate(id: Int, requestFocus: Boolean) {
    // Returns without waiting; navigation runs later inside the service's scope.
    scope.launch {
      NavigatableApi.getInstance().navigate(id, requestFocus)
    }
  }
}
