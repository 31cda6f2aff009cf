package com.jetbrains.rdserver.document

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.document.DocumentSynchronizer
import com.jetbrains.rd.ide.model.RdDocumentId
import java.util.concurrent.ConcurrentHashMap

private val SYNCHRONIZERS_KEY = Key.create<ConcurrentHashMap<RdDocumentId, DocumentSynchronizer>>("rdserver.session.document.synchronizers")

private fun ClientAppSession.synchronizers(): ConcurrentHashMap<RdDocumentId, DocumentSynchronizer> =
  synchronized(this) { getUserData(SYNCHRONIZERS_KEY) ?: ConcurrentHashMap<RdDocumentId, DocumentSynchronizer>().also { putUserData(SYNCHRONIZERS_KEY, it) } }

/** Keeps [synchronizer] as the one of this document in [session] (a document the client has opened). */
fun RdDocumentId.registerSynchronizer(session: ClientAppSession, synchronizer: DocumentSynchronizer) {
  session.synchronizers()[this] = synchronizer
}

/** The synchronizer of this document in [session], or null when the client hasn't opened it. */
fun RdDocumentId.toSynchronizerOrNull(session: ClientAppSession): DocumentSynchronizer? = session.synchronizers()[this]
