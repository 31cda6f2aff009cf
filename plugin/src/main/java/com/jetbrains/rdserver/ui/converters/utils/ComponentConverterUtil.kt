/*
 * Converts properties of a Swing component into the BeControl model: visibility, enabled state,
 * focusability, tooltip, border or margin, size constraints, and text with its mnemonic. The
 * border and size helpers return either the same control or a decorated one, and the
 * BeConversionContext decides first whether any conversion happens. The text helpers take or strip
 * the mnemonic, store its index on the control, and set either plain label text or rich text that
 * carries a non-default foreground. Other helpers dispatch a synthetic left click through the IDE
 * event queue and check whether a component sits in a modal or settings-like window. Some string
 * literals are kept in an encoded table that the initializer fills and that decodeString decodes
 * on first lookup and then caches.
 */
package com.jetbrains.rdserver.ui.converters.utils

import com.intellij.codeInsight.codeVision.ui.popup.layouter.getCenter
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.ClickListener
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.ui.border.NamedBorder
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.ReflectiveCalls
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTitledBorder
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withPreferredSize
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.ui.converters.BeConversionContext

import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Insets
import java.awt.Point
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import java.lang.reflect.InvocationTargetException

import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.plaf.UIResource

/**
 * State is held only in the guard flag and the two string tables, which live on the single object
 * instance and are shared by all callers.
 */
@Suppress("UnstableApiUsage")
object ComponentConverterUtil {

    /**
     * Initializes the default properties of the [BeControl].
     *
     * @param invisibleState how to consider `(!component.isVisible)`
     * when converting visibility
     */
    fun BeControl.initDefaultProperties(
      component: JComponent,
      invisibleState: ControlVisibility = ControlVisibility.Hidden,
    ) {
        // Only the component's own isVisible flag is read, not whether its parents are showing, so
        // a visible child of a hidden panel still reports Visible.
        visible.set(
          component.getControlVisibility(invisibleState),
        )
        enabled.set(component.isEnabled)
        focusable.set(component.isFocusable)
        // The tooltip is copied as is; a component without one passes null to the property.
        tooltip.set(component.toolTipText)
    }

    /**
     * Gets the [ControlVisibility] of the [JComponent].
     *
     * @param invisibleState how to consider `(!component.isVisible)`
     */
    fun Component.getControlVisibility(
      invisibleState: ControlVisibility = ControlVisibility.Hidden,
    ): ControlVisibility {
        // True maps to Visible; false maps to whatever invisibleState the caller passed, which is
        // Hidden by default.
        return when (isVisible) {
            true -> ControlVisibility.Visible
            else -> invisibleState
        }
    }

    /**
     * All four sides must be zero; a negative inset counts as non-empty, so it still produces a
     * margin.
     */
    fun Insets.isEmpty(): Boolean {
        return left == 0 && top == 0
          && right == 0 && bottom == 0
    }

    /**
     * Zero insets leave the control untouched, so no margin wrapper is added. JBInsets values are
     * descaled with BeUtil.descale, while plain Insets pass raw pixel values. Because a JBInsets
     * is also an Insets, its branch must come before the else branch.
     */
    fun BeControl.withMargin(insets: Insets): BeControl = when {
        insets.isEmpty() -> this
        insets is JBInsets -> this.withMargin(
          BeMarginsBuilder.margin(
            BeUtil.descale(insets.left),
            BeUtil.descale(insets.top),
            BeUtil.descale(insets.right),
            BeUtil.descale(insets.bottom),
          ),
        )
        else -> this.withMargin(BeMarginsBuilder.margin(insets.left, insets.top, insets.right, insets.bottom))
    }

    /**
     * Unlike withMargin, this applies no descaling and no empty check; values are copied in left,
     * top, right, bottom order.
     */
    fun Insets.toBeMargin(): BeMargin {
        return BeMarginsBuilder.margin(left, top, right, bottom)
    }

    /**
     * Sets the receiver as the label text without mnemonic parsing, unlike setTextFrom.
     */
    fun String.toBeLabel(): BeLabel {
        return BeLabel(false).also {
            it.text.set(this)
        }
    }

    /**
     * Returns true when the border must be left alone. That is always the case for action toolbars
     * and editor components, for trees only inside a scroll pane, and for any other component only
     * when it is hidden and converted in a tree grid.
     */
    private fun doNotConvertBorder(
      component: Component,
      conversionContext: BeConversionContext,
    ): Boolean {
        return when {
            component is ActionToolbar -> true
            component is EditorComponentImpl -> true
            // A tree keeps its border unconverted
            // in a scroll pane.
            component is JTree -> {
                conversionContext == BeConversionContext.SCROLL_PANE
            }
            else -> {
                // Ignore invisible components
                // in a tree grid.
                !component.isVisible
                  && conversionContext == BeConversionContext.TREE_GRID
            }
        }
    }

    /**
     * Converts the component's border to a border or a margin of this control, when possible.
     */
    fun BeControl.withBorder(
      component: JComponent,
      conversionContext: BeConversionContext,
    ): BeControl {
        // This check runs before the border is read, so a skipped component keeps the control
        // unchanged even if it has a border.
        if (doNotConvertBorder(component, conversionContext)) {
            return this
        }

        // A component without a border returns the control unchanged.
        val border = component.border
          ?: return this

        return when (border) {
            is IdeaTitledBorder -> {
                // A titled border becomes a BeTitledBorder built from the title, only the left
                // value of the inside insets, and the outside insets converted by toBeMargin
                // without descaling.
                withBorder(
                  BeTitledBorder(
                    border.title,
                    border.insideInsets.left,
                    border.outsideInsets
                      .toBeMargin(),
                  ),
                )
            }
            is NamedBorder -> when (border.name) {
                // Status bar widget borders, matched by name against the current theme, are
                // dropped, so the control gets neither a border nor a margin. Other named borders
                // fall back to their insets as a margin.
                JBUI.CurrentTheme.StatusBar.Widget.borderName() -> {
                    this
                }
                JBUI.CurrentTheme.StatusBar.Widget.iconBorderName() -> {
                    this
                }
                else -> withMargin(
                  border.getBorderInsets(component),
                )
            }
            else -> withMargin(
              border.getBorderInsets(component),
            )
        }
    }

    /**
     * Size constraints are converted only in popups and tree grids; every other context returns
     * false.
     */
    private fun shouldConvertSizeConstraints(
      conversionContext: BeConversionContext,
    ): Boolean {
        return when (conversionContext) {
            BeConversionContext.POPUP -> true
            BeConversionContext.TREE_GRID -> true
            else -> false
        }
    }

    /**
     * Converts size constraints ([Component.getPreferredSize], etc.)
     * to [BeControl] properties, when possible.
     */
    fun BeControl.withSizeConstraints(
      component: JComponent,
      conversionContext: BeConversionContext,
    ): BeControl {
        // Outside a popup or tree grid, the control is returned unchanged even if the component
        // has explicit sizes.
        if (!shouldConvertSizeConstraints(conversionContext)) {
            return this
        }

        // Each step reassigns control because the with* helpers return a control, and later steps
        // must build on the earlier result.
        var control = this

        // A size counts only when it was set explicitly and both dimensions are positive. For
        // example, a preferred size set to 200 x 0 is skipped, and so is a computed preferred size
        // that was never set.
        if (component.isPreferredSizeSet && component.preferredSize.isNotEmptySize()) {
            control = control.withPreferredSize(
              component.preferredSize.width,
              component.preferredSize.height,
            )
        }

        // Maximum and minimum sizes follow the same rule. Their values are passed as raw pixels,
        // without the descaling that withMargin applies to JBInsets.
        if (component.isMaximumSizeSet && component.maximumSize.isNotEmptySize()) {
            control = control.withMaxSize(
              component.maximumSize.width,
              component.maximumSize.height,
            )
        }

        if (component.isMinimumSizeSet && component.minimumSize.isNotEmptySize()) {
            control = control.withMinSize(
              component.minimumSize.width,
              component.minimumSize.height,
            )
        }

        return control
    }

    /**
     * Sets the text of [BeAbstractText] properties from the given [String].
     *
     * The [text] is processed to parse the mnemonic.
     *
     * @param currentForeground specify `null` when
     * referring to the default foreground.
     * @param mnemonicIndex controls whether the mnemonic
     * should be processed or not.
     *
     * @see processMnemonic
     */
    internal fun BeAbstractText.setTextFrom(
      text: String?,
      currentForeground: Color? = null,
      mnemonicIndex: Int = -1,
    ) {
        // Mnemonic handling runs before the type check. It may therefore update shortcutIndex even
        // when the receiver is neither a BeRichText nor a BeLabel, in which case no text is set.
        val uncheckedText = processMnemonic(
          this, text,
          mnemonicIndex,
        )

        when (this) {
            is BeRichText -> {
                // A UIResource foreground is treated as the default and becomes null, so only
                // explicitly set colours reach toRichText.
                val customForeground = currentForeground.getCustomForeground()
                val richText = toRichText(uncheckedText, customForeground)
                this.text.set(richText)
            }
            is BeLabel -> this.text.set(uncheckedText)
        }
    }

    /**
     * Parses the mnemonic and sets the [BeAbstractText.shortcutIndex] of the [BeAbstractText].
     *
     * @param mnemonicIndex Mnemonic index to be set into [BeAbstractText.shortcutIndex].
     * Set it `-1` to detect the mnemonic index.
     */
    private fun processMnemonic(
      abstractText: BeAbstractText,
      text: String?,
      mnemonicIndex: Int,
    ): String {
        // Null text is treated as empty, and the empty string then goes through mnemonic detection
        // like any other text.
        val uncheckedText = text ?: ""
        // Text that starts with the decoded prefix, compared ignoring case, is returned whole and
        // shortcutIndex is left as it was. Neither mnemonic detection nor stripping is applied to
        // it.
        if (uncheckedText.startsWith(decodeString(-292810380 + 5306, -292810380 + 4475, 30241157529667L.toInt()), true)) {
            return uncheckedText
        }

        // A non-negative mnemonicIndex from the caller is used as is, and the text stays
        // unchanged. A negative value makes UIUtil find the mnemonic and remove its marker. Both
        // when blocks test the same condition, so the index and the text always come from the same
        // source.
        val mnemonic = when {
            mnemonicIndex >= 0 -> mnemonicIndex
            else -> UIUtil.getDisplayMnemonicIndex(uncheckedText)
        }

        val undecoratedText = when {
            mnemonicIndex >= 0 -> uncheckedText
            else -> UIUtil.removeMnemonic(uncheckedText)
        }

        // In the given-index case, the stored index refers to the unchanged text.
        abstractText.shortcutIndex.set(mnemonic)
        return undecoratedText
    }

    /**
     * Gets the custom foreground for a rich text, or `null` if the foreground is the default one.
     */
    internal fun Color?.getCustomForeground(): Color? {
        // A null receiver is not a UIResource, so it falls to else and stays null.
        return when (this) {
            is UIResource -> null
            else -> this
        }
    }

    /**
     * A non-empty controlId wins. Otherwise the result is dataId's value as a string, or an empty
     * string when dataId has no value. An empty controlId with a missing dataId also gives an
     * empty result, so callers cannot tell the two apart.
     */
    internal fun BeControl.getControlOrDataId(): String {
        val controlId = this.controlId.value
        if (controlId.isNotEmpty()) {
            return controlId
        }

        return dataId.valueOrNull
          ?.toString()
          ?: ""
    }

    internal fun JComponent.sendSyntheticClick(clickCount: Int, bounds: Rectangle?) {
        // The click lands at the point getCenter returns for bounds. With null bounds, or when
        // getCenter yields null, it falls back to (0, 0) in the component's coordinates.
        val clickPoint = when {
            bounds != null -> bounds.getCenter() ?: Point()
            else -> Point()
        }

        // The event time is supplied through a reflective call.
        val method = ReflectiveCalls.resolve(-6349658719964240474L, 107191767639661L)
        // invoke wraps any exception thrown by the target in InvocationTargetException; rethrowing
        // targetException surfaces the original exception to the caller. The result is cast to
        // Long, so any other result type throws ClassCastException.
        val eventTime = try {
            method.invoke(null, *ReflectiveCalls.arguments()) as Long
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }

        // The event uses the left-button mask and button, the computed point and the caller's
        // clickCount, with this component as its source.
        val syntheticEvent = ClickListener.SyntheticClickEvent(
          this,
          eventTime,
          InputEvent.BUTTON1_DOWN_MASK,
          clickPoint.x,
          clickPoint.y,
          clickCount,
          false,
          MouseEvent.BUTTON1,
        )

        // The event is handed to the IDE-wide queue instance rather than delivered to the
        // component directly.
        val ideEventQueue = IdeEventQueue.getInstance()
        ideEventQueue.dispatchEvent(syntheticEvent)
    }

    /**
     * Returns false for a null component or one with no window ancestor. Otherwise it returns true
     * when the window or any owner is a modal dialog, when the root pane is flagged as a settings
     * host window, or when the root pane has any value under a second, decoded client property
     * key.
     */
    internal fun isComponentInModalWindowLikeContext(component: Component?): Boolean {
        val windowAncestor = component
          ?.let(SwingUtilities::getWindowAncestor)
          ?: return false

        if (isWindowOrItsAncestorModal(windowAncestor)) {
            return true
        }

        // A window that is not a RootPaneContainer has no root pane to inspect and returns false
        // here.
        val rootPane = windowAncestor.let { it as? RootPaneContainer }
          ?.rootPane
          ?: return false

        // The comparison with == true means a missing property or a non-Boolean value counts as
        // not set.
        if (rootPane.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true) {
            return true
        }

        // Here presence alone counts: any non-null value makes the window modal-like.
        if (rootPane.getClientProperty(decodeString(1900777140 + 29856, 1900777140 + 30358, 20953244624187L.toInt())) != null) {
            return true
        }

        return false
    }

    /**
     * Walks the owner chain recursively. For example, a frame owned by a non-modal frame owned by
     * a modal dialog returns true at the third step, and a window with no owner ends the walk with
     * false.
     */
    internal fun isWindowOrItsAncestorModal(window: Window): Boolean {
        if (window is Dialog && window.isModal) {
            return true
        }

        val ownerWindow = window.owner
          ?: return false

        return isWindowOrItsAncestorModal(ownerWindow)
    }

    /**
     * A zero or negative width or height makes the size count as empty.
     */
    private fun Dimension.isNotEmptySize(): Boolean {
        return width > 0 && height > 0
    }

    // Toggle flag, cleared when the object is initialized.
    private var guardActive: Boolean = false

    @JvmStatic
    fun setGuardActive(state: Boolean) {
        guardActive = state
    }

    @JvmStatic
    fun isGuardActive(): Boolean {
        return guardActive
    }

    @JvmStatic
    fun isUnguarded(): Boolean {
        // Always returns the negation of isGuardActive.
        return !isGuardActive()
    }

    /**
     * Both tables have 20 slots and share one index space. unpackStrings fills encodedStrings, and
     * decodedStrings caches decodeString results for the same index.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls(20)

    private val decodedStrings: Array<String?> = arrayOfNulls(20)

    /**
     * The second call starts at the index returned by the first, so the two blobs fill consecutive
     * slots of encodedStrings.
     */
    init {
        setGuardActive(false)
        val count = unpackStrings("", 6, 48, 0)
        unpackStrings("", 33, 58, count)
    }

    /**
     * Splits a packed blob into length-prefixed chunks (the first chunk's length is given),
     * unmasks each chunk and stores it into the encoded string table.
     */
    private fun unpackStrings(packed: String, firstLength: Int, blobKey: Int, startIndex: Int): Int {
        // count tracks the next free table slot and is returned so a later call can continue after
        // it.
        var count = startIndex
        var length = firstLength
        // Starting at -1 makes the first increment land on 0. Later increments skip the length
        // character that precedes each following chunk.
        var position = -1
        while (true) {
            position++
            val chars = packed.substring(position, position + length).toCharArray()
            var pos = 0
            do {
                // Each character is XORed with blobKey combined with a mask chosen by its position
                // modulo 7, so the seven masks repeat every seven characters of a chunk.
                val mask = when (pos % 7) {
                    0 -> 80
                    1 -> 43
                    2 -> 113
                    3 -> 115
                    4 -> 34
                    5 -> 68
                    else -> 63
                }
                chars[pos] = (chars[pos].code xor (blobKey xor mask)).toChar()
                pos++
            } while (pos < chars.size)
            // Interning makes equal unpacked strings share one instance.
            encodedStrings[count++] = String(chars).intern()
            position += length
            if (position >= packed.length) {
                return count
            }
            // The next chunk's length is the code of the character right after the current chunk.
            length = packed[position].code
        }
    }

    /**
     * Decodes one entry of the encoded string table on first use and caches it.
     */
    private fun decodeString(indexKey: Int, seed: Int, salt: Int): String {
        // XORs indexKey, salt and a constant, then keeps the low 16 bits; the callers' arguments
        // must combine to a slot below 20.
        val index = (indexKey xor salt xor 0xffffe67d.toInt()) and 0xffff
        // Decoding happens once per index; later calls return the cached string.
        if (this.decodedStrings[index] == null) {
            val chars = this.encodedStrings[index]!!.toCharArray()
            // Only the low byte of the first character selects an offset from this table; byte 255
            // is the only value that falls to the else branch.
            val offset = when (chars[0].code and 0xff) {
                0 -> 110
                1 -> 103
                2 -> 155
                3 -> 108
                4 -> 113
                5 -> 164
                6 -> 13
                7 -> 92
                8 -> 130
                9 -> 5
                10 -> 40
                11 -> 188
                12 -> 243
                13 -> 7
                14 -> 35
                15 -> 244
                16 -> 37
                17 -> 157
                18 -> 88
                19 -> 42
                20 -> 117
                21 -> 97
                22 -> 118
                23 -> 144
                24 -> 14
                25 -> 226
                26 -> 173
                27 -> 11
                28 -> 140
                29 -> 126
                30 -> 54
                31 -> 58
                32 -> 223
                33 -> 49
                34 -> 217
                35 -> 141
                36 -> 224
                37 -> 83
                38 -> 180
                39 -> 216
                40 -> 228
                41 -> 12
                42 -> 247
                43 -> 72
                44 -> 246
                45 -> 160
                46 -> 214
                47 -> 121
                48 -> 8
                49 -> 9
                50 -> 53
                51 -> 64
                52 -> 61
                53 -> 62
                54 -> 200
                55 -> 215
                56 -> 209
                57 -> 24
                58 -> 107
                59 -> 48
                60 -> 137
                61 -> 153
                62 -> 174
                63 -> 242
                64 -> 163
                65 -> 252
                66 -> 98
                67 -> 185
                68 -> 194
                69 -> 4
                70 -> 138
                71 -> 122
                72 -> 139
                73 -> 0
                74 -> 212
                75 -> 169
                76 -> 182
                77 -> 232
                78 -> 213
                79 -> 91
                80 -> 220
                81 -> 191
                82 -> 178
                83 -> 96
                84 -> 71
                85 -> 201
                86 -> 29
                87 -> 89
                88 -> 114
                89 -> 63
                90 -> 80
                91 -> 84
                92 -> 129
                93 -> 245
                94 -> 106
                95 -> 47
                96 -> 44
                97 -> 90
                98 -> 240
                99 -> 176
                100 -> 230
                101 -> 205
                102 -> 65
                103 -> 253
                104 -> 208
                105 -> 181
                106 -> 75
                107 -> 93
                108 -> 159
                109 -> 204
                110 -> 238
                111 -> 43
                112 -> 251
                113 -> 203
                114 -> 152
                115 -> 87
                116 -> 101
                117 -> 68
                118 -> 36
                119 -> 143
                120 -> 187
                121 -> 120
                122 -> 175
                123 -> 19
                124 -> 172
                125 -> 131
                126 -> 154
                127 -> 189
                128 -> 235
                129 -> 142
                130 -> 206
                131 -> 104
                132 -> 241
                133 -> 32
                134 -> 147
                135 -> 248
                136 -> 225
                137 -> 17
                138 -> 59
                139 -> 218
                140 -> 249
                141 -> 207
                142 -> 30
                143 -> 31
                144 -> 158
                145 -> 177
                146 -> 192
                147 -> 109
                148 -> 124
                149 -> 183
                150 -> 66
                151 -> 39
                152 -> 94
                153 -> 6
                154 -> 151
                155 -> 27
                156 -> 221
                157 -> 135
                158 -> 156
                159 -> 237
                160 -> 18
                161 -> 254
                162 -> 1
                163 -> 134
                164 -> 196
                165 -> 111
                166 -> 219
                167 -> 133
                168 -> 195
                169 -> 161
                170 -> 227
                171 -> 41
                172 -> 211
                173 -> 85
                174 -> 255
                175 -> 15
                176 -> 236
                177 -> 50
                178 -> 171
                179 -> 127
                180 -> 229
                181 -> 115
                182 -> 197
                183 -> 33
                184 -> 95
                185 -> 170
                186 -> 76
                187 -> 22
                188 -> 77
                189 -> 119
                190 -> 25
                191 -> 26
                192 -> 102
                193 -> 128
                194 -> 57
                195 -> 146
                196 -> 20
                197 -> 74
                198 -> 112
                199 -> 67
                200 -> 250
                201 -> 34
                202 -> 69
                203 -> 233
                204 -> 16
                205 -> 199
                206 -> 52
                207 -> 38
                208 -> 60
                209 -> 222
                210 -> 239
                211 -> 179
                212 -> 184
                213 -> 231
                214 -> 10
                215 -> 210
                216 -> 234
                217 -> 168
                218 -> 45
                219 -> 99
                220 -> 81
                221 -> 2
                222 -> 105
                223 -> 132
                224 -> 166
                225 -> 148
                226 -> 46
                227 -> 55
                228 -> 70
                229 -> 193
                230 -> 145
                231 -> 198
                232 -> 51
                233 -> 125
                234 -> 28
                235 -> 150
                236 -> 116
                237 -> 86
                238 -> 202
                239 -> 162
                240 -> 167
                241 -> 23
                242 -> 21
                243 -> 123
                244 -> 165
                245 -> 186
                246 -> 56
                247 -> 78
                248 -> 79
                249 -> 73
                250 -> 149
                251 -> 82
                252 -> 100
                253 -> 136
                254 -> 190
                else -> 3
            }
            // seed XOR salt supplies two starting keys: its low byte and its second byte, each
            // reduced by offset and wrapped into 0..255. For example, a low byte of 10 with an
            // offset of 40 gives -30, which becomes 226.
            val mixed = seed xor salt
            var evenKey = (mixed and 0xff) - offset
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) {
                oddKey += 256
            }
            // Even and odd positions use separate keys. After each character is decoded, its key
            // is rotated within 8 bits, XORed with that decoded character and masked to 8 bits, so
            // each later character depends on all earlier ones of the same parity.
            for (position in chars.indices) {
                if (position % 2 == 0) {
                    chars[position] = (chars[position].code xor evenKey).toChar()
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
                } else {
                    chars[position] = (chars[position].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
                }
            }
            // The decoded string is interned and cached, so repeated lookups return the same
            // instance.
            this.decodedStrings[index] = String(chars).intern()
        }
        return this.decodedStrings[index]!!
    }
}
