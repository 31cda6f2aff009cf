/*
 * Holds the reactive state and Be UI controls for one row of a port-forwarding table. A
 * ForwardedPort is copied into the name, description and target-port properties by reset, and
 * edits to name and description are written back into the port's presentation. Subclasses supply
 * the column prefixes, the target and counterpart controls and an extra reset hook. The local-port
 * cell is a grid whose single element is swapped between an editable text box, a link or an error
 * label, following status changes, URL exposure and the read-only flag. Validators check port text
 * against the configured range and against ports the controller session's per-client manager
 * already forwards.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.intellij.icons.AllIcons
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder.Companion.margin
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.IOptPropertyView
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rd.util.reactive.whenTrue
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.core.getProtocol
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter
import com.jetbrains.rdserver.unattendedHost.getControllerSession
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatus
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatusProperty
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.richText
import com.jetbrains.rd.ui.bedsl.dsl.setElement
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.horizontalGrid
import com.jetbrains.rd.ui.bedsl.dsl.icon
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rdserver.toRichText
import javax.swing.Icon
import org.jetbrains.annotations.Nls

/**
 * The constructor lifetime bounds the subscriptions made by reset and the links built while
 * updating status. asLineInTable takes a separate lifetime for the cells it creates and the
 * handlers it attaches to them.
 */
abstract class ForwardedPortUiData(val lifetime: Lifetime, forwardedPort: ForwardedPort? = null) {
  abstract val targetPortPrefix: String

  abstract val targetPortValueProperty: IProperty<String>

  abstract val counterpartPortPrefix: String

  abstract val counterpartPortValueProperty: IProperty<String>

  abstract val isReadOnly: Boolean

  /**
   * adviseWithPrev hands over the previous value as an optional, so reset runs only when the
   * property moves away from a non-null port. The first notification, which has no previous value,
   * and a change from null are skipped.
   */
  val forwardedPortProperty = Property<ForwardedPort?>(forwardedPort).apply {
    adviseWithPrev(lifetime) { prev, _ ->
      if (prev.asNullable != null) {
        // reset reads the property's current value, which is the new port; if the new value is
        // null, reset returns without touching any property.
        reset()
      }
    }
  }

  /**
   * Its status is watched by createLocalPortWithUrl, so every status change resets the row and
   * rebuilds the local-port cell, and its icon feeds the status cell.
   */
  val statusProperty = PortForwardingStatusProperty()

  /**
   * Backing text for the remote-port text box; updatePortStatus and updateRowAsReadonly read it
   * when they build the local URL link.
   */
  internal val remotePortValueProperty = Property("")

  @Nls
  internal val localPortValueProperty = Property("")

  val nameProperty: IProperty<String> = Property("")
  val isReadOnlyProperty: IProperty<Boolean> = Property(false)
  val descriptionProperty: IProperty<String> = Property("")
  val tooltipProperty = Property("")

  /**
   * Written by the validation handlers of both the remote and the local text boxes, so it reflects
   * whichever box reported a validation result most recently.
   */
  private val myHasError: IOptProperty<Boolean> = OptProperty(false)
  val hasError: IOptPropertyView<Boolean>
    get() = myHasError

  abstract val name: String

  abstract fun getTargetPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl

  abstract fun getCounterpartPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl

  abstract fun getPreferedServerSocketPortNumberOrNull(): Int?

  abstract fun getPortToForwardOrNull(): Int?

  abstract fun onReset(forwardedPort: ForwardedPort)

  /**
   * Copies the target port number, name and description from the port, then calls the subclass
   * hook last so it sees the refreshed base properties. The name and description steps also
   * subscribe those properties to write user edits back into the port's presentation.
   */
  fun reset() {
    val port = forwardedPortProperty.value ?: return
    updateTargetPortValueProperty(port)
    updateNameProperty(port)
    updateDescriptionProperty(port)
    onReset(port)
  }

  /**
   * Builds every cell once and then picks them in the iteration order of the given column set. A
   * null set yields an empty list, and the when has no else branch, so it must cover every column
   * value.
   */
  fun asLineInTable(lifetime: Lifetime, columns: Set<PortForwardingBackendControlCenterColumns>?): List<BeControl> {
    val statusCell = icon(lifetime, statusProperty.icon)

    // The status cell's tooltip follows tooltipProperty, which updatePortStatus and
    // updateRowAsReadonly set.
    tooltipProperty.flowInto(lifetime, statusCell.tooltip)

    val nameCell = textBox(nameProperty, lifetime)
    // Lowercases the prefix and capitalises only its first character. For example, "TARGET PORT"
    // becomes "Target port". The counterpart prefix below is only lowercased, because it does not
    // start the row's text.
    val targetPortPrefixCell =
      richText(targetPortPrefix.lowercase().replaceFirstChar { it.titlecaseChar() }.toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES))
        .withMargin(margin(20, 0, 20, 0))

    val counterpartPortPrefixCell =
      richText(counterpartPortPrefix.lowercase().toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES)).withMargin(
        margin(20, 0, 20, 0))

    val arrowUnicode = SimpleTextAttributes.GRAY_ATTRIBUTES
    val counterPortValueArrow = richText("".toRichText(arrowUnicode))

    // The remote text box is created before the local grid because the grid's handlers disable it
    // once forwarding succeeds or the row becomes read-only or exposed.
    val remotePortCell = createRemotePortTextBox(lifetime, remotePortValueProperty)

    val localPortWithUrlGrid = createLocalPortWithUrl(lifetime, remotePortCell, nameCell)

    // Both controls get the same grid and text box, and each subclass decides which of them it
    // places in its own column.
    val targetPortCell = getTargetPortControl(localPortWithUrlGrid, remotePortCell)
    val counterpartPortCell = getCounterpartPortControl(localPortWithUrlGrid, remotePortCell)

    return columns?.map {
      when (it) {
        PortForwardingBackendControlCenterColumns.NAME -> nameCell
        PortForwardingBackendControlCenterColumns.STATUS -> statusCell
        PortForwardingBackendControlCenterColumns.TARGET_PORT_VALUE -> targetPortCell
        PortForwardingBackendControlCenterColumns.TARGET_PORT_PREFIX_TEXT -> targetPortPrefixCell
        PortForwardingBackendControlCenterColumns.ARROW_TEXT -> counterPortValueArrow
        PortForwardingBackendControlCenterColumns.COUNTERPART_PORT_VALUE -> counterpartPortCell
        PortForwardingBackendControlCenterColumns.COUNTERPART_PORT_PREFIX_TEXT -> counterpartPortPrefixCell
      }
    } ?: emptyList()
  }

  /**
   * Maps a socket state to a row status. Assigned also writes the assigned port into the
   * counterpart text first, so that text is set before the status-change handler resets the row.
   * For example, Assigned with port 8080 sets the counterpart value to "8080" and the status to
   * Success.
   */
  fun updateStateDependentData(newState: ServerSocketPortState) {
    val statusType = when (newState) {
      is ServerSocketPortState.Assigned -> {
        counterpartPortValueProperty.set(newState.port.toString())
        PortForwardingStatus.Success
      }

      is ServerSocketPortState.FailedToAssign -> PortForwardingStatus.Error(newState.reason)
      is ServerSocketPortState.NotAssigned -> PortForwardingStatus.Pending
    }

    // If a row has been built, setting the status triggers the createLocalPortWithUrl handler,
    // which calls reset and updatePortStatus.
    statusProperty.status.set(statusType)
  }

  private fun updateTargetPortValueProperty(forwardedPort: ForwardedPort) {
    targetPortValueProperty.set(forwardedPort.targetPortNumber.toString())
  }

  private fun updateNameProperty(forwardedPort: ForwardedPort) {
    // A missing presentation name shows as an empty string. The subscription below then writes
    // every later edit, including this initial value, back into the port's presentation.
    nameProperty.set(forwardedPort.presentation.name ?: "")

    nameProperty.advise(lifetime) { name ->
      forwardedPort.presentation.name = name
    }
  }

  private fun updateDescriptionProperty(forwardedPort: ForwardedPort) {
    // Follows the same pattern as the name: a null description becomes empty text, and edits flow
    // back into the port's presentation.
    descriptionProperty.set(forwardedPort.presentation.description ?: "")

    descriptionProperty.advise(lifetime) { description ->
      forwardedPort.presentation.description = description
    }
  }

  /**
   * Mirrors one port text into another, but only when the text parses as an Int inside
   * validPortsRange; otherwise the target is cleared. For example, "80a" produces "", and an
   * in-range "8080" is copied as is.
   */
  protected fun advisePortValueUpdate(
    lifetime: Lifetime,
    sourcePortProperty: IProperty<String>,
    portToUpdateProperty: IProperty<String>,
  ) {
    sourcePortProperty.advise(lifetime) { port ->
      val portAsNumber = port.toIntOrNull()
      portToUpdateProperty.set(if (portAsNumber != null && isPortNumberValid(portAsNumber)) port else "")
    }
  }

  /**
   * Returns the parsed port only when the string is numeric and in range, otherwise null. The
   * debug lambdas are evaluated only when debug logging is enabled, so the string lookups inside
   * them cost nothing otherwise.
   */
  protected fun getValidPortNumberOrNull(portString: String): Int? {
    val port = portString.toIntOrNull()

    logger.debug { decryptString(403018179, 403043448, -403043172) + port }

    if (port == null) {
      logger.debug { decryptString(403018180, -403017366, -403043172) + portString }

      return null
    }

    val isValidPort = isPortNumberValid(port)
    logger.debug {
      decryptString(403018181, -403033324, -403043172) + portString +
      decryptString(403018182, 403017430, -403043172) + isValidPort
    }

    if (!isValidPort) return null

    logger.debug { decryptString(403018183, 403026665, -403043172) + port }

    return port
  }

  /**
   * Per-client reversed ports get a link whose action asks the client to open a browser. Other
   * ports get a plain link whose target is built from the remote port value. Both links show the
   * local port value as their text.
   */
  private fun createLocalUrlLink(
    lifetime: Lifetime,
    forwardedPort: ForwardedPort,
    localPortValue: String,
    remotePortValue: String,
  ): BeLink =
    if (forwardedPort.configuration.isPerClientReversedForwardedPort()) {
      createReversePortLocalUrlLink(lifetime, localPortValue)
    }
    else {
      createDirectPortLocalUrlLink(lifetime, localPortValue, remotePortValue)
    }

  private fun createDirectPortLocalUrlLink(lifetime: Lifetime, localPortValue: String, remotePortValue: String): BeLink =
    link(localPortValue, lifetime, decryptString(791018967, 790988311, -790994797) + remotePortValue)

  /**
   * The controller session and its protocol model are looked up when the link is clicked, not when
   * it is built.
   */
  private fun createReversePortLocalUrlLink(lifetime: Lifetime, localPortValue: String): BeLink =
    link(localPortValue, lifetime, onAction = {
      val model = application.getControllerSession().getProtocol().portForwardingModel
      model.openUrlInBrowser.fire(decryptString(357594166, -357582232, -357570183) + localPortValue)
    })

  /**
   * Every validation result updates the shared error flag, so hasError turns true as soon as this
   * box holds text that fails the remote-port validator.
   */
  private fun createRemotePortTextBox(lifetime: Lifetime, portProperty: IProperty<String>): BeTextBox {
    val portValidator: (String) -> ValidationCheckResult = getRemotePortTextBoxValidator()

    return textBox(portProperty, lifetime).withValidationRule(lifetime, portValidator).apply {
      validationResult.advise(lifetime) { validation ->
        myHasError.set(validation.state != ValidationStates.validationPassed)
      }
    }
  }

  /**
   * Registers three handlers on one grid, each replacing the grid's element. When a row is first
   * built, they run in this order: status, then exposure, then read-only. An exposed port's link
   * therefore replaces the status content, and the read-only handler can replace both.
   */
  protected fun createLocalPortWithUrl(
    lifetime: Lifetime,
    remotePortValueTextBox: BeTextBox,
    nameTextBox: BeTextBox,
  ): BeGrid {
    val localPortWithUrlGrid = horizontalGrid { }

    // Runs reset before rebuilding the cell, so the properties the rebuild reads come from the
    // current port.
    statusProperty.status.advise(lifetime) { portStatus ->
      reset()
      updatePortStatus(portStatus, remotePortValueTextBox, localPortWithUrlGrid)
    }

    forwardedPortProperty.advise(lifetime) { forwardedPort ->
      if (forwardedPort?.configuration?.isExposedPort() == true) {
        updateRowAsExposed(forwardedPort.configuration as PortConfiguration.UrlExposure, remotePortValueTextBox, localPortWithUrlGrid)
      }
      else {
        updatePortStatus(statusProperty.status.value, remotePortValueTextBox, localPortWithUrlGrid)
      }
    }

    // whenTrue reacts only while the flag is true, so clearing it later does not re-enable the
    // disabled controls.
    isReadOnlyProperty.whenTrue(lifetime) {
      updateRowAsReadonly(remotePortValueTextBox, localPortWithUrlGrid, nameTextBox)
    }

    return localPortWithUrlGrid
  }

  /**
   * Checks run in order: the text must parse as an Int, then the Int must lie in validPortsRange.
   * The range error message receives the port and the range text as arguments. Because parsing
   * comes first, toInt in the second branch only sees numeric text.
   */
  protected fun validatePortString(portString: String): ValidationCheckResult =
    when {
      portString.toIntOrNull() == null ->
        ValidationCheckResult(
          SplitBackendBundle.message(decryptString(1704300284, 1704311822, -1704324164)),
          states = ValidationStates.validationError)

      !isPortNumberValid(portString.toInt()) ->
        ValidationCheckResult(
          PlatformSplitBundle.message(decryptString(1704300285, 1704301544, -1704324164), portString.toInt(),
                                      PortForwardingConfiguration.validPortsRange.toString()),
          states = ValidationStates.validationError)

      else ->
        ValidationCheckResult(
          states = ValidationStates.validationPassed)
    }


  /**
   * Blank text passes, so the local port may be left empty. Non-blank text must pass
   * validatePortString and must not match a port already forwarded on the frontend side.
   */
  open fun getLocalPortTextBoxValidator(): (String) -> ValidationCheckResult = validator@{ portString ->
    if (portString.isBlank()) {
      return@validator ValidationCheckResult(
        states = ValidationStates.validationPassed)
    }

    val portValidationCheckResult = validatePortString(portString)

    if (portValidationCheckResult.states != ValidationStates.validationPassed) return@validator portValidationCheckResult

    val port = portString.toIntOrNull()
    if (port == null) {
      return@validator ValidationCheckResult(
        SplitBackendBundle.message(decryptString(728471854, 728477549, -728497061)),
        states = ValidationStates.validationError)
    }

    if (isFrontendPortAlreadyForwarded(port)) {
      return@validator ValidationCheckResult(
        SplitBackendBundle.message(decryptString(728471853, 728491666, -728497061)),
        states = ValidationStates.validationError)
    }

    ValidationCheckResult(
      states = ValidationStates.validationPassed)
  }

  /**
   * Unlike the local validator, this has no exemption for blank text, so an empty remote port
   * fails as non-numeric. toInt is reached only after validatePortString has parsed the same
   * string.
   */
  open fun getRemotePortTextBoxValidator(): (String) -> ValidationCheckResult = validator@{ portString ->
    val portValidationCheckResult = validatePortString(portString)

    if (portValidationCheckResult.states != ValidationStates.validationPassed) return@validator portValidationCheckResult

    if (isBackendPortAlreadyForwarded(portString.toInt())) {
      return@validator ValidationCheckResult(
        SplitBackendBundle.message(decryptString(-259650628, -259640970, 259626699)),
        states = ValidationStates.validationError)
    }

    ValidationCheckResult(
      states = ValidationStates.validationPassed)
  }

  /**
   * Looks up the current ports of the controller session's per-client manager. Any match on the
   * backend side counts as already forwarded.
   */
  private fun isBackendPortAlreadyForwarded(port: Int) =
    ForwardedPortsFilter
      .filterBackendForwardedPorts(PerClientPortForwardingManager.getInstance(application.getControllerSession()).ports, port)
      .isNotEmpty()

  /**
   * Does the same lookup as the backend check, but matches on the frontend port.
   */
  private fun isFrontendPortAlreadyForwarded(port: Int): Boolean =
    ForwardedPortsFilter
      .filterFrontendForwardedPorts(PerClientPortForwardingManager.getInstance(application.getControllerSession()).ports, port)
      .isNotEmpty()

  /**
   * Starts from the error icon and tooltip and overrides them for each status. The link, icon and
   * tooltip are read when the call runs, so a status change must be followed by this call for the
   * cell to reflect current values.
   */
  private fun updatePortStatus(
    status: PortForwardingStatus,
    remotePortValueTextBox: BeTextBox,
    localPortWithUrlGrid: BeGrid,
  ) {
    val forwadedPort = forwardedPortProperty.value
    val localPortValue = localPortValueProperty.value
    val remotePortValue = remotePortValueProperty.value

    var icon: Icon = errorIcon
    var tooltip = errorTooltipMessage

    when (status) {
      is PortForwardingStatus.Success -> {
        // After a successful assignment the remote port can no longer be edited.
        remotePortValueTextBox.enabled.set(false)

        // With no port set, the success branch keeps the error icon and tooltip defaults and
        // leaves the grid content unchanged.
        forwadedPort?.let {
          localPortWithUrlGrid.setElement(createLocalUrlLink(lifetime, it, localPortValue, remotePortValue))
          // The presentation's own icon and tooltip take priority; the generic forwarded ones are
          // used only when those are null.
          icon = it.presentation.icon ?: forwardedIcon
          tooltip = it.presentation.tooltip ?: forwardedStateTooltipMessage
        }

        tooltipProperty.set(tooltip)
        statusProperty.icon.set(icon)
      }

      is PortForwardingStatus.Pending -> {
        icon = status.defaultIcon
        tooltip = status.getMessage(forwadedPort)

        val localPortValidator = getLocalPortTextBoxValidator()
        // Each pending update builds a fresh local text box bound to localPortValueProperty, so
        // typed text survives rebuilds through the property. Its validation results feed the same
        // error flag as the remote box.
        val localPortTextBox = textBox(localPortValueProperty, lifetime)
          .withValidationRule(lifetime, localPortValidator).apply {
            validationResult.advise(lifetime) { validation ->
              myHasError.set(validation.state != ValidationStates.validationPassed)
            }
          }

        localPortWithUrlGrid.setElement(localPortTextBox)

        tooltipProperty.set(tooltip)
        statusProperty.icon.set(icon)
      }

      is PortForwardingStatus.Error -> {
        icon = errorIcon
        tooltip = errorTooltipMessage

        // The grid shows the generic error message; the reason carried by the Error status is not
        // displayed here.
        localPortWithUrlGrid.setElement(label(errorTooltipMessage))

        tooltipProperty.set(tooltip)
        statusProperty.icon.set(icon)
      }
    }
  }

  /**
   * Shows the read-only tooltip and, when a port is set, a link in place of any editable local
   * box. Then it disables the remote box, the local cell and the name box. The status icon is left
   * as it was.
   */
  private fun updateRowAsReadonly(
    remotePortValueTextBox: BeTextBox,
    localPortWithUrlGrid: BeGrid,
    nameTextBox: BeTextBox,
  ) {
    tooltipProperty.set(readOnlyTooltipText)

    val forwardedPort = forwardedPortProperty.value

    if (forwardedPort != null) {
      localPortWithUrlGrid.setElement(createLocalUrlLink(lifetime, forwardedPort, localPortValueProperty.value,
                                              remotePortValueProperty.value))
    }

    remotePortValueTextBox.enabled.set(false)
    localPortWithUrlGrid.enabled.set(false)
    nameTextBox.enabled.set(false)
  }

  private fun updateRowAsExposed(
    portConfiguration: PortConfiguration.UrlExposure,
    remotePortValueTextBox: BeTextBox,
    localPortUrlGrid: BeGrid,
  ) {
    // The exposed URL replaces the local port text, so the link's caption and its target are the
    // same URL.
    localPortValueProperty.set(portConfiguration.exposedUrl)

    localPortUrlGrid.setElement(link(localPortValueProperty.value, lifetime, portConfiguration.exposedUrl))

    remotePortValueTextBox.enabled.set(false)
    localPortUrlGrid.enabled.set(false)
  }

  companion object {
    // Per-character xor keys applied while splitting the encoded string tables
    private val stringRotation = intArrayOf(47, 116, 30, 39, 43, 124, 45)
    private val companionStringRotation = intArrayOf(117, 89, 116, 48, 95, 69, 85)

    // Encoded string tables; each entry is deciphered on first lookup and cached
    private val encodedStrings: Array<String> =
      (decodeStringTable("", 8, 102, stringRotation) + decodeStringTable("", 12, 6, stringRotation)).toTypedArray()
    /**
     * Cache slots line up by index with the encoded table. A lookup index past the array's bounds
     * throws instead of falling back.
     */
    private val decodedStrings = arrayOfNulls<String>(40)

    private val encodedCompanionStrings: Array<String> =
      decodeStringTable("", 59, 21, companionStringRotation).toTypedArray()
    /**
     * Holds three slots for the three companion lookups used by the tooltip getters below.
     */
    private val decodedCompanionStrings = arrayOfNulls<String>(3)

    private val logger = thisLogger()

    private val errorIcon = AllIcons.General.BalloonError
    private val forwardedIcon = AllIcons.General.InspectionsOK

    /**
     * Each of these getters looks up the bundle message again on every access, though the
     * deciphered key itself is cached after its first lookup.
     */
    private val errorTooltipMessage: String
      get() = SplitBackendBundle.message(decryptCompanionString(2052901125, -2052883705, -2052885768))
    private val forwardedStateTooltipMessage: String
      get() = SplitBackendBundle.message(decryptCompanionString(1420930671, -1420919043, -1420946029))
    private val readOnlyTooltipText: String
      get() = SplitBackendBundle.message(decryptCompanionString(310252056, -310279501, -310269465))

    /**
     * Both the validators and advisePortValueUpdate use this range check, so the accepted ports
     * depend only on PortForwardingConfiguration.validPortsRange.
     */
    private fun isPortNumberValid(port: Int): Boolean = port in PortForwardingConfiguration.validPortsRange

    private val stringSubstitution = intArrayOf(
      117, 21, 143, 211, 17, 80, 185, 252, 46, 64, 158, 5, 198, 58, 68, 175,
      98, 217, 107, 187, 208, 44, 224, 221, 142, 215, 136, 125, 20, 123, 137, 253,
      54, 89, 153, 66, 194, 152, 73, 210, 178, 62, 207, 116, 186, 41, 196, 1,
      70, 104, 93, 51, 110, 76, 9, 91, 37, 74, 226, 240, 171, 111, 106, 155,
      183, 129, 139, 19, 166, 92, 229, 235, 94, 126, 124, 179, 165, 42, 100, 156,
      65, 188, 97, 43, 197, 231, 145, 18, 140, 24, 184, 180, 138, 28, 181, 172,
      71, 8, 45, 232, 120, 88, 130, 148, 209, 243, 151, 233, 85, 176, 200, 241,
      103, 15, 26, 78, 248, 115, 13, 119, 118, 199, 48, 105, 50, 56, 81, 69,
      22, 53, 49, 247, 144, 75, 122, 67, 193, 113, 96, 170, 12, 82, 201, 87,
      177, 36, 7, 102, 173, 60, 40, 4, 10, 182, 79, 157, 128, 154, 219, 90,
      114, 112, 225, 228, 236, 169, 3, 33, 61, 135, 227, 99, 216, 250, 190, 203,
      245, 234, 242, 2, 25, 77, 29, 133, 167, 52, 32, 161, 132, 230, 55, 212,
      163, 191, 150, 168, 160, 38, 239, 222, 63, 238, 11, 189, 162, 164, 31, 246,
      237, 149, 204, 47, 223, 16, 254, 206, 57, 205, 195, 121, 192, 174, 0, 23,
      220, 6, 101, 109, 127, 147, 59, 86, 251, 30, 134, 14, 249, 202, 95, 214,
      83, 84, 141, 39, 131, 213, 108, 35, 72, 255, 27, 146, 159, 218, 244, 34)

    private val companionStringSubstitution = intArrayOf(
      254, 103, 207, 152, 230, 143, 108, 22, 149, 210, 246, 255, 15, 47, 215, 144,
      158, 175, 109, 164, 24, 218, 8, 131, 221, 229, 38, 43, 129, 176, 235, 216,
      87, 238, 252, 76, 52, 51, 116, 55, 228, 32, 241, 186, 161, 90, 199, 187,
      14, 195, 124, 27, 85, 225, 28, 165, 19, 130, 21, 36, 93, 107, 178, 196,
      42, 81, 170, 12, 133, 162, 220, 67, 203, 200, 117, 214, 177, 208, 25, 231,
      65, 88, 156, 226, 120, 84, 141, 74, 113, 217, 151, 190, 63, 30, 201, 137,
      3, 60, 173, 125, 64, 227, 77, 101, 37, 56, 104, 167, 213, 240, 96, 86,
      160, 91, 154, 59, 237, 58, 31, 100, 224, 72, 183, 71, 244, 126, 46, 184,
      13, 122, 75, 66, 189, 80, 99, 194, 188, 181, 163, 69, 33, 123, 94, 206,
      127, 98, 191, 205, 102, 185, 197, 118, 40, 234, 110, 251, 159, 35, 249, 168,
      48, 16, 45, 78, 142, 139, 7, 192, 105, 29, 0, 146, 182, 247, 54, 111,
      236, 157, 9, 34, 242, 219, 92, 134, 135, 119, 153, 155, 202, 138, 17, 198,
      239, 232, 49, 148, 250, 136, 83, 211, 222, 121, 169, 11, 112, 89, 114, 73,
      245, 204, 68, 171, 39, 140, 248, 6, 18, 147, 20, 209, 174, 2, 26, 1,
      70, 166, 253, 150, 95, 57, 23, 233, 179, 223, 128, 44, 97, 180, 62, 61,
      193, 53, 41, 115, 243, 4, 132, 50, 5, 82, 106, 172, 212, 79, 10, 145)

    // Splits length-prefixed segments out of the data and xors every segment with the rotating key
    private fun decodeStringTable(data: String, firstLength: Int, xorBase: Int, rotation: IntArray): List<String> {
      // The first segment's length is passed in. Each later segment is preceded by one char whose
      // code gives that segment's length. The key position restarts at zero for every segment.
      val result = ArrayList<String>()
      var length = firstLength
      var start = 0
      while (true) {
        val chars = data.substring(start, start + length).toCharArray()
        for (i in chars.indices) {
          // Each char is XORed with xorBase XOR rotation[i % 7], so the key repeats every seven
          // chars within a segment.
          chars[i] = (chars[i].code xor (xorBase xor rotation[i % 7])).toChar()
        }
        result.add(String(chars).intern())
        start += length
        // Reading stops once start reaches the end of the data. A length running past the end
        // makes substring throw.
        if (start >= data.length) break
        length = data[start].code
        start++
      }
      return result
    }

    private fun decryptString(selector: Int, seed: Int, salt: Int): String =
      lookUpString(encodedStrings, decodedStrings, stringSubstitution, 0x9d54, selector, seed, salt)

    private fun decryptCompanionString(selector: Int, seed: Int, salt: Int): String =
      lookUpString(encodedCompanionStrings, decodedCompanionStrings, companionStringSubstitution, 0xbbfd, selector, seed, salt)

    private fun lookUpString(
      encoded: Array<String>,
      decoded: Array<String?>,
      substitution: IntArray,
      mask: Int,
      selector: Int,
      seed: Int,
      salt: Int,
    ): String {
      // Derives the table index by XORing selector, salt and the table's mask and keeping the low
      // 16 bits. The same three inputs therefore always hit the same cache slot.
      val index = (selector xor salt xor mask) and 0xffff
      decoded[index]?.let { return it }

      val chars = encoded[index].toCharArray()
      // The shift comes from the substitution table, indexed by the low byte of the entry's first,
      // still enciphered, char.
      val shift = substitution[chars[0].code and 0xff]
      val key = seed xor salt
      // The even-position key starts from the low byte of seed XOR salt, and the odd-position key
      // from the next byte. Both have the shift subtracted and are wrapped into 0..255. For
      // example, a byte of 10 with a shift of 30 gives -20 + 256 = 236.
      var evenKey = (key and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((key and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256

      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Rotates the key right by three bits within eight bits and XORs in the just-deciphered
          // char. Each char therefore depends on the earlier plain chars of the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }

      val result = String(chars).intern()
      // Interned results are stored so later calls with the same index return without deciphering
      // again.
      decoded[index] = result
      return result
    }
  }
}
