// Stand-in for the host IDE: one tab of a tool window.
package com.intellij.ui.content

import javax.swing.JComponent

open class Content(val component: JComponent, val displayName: String?)
