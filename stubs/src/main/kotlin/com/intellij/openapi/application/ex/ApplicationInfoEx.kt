// Stand-in for the host IDE: the product's extended build information.
package com.intellij.openapi.application.ex

import com.intellij.openapi.application.ApplicationInfo
import java.util.Calendar

abstract class ApplicationInfoEx : ApplicationInfo() {
  abstract val isEAP: Boolean

  abstract val majorReleaseBuildDate: Calendar

  /** The form that subscribes to product news, or null when the product has none. */
  abstract val subscriptionFormId: String?

  abstract fun areSubscriptionTipsAvailable(): Boolean
}
