// Stand-in for the host IDE: a lazily evaluated iterable with chained filters.
package com.intellij.util.containers

class JBIterable<T> private constructor(private val source: Iterable<T>) : Iterable<T> {
  override fun iterator(): Iterator<T> = source.iterator()

  fun skip(count: Int): JBIterable<T> = from(source.asSequence().drop(count).asIterable())

  fun filter(condition: (T) -> Boolean): JBIterable<T> = from(source.asSequence().filter(condition).asIterable())

  fun find(condition: (T) -> Boolean): T? = source.firstOrNull(condition)

  fun first(): T? = source.firstOrNull()

  companion object {
    @JvmStatic
    fun <T> from(iterable: Iterable<T>): JBIterable<T> = JBIterable(iterable)
  }
}
