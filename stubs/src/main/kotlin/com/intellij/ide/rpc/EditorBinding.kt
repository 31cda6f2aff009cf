// Stand-in for the host IDE: whether an editor is to be bound to its backend counterpart (set on the editor's user data).
package com.intellij.ide.rpc

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

val BIND_TO_BACKEND: Key<Boolean> = Key.create("editor.bind.to.backend")

fun Editor.shouldBindToBackend(): Boolean = getUserData(BIND_TO_BACKEND) == true
