// Stand-in for the host IDE: drag-and-drop pieces (the kind of a drag, what a drag carries, a drop from outside the IDE).
package com.intellij.ide.dnd

import java.awt.datatransfer.Transferable

enum class DnDAction { MOVE, COPY, LINK }

class DnDDragStartBean(val attachedObject: Any)

interface DnDEvent {
  val attachedObject: Any?
}

interface DnDNativeTarget {
  /** A drop from outside the IDE: what it carries. */
  class EventInfo(val transferable: Transferable)
}
