// Stand-in for the host IDE: the application object of the stand-in host. Its "event dispatch thread" is
// Swing's; its services come from plugin.xml's <applicationService> registrations.
package com.intellij.openapi.application

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.components.ServiceContainer
import com.intellij.openapi.util.UserDataHolderBase
import java.awt.GraphicsEnvironment
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import javax.swing.SwingUtilities
import kotlin.system.exitProcess

open class Application : UserDataHolderBase(), ComponentManagerEx, Disposable {
  private val container = ServiceContainer("applicationService", null)
  private val pool = Executors.newCachedThreadPool { r -> Thread(r, "ApplicationPool").apply { isDaemon = true } }

  val coroutineScope get() = container.scope

  override fun <T> getService(serviceClass: Class<T>): T = container.getService(serviceClass)

  val isDispatchThread: Boolean get() = SwingUtilities.isEventDispatchThread()
  val isHeadlessEnvironment: Boolean get() = GraphicsEnvironment.isHeadless()
  open val isUnitTestMode: Boolean get() = false

  fun invokeLater(runnable: Runnable) = SwingUtilities.invokeLater(runnable)

  fun invokeLater(runnable: Runnable, state: ModalityState) = invokeLater(runnable)

  fun invokeAndWait(runnable: Runnable) {
    if (isDispatchThread) runnable.run() else SwingUtilities.invokeAndWait(runnable)
  }

  fun executeOnPooledThread(runnable: Runnable): Future<*> = pool.submit(runnable)

  fun <T> executeOnPooledThread(callable: Callable<T>): Future<T> = pool.submit(callable)

  fun <T> runReadAction(computable: () -> T): T = computable()

  fun runWriteAction(action: Runnable) = action.run()

  fun assertIsDispatchThread() = check(isDispatchThread) { "Access is allowed from the event dispatch thread only" }

  open fun exit(force: Boolean, exitConfirmed: Boolean, restart: Boolean) { exitProcess(0) }

  open fun exit() { exit(false, false, false) }

  override fun dispose() = pool.shutdownNow().let { }
}

object ApplicationManager {
  private var application: Application = Application()

  @JvmStatic
  fun getApplication(): Application = application

  /** Replaces the application object (the launcher and tests use it). */
  @JvmStatic
  fun setApplication(app: Application) {
    application = app
  }
}
