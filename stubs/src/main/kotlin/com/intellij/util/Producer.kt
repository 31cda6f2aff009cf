// Stand-in for the host IDE: a value supplier.
package com.intellij.util

fun interface Producer<T> {
  fun produce(): T
}
