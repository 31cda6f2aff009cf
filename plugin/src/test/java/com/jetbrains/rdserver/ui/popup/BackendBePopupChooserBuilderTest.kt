package com.jetbrains.rdserver.ui.popup

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.util.Consumer
import com.intellij.util.Function
import javax.swing.JList
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BackendBePopupChooserBuilderTest {
  private val session = ClientAppSessionImpl(ClientId("guest-popup"), ClientType.GUEST, "Guest")

  @Test
  fun `the popup for the client carries the builder's settings and hands the client's choice to the callbacks`() {
    val chosen = ArrayList<String>()
    val closed = ArrayList<Boolean>()
    val builder = BackendBePopupChooserBuilder(session, JList(arrayOf("alpha", "beta", "gamma")))
    builder.setTitle("Pick one")
    builder.setNamerForFiltering(Function<String, String> { it.uppercase() })
    builder.setItemChosenCallback(Consumer<String> { chosen += it })
    builder.setCancelOnClickOutside(false)
    builder.addListener(object : JBPopupListener {
      override fun onClosed(event: LightweightWindowEvent) { closed += event.isOk }
    })

    val popup = builder.createPopup() as BackendBeAbstractPopup
    assertEquals("Pick one", popup.settings.title)
    assertFalse(popup.settings.isCancelOnClickOutside)
    assertEquals(listOf("ALPHA", "BETA", "GAMMA"), popup.contentProvider.itemNames())

    popup.contentProvider.choose(listOf(1))
    assertEquals(listOf("beta"), chosen)

    popup.show()
    assertTrue(popup.isVisible)
    popup.cancel()
    assertEquals(listOf(false), closed)
  }
}
