// Stand-in for the host IDE: builds the join links of a remote-development host from their parameters.
package com.intellij.remoteDev.util

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

data class SshLinkConnectionDetails(val homePath: String, val projectPath: String, val host: String?, val port: Int, val user: String?) {
  fun toParams(): Map<String, String> = buildMap {
    put("idePath", homePath)
    put("projectPath", projectPath)
    host?.let { put("host", it) }
    put("port", port.toString())
    user?.let { put("user", it) }
  }
}

object RemoteDevProtocolUtil {
  private fun fragment(params: Map<String, String>): String =
    params.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8) }

  @JvmStatic
  fun createHttpUrl(params: Map<String, String>): String = "http://localhost/remote-dev#" + fragment(params)

  @JvmStatic
  fun createGatewayUrl(params: Map<String, String>): String = "gateway://connect#" + fragment(params)
}
