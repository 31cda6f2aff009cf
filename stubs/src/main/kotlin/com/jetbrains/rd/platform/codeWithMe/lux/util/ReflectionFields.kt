// Stand-in for the host IDE (rd platform Lux helpers): sets a field by name, searching the class hierarchy.
package com.jetbrains.rd.platform.codeWithMe.lux.util

fun setField(target: Any, name: String, value: Any?) {
  var cls: Class<*>? = target.javaClass
  while (cls != null) {
    val field = cls.declaredFields.firstOrNull { it.name == name }
    if (field != null) {
      field.isAccessible = true
      field.set(target, value)
      return
    }
    cls = cls.superclass
  }
  throw NoSuchFieldException(name)
}
