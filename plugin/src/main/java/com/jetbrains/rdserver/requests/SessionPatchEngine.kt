package com.jetbrains.rdserver.requests

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.requests.PatchEngine

private val ENGINE_KEY = Key.create<PatchEngine>("rdserver.session.patch.engine")

/** The engine the patches of this client's session are built with; made with its first use. */
fun ClientAppSession.getEngine(): PatchEngine =
  synchronized(this) { getUserData(ENGINE_KEY) ?: PatchEngine().also { putUserData(ENGINE_KEY, it) } }
