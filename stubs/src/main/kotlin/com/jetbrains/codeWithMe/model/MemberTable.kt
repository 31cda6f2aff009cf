// Compile-only stand-in for the host's hidden-member table (numeric keys → reflective members).
// It decodes nothing and resolves nothing: every lookup throws.
package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method

object MemberTable {
  @JvmStatic
  fun method(id: Long, key: Long): Method = throw UnsupportedOperationException("hidden member $id is not resolved")
}
