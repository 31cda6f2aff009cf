// Stand-in for the host IDE: (rd documents) keeps a client's copy of a document in step; the patch-engine kind sends through a PatchEngine.
package com.jetbrains.rd.ide.document

import com.intellij.openapi.editor.Document
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.RdTextChange
import com.jetbrains.rd.ide.requests.PatchEngine

interface DocumentSynchronizer {
  val document: Document
}

open class PatchEngineDocumentSynchronizer(val documentId: RdDocumentId, override val document: Document, private val engine: PatchEngine) :
  DocumentSynchronizer {
  /** Puts the whole text into the current patch (the client's first copy). */
  fun sendInitialTextChange() {
    engine.currentSession?.add(RdTextChange(documentId, document.text))
  }
}
