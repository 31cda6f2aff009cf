// Stand-in for the host IDE: the product's extended build information.
package com.intellij.openapi.application.ex

import java.util.Calendar

abstract class ApplicationInfoEx {
  abstract val isEAP: Boolean

  abstract val majorReleaseBuildDate: Calendar
}
