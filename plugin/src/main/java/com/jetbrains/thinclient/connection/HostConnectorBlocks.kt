package com.jetbrains.thinclient.connection

import com.intellij.ide.remote.SessionBase
import com.intellij.openapi.extensions.PluginId
import com.jetbrains.codeWithMe.model.codeWithMeUnattendedHostControlModel
import com.jetbrains.rd.framework.IProtocol
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

// The coroutine bodies HostConnector runs (the trailing continuation argument is the caller's; none is needed).

/** Runs the connection's action when the backend's session is not active (nothing to license). */
internal class ActionScopeBlock(
  private val action: suspend CoroutineScope.() -> Nothing,
  @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Nothing {
  override suspend fun invoke(scope: CoroutineScope): Nothing = scope.action()
}

/** Runs the connection's action in the caller's context while [session] is registered. */
internal class SessionActionBlock(
  private val session: SessionBase?,
  private val callerContext: CoroutineContext,
  private val action: suspend CoroutineScope.() -> Nothing,
  @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? = withContext(callerContext.minusKey(kotlinx.coroutines.Job)) { action() }
}

/** Asks the backend whether its plug-in [pluginId] is enabled. */
internal class PluginStateBlock(
  private val protocol: IProtocol,
  private val pluginId: PluginId,
  @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Boolean {
  override suspend fun invoke(scope: CoroutineScope): Boolean =
    protocol.codeWithMeUnattendedHostControlModel.isPluginEnabled.startSuspending(pluginId.idString)
}

/** Asks the backend whether its licence for this client is confirmed; no answer is a refusal. */
internal class LicenseConfirmationBlock(
  private val protocol: IProtocol,
  @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Boolean {
  override suspend fun invoke(scope: CoroutineScope): Boolean =
    runCatching { protocol.codeWithMeUnattendedHostControlModel.isLicenseConfirmed.startSuspending(Unit) }.getOrDefault(false)
}
