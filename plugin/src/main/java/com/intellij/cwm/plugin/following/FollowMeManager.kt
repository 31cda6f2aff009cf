/*
 * Keeps the registry of session users, their per-user properties, their connectable state and who
 * follows whom, all as reactive maps that other code can observe. registerUser adds a user,
 * assigns it a color bucket and ties cleanup to the supplied lifetime, so ending that lifetime
 * removes the user and every follow link that points to it. registerFollower stores follow links
 * and shortens a chain by one step, reporting each shortened link through onFollowingRetargeted.
 * Mutating methods and lookups assert the dispatch thread, and the query helpers read only direct
 * follow links.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rdserver.BackendUserSettings

abstract class FollowMeManager(private val lifetime: Lifetime) {
    private var nextId: Int = 0
    /**
     * Keyed by ClientId; the init block mirrors every entry into myConnectableUsers, so these two
     * maps hold the same keys.
     */
    private val myUsers: ViewableMap<ClientId, RdUserModel> = ViewableMap()
    /**
     * Keyed by RdUserId built from the ClientId value, so lookups by ClientId must convert first,
     * as the deprecated getUserProperties overload does.
     */
    private val myUserProperties: ViewableMap<RdUserId, RdUserProperties> = ViewableMap()
    /**
     * Maps a follower to the user it follows; one target per follower, and a new registerFollower
     * call overwrites the old one.
     */
    private val myFollowers: ViewableMap<ClientId, ClientId> = ViewableMap()
    private val myConnectableUsers: ViewableMap<ClientId, ConnectableUser> = ViewableMap()
    val telephonyUsersCounter: OptProperty<Int> = OptProperty(0)

    init {
        // every registered user gets a connectable counterpart, connected by default
        myUsers.flowInto(lifetime, myConnectableUsers) { user -> ConnectableUser(user, Property(true)) }
    }

    /**
     * Buckets held by currently registered users, passed to the color calculation so it can see
     * what is taken; each registration adds one and its termination removes one occurrence, so
     * equal buckets may appear more than once.
     */
    private val occupiedColorBuckets: MutableList<Int> = ArrayList()

    val users: IViewableMap<ClientId, RdUserModel>
        get() = myUsers

    protected abstract fun assertIsDispatchThread()

    val connectableUsers: IViewableMap<ClientId, ConnectableUser>
        get() = myConnectableUsers

    val connectedUsers: Map<ClientId, ConnectableUser>
        get() {
            // Builds a snapshot on each call rather than a live view, so later connect or
            // disconnect changes are not reflected in a returned map.
            return myConnectableUsers.toMap().filter { (_, connectableUser) -> connectableUser.connected.value }
        }

    val userProperties: IViewableMap<RdUserId, RdUserProperties>
        get() = myUserProperties

    /**
     * Called only when registerFollower redirects a follower past its requested target to that
     * target's own target.
     */
    protected abstract fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel)

    protected fun initializeHostUser(lifetime: Lifetime) {
        registerUser(lifetime, ClientId.localId, BackendUserSettings.hostUserName)
    }

    /**
     * Must run on the dispatch thread with a clientId that is not yet registered; the lifetime
     * decides how long the user, its properties and its follow links live.
     */
    fun registerUser(lifetime: Lifetime, clientId: ClientId, userName: String) {
        val key = 134662152511052L
        assertIsDispatchThread()
        assert(!users.containsKey(clientId)) { decrypt(-2042857020 - 6776, 2042857020 + 16274, key.toInt()) + clientId }

        // The bucket is captured by the termination handler below, which frees exactly this value.
        val color = CodeWithMeColors.calculateColorBucketForUser(userName, occupiedColorBuckets)
        occupiedColorBuckets.add(color)

        val rdUserId = RdUserId(clientId.value)
        val rdUserProperties = RdUserProperties()
        // Registered before the user is inserted so that the connectable entry created by the init
        // flow is caught; that entry's connected flag then drives the properties' connected flag
        // until the entry or this lifetime ends.
        connectableUsers.view(lifetime) { connectableUserLifetime, event ->
            if (event.key.value == rdUserId.clientIdValue) {
                event.value.connected.flowInto(connectableUserLifetime, rdUserProperties.connected)
            }
        }
        // Properties are stored before the user so anyone reacting to the new user can already
        // find them.
        myUserProperties[rdUserId] = rdUserProperties
        val user = RdUserModel(rdUserId, userName, color)
        myUsers[clientId] = user
        LOG.debug {
            decrypt(-2042857020 - 6775, 2042857020 + 16651, key.toInt()) + userName +
                decrypt(-2042857020 - 6774, -2042857020 - 24893, key.toInt()) + clientId.value
        }
        // Cleanup runs when the registration lifetime terminates and undoes each registration
        // step, including removal of the user's own follow link.
        lifetime.onTermination {
            val terminationKey = 79990913195490L
            assertIsDispatchThread()
            assert(users.containsKey(clientId)) {
                decrypt(-1442294280 + 34563, -1442294280 + 14565, terminationKey.toInt()) + clientId.value
            }
            LOG.debug {
                decrypt(-1442294280 + 34560, 1442294280 - 25953, terminationKey.toInt()) + userName +
                    decrypt(-1442294280 + 34561, -1442294280 + 14089, terminationKey.toInt()) + clientId.value
            }

            occupiedColorBuckets.remove(color)

            myUsers.remove(clientId)
            myUserProperties.remove(rdUserId)

            myFollowers.remove(clientId)
            // whoever followed the removed user stops following
            for ((who, whom) in followers.toList()) {
                if (whom == clientId) {
                    myFollowers.remove(who)
                }
            }
        }
    }

    /**
     * Throws IllegalStateException instead of returning null when the client is not registered;
     * registerFollower and unregisterFollower rely on this to reject unknown users.
     */
    fun getUser(clientId: ClientId): RdUserModel {
        val key = 68272507654182L
        assertIsDispatchThread()
        return users.getOrElse(clientId) { error(decrypt(292417170 + 41624, 292417170 + 45463, key.toInt()) + clientId) }
    }

    /**
     * Returns null for an unknown id, unlike the ClientId overload below, which throws.
     */
    fun getUserProperties(rdUserId: RdUserId): RdUserProperties? {
        assertIsDispatchThread()
        return userProperties[rdUserId]
    }

    @Deprecated("Do not use. To be removed after ClientId -> RdUserId")
    fun getUserProperties(clientId: ClientId): RdUserProperties {
        val key = 17136182056252L
        assertIsDispatchThread()
        return (userProperties[RdUserId(clientId.value)])
            ?: error(decrypt(737530890 - 65496, 737399820 + 55557, key.toInt()) + clientId)
    }

    val followers: IViewableMap<ClientId, ClientId>
        get() = myFollowers

    /**
     * For example, if B already follows C, registerFollower(A, B) ends with A following C; if B
     * follows A, A simply follows B. Only one step is collapsed, so if C follows D, A still ends
     * at C.
     */
    fun registerFollower(who: ClientId, whom: ClientId) {
        val key = 9666619011584L
        assertIsDispatchThread()
        assert(who != whom) { decrypt(1352380260 + 17317, 1352380260 + 6455, key.toInt()) + who }
        val whoUser = getUser(who)
        val whomUser = getUser(whom)

        LOG.info(
            decrypt(1352380260 + 17318, 1352380260 + 9142, key.toInt()) + whoUser.name +
                decrypt(1352380260 + 17319, 1352380260 - 11169, key.toInt()) + who +
                decrypt(1352380260 + 17328, -1352380260 + 2158, key.toInt()) + whomUser.name +
                decrypt(1352380260 + 17329, 1352380260 - 7516, key.toInt()) + whom
        )
        // Read before writing so that a self-referential lookup cannot pick up the link being
        // added.
        val whomWhomFollowed = followers[whom]

        // Written first even when it is overwritten below, so observers of followers may see two
        // changes for one call.
        myFollowers[who] = whom

        // A mutual pair is kept as a direct link instead of being redirected back to the follower
        // itself.
        if (whomWhomFollowed == null || whomWhomFollowed == who) {
            return
        }

        myFollowers[who] = whomWhomFollowed

        onFollowingRetargeted(whomWhomFollowed, who, whomUser)
    }

    /**
     * Throws for an unknown client through getUser; removing a client that follows nobody changes
     * nothing else.
     */
    fun unregisterFollower(who: ClientId) {
        val key = 7149389155586L
        assertIsDispatchThread()
        val whoUser = getUser(who)
        LOG.info(
            decrypt(1731303630 + 62279, 1731434700 - 50501, key.toInt()) + whoUser.name +
                decrypt(1731303630 + 62276, -1731434700 + 40512, key.toInt()) + who +
                decrypt(1731303630 + 62277, 1731434700 - 61110, key.toInt())
        )
        myFollowers.remove(who)
    }

    fun isHostFollowingClient(whom: ClientId): Boolean = isFollowing(ClientId.localId, whom)

    fun isClientFollowingHost(who: ClientId): Boolean = isFollowing(who, ClientId.localId)

    /**
     * Compares only the direct link, so a user following someone who follows the target does not
     * count.
     */
    fun isFollowing(
        who: ClientId,
        whom: ClientId,
    ): Boolean = followers[who] == whom

    fun isFullSyncBetween(user1: ClientId, user2: ClientId): Boolean =
        isFollowing(user1, user2) || isFollowing(user2, user1)

    fun isFullSyncBetweenHostAndClient(client: ClientId): Boolean =
        isFollowing(ClientId.localId, client) || isFollowing(client, ClientId.localId)

    /**
     * Collects direct followers in the map's iteration order; an empty list means nobody follows
     * whom.
     */
    fun getFollowers(whom: ClientId): List<ClientId> = followers.entries.filter { (_, otherWhom) ->
        otherWhom == whom
    }.map { (who, _) -> who }.toList()

    fun getFollowersWithoutHost(whom: ClientId): List<ClientId> =
        getFollowers(whom).filter { it != ClientId.localId }.toList()


    companion object {
        // message texts are stored encoded and decoded on first use
        private val encryptedStrings: Array<String?> = arrayOfNulls<String>(33).also { strings ->
            val count = unpackStrings("", 8, 8, strings, 0)
            // The second chunk sequence is written starting at the slot count the first call
            // returned, so both fill one table without overlap.
            unpackStrings("", 13, 73, strings, count)
        }
        // Cache for decrypt, same size as encryptedStrings; a slot is filled the first time its
        // text is requested.
        private val decodedStrings: Array<String?> = arrayOfNulls(33)

        private val LOG = Logger.getInstance(FollowMeManager::class.java)

        // A 256-entry table indexed by the low byte of an entry's first character, giving the
        // offset subtracted from both running keys in decrypt.
        private val SUBSTITUTION = intArrayOf(
            182, 83, 64, 159, 2, 176, 128, 206, 89, 136, 145, 190, 138, 133, 20, 248,
            196, 51, 246, 157, 186, 161, 139, 28, 195, 222, 234, 162, 221, 1, 245, 183,
            188, 203, 88, 232, 47, 197, 148, 12, 113, 114, 156, 151, 223, 250, 84, 78,
            164, 149, 187, 240, 227, 169, 91, 93, 16, 213, 31, 8, 76, 69, 243, 68,
            130, 230, 217, 22, 172, 252, 30, 132, 218, 112, 106, 253, 214, 171, 65, 14,
            147, 55, 19, 109, 209, 254, 54, 82, 191, 118, 225, 53, 100, 142, 210, 120,
            95, 239, 67, 238, 115, 60, 50, 6, 40, 77, 62, 233, 216, 131, 207, 193,
            165, 194, 80, 241, 27, 153, 173, 52, 41, 229, 219, 152, 32, 23, 180, 236,
            49, 58, 228, 43, 79, 215, 160, 56, 111, 97, 94, 25, 198, 125, 29, 255,
            11, 85, 103, 251, 177, 189, 35, 226, 211, 135, 179, 7, 192, 102, 63, 140,
            5, 116, 200, 163, 86, 150, 71, 121, 126, 141, 178, 92, 90, 39, 208, 3,
            37, 201, 244, 108, 59, 143, 166, 199, 48, 134, 17, 202, 0, 75, 205, 96,
            15, 10, 36, 81, 119, 185, 117, 181, 184, 34, 144, 57, 72, 231, 212, 87,
            122, 247, 146, 70, 123, 18, 242, 44, 170, 42, 74, 9, 105, 107, 204, 124,
            4, 26, 110, 249, 13, 127, 155, 175, 61, 168, 98, 73, 33, 137, 99, 129,
            21, 46, 158, 237, 66, 154, 235, 224, 45, 174, 167, 38, 220, 104, 101, 24
        )

        // Resolves the project-level service registered under this class.
        fun getInstance(project: Project): FollowMeManager {
            return project.service<FollowMeManager>()
        }

        // splits an encoded blob into length-prefixed chunks and unmasks each chunk with the given key
        private fun unpackStrings(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            // Chunks are read back to back: the first length comes from the caller, each later
            // length is the character code that follows the previous chunk, and that length
            // character is skipped.
            var slot = start
            var position = 0
            var length = firstLength
            while (true) {
                val chars = blob.substring(position, position + length).toCharArray()
                for (index in chars.indices) {
                    // The mask cycles with period seven over the chunk positions and is combined
                    // with the caller's key before the XOR.
                    val mask = when (index % 7) {
                        0 -> 3
                        1 -> 107
                        2 -> 74
                        3 -> 94
                        4 -> 126
                        5 -> 103
                        else -> 82
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                }
                target[slot++] = String(chars).intern()
                position += length
                // Returns the next free slot once the blob is used up, which the caller uses as
                // the start slot for the next call.
                if (position >= blob.length) return slot
                length = blob[position].code
                position++
            }
        }

        private fun decrypt(slot: Int, seed: Int, key: Int): String {
            // The table index is taken from the low 16 bits of the combined values, so it must
            // land inside the 33-slot tables or the lookup fails.
            val index = (slot xor key xor 0xffff8104.toInt()) and 0xffff
            decodedStrings[index]?.let { return it }
            val chars = encryptedStrings[index]!!.toCharArray()
            // The first character selects the offset through the table, and the XOR of seed and
            // key supplies the two starting bytes for even and odd positions.
            val offset = SUBSTITUTION[chars[0].code and 0xff]
            val mixed = seed xor key
            var evenKey = (mixed and 0xff) - offset
            // Wraps a negative difference back into the 0..255 range so the key stays a single
            // byte.
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) {
                oddKey += 256
            }
            // Even and odd positions use separate running keys, so each character's result depends
            // on the earlier characters at positions of the same parity.
            for (position in chars.indices) {
                if (position % 2 == 0) {
                    chars[position] = (chars[position].code xor evenKey).toChar()
                    // Rotates the 8-bit key right by three and mixes in the character just
                    // produced, so a wrong character changes every later one of the same parity.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
                } else {
                    chars[position] = (chars[position].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
                }
            }
            // The interned result is cached, so later calls with the same slot return the same
            // instance without decoding again.
            val decoded = String(chars).intern()
            decodedStrings[index] = decoded
            return decoded
        }
    }
}
