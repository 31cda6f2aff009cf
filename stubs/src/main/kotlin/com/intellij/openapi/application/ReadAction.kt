// Stand-in for the host IDE: read actions. The stand-in host has no write lock, so a non-blocking read action is a task run on an
// executor, dropped when its expiry condition holds, its result handed to the event dispatch thread when asked.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import javax.swing.SwingUtilities

object ReadAction {
  @JvmStatic
  fun <T> nonBlocking(task: Callable<T>): NonBlockingReadAction<T> = NonBlockingReadAction(task, emptyList(), null)

  @JvmStatic
  fun nonBlocking(task: Runnable): NonBlockingReadAction<Unit> = nonBlocking(Callable { task.run() })
}

class NonBlockingReadAction<T> internal constructor(
  private val task: Callable<T>,
  private val expireConditions: List<() -> Boolean>,
  private val uiConsumer: ((T) -> Unit)?,
) {
  fun expireWhen(condition: () -> Boolean): NonBlockingReadAction<T> = NonBlockingReadAction(task, expireConditions + condition, uiConsumer)

  fun withDocumentsCommitted(project: Project): NonBlockingReadAction<T> = this

  fun finishOnUiThread(modality: ModalityState, consumer: (T) -> Unit): NonBlockingReadAction<T> = NonBlockingReadAction(task, expireConditions, consumer)

  fun submit(executor: Executor): CompletableFuture<T> {
    val result = CompletableFuture<T>()
    executor.execute {
      if (expireConditions.any { it() }) { result.completeExceptionally(CancellationException("expired")); return@execute }
      val value = try { task.call() } catch (e: Throwable) { result.completeExceptionally(e); return@execute }
      val consumer = uiConsumer
      if (consumer == null) result.complete(value)
      else SwingUtilities.invokeLater {
        if (expireConditions.any { it() }) result.completeExceptionally(CancellationException("expired"))
        else { consumer(value); result.complete(value) }
      }
    }
    return result
  }
}
