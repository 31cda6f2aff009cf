// Small working replacement for the host's reactive library: lifetimes. A lifetime runs its termination
// callbacks (last added first) when it is terminated, and terminating it terminates every nested lifetime.
package com.jetbrains.rd.util.lifetime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

enum class LifetimeStatus { Alive, Terminating, Terminated }

abstract class Lifetime {
  abstract val status: LifetimeStatus

  /** Runs [action] on termination; when already terminated, runs it now. */
  abstract fun onTermination(action: () -> Unit)

  /** Adds [action] only while alive; tells whether it was added. */
  abstract fun onTerminationIfAlive(action: () -> Unit): Boolean

  fun createNested(): LifetimeDefinition = LifetimeDefinition(this)

  fun createNested(atomicAction: (LifetimeDefinition) -> Unit): LifetimeDefinition =
    createNested().also { def ->
      try { atomicAction(def) } catch (t: Throwable) { def.terminate(); throw t }
    }

  fun <T> bracketIfAlive(opening: () -> T, terminationAction: () -> Unit): T? {
    if (status != LifetimeStatus.Alive) return null
    val result = opening()
    if (!onTerminationIfAlive(terminationAction)) terminationAction()
    return result
  }

  fun <T> bracketOrThrow(opening: () -> T, terminationAction: () -> Unit): T =
    bracketIfAlive(opening, terminationAction) ?: throw IllegalStateException("Lifetime is not alive")

  fun <T> executeIfAlive(action: () -> T): T? = if (status == LifetimeStatus.Alive) action() else null

  /** A coroutine scope whose job is cancelled when the lifetime ends (a member, as the host's files call it unimported). */
  val coroutineScope: CoroutineScope
    get() {
      val job = SupervisorJob()
      onTermination { job.cancel() }
      return CoroutineScope(job + Dispatchers.Default)
    }

  companion object {
    @JvmField
    val Eternal: Lifetime = LifetimeDefinition()

    @JvmField
    val Terminated: Lifetime = LifetimeDefinition().also { it.terminate() }

    fun define(parent: Lifetime = Eternal): LifetimeDefinition = LifetimeDefinition(parent)
  }
}

open class LifetimeDefinition(parent: Lifetime? = null) : Lifetime() {
  private val actions = ArrayList<() -> Unit>()

  @Volatile
  final override var status: LifetimeStatus = LifetimeStatus.Alive
    private set

  val lifetime: Lifetime get() = this

  init {
    if (parent != null && !parent.onTerminationIfAlive { terminate() }) status = LifetimeStatus.Terminated
  }

  override fun onTermination(action: () -> Unit) {
    if (!onTerminationIfAlive(action)) action()
  }

  override fun onTerminationIfAlive(action: () -> Unit): Boolean = synchronized(actions) {
    if (status != LifetimeStatus.Alive) return false
    actions.add(action)
    true
  }

  /** Terminates this lifetime: runs its callbacks in reverse order of registration. Returns false when already done. */
  fun terminate(): Boolean {
    val toRun = synchronized(actions) {
      if (status != LifetimeStatus.Alive) return false
      status = LifetimeStatus.Terminating
      actions.reversed().also { actions.clear() }
    }
    var error: Throwable? = null
    for (action in toRun) {
      try { action() } catch (t: Throwable) { if (error == null) error = t else error!!.addSuppressed(t) }
    }
    status = LifetimeStatus.Terminated
    error?.let { throw it }
    return true
  }

  /** [terminate]; the flag (whether termination may run while the lifetime is executing) changes nothing here. */
  fun terminate(supportsTerminationUnderExecuting: Boolean): Boolean = terminate()
}

val Lifetime.isAlive: Boolean get() = status == LifetimeStatus.Alive
val Lifetime.isNotAlive: Boolean get() = !isAlive

fun Lifetime.terminate(): Boolean = (this as LifetimeDefinition).terminate()

/** A lifetime that ends when either of the two ends. */
fun Lifetime.intersect(other: Lifetime): LifetimeDefinition =
  LifetimeDefinition(this).also { def -> other.onTermination { def.terminate() } }

/** The member [Lifetime.coroutineScope], for the files that import it. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val Lifetime.coroutineScope: CoroutineScope
  get() = this.coroutineScope

fun Lifetime.launch(
  context: CoroutineContext = EmptyCoroutineContext,
  start: CoroutineStart = CoroutineStart.DEFAULT,
  block: suspend CoroutineScope.() -> Unit
): Job = coroutineScope.launch(context, start, block)

/** A chain of lifetimes: each `next()` terminates the previous one. */
class SequentialLifetimes(private val parent: Lifetime) {
  private var current: LifetimeDefinition = LifetimeDefinition().also { it.terminate() }

  val isTerminated: Boolean get() = current.isNotAlive

  @Synchronized
  fun next(): LifetimeDefinition {
    current.terminate()
    return LifetimeDefinition(parent).also { current = it }
  }

  @Synchronized
  fun terminateCurrent() {
    current.terminate()
  }
}
