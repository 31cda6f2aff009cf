// Stand-in for the host IDE (rd platform): shared constants.
package com.jetbrains.rd.platform

object RdConstants {
  /** Characters a user name shown to other participants may not hold (controls and line breaks). */
  val notAllowedNameCharactersRegex: Regex = Regex("[\\p{Cntrl}\\r\\n]")
}
