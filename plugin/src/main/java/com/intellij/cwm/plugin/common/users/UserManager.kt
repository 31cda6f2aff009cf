package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.thinclient.unattendedHost.UnattendedHostSession

/** The participants of a project's session as this side sees them: who they are, who follows whom, whom this side follows. */
abstract class UserManager(protected val project: Project) : LifetimedService() {
  open val cwmActionsAllowed: Boolean get() = true

  private val myConnectableUsers = ViewableMap<RdUserId, ConnectableUser>()
  val connectableUsers: IViewableMap<RdUserId, ConnectableUser> get() = myConnectableUsers

  /** The users who follow someone. */
  protected val followersList = ViewableList<RdUserModel>()
  val followers: IViewableList<RdUserModel> get() = followersList

  protected val leadProperty = Property<RdUserModel?>(null)
  val lead: IPropertyView<RdUserModel?> get() = leadProperty

  protected val meProperty = Property<RdUserModel?>(null)
  val me: IPropertyView<RdUserModel?> get() = meProperty

  /** The lead followed before the last change of lead. */
  var recentLead: Property<RdUserModel?> = Property(null)

  protected val sessionEnabledProperty = Property(false)
  val sessionEnabled: IPropertyView<Boolean> get() = sessionEnabledProperty

  /** Adds [user] for as long as [lifetime] lasts. */
  protected fun registerUser(lifetime: Lifetime, user: RdUserModel) {
    myConnectableUsers[user.userId] = ConnectableUser(user, Property(true))
    if (user.userId.clientIdValue == ClientId.currentOrNull?.value) meProperty.value = user
    lifetime.onTermination {
      myConnectableUsers.remove(user.userId)
      if (meProperty.value == user) meProperty.value = null
    }
  }

  abstract fun jumpTo(user: RdUserModel)
  abstract fun startFollowing(user: RdUserModel)
  abstract fun stopFollowing()
  abstract fun requestFollowing(userToFollow: RdUserModel, force: Boolean)
  abstract fun requestStopFollowing(user: RdUserModel)
  abstract fun getUserById(id: RdUserId): RdUserModel?
  abstract fun getUserProperties(user: RdUserModel): RdUserProperties?

  /** The actions offered on [user]: follow or stop following, and jump to. */
  open fun createUserActions(user: RdUserModel): List<AnAction> {
    val following = lead.value == user
    return listOf(
      action(CodeWithMeBackendBundle.message(if (following) "action.stop.following" else "action.follow", user.name)) {
        if (following) stopFollowing() else startFollowing(user)
      },
      action(CodeWithMeBackendBundle.message("action.jump.to", user.name)) { jumpTo(user) },
    )
  }

  /** Removes [user] from the unattended host's [session]. */
  protected fun createKickAction(session: UnattendedHostSession.Session, user: RdUserModel): AnAction =
    action(CodeWithMeBackendBundle.message("action.kick", user.name)) { session.kick.fire(user.userId) }

  private fun action(text: String, perform: () -> Unit) = object : AnAction(text) {
    override fun actionPerformed(e: AnActionEvent) = perform()
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): UserManager = project.service<UserManager>()
  }
}

val RdUserModel.isHost: Boolean get() = userId.clientIdValue == ClientId.localId.value
