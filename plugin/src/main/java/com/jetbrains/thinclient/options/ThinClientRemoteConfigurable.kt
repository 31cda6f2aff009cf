/*
 * Shows a settings page that lives on a remote backend inside the thin client's local Settings
 * dialog. createComponent returns a loading panel and registers a ConfigurableModel for the
 * configurable id in the remote settings session. When the panel is first shown, requestContent
 * and requestTopComponent place protocol models, and the first value each one receives is turned
 * into Swing views. isModified, apply and reset work only through that model and return defaults
 * until it exists. Views are tracked in a shared direct-transfer cache and released when they are
 * neither cached nor visible; disposeUIResources ends the lifetime that owns every subscription.
 */
package com.jetbrains.thinclient.options

import com.intellij.ide.IdeBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.options.ex.HierarchicalConfigurable
import com.intellij.openapi.options.ex.Weighted
import com.intellij.openapi.options.newEditor.ConfigurableMarkerProvider
import com.intellij.openapi.options.newEditor.ConfigurableProjectProvider
import com.intellij.openapi.options.newEditor.ExternalUpdateRequest
import com.intellij.openapi.options.newEditor.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.AncestorListenerAdapter
import com.intellij.ui.ComponentUtil
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBLoadingPanel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.components.BorderLayoutPanel
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableInfo
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.util.put
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rdclient.protocol.IPermittedModalities
import java.awt.BorderLayout
import java.awt.Component
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.ScrollPaneConstants
import javax.swing.SwingConstants
import javax.swing.event.AncestorEvent
import org.jetbrains.annotations.Contract

/**
 * The id and parent id can be overridden after construction. Weight, project level, top-component
 * availability and the class-cast check all come straight from configurableInfo.
 */
class ThinClientRemoteConfigurable(
  private val settingsSession: RemoteSettingsSession,
  private val session: ClientAppSession,
  private val configurableInfo: ConfigurableInfo,
) :
  HierarchicalConfigurable,
  Weighted,
  Configurable.TopComponentProvider,
  Configurable.VariableProjectAppLevel,
  ConfigurableProjectProvider,
  ConfigurableMarkerProvider,
  Configurable.NoScroll,
  Configurable.NoMargin,
  Configurable.ClassCastChecker,
  SearchableConfigurable,
  RemoteConfigurableMarker {

  /**
   * Nested under the settings manager's lifetime, so it ends either in disposeUIResources or when
   * the manager's lifetime ends. Every advise, the loading panel's disposable and the session
   * model entry are bound to it.
   */
  private val mySwingComponentLifetimeDefinition = ThinClientRemoteSettingsManager.getInstance(session).defineNestedLifetime()
  private val mySwingComponentLifetime: Lifetime get() = mySwingComponentLifetimeDefinition.lifetime
  private var myConfigurableModel: ConfigurableModel? = null
  private var myLoadingPanel: JBLoadingPanel? = null
  private var myLoadingPanelContent: JComponent? = null
  private var isLoadingPanelVisible: Boolean = false
  private var myTopComponent: JComponent? = null
  /**
   * Lazy, and null when the remote side offers no top component. Code that dereferences it without
   * a null check (getCenterComponent, the top-component handler) throws in that case.
   */
  private val myTopComponentPanel = lazy { if (isAvailable()) JPanel(BorderLayout()) else null }
  private var isTopComponentPanelVisible: Boolean = false
  private var localTopComponentController: Configurable.TopComponentController? = null
  private var remoteTopComponentControllerModel: TopComponentControllerModel? = null
  /**
   * Stops the remote controller signals from being advised twice. It is cleared on termination and
   * when the top component is released, so a later controller model can be linked again.
   */
  private var isRemoteTopComponentControllerLinked: Boolean = false
  private var overriddenId: String? = null
  private var overriddenParentId: String? = null
  /**
   * Looked up once at construction for the project resolved from configurableInfo, so every view
   * of this instance uses the cache of that one project, which may be null.
   */
  private val directTransferComponentsCache = ThinClientRemoteSettingsManager.getInstance(session).getDirectTransferComponentsCache(getProject())
  private var markerText: String? = null

  /**
   * On termination the views are dropped from the shared cache, so the cache does not keep Swing
   * components of a page whose lifetime has ended.
   */
  init {
    mySwingComponentLifetime.onTermination {
      LOG.trace(decryptString(-826396350 - 42407, -826396350 - 27364, 20529117261135L.toInt()) + getId())
      myLoadingPanelContent?.let {
        directTransferComponentsCache.remove(it)
      }
      myTopComponent?.let {
        directTransferComponentsCache.remove(it)
      }
      isRemoteTopComponentControllerLinked = false
    }
  }

  /**
   * Affects only getId. The model placed in the settings session stays keyed by
   * configurableInfo.id.
   */
  fun overrideId(newId: String) {
    overriddenId = newId
  }

  fun overrideParentId(newParentId: String) {
    overriddenParentId = newParentId
  }

  override fun getId(): String {
    return overriddenId ?: configurableInfo.id
  }

  /**
   * Must run before requestContent, requestTopComponent, isModified, apply or reset do anything.
   * The protocol is allowed to pump under the current modality, so replies can be handled while
   * the modal dialog is open.
   */
  override fun createComponent(): JComponent? {
    IPermittedModalities.getInstance().allowPumpProtocolUnderCurrentModality()
    val loadingPanel = JBLoadingPanel(
      BorderLayout(),
      mySwingComponentLifetime.createNestedDisposable()
    )
    loadingPanel.name = decryptString(-260567160 - 53139, 260567160 + 61967, 21474575866155L.toInt())
    myLoadingPanel = loadingPanel
    // The panel shows its loading state until setLoadedContent stops it.
    loadingPanel.startLoading()

    // Content is requested each time the panel gains an ancestor. requestContent returns at once
    // while a request is pending or loaded, so re-showing re-requests only after
    // disposeContentComponentIfPossible has cleared it.
    loadingPanel.addAncestorListener(object : AncestorListenerAdapter() {
      override fun ancestorAdded(event: AncestorEvent) {
        isLoadingPanelVisible = true
        requestContent()
        if (isAvailable()) {
          requestTopComponent()
        }
      }

      override fun ancestorRemoved(event: AncestorEvent) {
        isLoadingPanelVisible = false
      }
    })
    // These visibility flags are what disposeTopComponentIfPossible checks before it removes the
    // top view.
    if (isAvailable()) {
      myTopComponentPanel.value?.addAncestorListener(object : AncestorListenerAdapter() {
        override fun ancestorAdded(event: AncestorEvent) {
          isTopComponentPanelVisible = true
        }

        override fun ancestorRemoved(event: AncestorEvent) {
          isTopComponentPanelVisible = false
        }
      })
    }

    val configurableModel = ConfigurableModel(configurableInfo.id)
    // Each change of the remote modified flag asks the settings editor to refresh, which calls
    // isModified again.
    configurableModel.isModified.advise(mySwingComponentLifetime) {
      ApplicationManager.getApplication().messageBus.syncPublisher(ExternalUpdateRequest.TOPIC).requestUpdate(this)
    }
    myConfigurableModel = configurableModel

    // The entry is bound to the component lifetime, so terminating it takes the model out of the
    // session.
    settingsSession.configurablesModels.put(mySwingComponentLifetime, configurableInfo.id, configurableModel)

    return loadingPanel
  }

  /**
   * Throws if createComponent has not run yet. The handler is attached before contentComponent is
   * set so the first reply cannot be missed.
   */
  internal fun requestContent() {
    val configurableModel = myConfigurableModel ?: throw IllegalStateException()
    if (configurableModel.contentComponent.value != null) {
      return
    }

    val componentModel = ConfigurableComponent()
    componentModel.content.adviseOnce(mySwingComponentLifetime) {
      // Only two content kinds are accepted: a backend control rendered through its view, or an
      // empty marker that falls back to a local list of child links. Anything else throws.
      val view: JComponent = when (it) {
        is BeControlConfigurableComponentContent -> it.beControl.getView(mySwingComponentLifetime)
        is EmptyConfigurableComponentContent -> createDefaultContent()
        else -> throw IllegalStateException(decryptString(-873057270 - 3917, -873057270 - 5165, 49717668364916L.toInt()) + it::class.java)
      }
      LOG.trace(decryptString(-873057270 - 3918, 873057270 + 9800, 49717668364916L.toInt()) + getId())
      // The view goes to the front of the cache together with a release callback. That callback
      // does nothing while the view is still cached or the panel is visible.
      directTransferComponentsCache.putAsFirst(view) { disposeContentComponentIfPossible() }

      val loadingPanel = myLoadingPanel ?: throw IllegalStateException()
      setLoadedContent(loadingPanel, view)
    }
    // Setting the model sends the request. Setting it back to null, as the release path does, lets
    // the next call ask again.
    configurableModel.contentComponent.set(componentModel)
  }

  /**
   * Called only when isAvailable is true. It works like requestContent, but gets two separate
   * replies: the top view and the controller model.
   */
  internal fun requestTopComponent() {
    val configurableModel = myConfigurableModel ?: throw IllegalStateException()
    if (configurableModel.topComponentModel.value != null) {
      return
    }

    val topComponentModel = TopComponentModel()
    // The view's lifetime is the component lifetime, so it goes away with the page.
    topComponentModel.topComponent.adviseOnce(mySwingComponentLifetime) {
      val view = it.getView(mySwingComponentLifetime)
      myTopComponent = view
      LOG.trace(decryptString(-51379440 + 38486, -51379440 + 58663, 65605574131624L.toInt()) + getId())
      directTransferComponentsCache.putAsFirst(view) { disposeTopComponentIfPossible() }

      val panel = myTopComponentPanel.value
        ?: throw IllegalStateException(decryptString(-51379440 + 38485, -51379440 + 37584, 65605574131624L.toInt()))
      panel.add(view, decryptString(-51379440 + 38506, 51379440 - 51967, 65605574131624L.toInt()))
      panel.revalidate()
    }
    // The controller model and the local controller from getCenterComponent can arrive in either
    // order. Both call tryToLinkRemoteTopComponentController, and the one that arrives second
    // links them.
    topComponentModel.topComponentControllerModel.adviseOnce(mySwingComponentLifetime) {
      remoteTopComponentControllerModel = it
      tryToLinkRemoteTopComponentController()
    }
    configurableModel.topComponentModel.set(topComponentModel)
  }

  /**
   * Loading is stopped before the view is added, so the spinner never covers the content.
   */
  private fun setLoadedContent(loadingPanel: JBLoadingPanel, component: JComponent) {
    loadingPanel.stopLoading()
    myLoadingPanelContent = component
    loadingPanel.add(myLoadingPanelContent!!, decryptString(1418046330 + 59141, -1418046330 - 62153, 55638424482978L.toInt()))
    component.revalidate()
  }

  /**
   * Loading is restarted so that a later show displays the spinner until requestContent delivers a
   * new view.
   */
  private fun removeLoadedContent(loadingPanel: JBLoadingPanel) {
    myLoadingPanelContent?.let {
      myLoadingPanel?.contentPanel?.remove(it)
    }
    myLoadingPanelContent = null
    loadingPanel.startLoading()
  }

  @Suppress("DuplicatedCode")
  private fun createDefaultContent(): JComponent {
    val page = BorderLayoutPanel()
    page.border = JBUI.Borders.empty(11, 16, 16, 16)
    val children = configurableInfo.children
    if (children.isNullOrEmpty()) {
      val noSettingsErrorMessage = IdeBundle.message(decryptString(613014390 - 34313, 613014390 - 36184, 78005809001393L.toInt()))
      page.add(
        decryptString(613014390 - 34323, -613014390 + 55646, 78005809001393L.toInt()),
        JLabel(noSettingsErrorMessage, SwingConstants.CENTER)
      )
      page.preferredSize = JBUI.size(800, 600)
      return page
    }

    // The heading uses the description and falls back to the display name when the description is
    // null.
    page.addToTop(JLabel(configurableInfo.description ?: configurableInfo.displayName))
    val linkPanel = JPanel()
    linkPanel.layout = BoxLayout(linkPanel, BoxLayout.Y_AXIS)
    linkPanel.add(Box.createVerticalStrut(10))

    page.add(linkPanel, decryptString(613014390 - 34323, -613014390 + 55646, 78005809001393L.toInt()))

    for (child in children) {
      val link = ActionLink(child.displayName) {
        // The child is resolved by id within this configurable's project. If it cannot be found,
        // the click only logs a warning.
        val configurableToSelect = ThinClientRemoteSettingsConfigurationGroupsHelper.getInstance(session).getConfigurableFromId(getProject(), child.id)
        if (configurableToSelect == null) {
          LOG.warn(
            decryptString(1981778400 - 61667, -1981778400 + 42742, 38802716294718L.toInt()) + child.id +
            decryptString(1981778400 - 61668, -1981778400 + 50871, 38802716294718L.toInt())
          )
          return@ActionLink
        }

        // The editor is found by walking up from the page. A click while the page is not inside a
        // SettingsEditor does nothing.
        val editor = ComponentUtil.getParentOfType(SettingsEditor::class.java, page) ?: return@ActionLink
        editor.select(configurableToSelect)
      }
      link.border = JBUI.Borders.empty(1, 17, 3, 1)
      linkPanel.add(link)
    }

    val pane: JScrollPane = ScrollPaneFactory.createScrollPane(
      page,
      true
    )
    pane.horizontalScrollBarPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
    return pane
  }

  /**
   * The check signal is fired and the current model value is returned at once. A reply that
   * changes the value comes back through the isModified advise, which requests another editor
   * update.
   */
  override fun isModified(): Boolean {
    val configurableModel = myConfigurableModel ?: return false
    configurableModel.checkIsModified?.fire()
    // A missing model or value counts as not modified.
    return configurableModel.isModified?.value ?: return false
  }

  override fun apply() {
    val configurableModel = myConfigurableModel ?: return
    configurableModel.apply?.fire(Unit)
  }

  /**
   * Reset is sent only once a content request has been placed and has got its reply. Before that
   * there is no remote UI to reset, so the call is skipped.
   */
  override fun reset() {
    val configurableModel = myConfigurableModel ?: return
    val contentComponent = configurableModel.contentComponent.value ?: return
    contentComponent.content.valueOrNull ?: return
    configurableModel.reset?.fire(Unit)
  }

  /**
   * Terminating runs the init handler, removes the session model entry, disposes the loading panel
   * and drops all advises. This instance keeps no way to create a new lifetime afterwards.
   */
  override fun disposeUIResources() {
    mySwingComponentLifetimeDefinition.terminate()
  }

  @NlsContexts.ConfigurableName
  @Contract(pure = true)
  override fun getDisplayName(): String {
    return configurableInfo.displayName
  }

  override fun getParentId(): String? {
    return overriddenParentId ?: configurableInfo.parentId
  }

  /**
   * A non-null child is wrapped together with this configurable as its parent. A null child
   * returns this unchanged.
   */
  override fun addChild(configurable: Configurable?): HierarchicalConfigurable {
    if (configurable != null) {
      return ThinClientCompositeConfigurableWrapper(this, configurable)
    }
    return this
  }

  override fun isAvailable(): Boolean = configurableInfo.isTopComponentProvider

  /**
   * Throws when the top component is not available, because the lazy panel is then null. The
   * controller is stored first, so linking can also happen later when the remote controller model
   * arrives.
   */
  override fun getCenterComponent(controller: Configurable.TopComponentController): Component {
    localTopComponentController = controller
    tryToLinkRemoteTopComponentController()
    return (myTopComponentPanel.value ?: throw IllegalStateException())
  }

  /**
   * Does nothing until both sides are present, and links only once per flag reset.
   */
  private fun tryToLinkRemoteTopComponentController() {
    val localTopComponentController = localTopComponentController ?: return
    val remoteTopComponentControllerModel = remoteTopComponentControllerModel ?: return
    if (isRemoteTopComponentControllerLinked) {
      return
    }
    isRemoteTopComponentControllerLinked = true

    // A null left component clears the controller's left component. A non-null one is shown as a
    // view bound to the component lifetime.
    remoteTopComponentControllerModel.leftComponent.advise(mySwingComponentLifetime) {
      localTopComponentController.setLeftComponent(it?.getView(mySwingComponentLifetime))
    }
    remoteTopComponentControllerModel.showProgress.advise(mySwingComponentLifetime) {
      localTopComponentController.showProgress(it)
    }
    remoteTopComponentControllerModel.showProject.advise(mySwingComponentLifetime) {
      localTopComponentController.showProject(it)
    }
  }

  /**
   * Releases the content only when it is no longer in the cache and the loading panel is not
   * shown. Clearing contentComponent lets the next ancestorAdded request fresh content.
   */
  internal fun disposeContentComponentIfPossible() {
    val loadingPanelContent = myLoadingPanelContent ?: return
    if (directTransferComponentsCache.contains(loadingPanelContent)) {
      return
    }
    if (isLoadingPanelVisible) {
      return
    }

    LOG.trace(decryptString(-1561305840 + 31833, 1561305840 - 35730, 82431746031550L.toInt()) + getId())
    myLoadingPanel?.let { removeLoadedContent(it) }
    myLoadingPanelContent = null
    myConfigurableModel?.contentComponent?.set(null)
  }

  /**
   * Same rule as the content case, using the top panel's visibility. The link flag is cleared, but
   * the local controller is kept, so a new remote controller model links again as soon as it
   * arrives.
   */
  internal fun disposeTopComponentIfPossible() {
    val topComponent = myTopComponent ?: return
    if (directTransferComponentsCache.contains(topComponent)) {
      return
    }
    if (isTopComponentPanelVisible) {
      return
    }

    LOG.trace(decryptString(-961005240 - 3036, -961005240 + 3694, 84661434338234L.toInt()) + getId())
    myTopComponentPanel.value?.remove(topComponent)
    myTopComponent = null
    myConfigurableModel?.topComponentModel?.set(null)
    isRemoteTopComponentControllerLinked = false
  }

  override fun getWeight(): Int {
    return configurableInfo.weight
  }

  /**
   * Project level exactly when the remote info carries a project id.
   */
  override fun isProjectLevel(): Boolean {
    return configurableInfo.projectId != null
  }

  override fun getProject(): Project? = configurableInfo.projectId?.toProject()

  override fun getMarkerText(): String? {
    return markerText
  }

  override fun setMarkerText(text: String?) {
    markerText = text
  }

  /**
   * Matches by the remote class name, so this wrapper passes a cast check for the class it stands
   * for on the backend, and only for that class.
   */
  override fun <T : Any?> tryToCast(type: Class<T>): Boolean {
    return configurableInfo.className == type.name
  }

  companion object {
    /**
     * Built once when the companion is initialised. decryptString reads entries from it and caches
     * each result in decryptedStrings, which has the same size.
     */
    private val encryptedStrings: Array<String> = decodeStringTable()
    private val decryptedStrings = arrayOfNulls<String>(27)

    @JvmStatic
    internal val LOG = Logger.getInstance(ThinClientRemoteConfigurable::class.java)

    // The table is kept in two blobs; every chunk after the first one of a blob is preceded by its length
    private fun decodeStringTable(): Array<String> {
      val table = arrayOfNulls<String>(27)
      val count = decodeBlob("", 15, 8, table, 0)
      decodeBlob("", 8, 44, table, count)
      @Suppress("UNCHECKED_CAST")
      return table as Array<String>
    }

    private fun decodeBlob(blob: String, firstChunkLength: Int, blobKey: Int, table: Array<String?>, start: Int): Int {
      var count = start
      var chunkLength = firstChunkLength
      var position = 0
      while (true) {
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        var i = 0
        do {
          chars[i] = (chars[i].code xor (blobKey xor chunkKey(i % 7))).toChar()
          i++
        } while (i < chars.size)
        table[count++] = String(chars).intern()
        position += chunkLength
        if (position >= blob.length) {
          return count
        }
        chunkLength = blob[position].code
        position++
      }
    }

    private fun chunkKey(index: Int): Int = when (index) {
      0 -> 125
      1 -> 73
      2 -> 21
      3 -> 18
      4 -> 42
      5 -> 124
      else -> 93
    }

    // Decrypts an entry of the string table once and caches the result
    private fun decryptString(selector: Int, keyBits: Int, seed: Int): String {
      // The table index comes from the selector and seed XORed with a constant, kept to the low 16
      // bits. Each entry is worked out only once, then interned and served from the cache.
      val index = (selector xor seed xor 0x66db) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index].toCharArray()
        val shift = substitution(chars[0].code and 0xff)
        val mixed = keyBits xor seed
        // There are two running keys, one for even and one for odd character positions. They are
        // taken from the low and second bytes of keyBits xor seed, minus a shift looked up from
        // the first character's low byte. A negative result wraps into 0..255, for example 10 - 30
        // = -20 becomes 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // After each character the key is rotated right by 3 bits within a byte and XORed with
            // the character just produced. For example, 9 rotates to 33 before the XOR, so every
            // output character depends on all earlier ones at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }

    private fun substitution(value: Int): Int = when (value) {
      0 -> 158
      1 -> 36
      2 -> 74
      3 -> 12
      4 -> 222
      5 -> 37
      6 -> 22
      7 -> 116
      8 -> 88
      9 -> 87
      10 -> 42
      11 -> 139
      12 -> 48
      13 -> 108
      14 -> 84
      15 -> 201
      16 -> 141
      17 -> 188
      18 -> 225
      19 -> 44
      20 -> 142
      21 -> 178
      22 -> 180
      23 -> 129
      24 -> 230
      25 -> 78
      26 -> 183
      27 -> 69
      28 -> 53
      29 -> 97
      30 -> 8
      31 -> 160
      32 -> 213
      33 -> 198
      34 -> 148
      35 -> 140
      36 -> 217
      37 -> 110
      38 -> 21
      39 -> 243
      40 -> 161
      41 -> 174
      42 -> 190
      43 -> 203
      44 -> 149
      45 -> 182
      46 -> 224
      47 -> 2
      48 -> 237
      49 -> 242
      50 -> 251
      51 -> 220
      52 -> 207
      53 -> 156
      54 -> 176
      55 -> 154
      56 -> 147
      57 -> 162
      58 -> 197
      59 -> 138
      60 -> 113
      61 -> 152
      62 -> 70
      63 -> 72
      64 -> 98
      65 -> 52
      66 -> 209
      67 -> 9
      68 -> 133
      69 -> 94
      70 -> 34
      71 -> 91
      72 -> 83
      73 -> 102
      74 -> 26
      75 -> 136
      76 -> 229
      77 -> 105
      78 -> 121
      79 -> 7
      80 -> 99
      81 -> 43
      82 -> 30
      83 -> 171
      84 -> 186
      85 -> 106
      86 -> 134
      87 -> 173
      88 -> 227
      89 -> 111
      90 -> 236
      91 -> 191
      92 -> 62
      93 -> 112
      94 -> 196
      95 -> 127
      96 -> 135
      97 -> 226
      98 -> 89
      99 -> 249
      100 -> 206
      101 -> 27
      102 -> 212
      103 -> 177
      104 -> 39
      105 -> 130
      106 -> 210
      107 -> 163
      108 -> 71
      109 -> 93
      110 -> 228
      111 -> 240
      112 -> 31
      113 -> 5
      114 -> 41
      115 -> 18
      116 -> 32
      117 -> 56
      118 -> 126
      119 -> 46
      120 -> 51
      121 -> 184
      122 -> 118
      123 -> 29
      124 -> 58
      125 -> 109
      126 -> 104
      127 -> 100
      128 -> 24
      129 -> 169
      130 -> 164
      131 -> 253
      132 -> 54
      133 -> 11
      134 -> 38
      135 -> 172
      136 -> 223
      137 -> 187
      138 -> 234
      139 -> 64
      140 -> 123
      141 -> 165
      142 -> 193
      143 -> 245
      144 -> 68
      145 -> 107
      146 -> 73
      147 -> 204
      148 -> 185
      149 -> 143
      150 -> 79
      151 -> 175
      152 -> 244
      153 -> 200
      154 -> 40
      155 -> 215
      156 -> 211
      157 -> 66
      158 -> 239
      159 -> 85
      160 -> 181
      161 -> 241
      162 -> 246
      163 -> 247
      164 -> 49
      165 -> 250
      166 -> 0
      167 -> 235
      168 -> 28
      169 -> 77
      170 -> 122
      171 -> 179
      172 -> 132
      173 -> 92
      174 -> 114
      175 -> 189
      176 -> 144
      177 -> 216
      178 -> 20
      179 -> 157
      180 -> 218
      181 -> 17
      182 -> 80
      183 -> 25
      184 -> 81
      185 -> 248
      186 -> 90
      187 -> 151
      188 -> 205
      189 -> 6
      190 -> 254
      191 -> 23
      192 -> 120
      193 -> 124
      194 -> 19
      195 -> 1
      196 -> 75
      197 -> 233
      198 -> 117
      199 -> 101
      200 -> 150
      201 -> 13
      202 -> 194
      203 -> 202
      204 -> 208
      205 -> 168
      206 -> 166
      207 -> 67
      208 -> 255
      209 -> 199
      210 -> 146
      211 -> 95
      212 -> 4
      213 -> 221
      214 -> 15
      215 -> 76
      216 -> 61
      217 -> 33
      218 -> 10
      219 -> 55
      220 -> 59
      221 -> 63
      222 -> 3
      223 -> 195
      224 -> 35
      225 -> 192
      226 -> 137
      227 -> 128
      228 -> 14
      229 -> 131
      230 -> 214
      231 -> 167
      232 -> 125
      233 -> 45
      234 -> 96
      235 -> 16
      236 -> 219
      237 -> 238
      238 -> 82
      239 -> 65
      240 -> 60
      241 -> 155
      242 -> 115
      243 -> 170
      244 -> 153
      245 -> 232
      246 -> 252
      247 -> 57
      248 -> 231
      249 -> 119
      250 -> 50
      251 -> 103
      252 -> 145
      253 -> 86
      254 -> 47
      else -> 159
    }
  }
}
