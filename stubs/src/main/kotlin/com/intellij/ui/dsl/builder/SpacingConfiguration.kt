// Stand-in for the host IDE: the UI DSL's spacings (the gap between components of a column, in pixels).
package com.intellij.ui.dsl.builder

interface SpacingConfiguration {
  val verticalComponentGap: Int
}

open class IntelliJSpacingConfiguration : SpacingConfiguration {
  override val verticalComponentGap: Int = 6
}
