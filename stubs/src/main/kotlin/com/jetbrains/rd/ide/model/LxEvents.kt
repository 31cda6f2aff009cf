// Stand-in for the host rd protocol model (generated in the host, one file for the model and its types):
// input events a Lux client sends for a remote window (AWT event ids, coordinates in the window). Plain data.
package com.jetbrains.rd.ide.model

abstract class LxEvent(val id: Int, val time: Long, val modifiers: Int)

class LxKeyEvent(id: Int, time: Long, modifiers: Int, val keyCode: Int, val keyChar: Char) : LxEvent(id, time, modifiers)

open class LxMouseEventBase(id: Int, time: Long, modifiers: Int, val x: Int, val y: Int, val button: Int, val clickCount: Int) :
  LxEvent(id, time, modifiers)

class LxMouseWheelEvent(time: Long, modifiers: Int, x: Int, y: Int, val wheelRotation: Int) :
  LxMouseEventBase(java.awt.event.MouseEvent.MOUSE_WHEEL, time, modifiers, x, y, 0, 0)

class LxInputMethodEvent(time: Long, val text: String, val committedCharacterCount: Int, val selectPreviousCharacter: Boolean) :
  LxEvent(java.awt.event.InputMethodEvent.INPUT_METHOD_TEXT_CHANGED, time, 0)

/** A window event; [opposite] is the other window of a focus or activation change. */
class LxWindowEvent(id: Int, time: Long, val opposite: LxWindowRef?) : LxEvent(id, time, 0)

/** Names a window on the backend as the client knows it. */
abstract class LxWindowRef

object LxIdeFrameRef : LxWindowRef()

object LxNonLuxWindowRef : LxWindowRef()

data class LxLuxWindowRef(val id: Int) : LxWindowRef()

data class LxPopupWindowRef(val id: Int) : LxWindowRef()
