// Stand-in for the host IDE: runs requests after a delay until its parent is disposed.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.util.Disposer
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

open class Alarm(parentDisposable: Disposable) : Disposable {
  private val executor = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "Alarm").apply { isDaemon = true } }

  init {
    Disposer.register(parentDisposable, this)
  }

  val isDisposed: Boolean get() = Disposer.isDisposed(this)

  fun addRequest(request: () -> Unit, delayMillis: Int, modalityState: ModalityState?) {
    if (!isDisposed) executor.schedule(request, delayMillis.toLong(), TimeUnit.MILLISECONDS)
  }

  fun addRequest(request: Runnable, delayMillis: Int) = addRequest({ request.run() }, delayMillis, null)

  override fun dispose() {
    executor.shutdownNow()
  }
}
