// Stand-in for the host IDE: collection helpers.
package com.intellij.util.containers

import java.util.concurrent.CopyOnWriteArrayList

/** A list safe to change while others iterate it. */
interface ConcurrentList<E> : MutableList<E>

private class CopyOnWriteConcurrentList<E> : ConcurrentList<E>, MutableList<E> by CopyOnWriteArrayList()

object ContainerUtil {
  @JvmStatic
  fun <T, V> map(items: Collection<T>, mapper: java.util.function.Function<in T, out V>): List<V> = items.map { mapper.apply(it) }

  @JvmStatic
  fun <T> filter(items: Array<T>, condition: java.util.function.Predicate<in T>): List<T> = items.filter { condition.test(it) }

  /** The first of [items] that meets [condition], or null. */
  @JvmStatic
  fun <T> find(items: Iterable<T>, condition: java.util.function.Predicate<in T>): T? = items.firstOrNull { condition.test(it) }

  /** Whether one of [items] meets [condition]. */
  @JvmStatic
  fun <T> exists(items: Iterable<T>, condition: java.util.function.Predicate<in T>): Boolean = items.any { condition.test(it) }

  @JvmStatic
  fun <T> createConcurrentList(): ConcurrentList<T> = CopyOnWriteConcurrentList()

  @JvmStatic
  fun <T, V> mapIterator(items: Iterator<T>, mapper: java.util.function.Function<in T, out V>): Iterator<V> =
    items.asSequence().map { mapper.apply(it) }.iterator()
}
