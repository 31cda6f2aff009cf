// Stand-in for the host IDE: progress reporting (the stand-in host counts steps and shows nothing).
package com.intellij.platform.util.progress

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class ProgressReporter(val size: Int) {
  private val done = AtomicInteger()

  val completed: Int get() = done.get()

  suspend fun <T> itemStep(text: String? = null, action: suspend CoroutineScope.() -> T): T =
    coroutineScope(action).also { done.incrementAndGet() }
}

suspend fun <T> reportProgress(size: Int, action: suspend (ProgressReporter) -> T): T = action(ProgressReporter(size))

suspend fun <T> indeterminateStep(text: String? = null, action: suspend CoroutineScope.() -> T): T = coroutineScope(action)
