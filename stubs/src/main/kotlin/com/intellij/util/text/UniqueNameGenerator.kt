// Stand-in for the host IDE: hands out names not handed out before (name, name_1, name_2 ...).
package com.intellij.util.text

class UniqueNameGenerator {
  private val used = HashSet<String>()

  fun generateUniqueName(name: String): String {
    var candidate = name
    var i = 1
    while (!used.add(candidate)) candidate = name + "_" + i++
    return candidate
  }
}
