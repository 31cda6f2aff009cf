package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Property

/** The id of a participant of a session (its client id's value). */
data class RdUserId(val clientIdValue: String)

/** A participant of a session as all participants see it. */
data class RdUserModel(val userId: RdUserId, val name: String, val colorBucket: Int)

/** What changes about a participant while it takes part. */
class RdUserProperties {
  val connected: Property<Boolean> = Property(true)
}

/** A participant asks [userId] to follow it; [force] makes the request one that can't be declined. */
data class RdUserFollowingRequest(val userId: RdUserId, val force: Boolean)

/** Following moved on: who followed [fromUser] now follows [toUser]. */
data class RdUserFollowingRetarget(val fromUser: RdUserModel, val toUser: RdUserModel)
