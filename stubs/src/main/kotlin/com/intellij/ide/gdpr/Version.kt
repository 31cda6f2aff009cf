// Stand-in for the host IDE: a document version (major.minor); a negative major is an unknown version.
package com.intellij.ide.gdpr

data class Version(val major: Int, val minor: Int) {
  val isUnknown: Boolean get() = major < 0

  override fun toString(): String = "$major.$minor"

  companion object {
    @JvmField val UNKNOWN: Version = Version(-1, 0)
  }
}
