// Stand-in for an obfuscated host-IDE class (split-mode connection); it only compiles: it resolves nothing.
// M.z is the handshake of a client over a link: g (rejected), H (accepted) or null (no answer).
package com.intellij.platform.split.connection.F.F

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.F.z.I.SessionLink
import com.jetbrains.rd.framework.IProtocol

object M {
  fun z(clientId: ClientId, protocol: IProtocol, link: SessionLink): Any? =
    throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
}

class g

class H
