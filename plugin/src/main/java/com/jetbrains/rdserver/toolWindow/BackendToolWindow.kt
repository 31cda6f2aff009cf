/*
 * Implements a server-side tool window for one client project session, and most of its queries are
 * answered from a BeToolWindow model: position, titles, state and flags. Showing, hiding,
 * activating and removing are sent to the project's ToolWindowManager, cast to
 * BackendServerToolWindowManager and run inside the session's ClientId. When a ToolWindowFactory
 * is given, it is driven lazily. init() applies availability, initializes the factory and launches
 * manage() once, while content is built on the first contentManager access. Most layout, type and
 * title setters do nothing, and show, hide and setAvailable post their callbacks with invokeLater.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.impl.ContentManagerWatcher
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowContentUiType
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ToolWindowType
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.ex.ToolWindowEx.ToolWindowDecoration
import com.intellij.openapi.wm.impl.InternalDecorator
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.cancelOnDispose
import com.intellij.util.ui.ComponentWithEmptyText
import com.intellij.util.ui.StatusText
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.toolWindows.toIdeaAnchor
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import kotlinx.coroutines.launch
import java.awt.Rectangle
import java.awt.event.InputEvent
import java.util.function.Supplier
import javax.swing.Icon
import javax.swing.JComponent

@Suppress("UnstableApiUsage")
internal class BackendToolWindow(
  private val _id: String,
  val session: ClientProjectSession,
  private val _model: BeToolWindow,
  private val toolWindowFactory: ToolWindowFactory?,
  private val lifetime: Lifetime,
) : ToolWindowEx {
  /**
   * Owns the content manager, which is registered in the init block, and cancels the manage()
   * coroutine, so disposing it tears both down.
   */
  private val _disposable: Disposable = Disposer.newDisposable()
  private val _contentManager: BackendContentManager = BackendContentManager(this@BackendToolWindow)
  /**
   * The init block adds the content manager's component to this decorator, which relies on
   * _contentManager being initialized on the line above.
   */
  private val _decorator: BackendToolwindowHeaderDecorator = BackendToolwindowHeaderDecorator(this@BackendToolWindow)

  /**
   * Starts true, so the window counts as available until the factory or a caller turns it off.
   */
  private var _available: Boolean = true
  
  private var _icon: Icon? = null
  /**
   * Cached model of _icon: setIcon clears it and getIconModel rebuilds it on demand.
   */
  private var _iconModel: IconModel? = null

  /**
   * Each guard flag is set before its factory call runs, so a re-entrant call returns early and
   * the factory runs at most once.
   */
  private var _initialized: Boolean = false
  private var _contentCreated: Boolean = false

  private var additionalGearActions: ActionGroup? = null
  internal var titleActions: List<AnAction>? = null

  init {
    Disposer.register(_disposable, _contentManager)
    _decorator.add(component)
  }

  internal val westActionGroup: DefaultActionGroup = DefaultActionGroup()
  
  /**
   * Looked up from the project on every access; a manager of any other type makes the cast throw
   * ClassCastException.
   */
  private val toolWindowManager: BackendServerToolWindowManager
    get() = ToolWindowManager.getInstance(project) as BackendServerToolWindowManager

  internal fun init() {
    if (_initialized) return

    _initialized = true
    toolWindowFactory?.let {
      // The factory runs under the session's client id, so its calls to platform services see this
      // client.
      ClientId.withClientId(session.clientId) {
        setAvailable(it.shouldBeAvailable(project))
        it.init(this)
        // The coroutine carries the client id as context and is cancelled when the disposable is
        // disposed.
        lifetime.coroutineScope.launch(session.clientId.asContextElement()) {
          it.manage(this@BackendToolWindow, toolWindowManager)
        }.cancelOnDispose(disposable)
      }
    }
  }

  internal fun createContentIfNeeded() {
    if (_contentCreated) return

    _contentCreated = true
    toolWindowFactory?.let {
      ClientId.withClientId(session.clientId) {
        it.createToolWindowContent(project, this)
      }
    }
  }

  override fun getDisposable(): Disposable = _disposable
  override fun isDisposed() = Disposer.isDisposed(_disposable)
  override fun getComponent(): JComponent = _contentManager.component

  override fun getId(): String = _id
  override fun getProject() = session.project
  /**
   * Any access through contentManager, including getTitle and getEmptyText, builds the factory
   * content first, while getContentManagerIfCreated returns null until that has happened.
   */
  override fun getContentManager(): ContentManager {
    createContentIfNeeded()
    return _contentManager
  }
  override fun getContentManagerIfCreated() = _contentManager.takeIf { _contentCreated }
  override fun getDecorator(): InternalDecorator = _decorator
  override fun getDecoration() = ToolWindowDecoration(_icon, additionalGearActions)
  /**
   * Assumes the content manager's component implements ComponentWithEmptyText, otherwise the cast
   * throws.
   */
  override fun getEmptyText(): StatusText? = (contentManager.component as ComponentWithEmptyText).emptyText
  override fun getAnchor() = toIdeaAnchor(_model.position)
  override fun setAnchor(anchor: ToolWindowAnchor, runnable: Runnable?) {}
  override fun canCloseContents() = _model.canCloseContents
  override fun isSplitMode() = _model.sideTool
  override fun setSplitMode(split: Boolean, runnable: Runnable?) {}
  override fun getReady(requestor: Any): ActionCallback = ActionCallback.DONE
  /**
   * A missing state counts as Hidden, and every other state counts as visible.
   */
  override fun isVisible(): Boolean = _model.state.valueOrDefault(BeToolWindowState.Hidden) != BeToolWindowState.Hidden
  /**
   * The manager is only consulted when the window is visible, because && short-circuits.
   */
  override fun isActive(): Boolean = isVisible && ClientId.withClientId(session.clientId) {
    toolWindowManager.isActiveToolWindow(id)
  }

  /**
   * The forced flag is unused, and the runnable is handed to the manager rather than posted
   * through callLater.
   */
  override fun activate(runnable: Runnable?, autoFocusContents: Boolean, forced: Boolean) {
    ClientId.withClientId(session.clientId) {
      (toolWindowManager as ToolWindowManagerImpl).activateToolWindow(id, runnable, autoFocusContents)
    }
  }

  override fun show(runnable: Runnable?) {
    ClientId.withClientId(session.clientId) {
      toolWindowManager.showToolWindow(id)
    }
    callLater(runnable)
  }

  override fun hide(runnable: Runnable?) {
    ClientId.withClientId(session.clientId) {
      toolWindowManager.hideToolWindow(id, false)
    }
    callLater(runnable)
  }

  override fun remove() {
    ClientId.withClientId(session.clientId) {
      toolWindowManager.unregisterToolWindow(id)
    }
  }

  override fun isAutoHide(): Boolean = false
  override fun setAutoHide(value: Boolean) {}
  override fun getType() = ToolWindowType.DOCKED
  override fun setType(type: ToolWindowType, runnable: Runnable?) {}
  override fun getInternalType() = ToolWindowType.DOCKED
  override fun getIcon() = _icon

  override fun setIcon(icon: Icon) {
    // Skips the reset when the same icon is set again, which keeps the cached model.
    if (icon == _icon) return
    _icon = icon
    _iconModel = null
  }

  /**
   * Example: after setIcon(a), the first call converts a with toModel and caches it, later calls
   * return the cache, and setIcon(b) clears it for the next conversion.
   */
  fun getIconModel(): IconModel? {
    if (_iconModel == null && _icon != null) {
      _iconModel = _icon?.toModel()
    }
    return _iconModel
  }
  /**
   * Reads the display name of the selected tab and gives null when no tab is selected.
   */
  override fun getTitle(): String? = contentManager.selectedContent?.displayName
  override fun setTitle(title: String?) {}
  override fun getStripeTitle(): String = _model.title.text.value
  override fun getStripeTitleProvider(): Supplier<String> = Supplier { _model.title.text.value }
  override fun setStripeTitle(title: String) {}
  override fun setStripeTitleProvider(title: Supplier<String>) {}
  override fun isAvailable(): Boolean = _available
  override fun setAvailable(value: Boolean) { setAvailable(value, null) }
  /**
   * Hiding happens only on a change to false, and the runnable is posted even when the value is
   * unchanged.
   */
  override fun setAvailable(value: Boolean, runnable: Runnable?) {
    if (_available != value) {
      _available = value
      if (!value) {
        toolWindowManager.hideToolWindow(id, false)
      }
    }
    callLater(runnable)
  }
  override fun setContentUiType(type: ToolWindowContentUiType, runnable: Runnable?) {}
  override fun setDefaultContentUiType(type: ToolWindowContentUiType) {}
  override fun getContentUiType() = ToolWindowContentUiType.TABBED
  override fun installWatcher(contentManager: ContentManager) = ContentManagerWatcher.watchContentManager(this, contentManager)
  override fun addContentManagerListener(listener: ContentManagerListener) = _contentManager.addContentManagerListener(listener)
  override fun setDefaultState(anchor: ToolWindowAnchor?, type: ToolWindowType?, floatingBounds: Rectangle?) {}
  override fun setToHideOnEmptyContent(hideOnEmpty: Boolean) {}
  /**
   * Falls back to true when the manager has no host tool window for this id.
   */
  override fun isShowStripeButton(): Boolean = toolWindowManager.getHostToolWindow(id)?.isShowStripeButton ?: true
  override fun setShowStripeButton(value: Boolean) {}

  override fun showContentPopup(inputEvent: InputEvent) {}
  override fun setTitleActions(actions: List<AnAction>) {
    titleActions = actions
  }
  override fun stretchWidth(value: Int) {}
  override fun stretchHeight(value: Int) {}
  override fun setAdditionalGearActions(additionalGearActions: ActionGroup?) {
    this.additionalGearActions = additionalGearActions
  }
  /**
   * Replaces, rather than appends to, the actions held in westActionGroup.
   */
  override fun setTabActions(vararg actions: AnAction) {
    westActionGroup.removeAll()
    westActionGroup.addAll(*actions)
  }
  override fun setTabDoubleClickActions(actions: List<AnAction>) {}
  
  /**
   * A null runnable is ignored, and otherwise it runs later through invokeLater instead of inside
   * the caller.
   */
  private fun callLater(runnable: Runnable?) {
    runnable?.let {
      ApplicationManager.getApplication().invokeLater(it)
    }
  }
}
