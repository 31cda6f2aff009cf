// Small working replacement for the host's reactive library: sources, signals, properties and their helpers.
// Properties hold a value and notify their listeners of each change; signals fire to their listeners.
// A listener is removed when the lifetime it was advised under ends.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.Maybe
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.lifetime.isAlive
import java.util.concurrent.CopyOnWriteArrayList

interface ISource<out T> {
  fun advise(lifetime: Lifetime, handler: (T) -> Unit)
}

interface ISignal<T> : ISource<T> {
  fun fire(value: T)
}

interface IScheduler {
  fun queue(action: () -> Unit)
  val isActive: Boolean get() = true
}

/** Listener list shared by the sources below. */
internal class Listeners<T> {
  private val handlers = CopyOnWriteArrayList<(T) -> Unit>()

  fun add(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    handlers.add(handler)
    lifetime.onTermination { handlers.remove(handler) }
  }

  fun fire(value: T) = handlers.forEach { it(value) }
}

open class Signal<T> : ISignal<T> {
  private val listeners = Listeners<T>()
  override fun fire(value: T) = listeners.fire(value)
  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) = listeners.add(lifetime, handler)
}

fun ISignal<Unit>.fire() = fire(Unit)

interface IPropertyView<out T> : ISource<T> {
  val value: T
  val change: ISource<T>
}

interface IProperty<T> : IPropertyView<T> {
  override var value: T
  fun set(newValue: T) { value = newValue }
}

/** Holds a value; advising calls the handler with the current value, then with each change. */
open class Property<T>(initial: T) : IProperty<T> {
  private val changes = Signal<T>()
  override val change: ISource<T> get() = changes

  @Volatile
  override var value: T = initial
    set(newValue) {
      if (field == newValue) return
      field = newValue
      changes.fire(newValue)
    }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    changes.advise(lifetime, handler)
    handler(value)
  }
}

interface IOptPropertyView<out T : Any> : ISource<T> {
  val valueOrNull: T?
  val hasValue: Boolean get() = valueOrNull != null
  val change: ISource<T>
}

interface IOptProperty<T : Any> : IOptPropertyView<T> {
  fun set(newValue: T)
}

/** A property that may have no value yet; listeners hear only real values. */
open class OptProperty<T : Any>() : IOptProperty<T> {
  constructor(initial: T) : this() { set(initial) }

  private val changes = Signal<T>()
  override val change: ISource<T> get() = changes

  @Volatile
  final override var valueOrNull: T? = null
    private set

  val value: T get() = valueOrNull ?: throw IllegalStateException("OptProperty has no value")

  override fun set(newValue: T) {
    if (valueOrNull == newValue) return
    valueOrNull = newValue
    changes.fire(newValue)
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    changes.advise(lifetime, handler)
    valueOrNull?.let(handler)
  }
}

fun <T : Any> IOptPropertyView<T>.valueOrDefault(default: T): T = valueOrNull ?: default

/** Calls [handler] for the first value only. */
fun <T> ISource<T>.adviseOnce(lifetime: Lifetime, handler: (T) -> Unit) {
  val def = LifetimeDefinition(lifetime)
  advise(def) { value ->
    if (def.isAlive) {
      def.terminate()
      handler(value)
    }
  }
}

/** Calls [handler] with the previous value (None at first) and the new one. */
fun <T> ISource<T>.adviseWithPrev(lifetime: Lifetime, handler: (prev: Maybe<T>, cur: T) -> Unit) {
  var prev: Maybe<T> = Maybe.None
  advise(lifetime) { cur ->
    val p = prev
    prev = Maybe.Just(cur)
    handler(p, cur)
  }
}

/** Keeps [target] equal to this source's values while [lifetime] is alive. */
fun <T> ISource<T>.flowInto(lifetime: Lifetime, target: IProperty<T>) = advise(lifetime) { target.value = it }

fun <T, R> ISource<T>.flowInto(lifetime: Lifetime, target: IProperty<R>, converter: (T) -> R) =
  advise(lifetime) { target.value = converter(it) }

/** For each value, [handler] gets a lifetime that lasts until the next value. */
fun <T> ISource<T>.view(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
  val lifetimes = SequentialLifetimes(lifetime)
  advise(lifetime) { value -> handler(lifetimes.next(), value) }
}

fun <T : Any> ISource<T?>.viewNotNull(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) =
  view(lifetime) { lt, value -> if (value != null) handler(lt, value) }

fun ISource<Boolean>.whenTrue(lifetime: Lifetime, handler: (Lifetime) -> Unit) =
  view(lifetime) { lt, value -> if (value) handler(lt) }

fun ISource<Boolean>.whenFalse(lifetime: Lifetime, handler: (Lifetime) -> Unit) =
  view(lifetime) { lt, value -> if (!value) handler(lt) }

/** A read-only view whose value is [f] of this property's value. */
fun <T, R> IPropertyView<T>.map(f: (T) -> R): IPropertyView<R> {
  val source = this
  return object : IPropertyView<R> {
    override val value: R get() = f(source.value)
    override val change: ISource<R> = object : ISource<R> {
      override fun advise(lifetime: Lifetime, handler: (R) -> Unit) = source.change.advise(lifetime) { handler(f(it)) }
    }
    override fun advise(lifetime: Lifetime, handler: (R) -> Unit) = source.advise(lifetime) { handler(f(it)) }
  }
}
