// Stand-in for a hidden-member helper of the host: it only compiles. The project's files hand it numeric
// keys for members whose names are hidden; it resolves none of them and decodes nothing.
package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method

object ReflectiveCalls {
  /** Packs call arguments into the array a reflective call takes. */
  @JvmStatic
  fun packArguments(vararg args: Any?): Array<Any?> = arrayOf(*args)

  /** Would resolve the hidden member named by the keys: it is not resolved here. */
  @JvmStatic
  fun resolveMethod(id: Long, key: Long): Method = throw UnsupportedOperationException("hidden member $id is not resolved")

  /** The same for the form that names the member by [resolve]. */
  @JvmStatic
  fun resolve(id: Long, key: Long): Method = resolveMethod(id, key)

  /** The (empty) arguments of a call without any. */
  @JvmStatic
  fun arguments(): Array<Any?> = emptyArray()
}

typealias ReflectiveInvoker = ReflectiveCalls

typealias MethodResolver = ReflectiveCalls
