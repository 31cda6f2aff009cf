/*
 * Swing action that forwards a breadcrumb menu click to the backend by starting the crumb's
 * actionExecute call under the owning project's lifetime.
 */
package com.jetbrains.thinclient.editors.breadcrumbs

import com.jetbrains.rd.ide.model.CrumbAction
import com.jetbrains.rd.ide.model.CrumbActionEvent
import com.jetbrains.rd.platform.util.lifetime
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

internal class RdCrumbContextAction(
    private val crumbAction: CrumbAction, private val owner: ThinClientBreadcrumbsCollector.RdCrumb,
    name: String?
) : AbstractAction(name) {
    override fun actionPerformed(e: ActionEvent?) {
        // A null event leaves nothing to forward, so the action does nothing.
        val event = e ?: return
        // Event id, command and modifiers are copied from the Swing event; the third field is
        // always sent as 0.
        crumbAction.actionExecute.start(
            owner.project.lifetime,
            CrumbActionEvent(event.id, event.actionCommand, 0, event.modifiers)
        )
    }
}
