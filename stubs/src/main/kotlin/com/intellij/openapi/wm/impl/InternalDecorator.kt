// Stand-in for the host IDE: the panel a tool window's component is shown in, under its header.
package com.intellij.openapi.wm.impl

import java.awt.BorderLayout
import javax.swing.JPanel

open class InternalDecorator : JPanel(BorderLayout())
