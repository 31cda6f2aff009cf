// Small working replacement for the host's reactive library: observable lists and maps.
// Advising replays the current content as additions, then reports each change.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive

enum class AddRemove { Add, Remove }

interface IViewableList<T> : List<T>, ISource<IViewableList.Event<T>> {
  sealed class Event<T>(val index: Int) {
    class Add<T>(index: Int, val newValue: T) : Event<T>(index)
    class Remove<T>(index: Int, val oldValue: T) : Event<T>(index)
    class Update<T>(index: Int, val oldValue: T, val newValue: T) : Event<T>(index)

    val newValueOpt: T? get() = when (this) { is Add -> newValue; is Update -> newValue; is Remove -> null }
  }
}

interface IMutableViewableList<T> : MutableList<T>, IViewableList<T>

class ViewableList<T> : IMutableViewableList<T>, AbstractMutableList<T>() {
  private val storage = ArrayList<T>()
  private val changes = Signal<IViewableList.Event<T>>()

  override val size: Int get() = storage.size
  override fun get(index: Int): T = storage[index]

  override fun add(index: Int, element: T) {
    storage.add(index, element)
    changes.fire(IViewableList.Event.Add(index, element))
  }

  override fun removeAt(index: Int): T {
    val old = storage.removeAt(index)
    changes.fire(IViewableList.Event.Remove(index, old))
    return old
  }

  override fun set(index: Int, element: T): T {
    val old = storage.set(index, element)
    changes.fire(IViewableList.Event.Update(index, old, element))
    return old
  }

  override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) {
    if (!lifetime.isAlive) return
    changes.advise(lifetime, handler)
    storage.toList().forEachIndexed { i, v -> handler(IViewableList.Event.Add(i, v)) }
  }
}

interface IViewableMap<K : Any, V : Any> : Map<K, V>, ISource<IViewableMap.Event<K, V>> {
  sealed class Event<K, V>(val key: K) {
    class Add<K, V>(key: K, val newValue: V) : Event<K, V>(key)
    class Update<K, V>(key: K, val oldValue: V, val newValue: V) : Event<K, V>(key)
    class Remove<K, V>(key: K, val oldValue: V) : Event<K, V>(key)

    val newValueOpt: V? get() = when (this) { is Add -> newValue; is Update -> newValue; is Remove -> null }
  }

  /** For each entry, [handler] gets a lifetime that ends when the entry is removed or replaced. */
  fun view(lifetime: Lifetime, handler: (Lifetime, Map.Entry<K, V>) -> Unit) {
    val entryLifetimes = HashMap<K, LifetimeDefinition>()
    advise(lifetime) { event ->
      entryLifetimes.remove(event.key)?.terminate()
      val value = event.newValueOpt ?: return@advise
      val def = LifetimeDefinition(lifetime)
      entryLifetimes[event.key] = def
      handler(def, java.util.AbstractMap.SimpleImmutableEntry(event.key, value))
    }
  }

  fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit) =
    view(lifetime) { lt: Lifetime, entry: Map.Entry<K, V> -> handler(lt, entry.key, entry.value) }

  fun adviseAddRemove(lifetime: Lifetime, handler: (AddRemove, K, V) -> Unit) = advise(lifetime) { event ->
    when (event) {
      is Event.Add -> handler(AddRemove.Add, event.key, event.newValue)
      is Event.Remove -> handler(AddRemove.Remove, event.key, event.oldValue)
      is Event.Update -> {
        handler(AddRemove.Remove, event.key, event.oldValue)
        handler(AddRemove.Add, event.key, event.newValue)
      }
    }
  }

  /** Mirrors this map into [target], converting each value, while [lifetime] is alive. */
  fun <R : Any> flowInto(lifetime: Lifetime, target: MutableMap<K, R>, converter: (V) -> R) = advise(lifetime) { event ->
    val value = event.newValueOpt
    if (value == null) target.remove(event.key) else target[event.key] = converter(value)
  }
}

interface IMutableViewableMap<K : Any, V : Any> : MutableMap<K, V>, IViewableMap<K, V>

class ViewableMap<K : Any, V : Any> : IMutableViewableMap<K, V>, AbstractMutableMap<K, V>() {
  private val storage = LinkedHashMap<K, V>()
  private val changes = Signal<IViewableMap.Event<K, V>>()

  override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
    get() = object : AbstractMutableSet<MutableMap.MutableEntry<K, V>>() {
      override val size: Int get() = storage.size
      override fun add(element: MutableMap.MutableEntry<K, V>): Boolean = put(element.key, element.value) != element.value
      override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> {
        val inner = storage.entries.toList().iterator()
        return object : MutableIterator<MutableMap.MutableEntry<K, V>> {
          var last: MutableMap.MutableEntry<K, V>? = null
          override fun hasNext() = inner.hasNext()
          override fun next() = inner.next().also { last = it }
          override fun remove() { this@ViewableMap.remove(last!!.key) }
        }
      }
    }

  override fun put(key: K, value: V): V? {
    val old = storage.put(key, value)
    when {
      old == null -> changes.fire(IViewableMap.Event.Add(key, value))
      old != value -> changes.fire(IViewableMap.Event.Update(key, old, value))
    }
    return old
  }

  override fun remove(key: K): V? {
    val old = storage.remove(key) ?: return null
    changes.fire(IViewableMap.Event.Remove(key, old))
    return old
  }

  override fun clear() = storage.keys.toList().forEach { remove(it) }

  override fun advise(lifetime: Lifetime, handler: (IViewableMap.Event<K, V>) -> Unit) {
    if (!lifetime.isAlive) return
    changes.advise(lifetime, handler)
    storage.entries.toList().forEach { handler(IViewableMap.Event.Add(it.key, it.value)) }
  }
}
