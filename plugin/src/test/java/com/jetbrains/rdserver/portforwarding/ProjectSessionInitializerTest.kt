package com.jetbrains.rdserver.portforwarding

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.impl.ProjectImpl
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class ProjectSessionInitializerTest {
  @Test
  fun `tells the listener about the session before it starts`() {
    val session = RemoteProjectSessionImpl(ProjectImpl("demo", null), ClientAppSessionImpl(ClientId("guest"), ClientType.GUEST, "Guest"))
    val lifetime = LifetimeDefinition()
    var told: Pair<LifetimeDefinition, RemoteProjectSessionImpl>? = null
    val listener = object : RemoteClientSessionListener {
      override fun beforeProjectSessionInitialized(lifetime: LifetimeDefinition, projectSession: RemoteProjectSessionImpl) {
        told = lifetime to projectSession
      }
    }
    ProjectSessionInitializer(listener, lifetime, session).initialize()
    assertSame(lifetime, told!!.first)
    assertSame(session, told!!.second)
  }
}
