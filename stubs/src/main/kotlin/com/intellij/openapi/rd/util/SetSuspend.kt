// Stand-in for the host IDE: answers an rd call with a suspending handler, run under the caller's client id.
package com.intellij.openapi.rd.util

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.ClientId.Companion.asContextElement
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.coroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

fun <TReq, TRes> RdCall<TReq, TRes>.setSuspendPreserveClientId(handler: suspend (Lifetime, TReq) -> TRes) {
  set { lifetime: Lifetime, request: TReq ->
    val context = ClientId.currentOrNull?.asContextElement() ?: EmptyCoroutineContext
    RdTask<TRes>().also { task ->
      lifetime.coroutineScope.launch(context) {
        try { task.set(handler(lifetime, request)) } catch (t: Throwable) { task.setError(t) }
      }
    }
  }
}
