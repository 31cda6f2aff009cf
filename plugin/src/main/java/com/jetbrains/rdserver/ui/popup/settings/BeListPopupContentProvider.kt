package com.jetbrains.rdserver.ui.popup.settings

import com.intellij.util.Consumer
import com.intellij.util.Function
import java.awt.Font
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JTable
import javax.swing.JTree

/**
 * The items of a list, table or tree popup as a client shows them, and what happens when the client chooses:
 * [choose] hands the chosen items to the callbacks the builder was given.
 */
class BeListPopupContentProvider<T> private constructor(val component: JComponent, private val items: () -> List<T?>) {
  constructor(table: JTable) : this(table, { (0 until table.rowCount).map { @Suppress("UNCHECKED_CAST") (table.getValueAt(it, 0) as T?) } })
  constructor(list: JList<T>) : this(list, { (0 until list.model.size).map { list.model.getElementAt(it) } })
  constructor(tree: JTree) : this(tree, { (0 until tree.rowCount).map { @Suppress("UNCHECKED_CAST") (tree.getPathForRow(it).lastPathComponent as T?) } })

  private var itemChosen: Consumer<in T>? = null
  private var itemsChosen: Consumer<in MutableSet<out T?>?>? = null
  private var chosenRunnable: Runnable? = null
  private var itemSelected: Consumer<in T?>? = null
  private var namer: Function<Any?, String>? = null
  var isFilterAlwaysVisible: Boolean = false
    private set
  var isAutoSelectIfEmpty: Boolean = false
    private set
  var isScrollToPreselectedValue: Boolean = false
    private set
  var font: Font? = null
    private set
  var isCloseOnEnter: Boolean = true
    private set
  var isAutoselectOnMove: Boolean = true
    private set

  /** The item names the client shows (the namer's, else the items' own). */
  fun itemNames(): List<String> = items().map { item -> item?.let { namer?.`fun`(it) } ?: item.toString() }

  /** The popup takes the chooser's size as its smallest one unless told otherwise. */
  fun modifySettings(settings: BePopupSettings) {
    if (settings.minimumSize == null) settings.minimumSize = component.preferredSize
  }

  /** The client chose the items at [indices]. */
  fun choose(indices: List<Int>) {
    val all = items()
    val chosen = indices.mapNotNull { all.getOrNull(it) }
    chosen.firstOrNull()?.let { itemChosen?.consume(it) }
    itemsChosen?.consume(chosen.toMutableSet())
    chosenRunnable?.run()
  }

  /** The client moved the selection to the item at [index]. */
  fun select(index: Int) {
    itemSelected?.consume(items().getOrNull(index))
  }

  fun setItemChosenCallBack(callback: Consumer<in T>) { itemChosen = callback }
  fun setItemsChosenCallBack(callback: Consumer<in MutableSet<out T?>?>) { itemsChosen = callback }
  fun setItemChosenRunnable(runnable: Runnable) { chosenRunnable = runnable }
  fun setItemSelectedCallback(callback: Consumer<in T?>?) { itemSelected = callback }
  /** [namer] names the items (of type T) for filtering. */
  @Suppress("UNCHECKED_CAST")
  fun setNamerForFiltering(namer: Function<*, String>?) { this.namer = namer as Function<Any?, String>? }
  fun setFilterAlwaysVisible(state: Boolean) { isFilterAlwaysVisible = state }
  fun setAutoSelectIfEmpty(autoSelect: Boolean) { isAutoSelectIfEmpty = autoSelect }
  fun setShouldScrollToPreselectedValue(shouldScroll: Boolean) { isScrollToPreselectedValue = shouldScroll }
  fun setFont(font: Font?) { this.font = font }
  fun setCloseOnEnter(closeOnEnter: Boolean) { isCloseOnEnter = closeOnEnter }
  fun setAutoselectOnMove(autoSelect: Boolean) { isAutoselectOnMove = autoSelect }
}
