package com.intellij.cwm.plugin.common

import com.intellij.openapi.util.registry.Registry

/** Whether sessions with guests may be shared here: unless the codeWithMe.disabled setting is on. */
object CodeWithMeAvailabilityService {
  fun isAvailable(): Boolean = !Registry.`is`("codeWithMe.disabled")
}
