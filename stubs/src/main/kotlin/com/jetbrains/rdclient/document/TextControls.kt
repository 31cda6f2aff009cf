// Stand-in for the host IDE (thin client): the backend text control model an editor is bound to (kept on the editor).
package com.jetbrains.rdclient.document

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.model.TextControlModel

val TEXT_CONTROL_MODEL: Key<TextControlModel> = Key.create("text.control.model")

fun Editor.getTextControlModel(): TextControlModel? = getUserData(TEXT_CONTROL_MODEL)
