/*
 * Turns the cached results of a suspending action update session into three model lists for one
 * client session: presentations keyed by action id, child lists per group, and inline actions per
 * action. visitCaches feeds each cached action property through one callback, which chooses an id
 * and routes presentations and child lists to separate lists. Groups that had children cached but
 * no presentation then get their presentation computed concurrently. An optional check logs errors
 * when a target group is missing from the result. String constants come from a packed table that
 * is built once when the file loads and decoded lazily per index.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSessionInternal
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.actionSystem.remoting.ActionWithMergeId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Key
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun dumpUpdateSessionCaches(
  updateSession: SuspendingUpdateSession,
  session: ClientAppSession,
  converter: BackendActionConverter,
  options: BackendActionConverter.Options,
  targetGroup: ActionGroup?
): Triple<List<ActionIdAndPresentationModel>, List<GroupIdAndChildrenModel>, List<GroupIdAndChildrenModel>> {
  // Fetched before the cache walk because the callback below may need to create ids for actions
  // that have no other id.
  val dynamicActionsIdHolder = (session as ComponentManagerEx).getServiceAsync(DynamicActionsIdHolder::class.java)
  val actionIdsWithPresentations = HashSet<String>()
  val idToActionMap = HashMap<String, AnAction>()
  val actionPresentationsResult = arrayListOf<ActionIdAndPresentationModel>()
  val inlineActionsResult = arrayListOf<GroupIdAndChildrenModel>()
  val childrenResult = arrayListOf<GroupIdAndChildrenModel>()
  (updateSession as SuspendingUpdateSessionInternal).visitCaches { action, propName, propValue ->
    if (action is Separator || action is EmptyAction || action is CompositeIdWrapperGroup) return@visitCaches
    if ((action as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) return@visitCaches

    // Id precedence is the provider id, then the merge id, then an id created on demand, so every
    // visited action ends up with some id.
    val actionId = BackendActionIdProvider.getId(action, session)
                   ?: (action as? ActionWithMergeId)?.mergeId
                   ?: dynamicActionsIdHolder.getOrCreateId(action)
    if (propName == decodeString(-842649030 - 48355, 842780100 - 63789, 96611837075741L.toInt())) {
      // The value under this property is cast directly, so a non-Presentation value here would
      // throw.
      val presentation = propValue as Presentation
      val actionModel = presentation.toModel(action, session)
      actionPresentationsResult.add(ActionIdAndPresentationModel(actionId, actionModel))
      actionIdsWithPresentations += actionId
      // Recording the id lets the follow-up step skip actions whose presentation is already known;
      // without inline actions the callback returns early.
      val inline = presentation.getClientProperty(ActionUtil.INLINE_ACTIONS) as List<AnAction>? ?: return@visitCaches
      inlineActionsResult += GroupIdAndChildrenModel(actionId, inline.mapNotNull { converter.createModel(it, options) })
    }
    else if (propName == decodeString(-842649030 - 48362, -842780100 + 61632, 96611837075741L.toInt())) {
      // FrontendOnly children are dropped, and so is any child the converter turns into null.
      val actions = (propValue as List<AnAction>).mapNotNull {
        if ((it as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) null
        else converter.createModel(it, options)
      }
      childrenResult.add(GroupIdAndChildrenModel(actionId, actions))
      // Only groups with cached children enter this map, which the follow-up and target checks
      // rely on; if two groups share an id, the later one replaces the earlier.
      idToActionMap[actionId] = action
    }
  }

  coroutineScope {
    // Example: group G has cached children but no cached presentation, so G is selected and its
    // presentation is requested below.
    val needFollowUpdate = childrenResult.filter { !actionIdsWithPresentations.contains(it.id) }
    val followUpRequest = needFollowUpdate.map {
      async {
        // Each id here comes from childrenResult, and every childrenResult id was put into
        // idToActionMap, so the lookup finds an action.
        val action = idToActionMap[it.id]!!
        val presentation = updateSession.presentationEx(action)
        ActionIdAndPresentationModel(it.id, presentation.toModel(action, session))
      }
    }
    // awaitAll keeps request order; if any request fails, coroutineScope cancels the others and
    // rethrows.
    val followUpResult = followUpRequest.awaitAll()
    actionPresentationsResult.addAll(followUpResult)
  }

  // The consistency check runs only when the caller names a group to verify.
  if (targetGroup != null)
    checkResultForTargetGroup(targetGroup, session, actionPresentationsResult, childrenResult, idToActionMap)
  return Triple(actionPresentationsResult, childrenResult, inlineActionsResult)
}

private fun checkResultForTargetGroup(
  targetGroup: ActionGroup,
  session: ClientAppSession,
  presentations: List<ActionIdAndPresentationModel>,
  children: List<GroupIdAndChildrenModel>,
  idToActionMap: HashMap<String, AnAction>
) {
  val salt = 77977598512616L.toInt()
  // An empty result logs the target's class and id; a composite wrapper reports its own id rather
  // than a provider id.
  if (presentations.isEmpty() && children.isEmpty()) {
    val idReplacementForComposite = (targetGroup as? CompositeIdWrapperGroup)?.id
    val id = idReplacementForComposite ?: BackendActionIdProvider.getId(targetGroup, session)
    LOG.error(decodeString(1827771150 - 47460, 1827640080 + 64503, salt) + targetGroup.javaClass.name +
              decodeString(1827771150 - 47457, -1827771150 + 59755, salt) + id)
  }
  else {
    // A composite wrapper is checked through the actions it wraps, otherwise the target alone is
    // checked.
    val groupsToCheck = (targetGroup as? CompositeIdWrapperGroup)?.actions ?: listOf(targetGroup)
    val missedActions = groupsToCheck
      .filterIsInstance<ActionGroup>()
      .mapNotNull {
        val nextId = BackendActionIdProvider.getId(it, session)
        // A group counts as present only if it produced a children entry, so having a presentation
        // alone still marks it missing.
        if (idToActionMap[nextId] != null) return@mapNotNull null
        return@mapNotNull nextId
      }.joinToString(decodeString(1827771150 - 47455, -1827771150 + 41669, salt))
    // The error is logged only when at least one group is missing.
    if (missedActions.isNotEmpty()) {
      LOG.error(decodeString(1827771150 - 47456, -1827640080 - 64862, salt) + missedActions)
    }
  }
}

private val SUBSTITUTION = intArrayOf(0x61, 0x3e, 0xfd, 0x5b, 0x0b, 0x15, 0xa5, 0x76, 0xbd, 0x5a, 0x4d, 0x2d, 0x3c, 0x68, 0xba, 0xf4, 0x79, 0xcc, 0xe9, 0x9a, 0x29, 0x4b, 0xef, 0x21, 0x87, 0x9c, 0x01, 0x3f, 0xc7, 0x19, 0xfe, 0xa3,
                                     0x09, 0xa9, 0xac, 0x85, 0xa1, 0x78, 0x77, 0x20, 0xe8, 0x25, 0x2b, 0x74, 0x9e, 0x6c, 0xc1, 0x90, 0x04, 0x92, 0xbe, 0x7a, 0x5e, 0x53, 0xe7, 0x49, 0xe4, 0xff, 0x9b, 0x8e,
                                     0x96, 0xb7, 0x2f, 0xa4, 0x0c, 0xca, 0xf3, 0x73, 0x63, 0x6d, 0x60, 0x7d, 0x43, 0x13, 0xe5, 0xcd, 0x70, 0xbf, 0xdb, 0x0a, 0xc0, 0xb3, 0x37, 0x27, 0x17, 0x66, 0x75, 0xb6,
                                     0x2c, 0x3b, 0xaa, 0x56, 0x9f, 0xea, 0xd0, 0x6e, 0xf5, 0x12, 0xb5, 0x1f, 0x10, 0x6f, 0x8d, 0x5c, 0x52, 0x98, 0x3d, 0x86, 0xab, 0xd4, 0x41, 0x36, 0x4c, 0x40, 0xb1, 0x69,
                                     0x94, 0xad, 0x57, 0xed, 0xb8, 0x91, 0x62, 0xd1, 0xe2, 0x06, 0xf1, 0xd9, 0x42, 0x2e, 0xc3, 0xa0, 0xee, 0x6a, 0x8f, 0xbc, 0xc4, 0x9d, 0xe6, 0x14, 0x6b, 0x58, 0x1b, 0x02,
                                     0xd5, 0xb4, 0x00, 0x18, 0xe0, 0xf7, 0x1c, 0x05, 0x1d, 0xd3, 0x84, 0xdc, 0xf0, 0xec, 0x33, 0x93, 0x7c, 0x89, 0x71, 0xe1, 0x8b, 0x28, 0xf6, 0x7f, 0xdf, 0x51, 0x83, 0x34,
                                     0x97, 0xf2, 0x50, 0xa8, 0x7e, 0x5d, 0x80, 0xc9, 0xc6, 0x47, 0x95, 0xa7, 0xfb, 0x07, 0xd7, 0x72, 0x45, 0x99, 0xcb, 0xd8, 0xce, 0x0e, 0x35, 0xb9, 0x81, 0xf9, 0xd2, 0x24,
                                     0x30, 0x7b, 0x55, 0xdd, 0xf8, 0x5f, 0x0d, 0x65, 0x3a, 0x44, 0x82, 0x4e, 0x38, 0xbb, 0x1a, 0xda, 0x4f, 0xae, 0x03, 0xd6, 0xa2, 0x59, 0x8c, 0xc8, 0x88, 0x67, 0x22, 0x48,
                                     0x4a, 0xcf, 0xeb, 0xc2, 0xe3, 0xb0, 0x64, 0xaf, 0x26, 0x39, 0x11, 0xa6, 0xb2, 0x23, 0x2a, 0xfa, 0x1e, 0x54, 0x31, 0xc5, 0xfc, 0x0f, 0x16, 0xde, 0x46, 0x32, 0x8a
                                    )

private val ENCODE_KEYS = intArrayOf(
    117, 37, 71, 66, 117, 35
)

/**
 * Top-level properties initialise in textual order, so this table and the cache must come before
 * any property below that calls decodeString.
 */
private val encodedStrings: Array<String> = initEncodedStrings()
/**
 * One cache slot per table entry; both arrays hold 17 entries.
 */
private val decodedStrings = arrayOfNulls<String?>(17)

internal val LOG: Logger = Logger.getInstance(BackendAsyncActionHost::class.java)

internal val CompositeIdWrapperGroupKey: Key<List<AnAction>> = Key.create<List<AnAction>>(decodeString(925223130 - 814, 925223130 - 13130, 9362103488994L.toInt()))

// Looks up an entry of the packed string table and caches the decoded value.
private fun decodeString(indexBits: Int, keyBits: Int, salt: Int): String {
    // The index is unmasked with the salt's low 16 bits and must fall in 0 to 16.
    val index = (indexBits xor (0x0000ffff and salt) xor 0xffff9441.toInt()) and 0xffff
    decodedStrings[index]?.let { return it }
    val cs = encodedStrings[index].toCharArray()
    // The first encoded char selects an offset that is subtracted from both key bytes.
    val offset = SUBSTITUTION.getOrElse(cs[0].code and 255) { 8 }
    val mixedKey = keyBits xor (0x0000ffff and salt)
    // Example: if the low byte of mixedKey is 10 and the offset is 30, evenKey becomes 10 - 30 +
    // 256 = 236.
    var evenKey = (mixedKey and 255) - offset
    if (evenKey < 0) evenKey += 256
    var oddKey = ((mixedKey and 65535) ushr 8) - offset
    if (oddKey < 0) oddKey += 256
    for (pos in cs.indices) {
        if (pos % 2 == 0) {
            cs[pos] = (cs[pos].code xor evenKey).toChar()
            // The key is rotated right by 3 bits within a byte and mixed with the char just
            // decoded, so each position depends on every earlier one of the same parity.
            evenKey = (evenKey ushr 3 or (evenKey shl 5) xor cs[pos].code) and 255
        } else {
            cs[pos] = (cs[pos].code xor oddKey).toChar()
            oddKey = (oddKey ushr 3 or (oddKey shl 5) xor cs[pos].code) and 255
        }
    }
    // Interned and cached, so later calls with the same index return the same instance without
    // decoding again.
    val result = String(cs).intern()
    decodedStrings[index] = result
    return result
}

// Splits the two length-prefixed blobs into the string table, unmasking each chunk.
private fun initEncodedStrings(): Array<String> {
    var blob = ""
    val ss = arrayOfNulls<String>(17)
    var count = 0
    var pos = -1
    // Holds the first chunk's length; after that, each chunk's length is stored as the char just
    // before it.
    var chunkLength = 'W'.code
    var length = blob.length
    var seed = 66
    var secondBlob = false
    while (true) {
        // Example: the first chunk is read from 0 up to chunkLength, pos then lands on the next
        // length char, and this increment skips over it.
        pos++
        val cs = blob.substring(pos, pos + chunkLength).toCharArray()
        for (k in cs.indices) {
            // Keys repeat by k % 7, but only six are defined, so position 6 of each cycle falls
            // back to 87.
            cs[k] = (cs[k].code xor (seed xor ENCODE_KEYS.getOrElse(k % 7) { 87 })).toChar()
        }
        ss[count++] = String(cs).intern()
        pos += chunkLength
        if (pos < length) {
            chunkLength = blob[pos].code
            continue
        }
        // After the first blob is used up, the loop restarts on the second blob with its own first
        // length and seed, and stops when that one ends.
        if (secondBlob) break
        blob = ""
        length = blob.length
        chunkLength = 26
        pos = -1
        seed = 105
        secondBlob = true
    }
    // Slots that were never filled become empty strings, so the table holds no nulls.
    return Array(ss.size) { ss[it].orEmpty() }
}
