package com.jetbrains.thinclient.projectView.dnd

import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.projectViewDndModel
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane

/** Asks the backend of [pane]'s project to run this drop, while the pane is bound. */
fun AbstractRdProjectViewDndAction.scheduleRunDndActionOnBackend(pane: ThinClientProjectViewPane) {
  pane.project.frontendProjectSession.protocolModel.projectViewDndModel.runDndAction.start(pane.binding.lifetime, this)
}

@JvmName("scheduleRunDndAction")
fun scheduleRunDndActionOnBackend(action: AbstractRdProjectViewDndAction, pane: ThinClientProjectViewPane) =
  action.scheduleRunDndActionOnBackend(pane)
