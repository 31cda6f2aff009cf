// Stand-in for the host IDE: the protocol models of a popup menu a client shows for the backend (items, their
// kinds and priorities, submenus, and the calls that run or preview an item).
package com.jetbrains.ide.model.popups

import com.jetbrains.ide.model.uiautomation.RichText
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.util.reactive.Property

enum class RdPopupMenuItemKind { ErrorFix, InspectionFix, Intention, Gutter, Notification, Other }

enum class RdPopupMenuItemPriority { TOP, HIGH, NORMAL, LOW, BOTTOM }

class RdDefaultPopupWindowContext

data class RdIntentionPreviewInfo(val html: String)

data class RdCustomizableIntentionActionProperties(val isShowIcon: Boolean, val isSelectable: Boolean, val isShowSubmenu: Boolean,
                                                   val tooltipText: String?)

data class RdPopupMenuModelItem(
  val id: Int, val icon: IconModel?, val selectedIcon: IconModel?, val text: RichText, val shortcut: RichText?, val actionId: String?,
  val description: String?, val group: String?, val isToggleAction: Boolean, val isSelectable: Boolean, val isShowSubmenu: Boolean,
  val isPrimary: Boolean, val children: List<RdPopupMenuModelItem>, val kind: RdPopupMenuItemKind,
  val priority: RdPopupMenuItemPriority?, val properties: RdCustomizableIntentionActionProperties?,
)

data class RdPopupMenuModelItems(val items: List<RdPopupMenuModelItem>, val selectedIndex: Int, val scrollIndex: Int)

open class RdPopupSubmenuModel(val title: String?, val isSelectable: Boolean, val isShowSubmenu: Boolean) {
  val items: Property<RdPopupMenuModelItems> = Property(RdPopupMenuModelItems(emptyList(), 0, 0))
  val executeItem: RdCall<Int, Boolean> = RdCall()
  val isPrepared: Property<Boolean> = Property(false)
}

/** A request to open the submenu of [expandedItem]; the backend answers through [submenu]. */
class RdExpandSubmenuEvent(val expandedItem: Int) {
  val submenu: Property<RdPopupSubmenuModel?> = Property(null)
}

class RdPopupMenuModel(initialItems: List<RdPopupMenuModelItem>, val context: RdDefaultPopupWindowContext, val title: String?,
                       val isSelectable: Boolean, val isShowSubmenu: Boolean) {
  val items: Property<RdPopupMenuModelItems> = Property(RdPopupMenuModelItems(initialItems, 0, 0))
  val executeItem: RdCall<Int, Boolean> = RdCall()
  val previewItem: RdCall<Int, RdIntentionPreviewInfo?> = RdCall()
  val expandSubmenu: Property<RdExpandSubmenuEvent?> = Property(null)
  val isPrepared: Property<Boolean> = Property(false)
}
