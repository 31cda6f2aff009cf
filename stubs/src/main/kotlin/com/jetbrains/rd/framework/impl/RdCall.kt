// Replacement for the host's rd library: a call one side starts and the other side answers through its handler.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.future.await

open class RdCall<TReq, TRes> {
  @Volatile
  private var handler: ((Lifetime, TReq) -> RdTask<TRes>)? = null

  /** Sets the answering side. */
  fun set(handler: (Lifetime, TReq) -> RdTask<TRes>) {
    this.handler = handler
  }

  /** Sets the answering side from a plain function. */
  fun set(handler: (TReq) -> TRes) = set { _, request -> RdTask<TRes>().also { it.set(handler(request)) } }

  fun start(lifetime: Lifetime, request: TReq): RdTask<TRes> =
    (handler ?: error("No handler is bound to this call")).invoke(lifetime, request)

  suspend fun startSuspending(request: TReq): TRes = start(Lifetime.Eternal, request).result.await()

  suspend fun startSuspending(lifetime: Lifetime, request: TReq): TRes = start(lifetime, request).result.await()
}
