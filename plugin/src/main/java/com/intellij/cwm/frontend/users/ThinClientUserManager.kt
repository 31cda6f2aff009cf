/*
 * Keeps a frontend user manager in step with a shared user model and sends local follow actions
 * back into it. bindWithModel must run first: it stores the model and subscribes, for the service
 * lifetime, to users, followers, follow and the various request signals. Incoming changes update
 * the inherited lists and lead, and show prompts or notifications. The override methods write into
 * the same model's properties and signals. Log and error text is kept encoded in the companion and
 * decoded once per index on first use.
 */
package com.intellij.cwm.frontend.users

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.UserNotifications
import com.intellij.cwm.plugin.common.users.UserRequestFollowingCookie
import com.intellij.cwm.plugin.common.users.isHost
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.intellij.platform.frontend.split.FrontendProcessInfo
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.RdUserFollowingRequest
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.UserModel
import com.jetbrains.rd.platform.RdConstants
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.thinclient.unattendedHost.ThinClientUnattendedHostControlHost
import com.jetbrains.thinclient.unattendedHost.UnattendedHostSession

class ThinClientUserManager(project: Project) : UserManager(project) {

  /**
   * Set only by bindWithModel, so calling any override before binding throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var model: UserModel

  /**
   * Member actions are offered everywhere except in the process that FrontendProcessInfo reports
   * as the controller.
   */
  override val cwmActionsAllowed: Boolean
    get() = !FrontendProcessInfo.isController()

  internal fun bindWithModel(model: UserModel) {
    this.model = model
    // For each connectable user, the model's connected flag is piped into the local one for as
    // long as that entry lives. A user with no properties at the moment it is added is skipped and
    // never rechecked.
    connectableUsers.view(serviceLifetime) { connectableUserLt, _, connectableUser ->
      val userProperties = this.model.userProperties[connectableUser.user.userId]
                             ?: return@view
      userProperties.connected.flowInto(connectableUserLt, connectableUser.connected)
    }

    // bind to model.users
    this.model.users.view(serviceLifetime) { lt, _, rdUserModel ->
      registerUser(lt, sanitizeUser(rdUserModel))
    }

    // bind to model.followers
    this.model.followers.view(serviceLifetime) { lt, _, userId ->
      val user = this.model.users[userId]
                 ?: error(decryptString(1161390556, 1161376876, 118557115868417L.toInt()) + userId +
                          decryptString(1161390531, 1161387232, 118557115868417L.toInt()))
      logger.debug {
        decryptString(1161390530, -1161394855, 118557115868417L.toInt()) + user.userId.clientIdValue +
        decryptString(1161390529, -1161370789, 118557115868417L.toInt()) + user.name
      }
      // addUnique ties the entry to the follower's lifetime, so it is dropped when the id leaves
      // model.followers.
      followersList.addUnique(lt, user)
    }

    // bind to model.follow
    this.model.follow.advise(serviceLifetime) { userId ->
      if (userId == null) {
        logger.debug { decryptString(1447073633, 1447092313, 105487244663712L.toInt()) }
      }
      else {
        logger.debug { decryptString(1447073638, -1447078775, 105487244663712L.toInt()) + userId }
      }
      // A null id, or an id not present in model.users, clears the lead.
      leadProperty.value = userId?.let { this.model.users[it] }
    }

    // bind to model.followingRequest
    this.model.followingRequest.advise(serviceLifetime) { followRequest ->
      if (UserRequestFollowingCookie.isLocalChange) return@advise

      val user = this.model.users[followRequest.userId]
                 ?: error(decryptString(-154430154, 154431700, 73826347260402L.toInt()) + followRequest.userId +
                          decryptString(-154430153, -154426644, 73826347260402L.toInt()))
      logger.debug {
        decryptString(-154430152, 154418199, 73826347260402L.toInt()) + user.userId.clientIdValue +
        decryptString(-154430151, 154409972, 73826347260402L.toInt()) + user.name
      }
      // Following starts only from the prompt's callback, not when the request arrives.
      UserNotifications.askForFollowOtherUser(project, user, followRequest.force) { this.startFollowing(user) }
    }

    // bind to model.stopFollowingRequest
    this.model.stopFollowingRequest.advise(serviceLifetime) { aboutClientId ->
      if (UserRequestFollowingCookie.isLocalChange) return@advise

      // A stop request aimed at anyone other than the current user fails with
      // IllegalStateException.
      check(me.value?.userId == aboutClientId) { decryptString(890160913, 890160134, 134783773527000L.toInt()) }

      // When nothing is being followed, nothing happens and no notification is shown.
      if (lead.value != null) {
        logger.debug { decryptString(890160918, -890155300, 134783773527000L.toInt()) }
        stopFollowing()
        GuestNotifications.showFollowingStoppedNotification(project)
      }
    }

    // bind to model.followingRetarget
    this.model.followingRetarget.advise(serviceLifetime) { rdUserFollowingRetarget ->
      UserNotifications.showFollowingRetargetNotification(project, rdUserFollowingRetarget.fromUser, rdUserFollowingRetarget.toUser)
    }
    // The session is marked enabled on a later UI event, after every subscription above is in
    // place.
    application.invokeLater {
      this.sessionEnabledProperty.set(true)
    }
  }

  private fun sanitizeUser(user: RdUserModel): RdUserModel =
    RdUserModel(
      user.userId,
      RdConstants.notAllowedNameCharactersRegex.replace(user.name, ""),
      user.colorBucket
    )

  override fun jumpTo(user: RdUserModel) {
    logger.debug { decryptString(-1133821258, -1133812246, 137238223834721L.toInt()) + user.userId }
    model.jumpTo.fire(user.userId)
  }

  override fun startFollowing(user: RdUserModel) {
    // singleOrNull gives null when no entry or more than one entry matches the user, and that
    // clears following instead of picking one.
    model.follow.value = model.users.entries.singleOrNull { it.value == user }?.key
    recentLead = Property(lead.value)
  }

  override fun stopFollowing() {
    // The lead is captured before follow is cleared, so recentLead keeps the user who was followed
    // before stopping.
    val previousLead = Property(lead.value)
    model.follow.value = null
    recentLead = previousLead
  }

  override fun requestFollowing(userToFollow: RdUserModel, force: Boolean) {
    UserRequestFollowingCookie.using { model.followingRequest.fire(RdUserFollowingRequest(userToFollow.userId, force)) }
  }

  override fun requestStopFollowing(user: RdUserModel) {
    UserRequestFollowingCookie.using { model.stopFollowingRequest.fire(user.userId) }
  }

  override fun getUserById(id: RdUserId): RdUserModel? = model.users[id]

  override fun getUserProperties(user: RdUserModel): RdUserProperties? {
    return model.userProperties[user.userId]
  }

  override fun createUserActions(user: RdUserModel): List<AnAction> {
    val unattendedHostControlHost = ThinClientUnattendedHostControlHost.getInstance()
    // A kick action is possible only while the unattended host control exposes a live session.
    val session = (unattendedHostControlHost.session.value as UnattendedHostSession?)?.model?.session?.value
    // Host users never get a kick action; others get the base actions, then a separator, then the
    // kick.
    if (session != null && !user.isHost) {
      return super.createUserActions(user) + listOf(Separator(), createKickAction(session, user))
    }
    return super.createUserActions(user)
  }

  companion object {
    /**
     * Per-character masks for unpackStrings, cycled by position within a chunk modulo 7.
     */
    private val chunkKeys = intArrayOf(11, 41, 103, 33, 106, 67, 116)

    /**
     * Looked up by the low byte of an encoded string's first char to get the shift subtracted from
     * both starting keys in decryptString.
     */
    private val charShifts = intArrayOf(
      21, 42, 44, 1, 226, 230, 104, 67, 205, 78,
      80, 88, 125, 192, 61, 157, 81, 191, 53, 158,
      170, 23, 77, 71, 178, 108, 213, 206, 223, 3,
      84, 13, 179, 131, 237, 142, 113, 8, 31, 243,
      86, 5, 79, 194, 180, 12, 68, 55, 151, 212,
      169, 245, 121, 103, 193, 130, 229, 123, 238, 184,
      52, 235, 232, 109, 181, 66, 143, 98, 239, 114,
      195, 102, 45, 15, 29, 85, 190, 168, 234, 155,
      165, 4, 208, 25, 215, 163, 246, 185, 47, 6,
      167, 250, 65, 161, 62, 216, 222, 224, 28, 40,
      70, 227, 97, 197, 105, 127, 147, 14, 221, 152,
      249, 200, 20, 73, 106, 145, 203, 248, 139, 118,
      64, 117, 17, 187, 91, 137, 214, 160, 7, 11,
      19, 209, 56, 35, 247, 101, 57, 211, 59, 140,
      204, 149, 92, 41, 26, 48, 18, 63, 16, 129,
      24, 36, 225, 50, 128, 27, 136, 99, 72, 177,
      38, 82, 58, 255, 217, 201, 236, 138, 37, 134,
      39, 33, 90, 146, 154, 119, 254, 176, 202, 76,
      96, 107, 87, 122, 218, 231, 173, 240, 112, 251,
      164, 30, 159, 132, 175, 120, 198, 83, 133, 94,
      9, 34, 183, 111, 182, 241, 46, 174, 171, 186,
      252, 93, 54, 150, 196, 110, 51, 49, 100, 210,
      116, 74, 153, 199, 207, 253, 148, 32, 43, 115,
      228, 188, 89, 166, 135, 69, 95, 233, 10, 219,
      126, 75, 244, 189, 0, 220, 124, 2, 141, 60,
      162, 172, 242, 144, 22, 156
    )

    // Strings are kept encoded and decoded lazily on first use
    private val encryptedStrings: Array<String> = (unpackStrings("", 7, 33) + unpackStrings("", 8, 93)).toTypedArray()
    /**
     * Cache parallel to encryptedStrings; a null slot means that index has not been decoded yet.
     */
    private val decryptedStrings = arrayOfNulls<String>(31)

    private val logger: Logger = Logger.getInstance(ThinClientUserManager::class.java)

    // Each chunk is prefixed by its length char, except the first one whose length is given
    private fun unpackStrings(packed: String, firstLength: Int, mask: Int): List<String> {
      // The loop reads a chunk, decodes it, then takes the next char as the following chunk's
      // length, ending once pos reaches the end of packed.
      val result = ArrayList<String>()
      var length = firstLength
      var pos = 0
      while (true) {
        val chars = packed.substring(pos, pos + length).toCharArray()
        for (j in chars.indices) {
          // j restarts at zero for each chunk, so every chunk uses the key cycle from its first
          // position.
          chars[j] = (chars[j].code xor (mask xor chunkKeys[j % 7])).toChar()
        }
        result.add(String(chars).intern())
        pos += length
        if (pos >= packed.length) return result
        length = packed[pos].code
        pos++
      }
    }

    private fun decryptString(selector: Int, keyBits: Int, salt: Int): String {
      // Only the low 16 bits of the combined value are kept as the array index.
      val index = (selector xor salt xor 0xffff8cd2.toInt()) and 0xffff
      // Repeat calls with the same index return the cached string without decoding again.
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index].toCharArray()
      val shift = charShifts[chars[0].code and 0xff]
      // The low byte of seed starts the even-position key and the second byte starts the
      // odd-position key.
      val seed = keyBits xor salt
      var evenKey = (seed and 0xff) - shift
      // The subtraction wraps into 0..255; for example a low byte of 5 with a shift of 9 gives -4,
      // which becomes 252.
      if (evenKey < 0) evenKey += 256
      var oddKey = ((seed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key is rotated right by 3 within one byte, for example 1 becomes 32, then XORed
          // with the char just decoded. Each key therefore depends on earlier output at the same
          // parity, so chars must be decoded in order from index 0.
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decryptedStrings[index] = decoded
      return decoded
    }
  }
}
