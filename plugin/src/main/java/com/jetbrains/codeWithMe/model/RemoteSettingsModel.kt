package com.jetbrains.codeWithMe.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

/** A settings page the backend offers, under the group (parent page) [groupId]; what the client shows of it. */
data class ConfigurableInfo(
  val id: String,
  val displayName: String,
  val groupId: String?,
  val children: List<ConfigurableInfo>? = null,
  val description: String? = null,
  val isTopComponentProvider: Boolean = false,
  val weight: Int = 0,
  val projectId: RdProjectId? = null,
  val className: String? = null,
) {
  val parentId: String? get() = groupId
}

data class ConfigurableGroupInfo(val id: String, val displayName: String)

/** Names the settings session of a project (null: the application's settings). */
data class RemoteSettingsSessionKey(val projectId: RdProjectId?)

/** What a page shows on the client: a Be control, or nothing. */
abstract class ConfigurableComponentContent

class BeControlConfigurableComponentContent(val beControl: BeControl) : ConfigurableComponentContent()

class EmptyConfigurableComponentContent : ConfigurableComponentContent()

/** A page's component, asked for by the client; the backend sets its content. */
class ConfigurableComponent {
  val content: OptProperty<ConfigurableComponentContent> = OptProperty()
}

class TopComponentControllerModel {
  val leftComponent: Property<BeControl?> = Property(null)
  val showProgress: Signal<Boolean> = Signal()
  val showProject: Signal<Boolean> = Signal()
}

class TopComponentModel {
  val topComponentControllerModel: OptProperty<TopComponentControllerModel> = OptProperty()
  val topComponent: OptProperty<BeControl> = OptProperty()
}

/** One page the client opened: it asks to apply, reset or check it, and for its components. */
class ConfigurableModel(val id: String) {
  val apply: Signal<Unit> = Signal()
  val reset: Signal<Unit> = Signal()
  val checkIsModified: Signal<Unit> = Signal()
  val isModified: Property<Boolean> = Property(false)
  val contentComponent: Property<ConfigurableComponent?> = Property(null)
  val topComponentModel: Property<TopComponentModel?> = Property(null)
}

/** The settings a client may edit, and the pages it opened ([configurablesModels] by page id). */
class RemoteSettingsSession(val configurablesInfos: List<ConfigurableInfo>, val groupInfos: List<ConfigurableGroupInfo>) {
  val canBeDisposed: Property<Boolean> = Property(true)
  val plannedToDispose: Property<Boolean> = Property(false)
  val apply: Signal<Unit> = Signal()
  val cancel: Signal<Unit> = Signal()
  val configurablesModels: ViewableMap<String, ConfigurableModel> = ViewableMap()
}

class RemoteSettingsModel {
  val remoteSettingsSessions: ViewableMap<RemoteSettingsSessionKey, RemoteSettingsSession> = ViewableMap()
}

val IProtocol.remoteSettingsModel: RemoteSettingsModel get() = getOrCreateExtension(RemoteSettingsModel::class) { RemoteSettingsModel() }
