package com.jetbrains.rdserver.portforwarding

import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PidsUsingPortFinderTest {
  private val ownPid = ProcessHandle.current().pid().toInt()

  @Test
  fun `finds this process listening on a loopback port and reads its command line`() {
    ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { socket ->
      val pids = runBlocking { PidsUsingPortFinder(socket.localPort)() }
      assertEquals(listOf(ownPid), pids)
      val commandLine = ProcessCommandLineLookup(pids.single()).commandLine()!!
      assertTrue(commandLine.contains("java"), commandLine)
    }
  }

  @Test
  fun `a closed port has no pids, a gone process no command line`() {
    val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    assertEquals(emptyList<Int>(), runBlocking { PidsUsingPortFinder(port)() })
    assertEquals(null, ProcessCommandLineLookup(Int.MAX_VALUE).commandLine())
  }
}
