// Small working replacement for the host's reactive library: an optional value that may hold null.
package com.jetbrains.rd.util

sealed class Maybe<out T> {
  object None : Maybe<Nothing>()
  data class Just<out T>(val value: T) : Maybe<T>()

  val hasValue: Boolean get() = this is Just

  val asNullable: T? get() = (this as? Just)?.value

  fun orElseThrow(err: () -> Throwable): T = if (this is Just) value else throw err()
}
