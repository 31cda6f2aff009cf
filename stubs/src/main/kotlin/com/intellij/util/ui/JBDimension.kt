// Stand-in for the host IDE: a dimension in unscaled pixels (no UI scaling here).
package com.intellij.util.ui

import java.awt.Dimension

class JBDimension(width: Int, height: Int) : Dimension(width, height)
