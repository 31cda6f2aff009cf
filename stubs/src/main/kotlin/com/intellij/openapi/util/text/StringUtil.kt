// Stand-in for the host IDE: string helpers.
package com.intellij.openapi.util.text

object StringUtil {
  @JvmStatic
  fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()

  @JvmStatic
  fun isEmptyOrSpaces(s: String?): Boolean = s.isNullOrBlank()
}
