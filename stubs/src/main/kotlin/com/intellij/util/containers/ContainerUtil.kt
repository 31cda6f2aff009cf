// Stand-in for the host IDE: collection helpers.
package com.intellij.util.containers

import java.util.concurrent.CopyOnWriteArrayList

/** A list safe to change while others iterate it. */
interface ConcurrentList<E> : MutableList<E>

private class CopyOnWriteConcurrentList<E> : ConcurrentList<E>, MutableList<E> by CopyOnWriteArrayList()

object ContainerUtil {
  @JvmStatic
  fun <T> createConcurrentList(): ConcurrentList<T> = CopyOnWriteConcurrentList()
}
