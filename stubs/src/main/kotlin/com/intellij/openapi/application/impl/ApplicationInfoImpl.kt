// Stand-in for the host IDE: the product's build information (a release build, not an early-access one, of a
// major release dated 2026-01-01; no news subscription form).
package com.intellij.openapi.application.impl

import com.intellij.openapi.application.ex.ApplicationInfoEx
import java.util.Calendar
import java.util.GregorianCalendar

class ApplicationInfoImpl private constructor() : ApplicationInfoEx() {
  override val isEAP: Boolean get() = false

  override val majorReleaseBuildDate: Calendar get() = GregorianCalendar(2026, Calendar.JANUARY, 1)

  override val subscriptionFormId: String? get() = null

  override fun areSubscriptionTipsAvailable(): Boolean = false

  val versionName: String get() = "IDE"

  companion object {
    private val shadow = ApplicationInfoImpl()

    @JvmStatic
    fun getShadowInstance(): ApplicationInfoImpl = shadow
  }
}
