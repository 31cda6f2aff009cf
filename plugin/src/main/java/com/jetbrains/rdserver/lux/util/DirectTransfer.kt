package com.jetbrains.rdserver.lux.util

import com.intellij.ide.DataManager
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import java.awt.Component
import javax.swing.JComponent

/**
 * Sends [exported] to [session]'s client as a control kept in step with it while [lifetime] lives; the data
 * [exportDataContext] provides is offered to the exported component too.
 */
fun createDirectTransferComponent(lifetime: Lifetime, session: ClientAppSession, exported: Component, exportDataContext: JComponent? = null): BeControl {
  if (exportDataContext != null && exported is JComponent) {
    lifetime.bracketIfAlive({ DataManager.registerDataProvider(exported) { DataManager.getData(exportDataContext, it) } },
                            { DataManager.removeDataProvider(exported) })
  }
  return toBeModel(exported, TrackOptions(session, conversionContext = BeConversionContext.LUX), lifetime)
}
