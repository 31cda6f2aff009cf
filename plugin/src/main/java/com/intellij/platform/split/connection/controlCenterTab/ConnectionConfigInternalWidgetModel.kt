package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.project.Project
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import kotlin.time.DurationUnit

/** A tab of the connection control center, shown on one side of the connection. */
interface ConnectionConfigInternalWidgetCustomizationSingleSide {
  fun getControl(lifetime: Lifetime, project: Project): BeControl
}

/** Whether the connection-config tab is offered ([isAvailable]) and its configuration is switched on ([isEnabled]). */
interface ConnectionConfigurationWidgetService {
  fun isAvailable(): Boolean
  fun isEnabled(): Boolean
}

/** The two pings the tab shows. */
enum class PingKind(val description: String) {
  DIRECT("Direct"),
  UI("UI"),
}

/**
 * What [ConnectionConfigInternalWidgetTab] shows and edits, made by the tab's side of the connection: the switch,
 * the pings and their delays, the transport and wire states, the connection settings and the tab's own state.
 */
abstract class ConnectionConfigInternalWidgetModel {
  abstract val enabledProperty: IProperty<Boolean?>
  abstract val pingsDirectProperty: IPropertyView<String>
  abstract val pingUiProperty: IPropertyView<String>
  abstract val delayPingDirectProperty: ConnectionConfigDurationProperty
  abstract val delayPingUiProperty: ConnectionConfigDurationProperty
  abstract val transportSpeedStateProperty: IPropertyView<String>
  abstract val wireConnectionStateProperty: IPropertyView<String>
  abstract val connectionConfigProperties: List<ConnectionConfigProperty<*>>
  abstract val componentState: State

  abstract fun subscribeOnProxyState(lifetime: Lifetime)
  abstract fun startWireStatsUpdater(lifetime: Lifetime)
  abstract fun resetConfiguration()

  /** Which of the tab's panels are expanded (and, in a subclass, the settings it stores). */
  open class State : BaseState() {
    var pingPanelExpanded by property(true)
    var connectionStatePanelExpanded by property(true)
    var connectionConfigPanelExpanded by property(true)
  }

  companion object {
    val durationUnitValues: List<DurationUnit> = listOf(DurationUnit.MILLISECONDS, DurationUnit.SECONDS, DurationUnit.MINUTES)
  }
}
