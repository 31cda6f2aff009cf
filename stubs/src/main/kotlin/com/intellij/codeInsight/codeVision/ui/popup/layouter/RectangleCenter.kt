// Stand-in for the host IDE: the centre of a rectangle (null for an empty one).
package com.intellij.codeInsight.codeVision.ui.popup.layouter

import java.awt.Point
import java.awt.Rectangle

fun Rectangle.getCenter(): Point? = if (isEmpty) null else Point(x + width / 2, y + height / 2)
