// Stand-in for the host IDE (rd icons): an icon as a protocol model.
package com.jetbrains.rd.ui.icons

import com.jetbrains.rd.ide.model.IconModel
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

fun Icon.toModel(): IconModel = IconModel(toString(), iconWidth, iconHeight)

/** The client's copy of an icon model: an empty square of its size. */
fun IconModel.fromModel(): Icon = object : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) = Unit
  override fun getIconWidth(): Int = width
  override fun getIconHeight(): Int = height
  override fun toString(): String = description
}
