// Stand-in for the host IDE: the new-UI switch (a flag kept in memory; the stand-in host has one look).
package com.intellij.ui

object ExperimentalUI {
  @Volatile
  private var newUi = true

  @JvmStatic
  fun isNewUI(): Boolean = NewUiValue.override ?: newUi

  @JvmStatic
  fun setNewUI(value: Boolean) {
    newUi = value
  }
}

object NewUiValue {
  @Volatile
  internal var override: Boolean? = null

  @JvmStatic
  fun overrideNewUiForOneRemDevSession(value: Boolean) {
    override = value
  }
}
