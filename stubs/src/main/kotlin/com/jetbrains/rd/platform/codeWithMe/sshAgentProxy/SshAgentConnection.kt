// Stand-in for the host IDE (rd platform SSH agent proxy): the client side an SSH agent request is forwarded to.
package com.jetbrains.rd.platform.codeWithMe.sshAgentProxy

/**
 * The client's SSH agent as the backend reaches it. Stubs never depend on the parts, so the protocol
 * arguments and results are untyped here: [requestIdentities] answers (key blob, comment) pairs.
 */
interface SshAgentConnection {
  fun requestIdentities(arg: Any): List<Pair<ByteArray, ByteArray>>
  fun sign(arg: Any): Any
}
