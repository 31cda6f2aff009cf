package com.jetbrains.rdserver.unattendedHost

import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.ApplicationStarter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class UnattendedHostUniversalStarterTest {
  private fun delegateFor(args: List<String>): ApplicationStarter {
    val method = UnattendedHostUniversalStarter::class.java.getDeclaredMethod("getDelegateStarter", List::class.java)
    method.isAccessible = true
    return method.invoke(UnattendedHostUniversalStarter(), args) as ApplicationStarter
  }

  @Test
  fun `a command registered in plugin xml picks its starter, any other falls back to the IDE`() {
    assertSame(ShowDialogStarter::class.java, delegateFor(listOf("showDialog", "settings"))::class.java)
    assertSame(IdeStarter::class.java, delegateFor(listOf("noSuchCommand"))::class.java)
    assertSame(IdeStarter::class.java, delegateFor(emptyList())::class.java)
  }

  @Test
  fun `the launcher finds the universal starter under its default command`() {
    assertEquals(UnattendedHostUniversalStarter::class.java, ApplicationStarter.findStarter("remoteDevHost")!!::class.java)
  }
}
