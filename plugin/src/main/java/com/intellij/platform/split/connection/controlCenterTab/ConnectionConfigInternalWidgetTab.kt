/*
 * Builds the internal connection-configuration tab as a scrollable panel whose sections appear
 * only while the model's enabled flag is true. getControl first binds a model from the abstract
 * getModel(lifetime, project) for the lifetime's duration, and every panel builder reads it back
 * through getModel(). The ping, connection-state and config sections are collapsible, and their
 * expanded flags are written back into the model's componentState. A reset link is shown only when
 * requireReset finds a stored property that differs from its default. Labels and keys come from
 * decodeString, which reads a string table built once in the companion's init block.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.StoredProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigIntProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.ui.bedsl.button
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.SpanGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.checkbox
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.scrollablePanel
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.dsl.withCustomTextStyle
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.extensions.inCollapsiblePanel
import com.jetbrains.rd.ui.bedsl.extensions.setVisibility
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.DurationUnit
import org.jetbrains.annotations.ApiStatus

/**
 * Subclasses supply the model and the two drop actions. Everything else, including layout,
 * validation and reset visibility, is fixed here.
 */
@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetTab : ConnectionConfigInternalWidgetCustomizationSingleSide {
  /**
   * Holds the model only between the opening and closing blocks of the bracket in getControl. At
   * any other time it is null, and getModel() throws.
   */
  private var _model: ConnectionConfigInternalWidgetModel? = null

  // Property names excluded from the reset check.
  private val propertiesExpandState: Array<String> = arrayOf(
    decodeString(618519330 - (-2625).toChar().code, 618388260 + (-4711).toChar().code, 73161091373539L.toInt()),
    decodeString(618519330 - (-2624).toChar().code, 618388260 + (-15334).toChar().code, 73161091373539L.toInt()),
    decodeString(618519330 - (-2623).toChar().code, 618519330 - (-3591).toChar().code, 73161091373539L.toInt()),
    decodeString(618519330 - (-2622).toChar().code, -618388260 + -(-3857).toChar().code, 73161091373539L.toInt())
  )

  /**
   * Looks up ConnectionConfigurationWidgetService on the application and delegates to its
   * isAvailable(). A missing service is not treated as unavailable. It raises a RuntimeException
   * whose message includes the service class name, its class loader and the current ClientId.
   */
  open fun isAvailable(project: Project): Boolean {
    val stringKey = 55936150496505L.toInt()
    val serviceClass = ConnectionConfigurationWidgetService::class.java
    val service = ApplicationManager.getApplication().getService(serviceClass)
                  ?: throw RuntimeException(decodeString(-1503635040 - -(-292).toChar().code, -1503503970 + -(-8722).toChar().code, stringKey) +
                                            serviceClass.name +
                                            decodeString(-1503635040 - -(-289).toChar().code, -1503635040 - -(-9532).toChar().code, stringKey) +
                                            serviceClass.classLoader +
                                            decodeString(-1503635040 - -(-290).toChar().code, -1503635040 - -(-5485).toChar().code, stringKey) +
                                            ClientId.currentOrNull + ")")
    return service.isAvailable()
  }

  abstract fun getModel(lifetime: Lifetime, project: Project): ConnectionConfigInternalWidgetModel
  abstract fun dropTransport(project: Project)
  abstract fun dropWire(project: Project)
  
  /**
   * Precondition: call this only while the model bound in getControl is set. Every builder below
   * relies on it, so none of them may run before the bracket's opening block.
   */
  protected fun getModel(): ConnectionConfigInternalWidgetModel {
    return _model ?: error(decodeString(-59374710 + -(-2558).toChar().code, 59374710 + (-7241).toChar().code, 137949995151616L.toInt()))
  }

  /**
   * Order matters: the bracket must run before the panel is built, because each builder calls
   * getModel(). bracketIfAlive skips the opening block if the lifetime has already ended, and
   * getModel() then throws unless an earlier model is still stored. When the lifetime ends, the
   * model's subscriptions end with it and the field is cleared.
   */
  override fun getControl(lifetime: Lifetime, project: Project): BeControl {
    lifetime.bracketIfAlive({
      val model = getModel(lifetime, project)
      model.subscribeOnProxyState(lifetime)
      model.startWireStatsUpdater(lifetime)
      _model = model
    }, {
      _model = null
    })
    // Builds three separate grids so each can be shown or hidden on its own. The enable toggle is
    // always visible, while the disabled label and the combined controls swap depending on the
    // enabled flag.
    return scrollablePanel(scrollbarPolicy = BeScrollbarPolicy.VERTICAL) {
      val enableToggle = verticalGrid { enableTogglePanel(lifetime) }
      val disabledLabel = verticalGrid { disabledTextPanel() }
      val combinedControls = verticalGrid {
        pingPanel(lifetime)
        connectionStatePanel(lifetime, project)
        connectionConfigPanel(lifetime)
        addAdditionalPanels(this, lifetime, project)
      }

      // A null enabled value counts as disabled, so the label shows and the controls hide. Only an
      // explicit true reveals the controls.
      getModel().enabledProperty.advise(lifetime) { enabled ->
        disabledLabel.setVisibility(enabled == null || enabled == false)
        combinedControls.setVisibility(enabled == true)
      }

      // Rows are stacked in a fixed order: toggle, disabled label, controls. The margins on the
      // outer grid apply to all three.
      verticalGrid {
        row { enableToggle }
        row { disabledLabel }
        row { combinedControls }
      }.withMargin(15, 20, 20, 20)
    }
  }

  /**
   * Runs inside the combinedControls grid. Any panels a subclass adds here are therefore hidden
   * together with the built-in sections when the feature is disabled.
   */
  open fun addAdditionalPanels(grid: VerticalGridBuilder, lifetime: Lifetime, project: Project) {}

  /**
   * Puts the enable checkbox and the reset link on the same grid row. existingRowChild appends to
   * the row that newRowChild just opened.
   */
  private fun VerticalGridBuilder.enableTogglePanel(lifetime: Lifetime) {
    row {
      verticalGrid(decodeString(-1113308580 + -(-20086).toChar().code, 1113308580 + (-17129).toChar().code, 117109759913035L.toInt())) {
        newRowChild {
          checkbox(
            PlatformSplitBundle.message(decodeString(-677631900 + -(-23631).toChar().code, 677631900 + (-32206).toChar().code, 17677407729705L.toInt())),
            getModel().enabledProperty,
            lifetime = lifetime,
          )
        }
        existingRowChild {
          createResetButton(lifetime)
        }
      }
    }
  }
  
  /**
   * Returns true only when the service reports enabled and at least one stored property, outside
   * the excluded names, differs from its default. If only excluded properties changed, the filter
   * drops them, every remaining property equals its default, and the result is false.
   */
  private fun requireReset(): Boolean {
    val stringKey = 29900217406129L.toInt()
    val serviceClass = ConnectionConfigurationWidgetService::class.java
    val service = ApplicationManager.getApplication().getService(serviceClass)
                  ?: throw RuntimeException(decodeString(-1344909270 - -7698, -1344909270 - 9802, stringKey) +
                                            serviceClass.name +
                                            decodeString(-1344909270 - -7701, -1344909270 - -11469, stringKey) +
                                            serviceClass.classLoader +
                                            decodeString(-1344909270 - -7700, -1344909270 - 17890, stringKey) +
                                            ClientId.currentOrNull + ")")
    // The same service lookup and error message as isAvailable precede this check, so a missing
    // service throws here as well.
    return service.isEnabled() &&
           getModel().componentState.isEqualToDefault { property -> propertiesExpandState.none { it == property.name } }.not()
  }
  
  /**
   * The filter defaults to accepting every property. all() returns true on an empty list, so a
   * state with no remaining properties counts as default.
   */
  private fun BaseState.isEqualToDefault(filter: (StoredProperty<Any>) -> Boolean = { true }): Boolean {
    return this.__getProperties().filter { filter(it) }.all { it.isEqualToDefault() }
  }
  
  /**
   * Shown in place of the controls while disabled. It is indented by DISABLED_LABEL_MARGIN_LEFT.
   */
  private fun VerticalGridBuilder.disabledTextPanel() {
    row {
      label(PlatformSplitBundle.message(decodeString(-834784830 - -(-10639).toChar().code, 834653760 + (-17057).toChar().code, 84236358857902L.toInt())))
        .withMargin(left = DISABLED_LABEL_MARGIN_LEFT)
    }
  }

  /**
   * Clicking the link calls the model's resetConfiguration. Visibility is recomputed from several
   * triggers, so the link appears or disappears as soon as any tracked value changes.
   */
  private fun createResetButton(lifetime: Lifetime): BeLink {
    val resetButton = link(
      text = PlatformSplitBundle.message(decodeString(187430100 + (-464).toChar().code, -187430100 + -(-25926).toChar().code, 116874837544853L.toInt())),
      lifetime = lifetime,
    ) {
      getModel().resetConfiguration()
    }

    // Hides the link whenever the toggle is not explicitly true, even if properties differ from
    // their defaults.
    getModel().enabledProperty.advise(lifetime) { enable ->
      resetButton.setVisibility(enable == true && requireReset())
    }

    // An empty delay text shows the link on its own, without checking the enabled flag or
    // requireReset. For example, clearing the direct delay box makes the link visible. Restoring a
    // number then hides it again, unless requireReset is true.
    getModel().delayPingDirectProperty.subscribeOnChange(lifetime) { durationEntry ->
      resetButton.setVisibility(durationEntry.value.isEmpty() || requireReset())
    }
    getModel().delayPingUiProperty.subscribeOnChange(lifetime) { durationEntry ->
      resetButton.setVisibility(durationEntry.value.isEmpty() || requireReset())
    }
    // Subscribes to every config property, so editing any of them re-evaluates requireReset.
    for (connectionConfigProperty in getModel().connectionConfigProperties) {
      connectionConfigProperty.subscribeOnChange(lifetime) {
        resetButton.setVisibility(requireReset())
      }
    }
    // Sets the initial visibility directly, because the subscriptions above react only to later
    // changes.
    resetButton.setVisibility(requireReset())

    return resetButton
  }

  /**
   * The collapsible panel opens with the persisted pingPanelExpanded flag. The advise on
   * isExpanded() writes each toggle back, so the state survives rebuilding the control.
   */
  private fun VerticalGridBuilder.pingPanel(lifetime: Lifetime) {
    row {
      val stringKey = 66640648378642L.toInt()
      verticalGrid(decodeString(-64224300 - -(-24098).toChar().code, -64224300 - -(-13260).toChar().code, stringKey)) {
        createPingRow(lifetime, PingKind.DIRECT)
        createPingRow(lifetime, PingKind.UI)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decodeString(-64224300 - -(-24097).toChar().code, 64224300 - (-18812).toChar().code, stringKey)),
                           getModel().componentState.pingPanelExpanded)
        .apply { isExpanded().advise(lifetime) { getModel().componentState.pingPanelExpanded = it } }
    }
  }

  /**
   * The kind chooses both the ping readout property and the delay property. Adding a PingKind
   * requires a branch in both when expressions.
   */
  private fun SpanGridBuilder.createPingRow(lifetime: Lifetime, kind: PingKind) {
    val pingsProperty = when (kind) {
      PingKind.DIRECT -> getModel().pingsDirectProperty
      PingKind.UI -> getModel().pingUiProperty
    }
    val delayPingProperty = when (kind) {
      PingKind.DIRECT -> getModel().delayPingDirectProperty
      PingKind.UI -> getModel().delayPingUiProperty
    }
    // Text that does not parse as a Long, for example "abc", is replaced with an empty string
    // before the text box binds to it. Because of the reset link's rule, this makes the link
    // visible.
    if (delayPingProperty.value.value.toLongOrNull() == null) {
      delayPingProperty.value.set("")
    }
    // The row has five cells: the kind description, the live ping value, a caption, the delay text
    // box and the unit combo box.
    newRowChild {
      label(kind.description).withSubItemMargin()
    }
    existingRowChild {
      // Shows the ping property in monospace with a minimum width of 50. This keeps the following
      // cells from shifting as the value changes length.
      label(pingsProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE).withMinSize(50).withMargin(left = 20)
    }
    existingRowChild {
      label(PlatformSplitBundle.message(decodeString(241955220 - (-21485).toChar().code, 241955220 - 32152, 8242284165411L.toInt())))
        .withMargin(left = 25)
    }
    existingRowChild {
      // The text box edits delayPingProperty.value directly. The validation rule marks bad input,
      // but it does not stop the property from receiving it.
      textBox(
        property = delayPingProperty.value,
        lifetime = lifetime,
      ).withValidationRule(lifetime, this@ConnectionConfigInternalWidgetTab::intValueTextBoxValidationRule).withMargin(left = 5)
    }
    existingRowChild {
      durationUnitComboBox(lifetime, delayPingProperty)
    }
  }

  /**
   * Groups the transport and wire rows in one collapsible panel. Its expanded flag is persisted in
   * componentState.connectionStatePanelExpanded, in the same way as the ping panel.
   */
  private fun VerticalGridBuilder.connectionStatePanel(lifetime: Lifetime, project: Project) {
    row {
      val stringKey = 133295361227540L.toInt()
      verticalGrid(decodeString(1051181400 + 1631, -1051181400 - -12555, stringKey)) {
        transportPanel(lifetime, project)
        wirePanel(lifetime, project)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decodeString(1051181400 + 1624, 1051181400 - 1176, stringKey)),
                           getModel().componentState.connectionStatePanelExpanded)
        .apply { isExpanded().advise(lifetime) { getModel().componentState.connectionStatePanelExpanded = it } }
    }
  }

  /**
   * Shows a transport caption, the transport speed and state, and a button that calls the
   * subclass's dropTransport for the project.
   */
  private fun SpanGridBuilder.transportPanel(lifetime: Lifetime, project: Project) {
    newRowChild {
      label(PlatformSplitBundle.message(decodeString(1944161310 + 9476, 1944161310 + 18026, 9738635021703L.toInt()))).withSubItemMargin()
    }
    // Fill sizing lets the state text take up the row's spare width, which pushes the button to
    // the right.
    existingRowChild(BeSizingType.Fill) {
      label(getModel().transportSpeedStateProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE)
    }
    existingRowChild {
      button(
        PlatformSplitBundle.message(decodeString(1993574700 - (-25897).toChar().code, 1993574700 - (-4135).toChar().code, 7281963094771L.toInt())),
        lifetime,
      ) { dropTransport(project) }.withMargin(left = 20)
    }
  }

  /**
   * Shows the wire connection state and a button that calls the subclass's dropWire. It mirrors
   * transportPanel but without Fill sizing.
   */
  private fun SpanGridBuilder.wirePanel(lifetime: Lifetime, project: Project) {
    newRowChild {
      label(PlatformSplitBundle.message(decodeString(1891995450 - (-31011).toChar().code, -1891995450 - -30593, 19956310029562L.toInt()))).withSubItemMargin()
    }
    existingRowChild {
      label(getModel().wireConnectionStateProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE)
    }
    existingRowChild {
      button(
        PlatformSplitBundle.message(decodeString(-1099153020 - 21786, -1099153020 - 20063, 62460610203842L.toInt())),
        lifetime,
      ) {
        dropWire(project)
      }.withMargin(left = 20)
    }
  }

  /**
   * Wraps the config property rows in a collapsible panel. Its expanded flag is persisted in
   * componentState.connectionConfigPanelExpanded.
   */
  private fun VerticalGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    row {
      val stringKey = 18247494730836L.toInt()
      verticalGrid(decodeString(-1821348720 - -(-13203).toChar().code, 1821348720 - (-4551).toChar().code, stringKey)) {
        connectionControlPanel(lifetime)
      }.inCollapsiblePanel(PlatformSplitBundle.message(decodeString(-1821348720 - -(-13202).toChar().code, 1821348720 - (-6908).toChar().code, stringKey)),
                           getModel().componentState.connectionConfigPanelExpanded)
        .apply { isExpanded().advise(lifetime) { getModel().componentState.connectionConfigPanelExpanded = it } }
    }
  }

  /**
   * Resolves to the SpanGridBuilder overload of connectionConfigPanel below, not the
   * VerticalGridBuilder one above, because the receiver here is a SpanGridBuilder.
   */
  private fun SpanGridBuilder.connectionControlPanel(lifetime: Lifetime) {
    connectionConfigPanel(lifetime)
  }

  /**
   * Adds one row per model config property, in the order the model lists them.
   */
  private fun SpanGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    for (it in getModel().connectionConfigProperties) {
      addConnectionConfigProperty(lifetime, it)
    }
  }
  
  /**
   * Each row holds the property name, a text box for the value, and either a unit combo box or a
   * fixed suffix label. This depends on the property's concrete type.
   */
  private fun SpanGridBuilder.addConnectionConfigProperty(lifetime: Lifetime, property: ConnectionConfigProperty<*>) {
    newRowChild {
      label(property.name).withSubItemMargin()
    }
    // Applies the same reset-to-empty rule as the ping delays: a value that is not a Long becomes
    // "".
    if (property.value.value.toLongOrNull() == null) {
      property.value.set("")
    }
    existingRowChild {
      textBox(
        property = property.value,
        lifetime = lifetime,
      ).withValidationRule(lifetime, this@ConnectionConfigInternalWidgetTab::intValueTextBoxValidationRule).withMargin(left = 10)
    }
    // Duration properties get a unit selector and int properties get a static suffix. Any other
    // ConnectionConfigProperty subtype throws while the panel is being built.
    val valueControl: BeControl = when (property) {
      is ConnectionConfigDurationProperty -> {
        durationUnitComboBox(lifetime, property)
      }
      is ConnectionConfigIntProperty -> {
        // The suffix is wrapped in a new Property so the label overload that takes a property can
        // be used. Nothing updates it afterwards.
        label(Property(property.suffix), lifetime)
      }
      else -> error(decodeString(1354215240 + (-18924).toChar().code, -1354215240 - 31372, 119792287111630L.toInt()))
    }
    existingRowChild {
      valueControl.withMargin(left = 5)
    }
  }
  
  /**
   * Accepts only values that parse as an Int and are not negative. "12" and "0" pass, while "-5"
   * and "" fail. "3000000000" also fails because it overflows Int, even though the Long check
   * earlier let it through.
   */
  private fun intValueTextBoxValidationRule(valueString: String): ValidationCheckResult {
    val stringKey = 81731170322003L.toInt()
    val valueInt = valueString.toIntOrNull()
                     ?: return ValidationCheckResult(decodeString(-2057274720 - 32736, 2057274720 + (-13233).toChar().code, stringKey))
    if (valueInt < 0) {
      return ValidationCheckResult(decodeString(-2057274720 - 32729, -2057274720 + -(-2331).toChar().code, stringKey))
    }
    return ValidationCheckResult(validationState = ValidationStates.validationPassed)
  }
  
  /**
   * Binds the property's unit to a combo box limited to the model's durationUnitValues. Each entry
   * is rendered through shorten(), and the width is capped at 150.
   */
  private fun durationUnitComboBox(lifetime: Lifetime, property: ConnectionConfigDurationProperty): BeControl {
    return combobox(property.unit, lifetime, ConnectionConfigInternalWidgetModel.durationUnitValues) { unit -> label(unit.shorten()) }
      .withMargin(left = 5).withMaxSize(width = 150)
  }
  
  /**
   * Indents sub-item captions by SUB_ITEM_MARGIN_LEFT, so labels line up across the ping, state
   * and config sections.
   */
  protected fun BeControl.withSubItemMargin(): BeControl = withMargin(left = SUB_ITEM_MARGIN_LEFT)

  @NlsSafe
  private fun DurationUnit.shorten(): String = when (this) {
    DurationUnit.MILLISECONDS -> decodeString(-1208072190 + -(-10893).toChar().code, 1208072190 + (-7246).toChar().code, 41823183392281L.toInt())
    else -> name
  }

  companion object {
    private const val SUB_ITEM_MARGIN_LEFT = 20
    private const val DISABLED_LABEL_MARGIN_LEFT = 27

    // Encoded strings and the cache of their decoded forms.
    private val stringTable: Array<String?>
    /**
     * Parallel to stringTable and indexed the same way. An entry stays null until decodeString
     * first asks for that index.
     */
    private val stringCache: Array<String?>

    /**
     * Fills stringTable with 44 slots. Each segment runs for segmentLength characters, and the
     * character right after it gives the next segment's length.
     */
    init {
      // Two blocks of length-prefixed strings, each XOR-masked with its own key.
      val table = arrayOfNulls<String>(44)
      var count = 0
      var data = ""
      var dataLength = data.length
      var segmentLength = '\u0011'.code
      var offset = -1
      var xorKey = 10
      var lastBlock = false
      // Per pass, the offset steps past the length character, the segment is unmasked and stored,
      // and the next length is read. When a block's data runs out, the second block's data, first
      // length and xorKey are loaded. The loop stops after that block ends.
      while (true) {
        offset++
        val chars = data.substring(offset, offset + segmentLength).toCharArray()
        for (position in chars.indices) {
          // The mask cycles through seven values by position, combined with the block's xorKey.
          // The same character value can therefore unmask differently in different positions.
          val mask = when (position % 7) {
            0 -> 32
            1 -> 42
            2 -> 68
            3 -> 96
            4 -> 96
            5 -> 32
            else -> 20
          }
          chars[position] = (chars[position].code xor (xorKey xor mask)).toChar()
        }
        // Stored strings are interned, and count advances once per segment across both blocks.
        table[count++] = String(chars).intern()
        offset += segmentLength
        // If characters remain, the one at offset is the next segment's length, and the loop
        // continues within the same block.
        if (offset < dataLength) {
          segmentLength = data[offset].code
          continue
        }
        // The flag marks that the second block has been consumed, so the loop exits instead of
        // reloading.
        if (lastBlock) {
          break
        }
        data = ""
        dataLength = data.length
        segmentLength = 'I'.code
        offset = -1
        xorKey = 56
        lastBlock = true
      }
      stringTable = table
      stringCache = arrayOfNulls(44)
    }

    // Picks a table entry by the selector and key and decodes it with a rolling XOR seeded from both.
    private fun decodeString(selector: Int, seed: Int, key: Int): String {
      // The index comes only from the selector, the key and a fixed constant, and the and keeps it
      // to 16 bits. The seed does not choose the entry; it only affects how the entry is decoded.
      val index = (selector xor key xor 0x3c80) and 0xffff
      // Decodes at most once per index. Later calls return the cached interned string.
      if (stringCache[index] == null) {
        val chars = stringTable[index]!!.toCharArray()
        // The low byte of the entry's first character selects a start value from a fixed byte
        // table. That value is subtracted from both derived keys.
        val start = when (chars[0].code and 0xff) {
          0 -> 103
          1 -> 13
          2 -> 86
          3 -> 187
          4 -> 83
          5 -> 208
          6 -> 46
          7 -> 222
          8 -> 217
          9 -> 125
          10 -> 20
          11 -> 43
          12 -> 160
          13 -> 56
          14 -> 242
          15 -> 8
          16 -> 239
          17 -> 250
          18 -> 118
          19 -> 186
          20 -> 102
          21 -> 107
          22 -> 241
          23 -> 219
          24 -> 205
          25 -> 181
          26 -> 85
          27 -> 0
          28 -> 40
          29 -> 246
          30 -> 72
          31 -> 99
          32 -> 93
          33 -> 84
          34 -> 123
          35 -> 3
          36 -> 184
          37 -> 161
          38 -> 116
          39 -> 122
          40 -> 153
          41 -> 14
          42 -> 11
          43 -> 4
          44 -> 71
          45 -> 176
          46 -> 24
          47 -> 162
          48 -> 62
          49 -> 223
          50 -> 131
          51 -> 148
          52 -> 90
          53 -> 34
          54 -> 220
          55 -> 22
          56 -> 199
          57 -> 130
          58 -> 164
          59 -> 117
          60 -> 198
          61 -> 59
          62 -> 111
          63 -> 151
          64 -> 47
          65 -> 57
          66 -> 74
          67 -> 112
          68 -> 167
          69 -> 49
          70 -> 174
          71 -> 129
          72 -> 157
          73 -> 69
          74 -> 227
          75 -> 182
          76 -> 251
          77 -> 231
          78 -> 67
          79 -> 58
          80 -> 110
          81 -> 230
          82 -> 229
          83 -> 139
          84 -> 183
          85 -> 253
          86 -> 133
          87 -> 132
          88 -> 51
          89 -> 145
          90 -> 1
          91 -> 212
          92 -> 44
          93 -> 248
          94 -> 193
          95 -> 140
          96 -> 50
          97 -> 28
          98 -> 214
          99 -> 126
          100 -> 159
          101 -> 171
          102 -> 192
          103 -> 119
          104 -> 215
          105 -> 190
          106 -> 95
          107 -> 65
          108 -> 16
          109 -> 240
          110 -> 218
          111 -> 37
          112 -> 197
          113 -> 180
          114 -> 38
          115 -> 204
          116 -> 100
          117 -> 98
          118 -> 213
          119 -> 228
          120 -> 194
          121 -> 245
          122 -> 237
          123 -> 19
          124 -> 179
          125 -> 35
          126 -> 27
          127 -> 146
          128 -> 134
          129 -> 136
          130 -> 191
          131 -> 216
          132 -> 158
          133 -> 81
          134 -> 17
          135 -> 23
          136 -> 104
          137 -> 101
          138 -> 155
          139 -> 109
          140 -> 115
          141 -> 121
          142 -> 96
          143 -> 52
          144 -> 32
          145 -> 177
          146 -> 175
          147 -> 143
          148 -> 79
          149 -> 53
          150 -> 168
          151 -> 206
          152 -> 226
          153 -> 60
          154 -> 188
          155 -> 29
          156 -> 238
          157 -> 15
          158 -> 210
          159 -> 89
          160 -> 154
          161 -> 2
          162 -> 39
          163 -> 195
          164 -> 88
          165 -> 201
          166 -> 54
          167 -> 36
          168 -> 94
          169 -> 87
          170 -> 25
          171 -> 64
          172 -> 120
          173 -> 207
          174 -> 152
          175 -> 163
          176 -> 185
          177 -> 12
          178 -> 170
          179 -> 196
          180 -> 97
          181 -> 61
          182 -> 108
          183 -> 92
          184 -> 178
          185 -> 30
          186 -> 166
          187 -> 7
          188 -> 165
          189 -> 45
          190 -> 5
          191 -> 144
          192 -> 235
          193 -> 128
          194 -> 70
          195 -> 26
          196 -> 82
          197 -> 189
          198 -> 10
          199 -> 114
          200 -> 41
          201 -> 127
          202 -> 203
          203 -> 21
          204 -> 137
          205 -> 225
          206 -> 232
          207 -> 142
          208 -> 247
          209 -> 31
          210 -> 124
          211 -> 6
          212 -> 78
          213 -> 55
          214 -> 91
          215 -> 75
          216 -> 113
          217 -> 135
          218 -> 105
          219 -> 244
          220 -> 150
          221 -> 80
          222 -> 42
          223 -> 236
          224 -> 221
          225 -> 77
          226 -> 200
          227 -> 33
          228 -> 63
          229 -> 169
          230 -> 252
          231 -> 68
          232 -> 243
          233 -> 149
          234 -> 73
          235 -> 48
          236 -> 234
          237 -> 172
          238 -> 66
          239 -> 249
          240 -> 9
          241 -> 147
          242 -> 173
          243 -> 76
          244 -> 18
          245 -> 233
          246 -> 211
          247 -> 156
          248 -> 209
          249 -> 224
          250 -> 255
          251 -> 254
          252 -> 138
          253 -> 106
          254 -> 141
          else -> 202
        }
        // Mixes the seed with the key. The low byte feeds even positions and the next byte feeds
        // odd positions.
        val mixed = seed xor key
        // Subtraction wraps into 0 to 255. For example, a low byte of 10 with start 20 gives -10,
        // which becomes 246.
        var evenKey = (mixed and 0xff) - start
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - start
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions each run their own key stream. Each key changes after every
        // character it decodes.
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // Rotates the key right by 3 within 8 bits and mixes in the just-decoded character.
            // Each result therefore depends on all earlier characters in the same stream.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        // The decoded form is interned and cached. The next line then returns it with a non-null
        // assertion that holds once this branch has run.
        stringCache[index] = String(chars).intern()
      }
      return stringCache[index]!!
    }
  }

}
