// Stand-in for the host IDE (rd platform): a project's lifetime, which ends when the project is disposed.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

private val PROJECT_LIFETIME = Key.create<LifetimeDefinition>("project.lifetime")

val Project.lifetime: Lifetime
  get() = synchronized(this) {
    getUserData(PROJECT_LIFETIME) ?: LifetimeDefinition().also { def ->
      putUserData(PROJECT_LIFETIME, def)
      Disposer.register(this) { def.terminate() }
    }
  }
