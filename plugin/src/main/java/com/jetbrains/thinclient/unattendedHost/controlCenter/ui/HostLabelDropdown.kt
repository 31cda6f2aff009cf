/*
 * Shows an action as a toolbar control made of an icon, a status label and a host label, kept in
 * sync with the action's Presentation, and runs the action on a click. Mouse events on the panel,
 * and in one place also those forwarded from the child labels, set the rollover and mouse-down
 * flags. getPopState turns those flags into a button state, and backgroundColor and the new-UI
 * painting derive from that state. A companion object decodes and caches the strings used for
 * property names, the place comparison and a colour key.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.ide.HelpTooltip
import com.intellij.ide.ui.UISettings
import com.intellij.internal.statistic.collectors.fus.ui.persistence.ToolbarClicksCollector
import com.intellij.openapi.actionSystem.ActionButtonComponent
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionButtonLook
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar.getHeaderBackgroundColor
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.JBColor
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.JBUI.CurrentTheme.MainToolbar
import com.intellij.util.ui.accessibility.ScreenReader
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction

import java.awt.AWTEvent
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Insets
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.geom.RoundRectangle2D

import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.JPanel

import org.jetbrains.annotations.Nls

/**
 * Implements ActionButtonComponent by hand, so the look and the header background can query its
 * pop state like a toolbar button's.
 */
internal class HostLabelDropdown(
  private val action: AnAction,
  private val place: String,
  private val presentation: Presentation,
) : JPanel(), ActionButtonComponent {

  /**
   * Each child label passes its mouse events to fixHoveringOnMainToolbar after its normal
   * handling, so in the matching place the panel's own processMouseEvent also sees events that
   * occur over the labels.
   */
  private val iconLabel = object : JLabel(AllIcons.Debugger.Console) {
    override fun processMouseEvent(e: MouseEvent) {
      super.processMouseEvent(e)
      fixHoveringOnMainToolbar(e)
    }
  }
  private val hostLabel = object : JLabel() {
    override fun processMouseEvent(e: MouseEvent) {
      super.processMouseEvent(e)
      fixHoveringOnMainToolbar(e)
    }
  }
  private val statusLabel = object : StatusLabel() {
    override fun processMouseEvent(e: MouseEvent) {
      super.processMouseEvent(e)
      fixHoveringOnMainToolbar(e)
    }
  }
  /**
   * Used only when the new UI is off, for painting and updateUI.
   */
  private val look = ActionButtonLook.SYSTEM_LOOK
  /**
   * Starts true because init adds hostLabel; updateShowState compares against it, and
   * backgroundColor returns null while it is false, so no hover fill is drawn.
   */
  private var _shouldShow: Boolean = true

  internal val newUiBorders: Insets = MainToolbar.Dropdown.borderInsets()

  /**
   * Has no storage of its own; it reads and writes the host label's text.
   */
  private var text: String
    get() = hostLabel.text
    set(value) { hostLabel.text = value }

  /**
   * Reads the host label's tooltip, but writes go through updateToolTipText, which installs the
   * tooltip on the panel itself.
   */
  private var tooltipText: String?
    get() = hostLabel.toolTipText
    set(value) { updateToolTipText(value) }

  // Re-dispatches a child label's mouse event to this dropdown when it is placed in the matching place.
  private fun fixHoveringOnMainToolbar(e: MouseEvent) {
    if (place == decodeString(1148658444, 1148674702, 41891962323255L.toInt())) processMouseEvent(e)
  }

  /**
   * Adds or removes hostLabel only when the state actually changes, so repeated calls never add it
   * twice or remove it when absent. For example true, false, false removes it once. Re-adding
   * appends it after statusLabel, which keeps the order used in init.
   */
  fun updateShowState(shouldShow: Boolean) {
    if (shouldShow) {
      if (!_shouldShow) add(hostLabel)
    } else {
      if (_shouldShow) remove(hostLabel)
    }

    _shouldShow = shouldShow
  }

  init {
    // Lays the children out left to right in the order they are added: icon, status, host.
    layout = BoxLayout(this, BoxLayout.X_AXIS)
    // With no opaque fill, the parts outside the rounded hover shape show whatever lies behind the
    // panel.
    isOpaque = false
    border = BorderFactory.createEmptyBorder()
    if (ExperimentalUI.isNewUI()) {
      border = JBUI.Borders.emptyTop(3)
    }
    background = JBColor.PanelBackground
    // Focusable only under a screen reader; getPopState reports SELECTED only when the panel owns
    // focus.
    isFocusable = ScreenReader.isActive()
    // Turns on mouse event delivery, so processMouseEvent runs even when no mouse listener is
    // registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK)

    // A null presentation text leaves the label's initial empty text.
    if (presentation.text != null) text = presentation.text
    iconLabel.icon = presentation.icon

    // The status client property is a pair; its two components go straight to updateStatus.
    val newStatus = presentation.getClientProperty(UnattendedHostMenuLabelAction.STATUS_KEY)
    if (newStatus != null) statusLabel.updateStatus(newStatus.component1(), newStatus.component2())

    // Keeps the labels in step with later presentation changes. A text or icon value of the wrong
    // type or null is ignored, but a null tooltip passes through and clears the tooltip.
    presentation.addPropertyChangeListener {
      when (it.propertyName) {
        decodeString(-180935358, -180926417, 128303738947443L.toInt()) -> text = it.newValue as? String ?: return@addPropertyChangeListener
        decodeString(-180935357, 180942945, 128303738947443L.toInt()) -> tooltipText = it.newValue as? String
        decodeString(-180935360, 180929010, 128303738947443L.toInt()) -> iconLabel.icon = it.newValue as? Icon ?: return@addPropertyChangeListener
        UnattendedHostMenuLabelAction.STATUS_KEY.toString() -> {
          val status = it.newValue as? StatusLabelUpdate ?: return@addPropertyChangeListener
          statusLabel.updateStatus(status.component1(), status.component2())
        }
      }
    }

    // No hover or press has happened during construction, so this takes the named-colour branch of
    // backgroundColor.
    background = backgroundColor

    add(iconLabel)
    add(statusLabel)
    add(hostLabel)
  }

  /**
   * Does not call super, so the panel's default background is never painted; only the hover shape
   * or the old look's background is drawn.
   */
  override fun paintComponent(g: Graphics) {
    if (ExperimentalUI.isNewUI()) {
      paintBackgroundNewUi(g)
    }
    else {
      look.paintBackground(g, this)
    }
  }

  /**
   * Draws nothing in the NORMAL state. Otherwise it fills the whole bounds with a rounded
   * rectangle whose corner radius is the toolbar hover arc.
   */
  private fun paintBackgroundNewUi(g: Graphics) {
    val pop = getPopState()
    if (pop == ActionButtonComponent.NORMAL) {
      return
    }

    val r = Rectangle(size)

    // Null while the host label is hidden, so a hovered panel without it stays unpainted.
    val backgroundColor = this.backgroundColor ?: return
    // Works on a copy, so the antialiasing hints and colour don't leak into later painting; the
    // finally block releases the copy even if fill throws.
    val g2 = g.create() as Graphics2D
    try {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE)
      val radius = MainToolbar.Button.hoverArc().float
      g2.color = backgroundColor
      g2.fill(RoundRectangle2D.Float(r.x.toFloat(), r.y.toFloat(), r.width.toFloat(), r.height.toFloat(), radius, radius))
    } finally {
      g2.dispose()
    }
  }

  /**
   * JPanel's constructor calls updateUI before this class's fields are set, so look may still be
   * null at that point, and the safe call allows for it.
   */
  override fun updateUI() {
    if (!ExperimentalUI.isNewUI()) {
      look?.updateUI()
    }
    else {
      super.updateUI()
    }
  }


  /**
   * Without IDE help tooltips, it uses the plain Swing tooltip. Otherwise any earlier HelpTooltip
   * is removed first, and a new one is installed only for non-empty text, so null or "" leaves no
   * tooltip.
   */
  private fun updateToolTipText(@Nls description: String?) {
    if (!UISettings.isIdeHelpTooltipEnabled()) {
      toolTipText = description
      return
    }
    HelpTooltip.dispose(this)
    if (!description.isNullOrEmpty()) {
      HelpTooltip().setDescription(description).installOn(this)
    }
  }

  /**
   * Presses with meta down or with any button other than button 1 are ignored. A right click with
   * button 3, for instance, never starts or finishes an action.
   */
  private fun checkSkipPressForEvent(e: MouseEvent): Boolean {
    if (e.isMetaDown) {
      return true
    }
    return e.button != 1
  }

  /**
   * Builds the event from this panel's data context, then stops if the panel is disabled. The
   * click is recorded and the enclosing toolbar asked to refresh only when the action manager
   * reports that the action was performed.
   */
  private fun performAction(e: MouseEvent) {
    val dataContext = DataManager.getInstance().getDataContext(this)
    val event = AnActionEvent.createEvent(dataContext, presentation, place, ActionUiKind.TOOLBAR, e)
    if (!isEnabled) {
      return
    }

    val result = (event.actionManager as ActionManagerEx).performWithActionCallbacks(action, event) { actionPerformed(event) }
    if (!result.isPerformed) return

    if (event.inputEvent is MouseEvent) {
      ToolbarClicksCollector.record(action, place, e, event.dataContext)
    }

    // Returns null when the panel is not inside an ActionToolbar, and then nothing is refreshed.
    ActionToolbar.findToolbarBy(this)?.updateActionsAsync()
  }

  /**
   * Hides the help tooltip first so it does not stay visible while the action runs.
   */
  private fun actionPerformed(event: AnActionEvent) {
    HelpTooltip.hide(this)
    action.actionPerformed(event)
  }

  /**
   * Press sets mouse-down and release runs the action only while the pointer is still over the
   * panel. For example, press inside, drag out (EXITED clears rollover) and release: no action
   * runs. Events that are already consumed are ignored.
   */
  override fun processMouseEvent(e: MouseEvent) {
    super.processMouseEvent(e)
    if (e.isConsumed) {
      return
    }

    val skipPress = checkSkipPressForEvent(e)
    when (e.id) {
      MouseEvent.MOUSE_PRESSED -> {
        if (skipPress || !isEnabled) {
          return
        }
        myMouseDown = true
        repaint()
      }

      MouseEvent.MOUSE_RELEASED -> {
        if (skipPress) {
          return
        }
        if (!isEnabled) {
          return
        }

        myMouseDown = false

        if (myRollover) {
          performAction(e)
        }

        repaint()
      }

      MouseEvent.MOUSE_ENTERED -> {
        myRollover = true
        repaint()
      }

      MouseEvent.MOUSE_EXITED -> {
        myRollover = false
        repaint()
      }
    }
  }

  /**
   * Width comes from the laid-out labels; height is fixed to the toolbar's minimum button height.
   */
  override fun getPreferredSize(): Dimension {
    return Dimension(super.getPreferredSize().width, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE.height)
  }

  private var myRollover = false

  private var myMouseDown = false

  /**
   * Hover plus press while enabled gives PUSHED, and hover alone gives POPPED. Otherwise the
   * result is SELECTED if the panel has focus, else NORMAL. A disabled, hovered panel that is not
   * focused is NORMAL.
   */
  override fun getPopState(): Int {
    if (myRollover && myMouseDown && isEnabled) {
      return ActionButtonComponent.PUSHED
    }
    if (myRollover && isEnabled) {
      return ActionButtonComponent.POPPED
    }
    return if (isFocusOwner) ActionButtonComponent.SELECTED else ActionButtonComponent.NORMAL
  }

  /**
   * For PUSHED or POPPED it returns the header background for that state, or null when the host
   * label is hidden. Every other state gets a named theme colour that falls back to the foreground
   * colour.
   */
  private val backgroundColor: Color?
    get() {
      val pop = getPopState()
      if (pop == ActionButtonComponent.PUSHED || pop == ActionButtonComponent.POPPED) {
        if (!_shouldShow) return null
        return getHeaderBackgroundColor(this, getPopState())
      }
      return JBColor.namedColor(decodeString(1815346667, -1815331312, 19196688490461L.toInt()), JBColor.foreground())
    }

  companion object {
    /**
     * Filled once in init; decodedStrings, of the same size, caches each decoded entry the first
     * time it is requested.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    // Splits the encoded blobs into length-prefixed segments; the first blob uses key 80, the second key 22.
    init {
      // Room for 15 entries; count advances once per segment across both blobs.
      val strings = arrayOfNulls<String>(15)
      var count = 0
      var blob = ""
      var length = blob.length
      // The first segment's length is fixed; each later length is read from the character just
      // before that segment, which the position++ at the top of the loop then skips.
      var segmentLength = 6
      var blobKey = 80
      var position = -1
      while (true) {
        position++
        strings[count++] = decodeSegment(blob.substring(position, position + segmentLength), blobKey)
        position += segmentLength
        if (position < length) {
          segmentLength = blob[position].code
          continue
        }
        // Both blobs have been read after the second pass, so the loop ends.
        if (blobKey == 22) break
        blob = ""
        length = blob.length
        segmentLength = 11
        position = -1
        blobKey = 22
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(15)
    }

    /**
     * XORs each character with the key combined with a mask that repeats every 7 positions, then
     * interns the result.
     */
    private fun decodeSegment(segment: String, key: Int): String {
      val chars = segment.toCharArray()
      var index = 0
      do {
        chars[index] = (chars[index].code xor (key xor segmentMask(index % 7))).toChar()
        index++
      } while (index < chars.size)
      return String(chars).intern()
    }

    private fun segmentMask(position: Int): Int = when (position) {
      0 -> 49
      1 -> 83
      2 -> 21
      3 -> 85
      4 -> 67
      5 -> 80
      else -> 103
    }

    // Decodes the string selected by the arguments once and caches the result.
    private fun decodeString(selector: Int, seed: Int, key: Int): String {
      // The low 16 bits of the three XORed values pick the slot, which must be below 15 to fit the
      // arrays.
      val index = (selector xor key xor 0xffffa23d.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The first character's low byte chooses an offset that is subtracted from both starting
        // keys.
        val offset = charOffset(chars[0].code and 0xff)
        val mixed = seed xor key
        // The even-position key comes from the low byte of seed xor key and the odd-position key
        // from the next byte; each wraps into 0..255 after the offset is subtracted.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Characters alternate between the two keys. After each one, that key is rotated right by
        // 3 within 8 bits and XORed with the decoded character, so each character depends on the
        // earlier ones of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }

    /**
     * The argument is already masked to 0..255, so the else branch is reached only for 255.
     */
    private fun charOffset(value: Int): Int = when (value) {
      0 -> 50
      1 -> 177
      2 -> 246
      3 -> 210
      4 -> 156
      5 -> 130
      6 -> 31
      7 -> 217
      8 -> 29
      9 -> 86
      10 -> 230
      11 -> 5
      12 -> 202
      13 -> 132
      14 -> 235
      15 -> 179
      16 -> 142
      17 -> 38
      18 -> 244
      19 -> 193
      20 -> 165
      21 -> 72
      22 -> 64
      23 -> 101
      24 -> 21
      25 -> 150
      26 -> 227
      27 -> 17
      28 -> 178
      29 -> 254
      30 -> 6
      31 -> 172
      32 -> 201
      33 -> 131
      34 -> 153
      35 -> 213
      36 -> 162
      37 -> 180
      38 -> 49
      39 -> 216
      40 -> 107
      41 -> 80
      42 -> 53
      43 -> 137
      44 -> 225
      45 -> 185
      46 -> 187
      47 -> 245
      48 -> 76
      49 -> 203
      50 -> 1
      51 -> 175
      52 -> 212
      53 -> 115
      54 -> 128
      55 -> 219
      56 -> 39
      57 -> 19
      58 -> 192
      59 -> 15
      60 -> 111
      61 -> 167
      62 -> 135
      63 -> 117
      64 -> 209
      65 -> 110
      66 -> 71
      67 -> 229
      68 -> 195
      69 -> 140
      70 -> 26
      71 -> 138
      72 -> 152
      73 -> 249
      74 -> 33
      75 -> 157
      76 -> 60
      77 -> 23
      78 -> 75
      79 -> 240
      80 -> 99
      81 -> 199
      82 -> 205
      83 -> 181
      84 -> 207
      85 -> 253
      86 -> 62
      87 -> 69
      88 -> 79
      89 -> 52
      90 -> 188
      91 -> 8
      92 -> 197
      93 -> 122
      94 -> 95
      95 -> 104
      96 -> 200
      97 -> 56
      98 -> 184
      99 -> 194
      100 -> 129
      101 -> 35
      102 -> 59
      103 -> 82
      104 -> 163
      105 -> 121
      106 -> 145
      107 -> 215
      108 -> 68
      109 -> 70
      110 -> 182
      111 -> 171
      112 -> 247
      113 -> 18
      114 -> 123
      115 -> 106
      116 -> 149
      117 -> 46
      118 -> 223
      119 -> 125
      120 -> 228
      121 -> 61
      122 -> 27
      123 -> 231
      124 -> 148
      125 -> 190
      126 -> 174
      127 -> 77
      128 -> 57
      129 -> 58
      130 -> 160
      131 -> 151
      132 -> 88
      133 -> 221
      134 -> 112
      135 -> 127
      136 -> 169
      137 -> 100
      138 -> 222
      139 -> 232
      140 -> 237
      141 -> 164
      142 -> 126
      143 -> 20
      144 -> 83
      145 -> 141
      146 -> 241
      147 -> 234
      148 -> 198
      149 -> 25
      150 -> 37
      151 -> 211
      152 -> 136
      153 -> 34
      154 -> 36
      155 -> 116
      156 -> 114
      157 -> 143
      158 -> 242
      159 -> 118
      160 -> 87
      161 -> 3
      162 -> 155
      163 -> 90
      164 -> 2
      165 -> 12
      166 -> 73
      167 -> 81
      168 -> 224
      169 -> 78
      170 -> 85
      171 -> 84
      172 -> 54
      173 -> 16
      174 -> 214
      175 -> 4
      176 -> 120
      177 -> 67
      178 -> 243
      179 -> 91
      180 -> 102
      181 -> 47
      182 -> 252
      183 -> 63
      184 -> 22
      185 -> 13
      186 -> 189
      187 -> 48
      188 -> 41
      189 -> 238
      190 -> 97
      191 -> 226
      192 -> 44
      193 -> 9
      194 -> 161
      195 -> 248
      196 -> 166
      197 -> 144
      198 -> 93
      199 -> 42
      200 -> 239
      201 -> 168
      202 -> 139
      203 -> 89
      204 -> 134
      205 -> 105
      206 -> 108
      207 -> 206
      208 -> 98
      209 -> 24
      210 -> 113
      211 -> 11
      212 -> 10
      213 -> 14
      214 -> 74
      215 -> 233
      216 -> 96
      217 -> 43
      218 -> 236
      219 -> 186
      220 -> 255
      221 -> 51
      222 -> 251
      223 -> 133
      224 -> 40
      225 -> 55
      226 -> 218
      227 -> 146
      228 -> 103
      229 -> 45
      230 -> 196
      231 -> 176
      232 -> 0
      233 -> 65
      234 -> 220
      235 -> 124
      236 -> 109
      237 -> 154
      238 -> 147
      239 -> 191
      240 -> 170
      241 -> 7
      242 -> 30
      243 -> 32
      244 -> 94
      245 -> 173
      246 -> 66
      247 -> 204
      248 -> 183
      249 -> 158
      250 -> 119
      251 -> 28
      252 -> 250
      253 -> 208
      254 -> 92
      else -> 159
    }
  }
}
