/*
 * Builds the remote popup model for the Alt+Enter list from cached intentions, and runs or
 * previews whichever entry the client picks. Every converted entry gets an integer id, and the
 * action behind it is recorded in per-instance maps, so the handlers wired in createModel only
 * need that id. createModel must therefore run before executeItem or previewItem, which treat an
 * unregistered id as nothing to do. Submenus for option actions are built on demand when the
 * client asks to expand an entry. Log message texts come from a packed string table that the
 * companion unpacks once and decodes lazily per slot.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionDelegate
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.intention.PriorityAction.Priority
import com.intellij.codeInsight.intention.impl.CachedIntentions
import com.intellij.codeInsight.intention.impl.IntentionActionWithTextCaching
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.codeInsight.intention.impl.preview.IntentionPreviewComputable
import com.intellij.codeInspection.actions.RunInspectionIntention
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ReadConstraint
import com.intellij.openapi.application.constrainedReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.openapi.util.Iconable
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.ide.model.popups.RdCustomizableIntentionActionProperties
import com.jetbrains.ide.model.popups.RdDefaultPopupWindowContext
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import com.jetbrains.ide.model.popups.RdPopupMenuItemKind
import com.jetbrains.ide.model.popups.RdPopupMenuItemPriority
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.ide.model.popups.RdPopupMenuModelItems
import com.jetbrains.ide.model.popups.RdPopupSubmenuModel
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.ui.util.getStringPresentation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.toRichAttributedText
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper

import javax.swing.Icon
import java.util.concurrent.atomic.AtomicInteger
import com.intellij.openapi.diagnostic.logger

/**
 * One instance serves one session and editor, and its id maps only grow while it lives.
 */
internal class AltEnterMenu(private val session: ClientProjectSession, private val editor: Editor) {
  /**
   * Holds state shared by every menu in the process: the string table, its decode cache, the
   * logger and the id counter.
   */
  private companion object {
    // per-position masks used when unpacking the string table
    private val SEGMENT_MASKS = intArrayOf(75, 4, 51, 42, 70, 126, 64)

    // key adjustment chosen by the first character of an encoded entry
    private val SUBSTITUTION = intArrayOf(
      55, 106, 101, 21, 78, 218, 212, 76, 41, 71,
      187, 25, 98, 48, 220, 16, 204, 123, 176, 82,
      175, 59, 53, 232, 27, 60, 138, 160, 118, 105,
      205, 201, 222, 36, 104, 80, 228, 177, 153, 152,
      64, 10, 210, 255, 213, 29, 18, 22, 245, 81,
      116, 236, 107, 156, 135, 148, 95, 66, 13, 5,
      229, 119, 181, 161, 6, 207, 200, 112, 246, 94,
      58, 224, 91, 242, 133, 196, 221, 51, 142, 63,
      195, 129, 136, 34, 208, 103, 79, 180, 40, 174,
      146, 197, 237, 243, 178, 249, 9, 183, 62, 214,
      172, 247, 93, 166, 43, 223, 227, 68, 193, 50,
      184, 7, 69, 244, 251, 45, 35, 83, 144, 163,
      89, 235, 77, 75, 115, 199, 72, 185, 33, 250,
      30, 1, 130, 206, 186, 42, 38, 102, 56, 252,
      134, 74, 85, 57, 139, 173, 240, 132, 84, 90,
      231, 198, 111, 158, 127, 137, 169, 15, 254, 143,
      99, 253, 203, 128, 110, 126, 54, 154, 120, 20,
      87, 124, 86, 113, 188, 17, 125, 151, 170, 159,
      211, 108, 145, 2, 190, 168, 31, 67, 24, 4,
      216, 39, 49, 100, 164, 61, 73, 217, 109, 234,
      248, 47, 239, 121, 70, 225, 32, 171, 241, 157,
      140, 141, 189, 226, 11, 149, 117, 162, 230, 238,
      96, 150, 233, 182, 65, 114, 12, 44, 192, 0,
      122, 26, 147, 37, 8, 3, 19, 28, 219, 131,
      52, 215, 202, 155, 23, 167, 194, 88, 209, 179,
      14, 165, 92, 97, 191, 46
    )

    /**
     * Raw masked entries filled by init, indexed by slot.
     */
    private val encodedStrings: Array<String?>
    /**
     * Lazily filled cache parallel to encodedStrings, so each slot is decoded at most once.
     */
    private val decodedStrings: Array<String?>
    private val LOG = logger<AltEnterMenu>()
    /**
     * Shared across all instances, so ids stay distinct between menus; incrementAndGet makes the
     * first id 1.
     */
    private val idCounter = AtomicInteger()

    /**
     * Both blobs land in one 20-slot array, the second continuing from the slot the first
     * returned.
     */
    init {
      val strings = arrayOfNulls<String>(20)
      val count = unpack("", 7, 47, strings, 0)
      unpack("", 31, 121, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(20)
    }

    // Splits a length-prefixed blob into entries, unmasking each one; returns the next free slot.
    private fun unpack(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      // Starting at -1 lets the increment at the loop top land on the first entry, and later skip
      // the length character that precedes each following entry.
      var pos = -1
      while (true) {
        pos++
        val chars = blob.substring(pos, pos + length).toCharArray()
        var j = 0
        do {
          // Each character is unmasked with the blob key combined with a mask that cycles every
          // seven positions.
          chars[j] = (chars[j].code xor (key xor SEGMENT_MASKS[j % 7])).toChar()
          j++
        }
        while (j < chars.size)
        target[count++] = String(chars).intern()
        pos += length
        // After an entry, pos sits on the next length character, or past the end when the blob is
        // finished.
        if (pos >= blob.length) return count
        length = blob[pos].code
      }
    }

    // Decodes an entry of the string table, caching the result.
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // The caller's index and key are combined and kept to 16 bits to pick the slot.
      val slot = (index xor key xor 0x39b4) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The first character's low byte selects an offset that is subtracted from both running
        // keys.
        val shift = SUBSTITUTION[chars[0].code and 0xff]
        val mixed = seed xor key
        // Two separate byte keys come from the low and second bytes of seed xor key; for example,
        // a low byte of 10 with an offset of 55 gives -45, which wraps to 211.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        // Same wrap-around rule as evenKey, applied to the second byte.
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Even and odd positions use separate keys, each rotated right by 3 within 8 bits and
            // mixed with the character just decoded; a key of 1 rotates to 32 before the xor.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interned and cached, so later calls return the same string without decoding again.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  /**
   * Only top-level entries built from cached intentions are registered here, which is what
   * expandSubmenu and the preview fix offset rely on.
   */
  private val itemsById = mutableMapOf<Int, IntentionActionWithTextCaching>()
  /**
   * Every converted entry, at any depth, maps its id to the action to run or preview.
   */
  private val actionsById = mutableMapOf<Int, IntentionAction>()

  /**
   * Builds and wires a model whose items are converted eagerly, with handlers bound to this
   * instance's id maps.
   */
  fun createModel(lifetime: Lifetime, cachedIntentions: CachedIntentions): RdPopupMenuModel {
    val model = RdPopupMenuModel(emptyList(), RdDefaultPopupWindowContext(), null, isSelectable = true, isShowSubmenu = true)

    val items = convertItems(cachedIntentions, session)
    model.items.set(RdPopupMenuModelItems(items, 0, 0))

    // The execute and preview handlers resolve the client's item id through actionsById.
    model.executeItem.setSuspendPreserveClientId { itemLifetime, itemId -> executeItem(itemLifetime, itemId) }
    model.previewItem.setSuspendPreserveClientId { itemLifetime, itemId -> previewItem(itemLifetime, itemId) }
    // Expansion is answered only for ids in itemsById; ids of nested or submenu entries fall into
    // the first branch and get no submenu.
    model.expandSubmenu.viewNotNull(lifetime) { _, e ->
      val cachedIntention = itemsById[e.expandedItem]
      if (cachedIntention == null) {
        LOG.debug("${decodeString(1558763818, 1558773298, 3540611817614L.toInt())}${e.expandedItem}")
      }
      else {
        LOG.debug("${decodeString(1558763828, -1558772939, 3540611817614L.toInt())}${e.expandedItem}")
        val submenuModel = RdPopupSubmenuModel(null, isSelectable = true, isShowSubmenu = true)
        // Option actions are converted again here, so every expansion registers fresh ids in
        // addition to those already created for the parent's children list.
        submenuModel.items.set(RdPopupMenuModelItems(convertItems(cachedIntention.optionActions, session), 0, 0))
        submenuModel.executeItem.setSuspendPreserveClientId { itemLifetime, itemId -> executeItem(itemLifetime, itemId) }
        // The submenu is marked prepared only after its items and execute handler are set; no
        // preview handler is attached to it.
        submenuModel.isPrepared.set(true)
        e.submenu.set(submenuModel)
      }
    }
    // Set last, after items and handlers exist.
    model.isPrepared.set(true)
    return model
  }

  /**
   * Returns true for an unknown id or when the lifetime, project or editor is gone, and false when
   * the action is unavailable in dumb mode or no PSI file is found.
   */
  suspend fun executeItem(lifetime: Lifetime, id: Int): Boolean {
    // Hints are hidden only once the id resolves to an action.
    val action = actionsById[id] ?: return true
    HintManager.getInstance().hideAllHints()

    if (lifetime.isNotAlive) {
      return true
    }
    if (session.project.isDisposed) {
      return true
    }
    if (editor.isDisposed) {
      return true
    }
    // Refuses actions that cannot run while indexes are not ready.
    if (!DumbService.getInstance(session.project).isUsableInCurrentContext(action)) {
      return false
    }

    // Resolves the editor's PSI file only after documents are committed, so the action sees
    // up-to-date PSI.
    val psiFile = constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
      PsiUtilBase.getPsiFileInEditor(editor, session.project)
    } ?: return false

    return BackendFeelLuckyUiHelper
      .getInstance(session.appSession)
      .executeWithUiInteractionMarker(IntentionActionFeelLuckyUiMarker.createToken(action)) {
        // Once invocation starts, cancellation is suppressed so the action runs to completion.
        Cancellation.withNonCancelableSection().use {
          @Suppress("DialogTitleCapitalization")
          ShowIntentionActionsHandler.chooseActionAndInvoke(psiFile, editor, action, action.text)
        }
      }
  }

  /**
   * Uses the same guards as executeItem, but every failure here yields null, with no true/false
   * split.
   */
  suspend fun previewItem(lifetime: Lifetime, id: Int): RdIntentionPreviewInfo? {
    val action = actionsById[id] ?: return null
    HintManager.getInstance().hideAllHints()

    if (lifetime.isNotAlive) {
      return null
    }
    if (session.project.isDisposed) {
      return null
    }
    if (editor.isDisposed) {
      return null
    }
    if (!DumbService.getInstance(session.project).isUsableInCurrentContext(action)) {
      return null
    }

    // The whole preview is computed inside a read action with committed documents.
    return constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
      val psiFile = PsiUtilBase.getPsiFileInEditor(editor, session.project) ?: return@constrainedReadAction null
      // Entries built from option actions have no itemsById record, so their preview uses -1 as
      // the offset.
      val fixOffset = itemsById[id]?.fixOffset ?: -1
      val info = IntentionPreviewComputable(session.project, action, psiFile, editor, fixOffset).call()
      val rdInfo = info.toRd()
      // A preview that cannot be sent to the client is logged with its class and value, but only
      // at trace level.
      if (rdInfo == null && LOG.isTraceEnabled) {
        LOG.trace("${decodeString(1633786143, -1633803649, 35624092541113L.toInt())}${info.javaClass.simpleName}" +
                  "${decodeString(1633786142, -1633787302, 35624092541113L.toInt())}$info")
      }
      return@constrainedReadAction rdInfo
    }
  }

  /**
   * Top-level conversion: each cached action that passes isSupported gets its icon and category
   * from the cache.
   */
  private fun convertItems(cachedIntentions: CachedIntentions, session: ClientProjectSession): List<RdPopupMenuModelItem> =
    cachedIntentions.allActions
      .filter { isSupported(it.action, session) }
      .map { convertItem(it, cachedIntentions.getIcon(it), getKind(cachedIntentions, it), session) }

  private fun getKind(cachedIntentions: CachedIntentions, action: IntentionActionWithTextCaching): RdPopupMenuItemKind {
    // The first matching group wins, so an action listed both as an error fix and as an intention
    // is reported as ErrorFix.
    return when {
      action in cachedIntentions.errorFixes -> RdPopupMenuItemKind.ErrorFix
      action in cachedIntentions.inspectionFixes -> RdPopupMenuItemKind.InspectionFix
      action in cachedIntentions.intentions -> RdPopupMenuItemKind.Intention
      action in cachedIntentions.gutters -> RdPopupMenuItemKind.Gutter
      action in cachedIntentions.notifications -> RdPopupMenuItemKind.Notification
      else -> RdPopupMenuItemKind.Other
    }
  }

  /**
   * Delegating wrappers are unwrapped first; an action without PriorityAction gets null rather
   * than a default level.
   */
  private fun IntentionAction.getPriority() =
    when (val unwrapped = IntentionActionDelegate.unwrap(this)) {
      is PriorityAction -> when (unwrapped.priority) {
        Priority.TOP -> RdPopupMenuItemPriority.TOP
        Priority.HIGH -> RdPopupMenuItemPriority.HIGH
        Priority.NORMAL -> RdPopupMenuItemPriority.NORMAL
        Priority.LOW -> RdPopupMenuItemPriority.LOW
        Priority.BOTTOM -> RdPopupMenuItemPriority.BOTTOM
      }
      else -> null
    }

  /**
   * Registers the entry in both maps before building it, so its option actions become nested
   * children with their own ids.
   */
  private fun convertItem(item: IntentionActionWithTextCaching, icon: Icon?, kind: RdPopupMenuItemKind, session: ClientProjectSession): RdPopupMenuModelItem {
    val id = idCounter.incrementAndGet()
    itemsById[id] = item
    actionsById[id] = item.action
    return doConvertItem(item.action, id, icon, item.optionActions, kind, session)
  }

  private fun tryGetActionId(intention: IntentionAction) =
    if (intention is AnAction) ActionManager.getInstance().getId(intention) else null

  private fun isSupported(action: IntentionAction, projectSession: ClientProjectSession): Boolean {
    // Controllers see every action; other clients lose only RunInspectionIntention.
    if (projectSession.isController) return true
    return action !is RunInspectionIntention
  }

  private fun convertItems(intentions: List<IntentionAction>, session: ClientProjectSession): List<RdPopupMenuModelItem> {
    return intentions
      .filter { isSupported(it, session) }
      .map { convertItem(it, emptyList(), session) }
  }

  /**
   * Registers in actionsById only and always uses kind Other; its caller passes no children, so
   * nesting stops at one level.
   */
  private fun convertItem(intention: IntentionAction, children: List<IntentionAction>, session: ClientProjectSession): RdPopupMenuModelItem {
    // Icon flags of 0 are requested when the action supplies its own icon.
    val icon = (intention as? Iconable)?.getIcon(0)
    val id = idCounter.incrementAndGet()
    actionsById[id] = intention
    return doConvertItem(intention, id, icon, children, RdPopupMenuItemKind.Other, session)
  }

  /**
   * Shared builder for both entry types, recursing into children through the list-based
   * convertItems.
   */
  private fun doConvertItem(intention: IntentionAction, itemId: Int, icon: Icon?, children: List<IntentionAction>, kind: RdPopupMenuItemKind,
                            session: ClientProjectSession): RdPopupMenuModelItem {
    // Display overrides are sent only for customizable actions; all others get null properties.
    val properties = if (intention is CustomizableIntentionAction) {
      RdCustomizableIntentionActionProperties(intention.isShowIcon, intention.isSelectable, intention.isShowSubmenu, intention.tooltipText)
    }
    else null

    // The shortcut column shows only the first string presentation of the action's shortcut set,
    // and an action id is sent only for registered AnAction instances.
    return RdPopupMenuModelItem(
      itemId,
      icon?.toModel(),
      null,
      intention.text.toRichAttributedText(),
      IntentionActionWithTextCaching.getShortcutSet(intention)?.getStringPresentation()?.firstOrNull()?.toRichAttributedText(),
      tryGetActionId(intention),
      null,
      null,
      isToggleAction = false,
      isSelectable = true,
      isShowSubmenu = children.isNotEmpty(),
      isPrimary = false,
      convertItems(children, session),
      kind,
      intention.getPriority(),
      properties
    )
  }
}
