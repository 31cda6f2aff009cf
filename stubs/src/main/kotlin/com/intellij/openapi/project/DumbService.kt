// Stand-in for the host IDE: indexing ("dumb") mode. The stand-in host never indexes, so everything is usable.
package com.intellij.openapi.project

class DumbService private constructor() {
  val isDumb: Boolean get() = false

  fun isUsableInCurrentContext(any: Any?): Boolean = !isDumb

  companion object {
    private val instance = DumbService()

    @JvmStatic
    fun getInstance(project: Project): DumbService = instance
  }
}
