// Stand-in for the host IDE: a browser component; MyPanel is the panel it is shown in.
package com.intellij.ui.jcef

import java.awt.BorderLayout
import javax.swing.JPanel

open class JBCefBrowser {
  open class MyPanel : JPanel(BorderLayout())

  val component: MyPanel = MyPanel()
}
