// Replacement for the host's rd library: a protocol keeps the models ("extensions") bound to it, one per class.
package com.jetbrains.rd.framework

import kotlin.reflect.KClass

interface IProtocol {
  val name: String

  fun <T : Any> getOrCreateExtension(clazz: KClass<T>, create: () -> T): T
}
