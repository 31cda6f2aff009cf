/*
 * Collects the on-screen regions of two kinds of Swing controls into shapes and paints them as
 * translucent overlays on a Graphics2D. Be controls are components that carry a certain client
 * property or are a BeControlsAccessibleJPanel; Lux controls are LuxFrontendPanel instances. A
 * caller passes components one by one to handleComponent, together with their ancestors, and each
 * call adds rectangles to the shapes or cuts them out, so the order of the calls decides the final
 * regions; paint must run after all of them. Trees, tables and lists that have no marked ancestor
 * are scanned through their cell renderers. Registry keys and the property name come from
 * decryptString, which decodes entries of a companion string table once and caches them.
 */
package com.jetbrains.thinclient.lux.service

import com.intellij.ide.F.d
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.ui.JBColor
import com.intellij.util.containers.JBIterable
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.views.utils.BeControlsAccessibleJPanel
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.Color
import java.awt.Component
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.geom.Area
import java.awt.geom.GeneralPath
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.ListCellRenderer
import javax.swing.SwingUtilities

/**
 * Holds the state for one paint pass: drawComponent is the coordinate space that every rectangle
 * is converted into, and g is the Graphics2D that paint fills and strokes.
 */
internal class AreaPainter(val drawComponent: Component, val g: Graphics2D) {
    /**
     * Union of rectangles to fill with the Be colour. Rectangles are added and subtracted in call
     * order, so a subtraction only removes area that was added before it.
     */
    private val beControlShape = Area()
    private val luxControlShape = Area()
    /**
     * Outlines of Lux controls nested in a Be control; paint always strokes these in the opaque Be
     * colour.
     */
    private val beControlLine = GeneralPath()

    /**
     * Sorts a component into one of five cases by its own kind and the kind of its nearest marked
     * ancestor, and updates the shapes to match.
     */
    fun handleComponent(component: JComponent, parents: JBIterable<Component>) {
        // Skips the first element of parents and then takes the nearest element that is either
        // kind of control; it is null when there is none, and both extension checks return false
        // for null.
        val nearestParent: Component? = parents.skip(1).find { it.isLuxControl() || it.isBeControl() }

        val componentIsBe: Boolean = component.isBeControl()
        val componentIsLux: Boolean = component.isLuxControl()
        val parentIsBe: Boolean = nearestParent.isBeControl()
        val parentIsLux: Boolean = nearestParent.isLuxControl()

        // already covered by a parent of the same kind
        if (componentIsBe && parentIsBe) return
        if (componentIsLux && parentIsLux) return

        // A Be control inside a Lux control is cut out of the Lux shape, so in that spot only the
        // Be colour is painted.
        if (componentIsBe) {
            val visibleBounds: Rectangle = component.visibleBounds(drawComponent)
            beControlShape.add(Area(visibleBounds))
            if (parentIsLux) luxControlShape.subtract(Area(visibleBounds))
            return
        }

        // A Lux control inside a Be control is cut out of the Be fill and outlined instead, so it
        // stays visible as a framed hole in the Be area.
        if (componentIsLux) {
            val visibleBounds: Rectangle = component.visibleBounds(drawComponent)
            luxControlShape.add(Area(visibleBounds))
            if (parentIsBe) {
                beControlLine.append(visibleBounds, false)
                beControlShape.subtract(Area(visibleBounds))
            }
            return
        }

        // An unmarked component inside a Lux control is cut out of both shapes, which leaves it
        // without any overlay.
        if (parentIsLux) {
            val visibleBounds: Rectangle = component.visibleBounds(drawComponent)
            luxControlShape.subtract(Area(visibleBounds))
            beControlShape.subtract(Area(visibleBounds))
            return
        }

        // An unmarked component inside a Be control keeps its parent's fill. Only components with
        // no marked ancestor reach the renderer scan.
        if (parentIsBe) return
        handleRenderersIfNeeded(component)
    }

    /**
     * Renderer-based widgets draw their cells with a shared renderer component that is not in the
     * component tree, so each cell is rebuilt here to see which kind of control it draws.
     */
    fun handleRenderersIfNeeded(component: JComponent) {
        // toInt keeps only the low 32 bits of the long.
        val stringKey = 6020215633964L.toInt()
        // Registry flag chosen through decryptString. When it is off, only the first tree row, the
        // first table row (every column of it) or the first list item is checked, and
        // handleRenderer then marks the whole widget from that one cell.
        val preciseHighlightingEnabled: Boolean =
            Registry.get(decryptString(-1328525520 - 16889, 1328525520 - 2869, stringKey)).asBoolean()

        when (component) {
            is JTree -> {
                // Walks the expanded rows that are visible by structure, that is rowCount, not the
                // whole tree model.
                for (i in 0 until component.rowCount) {

                    val node = component.getPathForRow(i).lastPathComponent
                    val rendererComponent = component.cellRenderer.getTreeCellRendererComponent(component, node, false,
                        false, true, i, false)
                    // The renderer has no parent, so its bounds are set to the row rectangle in
                    // tree coordinates; handleRenderer adds this x/y offset to child rectangles.
                    rendererComponent.bounds = component.getRowBounds(i)

                    handleRenderer(component, rendererComponent, node, preciseHighlightingEnabled)
                    if (!preciseHighlightingEnabled) break
                }
            }
            is JTable -> {
                // Rows are the outer loop, so the break below still handles all columns of row 0.
                for (row in 0 until component.rowCount) {
                    for (column in 0 until component.columnCount) {
                        val value = component.getValueAt(row, column)
                        val rendererComponent = component.getCellRenderer(row, column)
                            .getTableCellRendererComponent(
                                component,
                                value,
                                false, false,
                                row, column
                            )
                        // false asks for the cell rectangle without the intercell spacing.
                        rendererComponent.bounds = component.getCellRect(row, column, false)
                        handleRenderer(component, rendererComponent, value, preciseHighlightingEnabled)
                    }
                    if (!preciseHighlightingEnabled) break
                }
            }
            is JList<*> -> {
                // Unlike the tree and table branches, this walks the model size rather than a
                // visible row count.
                for (index in 0 until component.model.size) {
                    val value = component.model.getElementAt(index)
                    @Suppress("UNCHECKED_CAST")
                    val cellRenderer = component.cellRenderer as ListCellRenderer<Any?>
                    val rendererComponent = cellRenderer.getListCellRendererComponent(component, value, index, false, false)
                    rendererComponent.bounds = component.getCellBounds(index, index)
                    handleRenderer(component, rendererComponent, value, preciseHighlightingEnabled)
                    if (!preciseHighlightingEnabled) break
                }
            }
        }
    }

    /**
     * Adds the area of one rendered cell to the shapes, either per marked child (precise) or for
     * the whole widget.
     */
    fun handleRenderer(
        component: JComponent,
        rendererComponent: Component,
        nodeValue: Any?,
        preciseHighlighting: Boolean,
    ) {
        // Only visible descendants of either kind matter, in pre-order, so the first match is the
        // outermost one, with the renderer itself first if it is marked.
        val childComponents = UIUtil.uiTraverser(rendererComponent)
            .preOrderDfsTraversal()
            .filter { it.isVisible }
            .filter { it.isLuxControl() || it.isBeControl() }

        // Values that are BeControl instances skip the precise path even when the flag is on, and
        // the whole widget is marked as Be.
        if (preciseHighlighting && !nodeValue.isBeControlData) {
            // The renderer is not in a shown hierarchy, so it has to be laid out here before its
            // children's bounds have meaning.
            UIUtil.layoutRecursively(rendererComponent)

            // Cells that are scrolled fully out of the visible rectangle add nothing.
            val bounds = rendererComponent.bounds.intersection(component.visibleRect)
            if (bounds.isEmpty) return
            childComponents.forEach { child ->
                val area = when {
                    child.isBeControl() -> beControlShape
                    child.isLuxControl() -> luxControlShape
                    else -> return@forEach
                }
                // Takes the child rectangle into renderer coordinates and clips it to the
                // renderer's size. A child at (4,2,10,10) in a 200x20 renderer stays (4,2,10,10).
                val childBounds = SwingUtilities.convertRectangle(child, child.bounds, rendererComponent)
                    .intersection(Rectangle(0, 0, rendererComponent.width, rendererComponent.height))

                if (childBounds.isEmpty) return@forEach

                // Moves the rectangle from renderer coordinates into the widget's own coordinates.
                // With the renderer at row bounds (0,40,200,20), (4,2,10,10) becomes (4,42,10,10).
                childBounds.apply {
                    x += rendererComponent.x
                    y += rendererComponent.y
                }

                // Converts from the widget into drawComponent space, which is the space that every
                // shape is kept in.
                val convertedBounds =
                    SwingUtilities.convertRectangle(component, childBounds, drawComponent)

                area.add(Area(convertedBounds))
            }
        } else {
            // if isBeNode, whole component should be highlighted
            val visibleBounds = component.visibleBounds(drawComponent)
            val firstChild = childComponents.first()
            // When the value is a BeControl, the widget is marked Be whatever kind the first child
            // is. Otherwise the outermost marked child chooses the colour for the whole visible
            // widget.
            when {
                firstChild.isBeControl() || nodeValue.isBeControlData -> beControlShape.add(Area(visibleBounds))
                firstChild.isLuxControl() -> luxControlShape.add(Area(visibleBounds))
            }
        }

        if (d.j()) {
            LuxHighlighterService.setMarker("")
        }
    }

    /**
     * visibleRect is in this component's coordinates; the result is the same region expressed in
     * drawComponent coordinates.
     */
    private fun JComponent.visibleBounds(drawComponent: Component): Rectangle {
        return SwingUtilities.convertRectangle(this, visibleRect, drawComponent)
    }

    /**
     * Reads colours and alphas from four registry entries whose keys come from decryptString, then
     * draws the accumulated shapes.
     */
    fun paint() {
        val stringKey = 83795483640621L.toInt()
        val luxAlpha: RegistryValue =
            Registry.get(decryptString(671733750 - (-24130).toChar().code, 671733750 - (-21441).toChar().code, stringKey))
        val luxColorRgb: RegistryValue =
            Registry.get(decryptString(671733750 - (-24133).toChar().code, 671733750 - (-32689).toChar().code, stringKey))
        val beAlpha: RegistryValue =
            Registry.get(decryptString(671733750 - (-24136).toChar().code, -671733750 + (-28255).toChar().code, stringKey))
        val beColorRgb: RegistryValue =
            Registry.get(decryptString(671733750 - (-24131).toChar().code, 671733750 - (-21024).toChar().code, stringKey))

        // getColor falls back to magenta when a registry value cannot be read as a colour.
        val luxColor: Color = getColor(luxColorRgb, luxAlpha)
        val beColor: Color = getColor(beColorRgb, beAlpha)

        // Lux is filled first and Be second, so the Be colour is on top wherever the two overlap.
        if (!luxControlShape.isEmpty) {
            g.color = luxColor
            g.fill(luxControlShape)
        }
        if (!beControlShape.isEmpty) {
            g.color = beColor
            g.fill(beControlShape)
        }

        // be controls should always be highlighted with lines
        g.color = UIUtil.toAlpha(beColor, 255)
        // Stroking an empty path draws nothing, so this runs even when no Lux control sits in a Be
        // control.
        g.draw(beControlLine)
    }

    /**
     * Be means either a JComponent with the client property named by decryptString set to any
     * non-null value, or a BeControlsAccessibleJPanel. It returns false for null.
     */
    private fun Component?.isBeControl(): Boolean {
        val stringKey = 133131757029448L.toInt()
        return this is JComponent && this.getClientProperty(
            decryptString(655743210 + (-23440).toChar().code, 655743210 + (-31161).toChar().code, stringKey)
        ) != null || this is BeControlsAccessibleJPanel
    }

    /**
     * The check is by type only; a null receiver is not a LuxFrontendPanel, so it returns false.
     */
    private fun Component?.isLuxControl(): Boolean {
        return this is LuxFrontendPanel
    }

    /**
     * Marks cell values that are themselves BeControl models, which handleRenderer treats as a
     * whole-widget Be highlight.
     */
    private val Any?.isBeControlData: Boolean
        get() = this is BeControl

    /**
     * The alpha comes straight from the registry integer, and UIUtil.toAlpha applies it to the
     * registry colour or to the magenta fallback.
     */
    private fun getColor(color: RegistryValue, alpha: RegistryValue): Color {
        val jbColor: Color = color.asColor(JBColor.MAGENTA)!!
        return UIUtil.toAlpha(jbColor, alpha.asInteger())
    }

    companion object {
        /**
         * Table of 15 entries filled once in the companion init and indexed by decryptString.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Per-index cache of decoded entries; a null slot means that the entry has not been
         * decoded yet.
         */
        private val decryptedStrings: Array<String?>

        init {
            val strings = arrayOfNulls<String>(15)
            var count = 0
            var data = ""
            var dataLength = "".length
            var chunkLength = '\r'.code
            var position = -1
            var chunkKey = 9
            var secondPart = false
            while (true) {
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                var j = 0
                do {
                    val mask = when (j % 7) {
                        0 -> 8
                        1 -> 90
                        2 -> 123
                        3 -> 6
                        4 -> 93
                        5 -> 21
                        else -> 71
                    }
                    chars[j] = (chars[j].code xor (chunkKey xor mask)).toChar()
                    j++
                } while (j < chars.size)
                strings[count++] = String(chars).intern()
                position += chunkLength
                if (position < dataLength) {
                    chunkLength = data[position].code
                    continue
                }
                if (secondPart) break
                // the second part of the table is read with its own chunk length and key
                data = ""
                dataLength = "".length
                chunkLength = '\u0011'.code
                position = -1
                chunkKey = 14
                secondPart = true
            }
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(15)
        }

        // Decodes an entry of the string table once and caches the result
        private fun decryptString(selector: Int, seed: Int, key: Int): String {
            // XORs the selector with the key and a constant and keeps the low 16 bits, giving a
            // table index that must fall within the 15 entries.
            val index = (selector xor key xor 0x751f) and 0xffff
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The low byte of the entry's first char picks a shift value from a fixed
                // 256-entry byte table.
                val shift = when (chars[0].code and 0xff) {
                    0 -> 8
                    1 -> 50
                    2 -> 101
                    3 -> 191
                    4 -> 10
                    5 -> 137
                    6 -> 241
                    7 -> 217
                    8 -> 38
                    9 -> 170
                    10 -> 153
                    11 -> 110
                    12 -> 197
                    13 -> 113
                    14 -> 78
                    15 -> 7
                    16 -> 126
                    17 -> 200
                    18 -> 83
                    19 -> 254
                    20 -> 103
                    21 -> 89
                    22 -> 154
                    23 -> 210
                    24 -> 122
                    25 -> 22
                    26 -> 148
                    27 -> 94
                    28 -> 69
                    29 -> 108
                    30 -> 192
                    31 -> 105
                    32 -> 143
                    33 -> 20
                    34 -> 161
                    35 -> 207
                    36 -> 195
                    37 -> 13
                    38 -> 51
                    39 -> 23
                    40 -> 33
                    41 -> 159
                    42 -> 54
                    43 -> 56
                    44 -> 131
                    45 -> 70
                    46 -> 68
                    47 -> 163
                    48 -> 104
                    49 -> 45
                    50 -> 125
                    51 -> 73
                    52 -> 141
                    53 -> 248
                    54 -> 117
                    55 -> 151
                    56 -> 130
                    57 -> 115
                    58 -> 59
                    59 -> 172
                    60 -> 183
                    61 -> 189
                    62 -> 29
                    63 -> 136
                    64 -> 0
                    65 -> 14
                    66 -> 202
                    67 -> 232
                    68 -> 43
                    69 -> 228
                    70 -> 57
                    71 -> 222
                    72 -> 244
                    73 -> 185
                    74 -> 32
                    75 -> 124
                    76 -> 63
                    77 -> 116
                    78 -> 193
                    79 -> 64
                    80 -> 171
                    81 -> 25
                    82 -> 86
                    83 -> 146
                    84 -> 107
                    85 -> 127
                    86 -> 49
                    87 -> 147
                    88 -> 18
                    89 -> 97
                    90 -> 19
                    91 -> 184
                    92 -> 106
                    93 -> 48
                    94 -> 149
                    95 -> 221
                    96 -> 216
                    97 -> 209
                    98 -> 201
                    99 -> 82
                    100 -> 249
                    101 -> 100
                    102 -> 44
                    103 -> 1
                    104 -> 77
                    105 -> 177
                    106 -> 53
                    107 -> 72
                    108 -> 187
                    109 -> 240
                    110 -> 140
                    111 -> 231
                    112 -> 215
                    113 -> 55
                    114 -> 219
                    115 -> 31
                    116 -> 203
                    117 -> 238
                    118 -> 169
                    119 -> 162
                    120 -> 247
                    121 -> 111
                    122 -> 16
                    123 -> 60
                    124 -> 98
                    125 -> 62
                    126 -> 194
                    127 -> 67
                    128 -> 144
                    129 -> 47
                    130 -> 212
                    131 -> 239
                    132 -> 66
                    133 -> 155
                    134 -> 79
                    135 -> 92
                    136 -> 182
                    137 -> 76
                    138 -> 234
                    139 -> 173
                    140 -> 245
                    141 -> 160
                    142 -> 227
                    143 -> 199
                    144 -> 174
                    145 -> 233
                    146 -> 211
                    147 -> 84
                    148 -> 226
                    149 -> 138
                    150 -> 255
                    151 -> 253
                    152 -> 26
                    153 -> 229
                    154 -> 145
                    155 -> 150
                    156 -> 205
                    157 -> 133
                    158 -> 27
                    159 -> 181
                    160 -> 237
                    161 -> 24
                    162 -> 46
                    163 -> 90
                    164 -> 158
                    165 -> 235
                    166 -> 21
                    167 -> 251
                    168 -> 9
                    169 -> 12
                    170 -> 88
                    171 -> 218
                    172 -> 132
                    173 -> 196
                    174 -> 243
                    175 -> 236
                    176 -> 188
                    177 -> 112
                    178 -> 120
                    179 -> 41
                    180 -> 102
                    181 -> 156
                    182 -> 121
                    183 -> 80
                    184 -> 166
                    185 -> 93
                    186 -> 34
                    187 -> 28
                    188 -> 2
                    189 -> 74
                    190 -> 42
                    191 -> 118
                    192 -> 39
                    193 -> 152
                    194 -> 128
                    195 -> 134
                    196 -> 220
                    197 -> 11
                    198 -> 65
                    199 -> 164
                    200 -> 95
                    201 -> 71
                    202 -> 81
                    203 -> 87
                    204 -> 175
                    205 -> 91
                    206 -> 206
                    207 -> 179
                    208 -> 142
                    209 -> 129
                    210 -> 109
                    211 -> 35
                    212 -> 252
                    213 -> 58
                    214 -> 96
                    215 -> 168
                    216 -> 85
                    217 -> 17
                    218 -> 214
                    219 -> 224
                    220 -> 223
                    221 -> 213
                    222 -> 6
                    223 -> 178
                    224 -> 186
                    225 -> 5
                    226 -> 165
                    227 -> 242
                    228 -> 4
                    229 -> 75
                    230 -> 30
                    231 -> 167
                    232 -> 114
                    233 -> 157
                    234 -> 180
                    235 -> 139
                    236 -> 198
                    237 -> 119
                    238 -> 230
                    239 -> 204
                    240 -> 3
                    241 -> 36
                    242 -> 37
                    243 -> 225
                    244 -> 246
                    245 -> 250
                    246 -> 190
                    247 -> 99
                    248 -> 40
                    249 -> 123
                    250 -> 135
                    251 -> 52
                    252 -> 15
                    253 -> 208
                    254 -> 176
                    else -> 61
                }
                // The low byte and the second byte of seed xor key, each reduced by the shift and
                // wrapped into 0..255, seed two running keys. For example, with low byte 52 and
                // shift 60, 52 - 60 = -8 wraps to 248.
                val mixed = seed xor key
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Chars at even positions use one running key and chars at odd positions use the
                // other, so the two streams never affect each other.
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        // After each char is decoded, its key is rotated right by 3 within 8 bits
                        // and XORed with the decoded char, so every later char depends on the
                        // earlier output.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // The cache is keyed by index alone, so seed and key only affect the first decode
                // of an entry; later calls return the stored string.
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }
    }
}
