// Stand-in for the host IDE: the UI DSL's gaps and alignments.
package com.intellij.ui.dsl.builder

enum class RightGap(val size: Int) { SMALL(6), COLUMNS(16) }

enum class TopGap(val size: Int) { NONE(0), SMALL(8), MEDIUM(20) }

enum class AlignX { LEFT, CENTER, RIGHT, FILL }
