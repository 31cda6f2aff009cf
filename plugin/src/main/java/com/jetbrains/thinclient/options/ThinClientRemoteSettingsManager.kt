package com.jetbrains.thinclient.options

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import java.util.concurrent.ConcurrentHashMap
import javax.swing.JComponent

// A client session's remote settings pages: made from the backend's settings sessions, and the page components
// kept alive for direct transfer (the least recently shown ones are let go first).
class ThinClientRemoteSettingsManager(private val session: ClientAppSession) : Disposable {
  private val pages = ConcurrentHashMap<Project?, List<ThinClientRemoteConfigurable>>()
  private val caches = ConcurrentHashMap<Project?, DirectTransferComponentsCache>()

  /** Makes the pages of [settingsSession] for [project] (null: the application's). */
  fun createConfigurables(project: Project?, settingsSession: RemoteSettingsSession): List<ThinClientRemoteConfigurable> =
    settingsSession.configurablesInfos.map { ThinClientRemoteConfigurable(settingsSession, session, it) }.also { pages[project] = it }

  fun getConfigurables(project: Project?): List<ThinClientRemoteConfigurable> = pages[project].orEmpty()

  fun getDirectTransferComponentsCache(project: Project?): DirectTransferComponentsCache =
    caches.computeIfAbsent(project) { DirectTransferComponentsCache(MAX_KEPT_COMPONENTS) }

  override fun dispose() {
    pages.clear()
    caches.clear()
  }

  /** Components kept for reuse; one pushed out runs its release action. */
  class DirectTransferComponentsCache(private val maxSize: Int) {
    private val entries = LinkedHashMap<JComponent, () -> Unit>()

    fun putAsFirst(component: JComponent, onRelease: () -> Unit) {
      val released = synchronized(entries) {
        entries.remove(component)
        entries[component] = onRelease
        val extra = entries.entries.take((entries.size - maxSize).coerceAtLeast(0))
        extra.forEach { entries.remove(it.key) }
        extra.map { it.value }
      }
      released.forEach { it() }
    }

    fun remove(component: JComponent) {
      synchronized(entries) { entries.remove(component) }
    }

    fun contains(component: JComponent): Boolean = synchronized(entries) { component in entries }
  }

  companion object {
    private const val MAX_KEPT_COMPONENTS = 8

    fun getInstance(session: ClientAppSession): ThinClientRemoteSettingsManager =
      session.getService(ThinClientRemoteSettingsManager::class.java)
  }
}
