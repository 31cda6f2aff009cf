// Replacement for the host's rd library: a call one side starts and the other side answers through its handler.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.reactive.IScheduler
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletionException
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

  /** Starts the call and hands its ending to [handler] on [scheduler] (nothing after [lifetime] ends). */
  fun startAndAdviseOn(lifetime: Lifetime, scheduler: IScheduler, request: TReq, handler: (RdTaskResult<TRes>) -> Unit) {
    start(lifetime, request).result.whenComplete { value, error ->
      val cause = (error as? CompletionException)?.cause ?: error
      val result = when (cause) {
        null -> RdTaskResult.Success(value)
        is CancellationException -> RdTaskResult.Cancelled()
        else -> RdTaskResult.Fault(cause)
      }
      scheduler.queue { if (lifetime.isAlive) handler(result) }
    }
  }
}
