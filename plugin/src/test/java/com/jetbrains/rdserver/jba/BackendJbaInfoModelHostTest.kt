package com.jetbrains.rdserver.jba

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientType
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.JbaAuthData
import com.jetbrains.rd.ide.model.RdJbaUser
import com.jetbrains.rd.ide.model.RdLicenseListResult
import com.jetbrains.rd.ide.model.RdLoginMode
import com.jetbrains.rd.ide.model.RdLoginResult
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rdserver.core.protocol
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class BackendJbaInfoModelHostTest {
  private val session = ClientAppSessionImpl(ClientId("controller"), ClientType.CONTROLLER, "Controller")
  private val client = session.protocol.jbaInfoModel
  private val user = RdJbaUser("42", "jdoe", "jdoe@example.invalid", "J. Doe")

  @Test
  fun `the session's host forwards the account calls to its client and converts the answers`() {
    val host = BackendJbaInfoModelHost.getInstance(session)
    assertSame(host, BackendJbaInfoModelHost.getInstance(session))
    client.performLogin.set { params -> if (params.loginMode == RdLoginMode.Manual) RdLoginResult(user, null) else RdLoginResult(null, "declined") }
    client.getAvailableLicenses.set { _ -> RdLicenseListResult(null, "no licences for this account") }

    assertEquals(JBAccountInfoService.LoginResult.LoginSuccessful(JBAccountInfoService.JBAData("42", "jdoe", "jdoe@example.invalid", "J. Doe")),
                 runBlocking { host.performLogin(JBAccountInfoService.LoginMode.MANUAL, null) })
    assertEquals(JBAccountInfoService.LoginResult.LoginFailed("declined"), runBlocking { host.performLogin(JBAccountInfoService.LoginMode.AUTO, null) })
    assertEquals(JBAccountInfoService.LicenseListResult.LoadFailed("no licences for this account"), runBlocking { host.getAvailableLicenses("XX") })
  }

  @Test
  fun `user data and token follow what the client reports`() {
    val host = BackendJbaInfoModelHost.getInstance(session)
    assertNull(host.userData.value)
    client.jbaAuthData.set(JbaAuthData(user, "token-1"))
    assertEquals("jdoe", host.userData.value?.loginName)
    assertEquals("token-1", host.idToken.value)
  }
}
