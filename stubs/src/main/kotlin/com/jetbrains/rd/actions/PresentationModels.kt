// Stand-in for the host IDE: (rd actions) a presentation as a protocol model.
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.ActionPresentationModel

fun Presentation.toModel(action: AnAction, session: ClientAppSession): ActionPresentationModel = ActionPresentationModel(text ?: action.text, isVisible, isEnabled)
