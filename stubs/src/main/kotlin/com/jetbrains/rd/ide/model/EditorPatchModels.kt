// Stand-in for the host rd protocol model (generated in the host, one file for the model and its types):
// documents and editors as the protocol names them, and patches of their state sent to a client. Plain data.
package com.jetbrains.rd.ide.model

data class RdDocumentId(val value: String)

/** An editor of a document shown on a client. */
data class TextControlId(val documentId: RdDocumentId, val editorId: String)

/** One change of a patch. */
abstract class RdChange

data class RdTextChange(val documentId: RdDocumentId, val text: String) : RdChange()

data class RdCaretChange(val textControlId: TextControlId, val offset: Int) : RdChange()

/** The changes a client applies at once. */
data class RdPatch(val changes: List<RdChange>)
