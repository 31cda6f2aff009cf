// Compile-only stand-in for the host's hidden-member helper (numeric keys → reflective members).
// It decodes nothing and resolves nothing: every lookup throws.
package com.jetbrains.codeWithMe.model

import java.lang.reflect.Field
import java.lang.reflect.Method

object q {
  @JvmStatic
  fun a(vararg args: Any?): Array<Any?> = arrayOf(*args)

  @JvmStatic
  fun d(): Array<Any?> = arrayOf()

  @JvmStatic
  fun d(id: Long, key: Long): Method = throw UnsupportedOperationException("hidden member $id is not resolved")

  @JvmStatic
  fun c(id: Long, key: Long): Field = throw UnsupportedOperationException("hidden member $id is not resolved")
}
