package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.ide.model.ActionModel

/** The logger category of the backend's asynchronous action updates. */
class BackendAsyncActionHost

/** A group standing for several groups under one id. */
class CompositeIdWrapperGroup(val id: String, val actions: List<AnAction>) : ActionGroup() {
  override fun getChildren(e: com.intellij.openapi.actionSystem.AnActionEvent?): Array<AnAction> = actions.toTypedArray()
}

object BackendActionIdProvider {
  /** The id [action] is registered under (or that a composite group stands for); null for an unregistered action. */
  fun getId(action: AnAction, session: ClientAppSession): String? =
    (action as? CompositeIdWrapperGroup)?.id ?: ActionManager.getInstance().getId(action)
}

/** Turns actions into the models a client's menus and toolbars are made of. */
class BackendActionConverter {
  class Options(val session: ClientAppSession)

  fun createModel(action: AnAction, options: Options): ActionModel? {
    val id = BackendActionIdProvider.getId(action, options.session) ?: options.session.service<DynamicActionsIdHolder>().getOrCreateId(action)
    return ActionModel(id, action is ActionGroup)
  }
}
