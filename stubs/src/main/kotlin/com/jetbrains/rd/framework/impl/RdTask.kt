// Replacement for the host's rd library: the pending result of an RdCall.
package com.jetbrains.rd.framework.impl

import java.util.concurrent.CompletableFuture

open class RdTask<T> {
  val result: CompletableFuture<T> = CompletableFuture()

  fun set(value: T) {
    result.complete(value)
  }

  fun setError(error: Throwable) {
    result.completeExceptionally(error)
  }
}
