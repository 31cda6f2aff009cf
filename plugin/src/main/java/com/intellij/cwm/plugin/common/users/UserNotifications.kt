package com.intellij.cwm.plugin.common.users

import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.codeWithMe.model.RdUserModel

/** Questions and notices about following. */
object UserNotifications {
  /** Asks whether to follow [user]; a forced request follows without asking. */
  fun askForFollowOtherUser(project: Project, user: RdUserModel, force: Boolean, follow: () -> Unit) {
    if (force || Messages.showDialog(project, CodeWithMeBackendBundle.message("follow.request.text", user.name), CodeWithMeBackendBundle.message("follow.request.title"),
                                            arrayOf(CodeWithMeBackendBundle.message("follow.request.accept"), CodeWithMeBackendBundle.message("follow.request.decline")),
                                            0, Messages.getQuestionIcon()) == 0) {
      follow()
    }
  }

  fun showFollowingRetargetNotification(project: Project, fromUser: RdUserModel, toUser: RdUserModel) =
    Messages.showMessageDialog(project, CodeWithMeBackendBundle.message("follow.retarget.text", fromUser.name, toUser.name),
                               CodeWithMeBackendBundle.message("follow.retarget.title"), Messages.getInformationIcon())
}
