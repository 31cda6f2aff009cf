// Stand-in for the host IDE: its consumer interface.
package com.intellij.util

fun interface Consumer<T> {
  fun consume(t: T)
}
