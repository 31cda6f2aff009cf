/*
 * Hosts the backend side of a remote settings dialog for one client session. It keeps one
 * RemoteSettingsSession per project key in the protocol model, and replaces it on refresh once the
 * previous session reports that it can be disposed. For a controller client, a new session gets
 * its configurables from BackendConfigurablesStorage. For each configurable model the client
 * opens, the host builds the Swing component, wires the apply, reset and isModified signals to the
 * configurable, and exports the component by direct transfer. Components are cached per
 * configurable and disposed when the client applies or cancels. Call bind first; requestRefresh
 * merges overlapping requests into one.
 */
package com.jetbrains.rdserver.options

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.DataManager
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.options.ex.ConfigurableCardPanel
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.options.newEditor.SettingsTreeView
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.RemoteSettingsModel
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.RemoteSettingsSessionKey
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.codeWithMe.model.remoteSettingsModel
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import java.awt.Component
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.SwingUtilities

/**
 * The lifetime bounds every subscription and coroutine the host starts. When project is null, the
 * session key is built with a null project id, and error dialogs fall back to the client's first
 * project session.
 */
class BackendRemoteSettingsHost(private val lifetime: Lifetime,
                                private val project: Project?,
                                internal val session: ClientAppSession) {
  /**
   * Identifies this host's entry in model.remoteSettingsSessions. refreshRemoteSettingsModel reads
   * and replaces only this entry.
   */
  internal val key = RemoteSettingsSessionKey(project?.rdProjectId)

  companion object {
    // Encrypted string table, unpacked from length-prefixed segments
    private val encryptedStrings = arrayOfNulls<String>(30)
    // Cache parallel to encryptedStrings, so each index is decoded at most once and then reused.
    private val decodedStrings = arrayOfNulls<String>(30)

    init {
      // The first call fills the table from index 0 and returns the next free index. The second
      // call continues from that index, so both calls share one 30-slot table. This init block is
      // declared before SETTINGS_HOST_WINDOW_KEY, and companion initializers run in textual order,
      // so the table is filled before decodeString first runs.
      val count = unpackStrings(encryptedStrings, 0, "", 8, 124) {
        when (it) { 0 -> 109; 1 -> 30; 2 -> 62; 3 -> 1; 4 -> 46; 5 -> 124; else -> 66 }
      }
      unpackStrings(encryptedStrings, count, "", 11, 91) {
        when (it) { 0 -> 109; 1 -> 30; 2 -> 62; 3 -> 1; 4 -> 46; 5 -> 124; else -> 66 }
      }
    }

    // Client property that createComponent sets on the root pane of a JDialog holding an exported
    // configurable component. Its name comes from the string table, so it is built through
    // decodeString during companion initialization.
    val SETTINGS_HOST_WINDOW_KEY: Key<Boolean> = Key.create<Boolean>(decodeString(442051778, -442071246, 66786299405092L.toInt()))

    private val LOG = Logger.getInstance(BackendRemoteSettingsHost::class.java)

    // Maps i and i2 through xor with a constant to a 16-bit index, which must fall inside the
    // 30-slot table. It picks a seed from the lookup below and decrypts with i1 xor i2 as the key.
    // The result is cached, so later calls with the same index return the stored string.
    private fun decodeString(i: Int, i1: Int, i2: Int): String {
      val index = (i xor i2 xor 0xffffcffd.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The seed comes from a 256-way lookup on the low byte of the entry's first char. The else
        // branch covers the one byte value not listed.
        val seed = when (chars[0].code and 0xff) {
          0 -> 104; 1 -> 29; 2 -> 228; 3 -> 123; 4 -> 150; 5 -> 111; 6 -> 30; 7 -> 34
          8 -> 132; 9 -> 9; 10 -> 170; 11 -> 208; 12 -> 145; 13 -> 212; 14 -> 90; 15 -> 66
          16 -> 250; 17 -> 46; 18 -> 209; 19 -> 131; 20 -> 67; 21 -> 126; 22 -> 155; 23 -> 60
          24 -> 165; 25 -> 78; 26 -> 166; 27 -> 94; 28 -> 12; 29 -> 27; 30 -> 229; 31 -> 75
          32 -> 241; 33 -> 239; 34 -> 101; 35 -> 172; 36 -> 191; 37 -> 253; 38 -> 173; 39 -> 227
          40 -> 232; 41 -> 89; 42 -> 100; 43 -> 248; 44 -> 50; 45 -> 245; 46 -> 168; 47 -> 146
          48 -> 231; 49 -> 182; 50 -> 114; 51 -> 125; 52 -> 199; 53 -> 154; 54 -> 32; 55 -> 91
          56 -> 8; 57 -> 171; 58 -> 242; 59 -> 206; 60 -> 2; 61 -> 169; 62 -> 243; 63 -> 21
          64 -> 98; 65 -> 37; 66 -> 151; 67 -> 76; 68 -> 96; 69 -> 57; 70 -> 240; 71 -> 108
          72 -> 86; 73 -> 18; 74 -> 121; 75 -> 61; 76 -> 115; 77 -> 44; 78 -> 197; 79 -> 64
          80 -> 198; 81 -> 109; 82 -> 88; 83 -> 156; 84 -> 77; 85 -> 68; 86 -> 74; 87 -> 203
          88 -> 147; 89 -> 189; 90 -> 222; 91 -> 55; 92 -> 225; 93 -> 99; 94 -> 28; 95 -> 127
          96 -> 33; 97 -> 249; 98 -> 25; 99 -> 246; 100 -> 177; 101 -> 84; 102 -> 39; 103 -> 63
          104 -> 218; 105 -> 207; 106 -> 85; 107 -> 83; 108 -> 180; 109 -> 105; 110 -> 193; 111 -> 23
          112 -> 107; 113 -> 62; 114 -> 223; 115 -> 22; 116 -> 160; 117 -> 194; 118 -> 122; 119 -> 11
          120 -> 129; 121 -> 238; 122 -> 42; 123 -> 116; 124 -> 200; 125 -> 181; 126 -> 110; 127 -> 224
          128 -> 58; 129 -> 201; 130 -> 141; 131 -> 158; 132 -> 167; 133 -> 79; 134 -> 187; 135 -> 254
          136 -> 65; 137 -> 255; 138 -> 251; 139 -> 45; 140 -> 140; 141 -> 186; 142 -> 71; 143 -> 4
          144 -> 178; 145 -> 43; 146 -> 124; 147 -> 0; 148 -> 69; 149 -> 210; 150 -> 81; 151 -> 157
          152 -> 120; 153 -> 234; 154 -> 40; 155 -> 221; 156 -> 54; 157 -> 35; 158 -> 205; 159 -> 213
          160 -> 211; 161 -> 162; 162 -> 92; 163 -> 216; 164 -> 244; 165 -> 13; 166 -> 192; 167 -> 6
          168 -> 188; 169 -> 56; 170 -> 195; 171 -> 70; 172 -> 49; 173 -> 139; 174 -> 233; 175 -> 252
          176 -> 118; 177 -> 128; 178 -> 202; 179 -> 3; 180 -> 24; 181 -> 152; 182 -> 148; 183 -> 53
          184 -> 138; 185 -> 190; 186 -> 80; 187 -> 52; 188 -> 135; 189 -> 184; 190 -> 163; 191 -> 133
          192 -> 130; 193 -> 185; 194 -> 93; 195 -> 235; 196 -> 137; 197 -> 38; 198 -> 7; 199 -> 95
          200 -> 175; 201 -> 164; 202 -> 20; 203 -> 237; 204 -> 82; 205 -> 97; 206 -> 215; 207 -> 1
          208 -> 26; 209 -> 73; 210 -> 159; 211 -> 153; 212 -> 119; 213 -> 134; 214 -> 51; 215 -> 226
          216 -> 204; 217 -> 112; 218 -> 106; 219 -> 31; 220 -> 136; 221 -> 142; 222 -> 17; 223 -> 48
          224 -> 230; 225 -> 47; 226 -> 196; 227 -> 144; 228 -> 214; 229 -> 15; 230 -> 161; 231 -> 219
          232 -> 14; 233 -> 113; 234 -> 176; 235 -> 87; 236 -> 183; 237 -> 117; 238 -> 103; 239 -> 41
          240 -> 220; 241 -> 174; 242 -> 149; 243 -> 16; 244 -> 143; 245 -> 10; 246 -> 72; 247 -> 36
          248 -> 217; 249 -> 179; 250 -> 5; 251 -> 247; 252 -> 19; 253 -> 102; 254 -> 236; else -> 59
        }
        // Only the two low bytes of i1 xor i2 matter here. decryptString takes bits 0–7 as the
        // starting even key and bits 8–15 as the starting odd key.
        decodedStrings[index] = decryptString(chars, seed, i1 xor i2)
      }
      return decodedStrings[index]!!
    }
  }

  // Strings used while creating a new session
  private object SessionStrings {
    /**
     * Separate two-entry table for the log line written when a session is created. As a Kotlin
     * object, it is initialized on first access, which is the decode call at the end of
     * createNewSession.
     */
    private val encrypted = arrayOfNulls<String>(2)
    private val decoded = arrayOfNulls<String>(2)

    init {
      unpackStrings(encrypted, 0, "", 29, 40) {
        when (it) { 0 -> 85; 1 -> 37; 2 -> 25; 3 -> 32; 4 -> 6; 5 -> 1; else -> 50 }
      }
    }

    /**
     * Same scheme as decodeString, with its own index constant and seed table. The index must be 0
     * or 1.
     */
    fun decode(i: Int, i1: Int, i2: Int): String {
      val index = (i xor i2 xor 0x3965) and 0xffff
      if (decoded[index] == null) {
        val chars = encrypted[index]!!.toCharArray()
        val seed = when (chars[0].code and 0xff) {
          0 -> 77; 1 -> 73; 2 -> 125; 3 -> 76; 4 -> 64; 5 -> 134; 6 -> 29; 7 -> 50
          8 -> 24; 9 -> 71; 10 -> 45; 11 -> 138; 12 -> 226; 13 -> 80; 14 -> 81; 15 -> 152
          16 -> 46; 17 -> 23; 18 -> 126; 19 -> 187; 20 -> 105; 21 -> 69; 22 -> 106; 23 -> 141
          24 -> 103; 25 -> 7; 26 -> 131; 27 -> 200; 28 -> 203; 29 -> 254; 30 -> 148; 31 -> 156
          32 -> 132; 33 -> 72; 34 -> 175; 35 -> 248; 36 -> 171; 37 -> 167; 38 -> 32; 39 -> 8
          40 -> 48; 41 -> 55; 42 -> 61; 43 -> 12; 44 -> 114; 45 -> 66; 46 -> 158; 47 -> 93
          48 -> 188; 49 -> 0; 50 -> 20; 51 -> 239; 52 -> 229; 53 -> 40; 54 -> 185; 55 -> 101
          56 -> 28; 57 -> 159; 58 -> 143; 59 -> 194; 60 -> 204; 61 -> 231; 62 -> 129; 63 -> 52
          64 -> 197; 65 -> 33; 66 -> 241; 67 -> 68; 68 -> 183; 69 -> 136; 70 -> 217; 71 -> 172
          72 -> 180; 73 -> 184; 74 -> 251; 75 -> 201; 76 -> 246; 77 -> 75; 78 -> 37; 79 -> 4
          80 -> 170; 81 -> 245; 82 -> 78; 83 -> 87; 84 -> 144; 85 -> 178; 86 -> 216; 87 -> 56
          88 -> 211; 89 -> 83; 90 -> 243; 91 -> 196; 92 -> 112; 93 -> 162; 94 -> 145; 95 -> 57
          96 -> 58; 97 -> 38; 98 -> 110; 99 -> 62; 100 -> 82; 101 -> 13; 102 -> 113; 103 -> 18
          104 -> 111; 105 -> 235; 106 -> 100; 107 -> 189; 108 -> 199; 109 -> 97; 110 -> 233; 111 -> 237
          112 -> 249; 113 -> 84; 114 -> 214; 115 -> 157; 116 -> 36; 117 -> 174; 118 -> 107; 119 -> 128
          120 -> 227; 121 -> 133; 122 -> 147; 123 -> 164; 124 -> 16; 125 -> 161; 126 -> 14; 127 -> 15
          128 -> 63; 129 -> 191; 130 -> 155; 131 -> 120; 132 -> 139; 133 -> 96; 134 -> 51; 135 -> 224
          136 -> 59; 137 -> 223; 138 -> 198; 139 -> 206; 140 -> 232; 141 -> 104; 142 -> 154; 143 -> 19
          144 -> 236; 145 -> 230; 146 -> 150; 147 -> 99; 148 -> 85; 149 -> 60; 150 -> 252; 151 -> 3
          152 -> 115; 153 -> 70; 154 -> 11; 155 -> 47; 156 -> 25; 157 -> 89; 158 -> 121; 159 -> 221
          160 -> 209; 161 -> 98; 162 -> 212; 163 -> 21; 164 -> 205; 165 -> 102; 166 -> 149; 167 -> 151
          168 -> 160; 169 -> 35; 170 -> 74; 171 -> 123; 172 -> 142; 173 -> 90; 174 -> 67; 175 -> 91
          176 -> 190; 177 -> 127; 178 -> 146; 179 -> 54; 180 -> 109; 181 -> 116; 182 -> 240; 183 -> 122
          184 -> 176; 185 -> 222; 186 -> 135; 187 -> 49; 188 -> 26; 189 -> 166; 190 -> 130; 191 -> 39
          192 -> 182; 193 -> 250; 194 -> 137; 195 -> 140; 196 -> 169; 197 -> 215; 198 -> 168; 199 -> 124
          200 -> 219; 201 -> 17; 202 -> 108; 203 -> 253; 204 -> 220; 205 -> 195; 206 -> 1; 207 -> 207
          208 -> 238; 209 -> 244; 210 -> 34; 211 -> 118; 212 -> 95; 213 -> 92; 214 -> 86; 215 -> 208
          216 -> 94; 217 -> 43; 218 -> 255; 219 -> 179; 220 -> 213; 221 -> 22; 222 -> 177; 223 -> 9
          224 -> 218; 225 -> 41; 226 -> 79; 227 -> 163; 228 -> 193; 229 -> 31; 230 -> 117; 231 -> 53
          232 -> 65; 233 -> 44; 234 -> 6; 235 -> 42; 236 -> 228; 237 -> 173; 238 -> 247; 239 -> 202
          240 -> 165; 241 -> 10; 242 -> 119; 243 -> 30; 244 -> 186; 245 -> 181; 246 -> 27; 247 -> 88
          248 -> 210; 249 -> 225; 250 -> 234; 251 -> 153; 252 -> 242; 253 -> 192; 254 -> 5; else -> 2
        }
        decoded[index] = decryptString(chars, seed, i1 xor i2)
      }
      return decoded[index]!!
    }
  }

  /**
   * True while a refresh coroutine is queued but has not yet started. It lets requestRefresh drop
   * duplicate requests.
   */
  private val isRefreshRequested = AtomicBoolean(false)

  /**
   * Read from the session's protocol on every access instead of being stored.
   */
  internal val model: RemoteSettingsModel
    get() = session.protocol.remoteSettingsModel

  /**
   * Keyed by object identity rather than equals, so two configurables that compare equal still get
   * separate components. getComponent fills it; disposeComponents empties it.
   */
  private val initializedConfigurables = IdentityHashMap<Configurable, JComponent>()

  /**
   * Returns the cached component if there is one. When none is cached and createIfNeeded is false,
   * it returns null without creating anything. Otherwise it builds the component through
   * ConfigurableCardPanel and caches it for later calls.
   */
  internal fun getComponent(configurable: Configurable, createIfNeeded: Boolean): JComponent? {
    val existingComponent = initializedConfigurables[configurable]
    if (existingComponent != null || !createIfNeeded) {
      return existingComponent
    }
    return ConfigurableCardPanel.createConfigurableComponent(configurable).also {
      initializedConfigurables[configurable] = it
    }
  }

  /**
   * Lets every cached configurable release its UI, then clears the cache, so the next getComponent
   * call builds a fresh component.
   */
  private fun disposeComponents() {
    for (configurable in initializedConfigurables.keys) {
      configurable.disposeUIResources()
    }
    initializedConfigurables.clear()
  }

  /**
   * Runs the first refresh on the EDT, so a session entry exists right after the launch. It then
   * listens for dynamic plugin loads, each of which calls requestRefresh. The message bus
   * connection is tied to a nested disposable of the lifetime and ends with it.
   */
  fun bind(): Job = lifetime.coroutineScope.launch {
    withContext(Dispatchers.EDT) {
      refreshRemoteSettingsModel()
    }

    ApplicationManager.getApplication().messageBus.connect(lifetime.createNestedDisposable()).subscribe(
      DynamicPluginListener.TOPIC,
      object : DynamicPluginListener {
        override fun pluginLoaded(pluginDescriptor: IdeaPluginDescriptor) {
          requestRefresh()
        }
      })
  }

  /**
   * compareAndSet lets only the first of several concurrent callers schedule a coroutine. Later
   * callers return until that coroutine starts.
   */
  internal fun requestRefresh() {
    if (!isRefreshRequested.compareAndSet(false, true)) {
      return
    }

    lifetime.coroutineScope.launch(Dispatchers.EDT) {
      // The flag is cleared before refreshing, not after. A request that arrives while the refresh
      // runs therefore schedules another refresh instead of being lost.
      isRefreshRequested.set(false)

      refreshRemoteSettingsModel()
    }
  }

  /**
   * Chooses among four cases. With no entry, it creates a session. If the entry can be disposed,
   * it replaces the entry. If the entry is busy and not yet marked, it marks it planned for
   * disposal and waits for canBeDisposed. If the entry is already marked, it does nothing, because
   * the earlier subscription will request the refresh. Trace: busy entry → plannedToDispose true →
   * canBeDisposed turns true → requestRefresh → the second case replaces the entry.
   */
  private suspend fun refreshRemoteSettingsModel() {
    val existingSession = model.remoteSettingsSessions[key]
    if (existingSession == null) {
        LOG.trace(decodeString(785943685, 785942644, 64479558058875L.toInt()))
      model.remoteSettingsSessions[key] = createNewSession()
    }
    else {
      if (existingSession.canBeDisposed.value) {
          LOG.trace(decodeString(785943682, 785966707, 64479558058875L.toInt()))
        model.remoteSettingsSessions[key] = createNewSession()
      }
      else {
        if (!existingSession.plannedToDispose.value) {
            LOG.trace(decodeString(785943683, 785943620, 64479558058875L.toInt()))
          existingSession.plannedToDispose.set(true)

          // Refresh again once the existing session can be disposed
          existingSession.canBeDisposed.advise(lifetime) {
            LOG.trace(decodeString(-1879088021, -1879105885, 132359886252930L.toInt()) + it)
            if (it) {
              LOG.trace(decodeString(-1879088022, -1879107209, 132359886252930L.toInt()))
              requestRefresh()
            }
          }
        }
        else {
            LOG.trace(decodeString(785943680, 785942077, 64479558058875L.toInt()))
          // Just wait the dispose
        }
      }
    }
  }

  /**
   * Runs on the default dispatcher. A non-controller client gets a session with empty configurable
   * and group lists, and no signal handlers are wired for it.
   */
  internal suspend fun createNewSession(): RemoteSettingsSession = withContext(Dispatchers.Default) {
    if (!session.isController) {
      return@withContext RemoteSettingsSession(emptyList(), emptyList())
    }

    val configurablesStorage = BackendConfigurablesStorage(project)

    val settingsSession = RemoteSettingsSession(configurablesStorage.configurablesInfos, configurablesStorage.groupInfos)
    // Every configurable whose model the client opened. Apply checks only these for changes, and
    // the set is emptied when the dialog is applied or cancelled.
    val probablyChangedConfigurables = mutableSetOf<UnnamedConfigurable>()

    val group = object : ConfigurableGroup {
      override fun getDisplayName(): String = configurablesStorage.displayName

      override fun getConfigurables(): Array<Configurable> = configurablesStorage.configurables
    }
    val settingsGroup = listOf(group)

    // selectImpl does no navigation and returns an already resolved promise, so select requests
    // made through this Settings complete at once.
    val settings = object : Settings(settingsGroup) {
      override fun selectImpl(configurable: Configurable?): Promise<in Any> {
        return resolvedPromise()
      }
    }

    // Exposes the settings through the data context of the exported components
    val dataContextPanel = JPanel()
    // The provider is registered only if the lifetime is still alive, and it is removed when the
    // lifetime terminates. It answers Settings.KEY with the session's settings and null for any
    // other key.
    lifetime.bracketIfAlive({
                              DataManager.registerDataProvider(dataContextPanel) {
                                if (Settings.KEY.`is`(it)) settings else null
                              }
                            },{
                              DataManager.removeDataProvider(dataContextPanel)
                            })

    fun cleanupOnDialogClose() {
      probablyChangedConfigurables.clear()
      disposeComponents()
    }

    // Changes are applied before cleanup, so the configurables still hold their components while
    // apply runs.
    settingsSession.apply.advise(lifetime) {
      applyChangesIfNeed(probablyChangedConfigurables)
      cleanupOnDialogClose()
    }

    settingsSession.cancel.advise(lifetime) {
      cleanupOnDialogClose()
    }

    // Created on first use
    val spotlightsManager = lazy {
      BackendSpotlightsManager(project, listOf(group), settingsSession, lifetime, lifetime.coroutineScope)
    }

    // Each configurable model arrives with its own lifetime, which ends when the client removes
    // that entry. An id unknown to the storage gets an error label instead of a component, and it
    // is not added to probablyChangedConfigurables.
    settingsSession.configurablesModels.view(lifetime) { configurableModelLifetime, configurableId, configurableModel ->
      val configurable = configurablesStorage.getConfigurable(configurableId)
      if (configurable == null) {
        showConfigurableNotFoundError(configurableId, configurableModel, configurableModelLifetime)
        return@view
      }
      probablyChangedConfigurables.add(configurable)
      initConfigurableModel(configurableModel, configurable, configurableModelLifetime, spotlightsManager, dataContextPanel)
    }

    LOG.trace(SessionStrings.decode(686352017, -686356343, 42112840687604L.toInt()))
    settingsSession
  }

  /**
   * Creates the component eagerly under the local client id and connects the per-model signals to
   * the configurable, with each call also made under the local client id. A ConfigurationException
   * from apply is logged and shown in a dialog; any other exception is not caught here.
   * checkIsModified is a request: the client fires it and the backend writes the answer into
   * isModified.
   */
  private fun initConfigurableModel(configurableModel: ConfigurableModel, configurable: Configurable, configurableModelLifetime: Lifetime, spotlightsManager: Lazy<BackendSpotlightsManager>, dataContextPanel: JComponent) {
    val configurableComponent: JComponent? = ClientId.withExplicitClientId(ClientId.localId) {
      getComponent(configurable, true)
    }

    configurableModel.apply.advise(configurableModelLifetime) {
      try {
        ClientId.withExplicitClientId(ClientId.localId) {
          configurable.apply()
        }
      } catch (ex: ConfigurationException) {
        LOG.warn(ex)
        showOnApplyExceptionMessage(ex, configurable)
      }
    }

    configurableModel.reset.advise(configurableModelLifetime) {
      ClientId.withExplicitClientId(ClientId.localId) {
        configurable.reset()
      }
    }

    configurableModel.checkIsModified.advise(configurableModelLifetime) {
      val isModified = ClientId.withExplicitClientId(ClientId.localId) {
        configurable.isModified
      }
      configurableModel.isModified.set(isModified)
    }



    // For each non-null content component the client sets, the cached Swing component is exported.
    // Reading spotlightsManager.value here creates the spotlights manager on first use.
    configurableModel.contentComponent.viewNotNull(configurableModelLifetime) { lifetime, contentComponentModel ->
      createComponent(contentComponentModel, configurable, configurableComponent, lifetime, spotlightsManager.value, dataContextPanel)
    }

    // Top component handling is wired only when the configurable provides a TopComponentProvider.
    val topComponentProvider = configurable.asTopComponentProvider()
    if (topComponentProvider != null) {
      configurableModel.topComponentModel.viewNotNull(configurableModelLifetime) { lifetime, topComponentModel ->
        createComponent(topComponentModel, topComponentProvider, lifetime)
      }
    }

  }

  /**
   * Builds a message from the bundle with the unknown id and logs it as an error. Each non-null
   * content component the client later sets receives a label showing that message.
   */
  private fun showConfigurableNotFoundError(
    configurableId: String,
    configurableModel: ConfigurableModel,
    lifetime: Lifetime
  ) {
    val msg = SplitBackendBundle.message(decodeString(235608939, 235602766, 86234117756062L.toInt()), configurableId)

    LOG.error(msg)

    configurableModel.contentComponent.advise(lifetime) { contentComponentModel: ConfigurableComponent? ->
      if (contentComponentModel != null) {
        val control: BeControl = label(msg)
        val content = BeControlConfigurableComponentContent(control)
        contentComponentModel.content.set(content)
      }

    }
  }

  /**
   * A null Swing component yields empty content. Otherwise it installs the spotlight painter, then
   * exports the component with dataContextPanel, so data lookups from the exported component can
   * resolve Settings.KEY.
   */
  private fun createComponent(
    model: ConfigurableComponent,
    configurable: Configurable,
    configurableComponent: JComponent?,
    lifetime: Lifetime,
    spotlightsManager: BackendSpotlightsManager,
    dataContextPanel: JComponent
  ) {
    if (configurableComponent == null) {
      val emptyContent = EmptyConfigurableComponentContent()
      model.content.set(emptyContent)
    }
    else {
      spotlightsManager.installSpotlightPainter(configurableComponent, configurable, lifetime)

      val control = createDirectTransferComponent(lifetime = lifetime,
                                                  session = session,
                                                  exported = configurableComponent,
                                                  exportDataContext = dataContextPanel)

      // Marks the dialog hosting the component as a settings host window
      (SwingUtilities.getWindowAncestor(configurableComponent) as? JDialog)?.rootPane?.putClientProperty(SETTINGS_HOST_WINDOW_KEY, true)

      model.content.set(BeControlConfigurableComponentContent(control))
    }
  }

  private fun createComponent(model: TopComponentModel,
                              topComponentProvider: Configurable.TopComponentProvider,
                              lifetime: Lifetime) {
    // The controller model is set before getCenterComponent runs, so callbacks the provider makes
    // during that call already have a target.
    val componentController = TopComponentControllerModel()
    model.topComponentControllerModel.set(componentController)

    val centerComponent = topComponentProvider.getCenterComponent(object : Configurable.TopComponentController {
      override fun setLeftComponent(component: Component?) {
        // A null component clears the left component; a non-null one is exported under this
        // lifetime.
        componentController.leftComponent.set(component?.let {
          createDirectTransferComponent(lifetime = lifetime, session = session, exported = it)
        })
      }

      override fun showProgress(start: Boolean) {
        componentController.showProgress.fire(start)
      }
    })

    val control = createDirectTransferComponent(lifetime = lifetime ,
                                                session = session,
                                                exported = centerComponent)

    model.topComponent.set(control)
  }

  /**
   * Works in two timed phases. The first keeps only configurables that report a change; any throw
   * there is logged, counted and treated as unmodified. The second applies each kept configurable:
   * a ConfigurationException is shown to the user, and any other throw is counted. Timing example:
   * filtering ends at start+50 and applying at start+1300, giving findModifiedTime 50 and
   * applyTime 1250.
   */
  private fun applyChangesIfNeed(probablyChangedConfigurables: MutableSet<UnnamedConfigurable>) {
    var findModifiedTime: Long = 0
    var applyTime: Long = 0
    var errorCounter = 0
    var applyErrorCounter = 0

    val start = System.currentTimeMillis()

    val modifiedConfigurables = probablyChangedConfigurables.filter { configurable ->
      try {
        ClientId.withExplicitClientId(ClientId.localId) {
          configurable.isModified
        }
      }
      catch (e: Throwable) {
        errorCounter++
        LOG.error(e)
        false
      }
    }

    findModifiedTime = System.currentTimeMillis() - start

    for (configurable in modifiedConfigurables) {
      try {
        ClientId.withExplicitClientId(ClientId.localId) {
          configurable.apply()
        }
      }
      catch (ex: ConfigurationException) {
        LOG.warn(ex)
        showOnApplyExceptionMessage(ex, configurable)
      }
      catch (e: Throwable) {
        applyErrorCounter++
        LOG.error(e)
      }
    }

    run {
      val now = System.currentTimeMillis()
      applyTime = now - start - findModifiedTime
    }

    // Builds the report by interleaving strings from the table with the timings and counts
    // gathered above.
    val info = decodeString(1895087900, -1895085381, 21803653886187L.toInt()) + findModifiedTime +
               decodeString(1895087901, 1895101971, 21803653886187L.toInt()) + applyTime +
               decodeString(1895087898, 1895085449, 21803653886187L.toInt()) + probablyChangedConfigurables.size +
               decodeString(1895087899, 1895072134, 21803653886187L.toInt()) + modifiedConfigurables.size +
               decodeString(1895087896, 1895100693, 21803653886187L.toInt()) + applyErrorCounter +
               decodeString(1895087897, -1895095986, 21803653886187L.toInt()) + applyErrorCounter

    // The report is logged as a warning when filtering took over 100 ms or applying over 1000 ms,
    // and as trace otherwise. In the example above, applyTime 1250 exceeds 1000, so it is a
    // warning.
    if (findModifiedTime > 100 || applyTime > 1000) {
      LOG.warn(decodeString(1895087878, -1895094316, 21803653886187L.toInt()) + info)
    }
    else {
      LOG.trace(info)
    }
  }

  /**
   * The heading names the configurable when it is a Configurable and uses a generic text
   * otherwise. The dialog's project comes from SettingsTreeView for a Configurable, otherwise from
   * the client's first project session, and can be null when neither gives one.
   */
  private fun showOnApplyExceptionMessage(ex: ConfigurationException, configurable: UnnamedConfigurable) {
    val message = HtmlBuilder()
    val project = if (configurable is Configurable) {
      message.append(SplitBackendBundle.message(decodeString(727053076, 727038002, 42004053114104L.toInt()), configurable.displayName)).br()
      SettingsTreeView.prepareProject(null, configurable)
    }
    else {
      message.append(SplitBackendBundle.message(decodeString(727053078, -727044507, 42004053114104L.toInt()))).br()
      null
    }

    message.append(ex.messageHtml)
    Messages.showMessageDialog(
      project ?: session.projectSessions.firstOrNull()?.project, message.wrapWith(HtmlChunk.html()).toString(), ex.title, Messages.getErrorIcon())
  }
}

// Splits a blob of length-prefixed segments into the table, unmasking each segment
private fun unpackStrings(target: Array<String?>, start: Int, blob: String, firstLength: Int, key: Int, mask: (Int) -> Int): Int {
  // Writes entries starting at index start and returns the index after the last one written, so a
  // following call can continue there.
  var count = start
  var length = firstLength
  var position = 0
  while (true) {
    // Each segment is `length` chars long. The char right after a segment gives the next segment's
    // length. With firstLength 8, chars 0–7 form the first entry, char 8 is the next length, and
    // the next segment starts at char 9.
    val chars = blob.substring(position, position + length).toCharArray()
    for (j in chars.indices) {
      // Each char is xored with key combined with a mask value that repeats every seven positions.
      chars[j] = (chars[j].code xor (key xor mask(j % 7))).toChar()
    }
    target[count++] = String(chars).intern()
    position += length
    if (position >= blob.length) {
      return count
    }
    length = blob[position].code
    position++
  }
}

// Decrypts a table entry with two rolling keys, one for even and one for odd positions
private fun decryptString(chars: CharArray, seed: Int, mixed: Int): String {
  // The starting key is the low byte of mixed minus seed, wrapped into 0–255. For example, a low
  // byte of 16 with seed 20 gives −4, which becomes 252.
  var evenKey = (mixed and 0xff) - seed
  if (evenKey < 0) {
    evenKey += 256
  }
  // Bits 8–15 of mixed, minus seed and wrapped the same way, give the odd-position starting key.
  var oddKey = ((mixed and 0xffff) ushr 8) - seed
  if (oddKey < 0) {
    oddKey += 256
  }
  // Even and odd positions use separate keys. After each char, its key is rotated right by three
  // within eight bits and xored with the char just decoded, so each key depends on the earlier
  // decoded chars of the same parity. For example, key 1 rotates to 32 before the xor.
  for (j in chars.indices) {
    if (j % 2 == 0) {
      chars[j] = (chars[j].code xor evenKey).toChar()
      evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
    }
    else {
      chars[j] = (chars[j].code xor oddKey).toChar()
      oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
    }
  }
  return String(chars).intern()
}
