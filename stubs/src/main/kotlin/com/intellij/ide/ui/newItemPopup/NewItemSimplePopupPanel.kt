// Stand-in for the host IDE: the "new item" popup's panel (a name field over a list); applyAction takes the choice.
package com.intellij.ide.ui.newItemPopup

import java.awt.BorderLayout
import java.awt.event.InputEvent
import com.intellij.util.Consumer
import javax.swing.JPanel

open class NewItemSimplePopupPanel : JPanel(BorderLayout()) {
  var applyAction: Consumer<InputEvent?> = Consumer { }
}
