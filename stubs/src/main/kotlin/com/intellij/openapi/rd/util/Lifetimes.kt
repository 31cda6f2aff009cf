// Stand-in for the host IDE: the application's lifetime, which ends when the application is disposed.
package com.intellij.openapi.rd.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

private val APP_LIFETIME = Key.create<LifetimeDefinition>("application.lifetime")

val Application.lifetime: Lifetime
  @Synchronized get() = getUserData(APP_LIFETIME) ?: LifetimeDefinition().also { def ->
    putUserData(APP_LIFETIME, def)
    Disposer.register(this) { def.terminate() }
  }
