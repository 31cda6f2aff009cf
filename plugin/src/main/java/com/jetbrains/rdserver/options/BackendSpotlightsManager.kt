package com.jetbrains.rdserver.options

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.IdentityHashMap
import javax.swing.JComponent
import kotlinx.coroutines.CoroutineScope

/** Keeps the exported component of each settings page, so that search hits in it can be painted ("spotlights"). */
class BackendSpotlightsManager(
  private val project: Project?,
  private val groups: List<ConfigurableGroup>,
  private val session: RemoteSettingsSession,
  private val lifetime: Lifetime,
  private val scope: CoroutineScope,
) {
  private val components = IdentityHashMap<Configurable, JComponent>()

  /** The component a spotlight of [configurable] is painted on, while installed. */
  fun getSpotlightComponent(configurable: Configurable): JComponent? = synchronized(components) { components[configurable] }

  fun installSpotlightPainter(component: JComponent, configurable: Configurable, lifetime: Lifetime) {
    lifetime.bracketIfAlive({ synchronized(components) { components[configurable] = component } },
                            { synchronized(components) { components.remove(configurable) } })
  }
}
