// Stand-in for the host IDE (rd UI): the Swing view of a Be control, alive for a lifetime.
package com.jetbrains.rd.ui.bindable

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.views.utils.BeControlsAccessibleJPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

fun BeControl.getView(@Suppress("UNUSED_PARAMETER") lifetime: Lifetime): JComponent =
  BeControlsAccessibleJPanel().also { it.name = this::class.java.simpleName }
