package com.jetbrains.rdserver.links

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.util.reactive.Property

/** The join links of this host, for whoever shows them. */
class HostLinksService {
  val httpLink: Property<String?> = Property(null)
  val gatewayLink: Property<String?> = Property(null)

  fun updateLinks(httpLink: String?, gatewayLink: String?) {
    this.httpLink.set(httpLink)
    this.gatewayLink.set(gatewayLink)
  }

  companion object {
    @JvmStatic
    fun getInstance(): HostLinksService = ApplicationManager.getApplication().getService(HostLinksService::class.java)
  }
}
