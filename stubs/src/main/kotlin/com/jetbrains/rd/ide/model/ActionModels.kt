// Stand-in for the host rd protocol model (generated in the host, one file for the model and its types):
// actions and their presentations as sent to a client. Plain data.
package com.jetbrains.rd.ide.model

data class ActionModel(val id: String, val isGroup: Boolean)

data class ActionPresentationModel(val text: String?, val visible: Boolean, val enabled: Boolean)

data class ActionIdAndPresentationModel(val id: String, val presentation: ActionPresentationModel)

data class GroupIdAndChildrenModel(val id: String, val children: List<ActionModel>)
