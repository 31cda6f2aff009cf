package com.jetbrains.rdserver.cef

import com.jetbrains.rd.ide.model.RdCefFrame
import org.cef.browser.CefFrame

/** The backend's view of a client browser frame: it answers what the model tells and runs nothing itself. */
fun RdCefFrame.fromModel(): CefFrame {
  val model = this
  return object : CefFrame {
    override fun dispose() = Unit
    override fun getIdentifier(): String = model.identifier
    override fun getURL(): String = model.url
    override fun getName(): String = model.name
    override fun isMain(): Boolean = model.isMain
    override fun isValid(): Boolean = true
    override fun isFocused(): Boolean = false
    override fun getParent(): CefFrame? = null
    override fun executeJavaScript(code: String?, url: String?, line: Int) = Unit
    override fun undo() = Unit
    override fun redo() = Unit
    override fun cut() = Unit
    override fun copy() = Unit
    override fun paste() = Unit
    override fun selectAll() = Unit
  }
}
