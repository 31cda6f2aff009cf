// Stand-in for the host IDE: (concurrency) a promise of a value, here over a CompletableFuture.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture

open class Promise<T>(val future: CompletableFuture<T>) {
  fun blockingGet(timeoutMs: Int): T? = future.get(timeoutMs.toLong(), java.util.concurrent.TimeUnit.MILLISECONDS)
}

fun <T> resolvedPromise(value: T): Promise<T> = Promise(CompletableFuture.completedFuture(value))

fun resolvedPromise(): Promise<Any?> = resolvedPromise(null)
