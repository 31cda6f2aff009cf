/*
 * Builds a dialog that shows which local process is asking for SSH access (its PID and executable)
 * and lets the user choose how to forward it: the local agent or a specific key file, plus an
 * access type. It can also reveal the process tree or full command line. The constructor builds a
 * Kotlin UI DSL panel whose controls are bound to fields of AuthDialogState, and those fields
 * change only when the caller invokes applyChangesToState. One AtomicProperty drives both the
 * show/hide link text and the visibility of the text area. Every label and the title are bundle
 * keys that decrypt rebuilds lazily from a string table filled once in the companion initializer.
 */
package com.jetbrains.thinclient.sshAgentProxy.ui

import com.intellij.icons.AllIcons
import com.intellij.openapi.application.EDT
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.ui.DialogBuilder
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.IntelliJSpacingConfiguration
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.bind
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.builder.toNullableProperty
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.sshAgentProxy.ForwardingType
import com.jetbrains.thinclient.sshAgentProxy.ProvideAccessType
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.awt.BorderLayout
import java.awt.Dimension
import java.nio.file.Path
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.SwingUtilities
import kotlin.io.path.exists

/**
 * Extends DialogBuilder, so showing the dialog and reading which button closed it are left to the
 * caller. The coroutine scope is used only for the background lookup that fills the key field's
 * hint.
 */
class SshAuthRequestDialog(
    private val coroutineScope: CoroutineScope,
    private val authDialogState: AuthDialogState,
    requesterProcess: SshRequesterProcessInfo,
) : DialogBuilder() {
    /**
     * Starts false, so the process text is hidden at first. The link flips it, and two listeners
     * react: one relabels the link, the other shows or hides the scroll pane and resizes the
     * window.
     */
    private val commandLineVisible = AtomicProperty(false)

    /**
     * This is the inner DSL panel that owns the bindings, not the wrapper used as the center
     * panel. It is kept so applyChangesToState can call apply on the panel that actually holds the
     * bound controls.
     */
    private val dialogPanel: DialogPanel

    init {
        // The first element is the BorderLayout wrapper shown in the dialog; the second is the
        // bound DSL panel stored above.
        val (panel, dialogPanel) = createAuthRequestPanel(authDialogState, requesterProcess)
        this.dialogPanel = dialogPanel
        setCenterPanel(panel)

        // The Cancel and OK labels are bundle messages whose keys come from decrypt, and the OK
        // label is set the same way.
        addCancelAction().setText(PlatformFrontendSplitBundle.message(decrypt(-1249490310 + 1316, -1249490310 - 7146, 44089088798521L.toInt())))
        addOkAction().setText(PlatformFrontendSplitBundle.message(decrypt(-1249490310 + 1311, -1249490310 - 18944, 44089088798521L.toInt())))

        setTitle(PlatformFrontendSplitBundle.message(decrypt(-1249490310 + 1310, 1249490310 - 11751, 44089088798521L.toInt())))
    }

    /**
     * Writes each bound control's current value into authDialogState: the radio group into
     * forwardingType, the key field into keyPath and the combo box into provideAccessType. Until
     * this runs, the user's edits live only in the Swing components.
     */
    fun applyChangesToState() {
        dialogPanel.apply()
    }

    @Suppress("DialogTitleCapitalization")
    private fun createAuthRequestPanel(authDialogState: AuthDialogState, requesterProcess: SshRequesterProcessInfo): Pair<JPanel, DialogPanel> {
        // Holds every bound control. The outer wrapper adds only the collapsible process text
        // below this panel.
        val optionsPanel = panel {
            row {
                label(PlatformFrontendSplitBundle.message(decrypt(-1664720070 - 33399, -1664720070 - 55462, 41495343808616L.toInt())))
            }
            // A nested panel with zero vertical component gap, so the PID row and the executable
            // row sit directly under each other.
            panel {
                val spacingConfiguration = object : IntelliJSpacingConfiguration() {
                    override val verticalComponentGap: Int = 0
                }
                customizeSpacingConfiguration(spacingConfiguration) {
                    row {
                        comment(PlatformFrontendSplitBundle.message(decrypt(631364190 + 11982, 631364190 + 33004, 32018349795739L.toInt())))
                            .gap(RightGap.SMALL)
                        label(requesterProcess.pid.toString())
                    }
                    row {
                        comment(PlatformFrontendSplitBundle.message(decrypt(-389802180 + 60343, -389671110 - 56727, 87862535692867L.toInt())))
                            .gap(RightGap.SMALL)
                        label(requesterProcess.executable.toString())
                    }
                }
            }
            // The two radio buttons carry ForwardingType values. The bind at the end of the group
            // stores whichever one is selected into connectionParams.forwardingType on apply, and
            // it preselects the matching button from the current state.
            buttonsGroup("") {
                row {
                    radioButton(PlatformFrontendSplitBundle.message(decrypt(779604360 - 10020, -779604360 - 11825, 139877715282646L.toInt())), ForwardingType.LocalAgent)
                        .gap(RightGap.SMALL)
                    icon(AllIcons.General.ContextHelp).applyToComponent {
                        toolTipText = PlatformFrontendSplitBundle.message(decrypt(51248370 + 29966, -51248370 - 30322, 41210159944381L.toInt()))
                    }
                }
                row {
                    val keyPathRadioButton = radioButton(PlatformFrontendSplitBundle.message(decrypt(833343060 - 6278, -833343060 + 15573, 70608428995952L.toInt())), ForwardingType.SpecifiedKey)
                        .gap(RightGap.SMALL)

                    val keyTextField = textFieldWithBrowseButton(PlatformFrontendSplitBundle.message(decrypt(833343060 - 6277, -833343060 + 17480, 70608428995952L.toInt())))
                        .align(AlignX.FILL)
                        .onChanged {
                            keyPathRadioButton.selected(true)
                        }
                        .validationOnApply {
                            // This compares the forwardingType stored in authDialogState, not the
                            // radio button currently shown. Whenever that stored value is anything
                            // other than SpecifiedKey, the field passes with no check.
                            if (authDialogState.connectionParams.forwardingType != ForwardingType.SpecifiedKey) {
                                return@validationOnApply null
                            }
                            validateKeyPathInput(it.text, authDialogState.connectionParams.autodetectedKeyPath)
                        }
                        .bindText(authDialogState.connectionParams::keyPath)
                    // The auto-detected path is read on the IO dispatcher, and only the hint is
                    // set on the EDT. When the path is null the launch returns early and the field
                    // keeps its default empty text.
                    coroutineScope.launch(Dispatchers.IO) {
                        // Show the auto-detected key as a hint in the empty field
                        val autodetectedKeyPath = authDialogState.connectionParams.autodetectedKeyPath ?: return@launch
                        withContext(Dispatchers.EDT) {
                            (keyTextField.component.textField as? JBTextField)?.emptyText?.setText(autodetectedKeyPath)
                        }
                    }
                }
            }.bind(authDialogState.connectionParams::forwardingType)

            // The combo box offers every ProvideAccessType entry. The nullable-property adapter
            // lets the combo binding write back into the non-null provideAccessType field.
            row(PlatformFrontendSplitBundle.message(decrypt(-1204271160 + 61604, -1204271160 + 49464, 99695985072325L.toInt()))) {
                comboBox(ProvideAccessType.entries)
                    .align(AlignX.FILL)
                    .bindItem(authDialogState::provideAccessType.toNullableProperty())
            }.topGap(TopGap.SMALL)
            row {
                // The initial link text is computed from the flag once. Later relabels come from
                // the afterChange listener registered just below.
                link(getLinkText()) {
                    commandLineVisible.set(!commandLineVisible.get())
                }.applyToComponent {
                    commandLineVisible.afterChange {
                        text = getLinkText()
                    }
                }
            }
        }
        // The options panel goes in one BorderLayout region and the process text in another, so
        // the text area can appear or disappear beneath the options.
        val combinedPanel = JPanel(BorderLayout())
        combinedPanel.add(optionsPanel, decrypt(-741200850 - 38365, 741200850 + 22663, 126779585869555L.toInt()))
        // With no process tree, the single full command line is word-wrapped and has no horizontal
        // scrollbar. A tree keeps its own line breaks and scrolls horizontally instead.
        val wrapMode = requesterProcess.processTree == null
        val contents = requesterProcess.processTree ?: requesterProcess.fullCommandLine
        // Read-only text, five rows tall, so long trees scroll vertically rather than stretching
        // the dialog.
        val requesterProcessPar = JTextArea(contents).apply {
            lineWrap = wrapMode
            wrapStyleWord = wrapMode
            rows = 5
            isEditable = false
        }
        val scrollPane = ScrollPaneFactory.createScrollPane(requesterProcessPar, true).apply {
            isVisible = commandLineVisible.get()
        }
        commandLineVisible.afterChange {
            // Get the root window and set its height every time the visibility changes:
            val rootWindow = SwingUtilities.windowForComponent(scrollPane)
            // The listener does anything only while the window is on screen. It re-lays out the
            // pane and the window, then resizes the window to its preferred height with the width
            // unchanged, so the dialog grows when the text is shown and shrinks when it is hidden.
            if (rootWindow?.isShowing == true) {
                scrollPane.isVisible = it
                scrollPane.revalidate()
                rootWindow.revalidate()
                val newHeight = rootWindow.preferredSize.height
                rootWindow.setSize(rootWindow.width, newHeight)
            }
        }

        scrollPane.horizontalScrollBarPolicy = when {
            wrapMode -> JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
            else -> JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
        }
        scrollPane.verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
        combinedPanel.add(scrollPane, decrypt(-741200850 - 38351, -741200850 - 26731, 126779585869555L.toInt()))
        // This fixes a minimum width of 450 pixels. The -1 height is never used as a real size.
        combinedPanel.minimumSize = Dimension(450, -1)
        return combinedPanel to optionsPanel
    }

    // An empty field falls back to the auto-detected key when that file exists
    private fun validateKeyPathInput(text: String, autoDetectedKeyPath: String?): ValidationInfo? {
        // An empty field is accepted only if an auto-detected path exists on disk. Otherwise the
        // typed text itself must resolve to an existing path.
        if (text.isEmpty() && autoDetectedKeyPath != null && Path.of(autoDetectedKeyPath).exists()) {
            return null
        }
        if (Path.of(text).exists()) {
            return null
        }
        // Any other input yields an error whose message is a bundle key decoded by decrypt.
        return ValidationInfo(PlatformFrontendSplitBundle.message(decrypt(1366011540 + 45982, 1366011540 + 36138, 3262809096861L.toInt())))
    }

    private fun getLinkText(): String {
        // The two messages differ only in which value is passed to decrypt, chosen by the current
        // visibility flag.
        return if (commandLineVisible.get()) {
            PlatformFrontendSplitBundle.message(decrypt(-552066840 + 34485, 552066840 - 30850, 136116655556377L.toInt()))
        } else {
            PlatformFrontendSplitBundle.message(decrypt(-552066840 + 34484, 552066840 - 55850, 136116655556377L.toInt()))
        }
    }

    companion object {
        /**
         * Holds 35 slots filled in order by unpack. decryptedStrings caches each slot's result
         * after its first decrypt call.
         */
        private val encryptedStrings: Array<String?>
        private val decryptedStrings: Array<String?>

        init {
            val strings = arrayOfNulls<String>(35)
            var count = 0

            // Each blob is a run of chunks, every chunk after the first prefixed by its length
            fun unpack(blob: String, firstChunkLength: Int, blobKey: Int) {
                // Parsing starts with a known length for the first chunk. After each chunk, the
                // code of the next character is the next chunk's length; for example, if the first
                // chunk is 14 chars and the char at index 14 has code 5, the next chunk is
                // positions 15 through 19.
                var chunkLength = firstChunkLength
                var position = 0
                while (true) {
                    val chars = blob.substring(position, position + chunkLength).toCharArray()
                    var index = 0
                    do {
                        // The mask cycles through seven fixed values by position within the chunk.
                        // Each char is XORed with blobKey combined with that position's mask.
                        val mask = when (index % 7) {
                            0 -> 86
                            1 -> 34
                            2 -> 97
                            3 -> 102
                            4 -> 43
                            5 -> 46
                            else -> 116
                        }
                        chars[index] = (chars[index].code xor (blobKey xor mask)).toChar()
                        index++
                    } while (index < chars.size)
                    // count is shared by both unpack calls, so the second blob's chunks continue
                    // in the slots after the first blob's.
                    strings[count++] = String(chars).intern()
                    position += chunkLength
                    // Parsing stops once the running position reaches or passes the end of the
                    // blob.
                    if (position >= blob.length) break
                    chunkLength = blob[position].code
                    position++
                }
            }

            unpack("", 14, 115)
            unpack("", 57, 100)
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(35)
        }

        private fun decrypt(slotKey: Int, charKey: Int, seed: Int): String {
            // The slot is the low 16 bits of slotKey XOR seed XOR a fixed constant. For example,
            // if the combined value were 0x12340007, the slot would be 7.
            val slot = (slotKey xor seed xor 0xffffa0a4.toInt()) and 0xffff
            // Each slot is decoded at most once. Later calls return the cached, interned string.
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The low byte of the slot's first char picks an offset between 0 and 255 from a
                // fixed permutation table. That offset is subtracted from both starting keys.
                val offset = when (chars[0].code and 0xff) {
                    0 -> 130; 1 -> 161; 2 -> 128; 3 -> 107; 4 -> 46; 5 -> 106; 6 -> 251; 7 -> 145
                    8 -> 81; 9 -> 78; 10 -> 93; 11 -> 171; 12 -> 50; 13 -> 195; 14 -> 70; 15 -> 12
                    16 -> 124; 17 -> 36; 18 -> 173; 19 -> 8; 20 -> 115; 21 -> 102; 22 -> 103; 23 -> 226
                    24 -> 25; 25 -> 91; 26 -> 169; 27 -> 7; 28 -> 125; 29 -> 204; 30 -> 181; 31 -> 244
                    32 -> 67; 33 -> 101; 34 -> 129; 35 -> 175; 36 -> 6; 37 -> 199; 38 -> 108; 39 -> 22
                    40 -> 164; 41 -> 158; 42 -> 60; 43 -> 17; 44 -> 57; 45 -> 215; 46 -> 23; 47 -> 62
                    48 -> 5; 49 -> 238; 50 -> 147; 51 -> 3; 52 -> 225; 53 -> 201; 54 -> 33; 55 -> 217
                    56 -> 243; 57 -> 82; 58 -> 24; 59 -> 109; 60 -> 100; 61 -> 136; 62 -> 0; 63 -> 14
                    64 -> 219; 65 -> 186; 66 -> 227; 67 -> 111; 68 -> 224; 69 -> 255; 70 -> 43; 71 -> 122
                    72 -> 48; 73 -> 206; 74 -> 127; 75 -> 83; 76 -> 88; 77 -> 66; 78 -> 121; 79 -> 159
                    80 -> 170; 81 -> 118; 82 -> 105; 83 -> 143; 84 -> 172; 85 -> 221; 86 -> 76; 87 -> 51
                    88 -> 140; 89 -> 184; 90 -> 203; 91 -> 39; 92 -> 99; 93 -> 117; 94 -> 242; 95 -> 245
                    96 -> 112; 97 -> 168; 98 -> 213; 99 -> 11; 100 -> 247; 101 -> 209; 102 -> 13; 103 -> 123
                    104 -> 146; 105 -> 9; 106 -> 71; 107 -> 212; 108 -> 28; 109 -> 229; 110 -> 59; 111 -> 75
                    112 -> 223; 113 -> 149; 114 -> 187; 115 -> 84; 116 -> 182; 117 -> 45; 118 -> 246; 119 -> 165
                    120 -> 29; 121 -> 110; 122 -> 191; 123 -> 26; 124 -> 144; 125 -> 241; 126 -> 233; 127 -> 151
                    128 -> 116; 129 -> 205; 130 -> 197; 131 -> 132; 132 -> 211; 133 -> 214; 134 -> 250; 135 -> 220
                    136 -> 56; 137 -> 98; 138 -> 119; 139 -> 228; 140 -> 252; 141 -> 2; 142 -> 192; 143 -> 142
                    144 -> 42; 145 -> 47; 146 -> 207; 147 -> 18; 148 -> 194; 149 -> 198; 150 -> 232; 151 -> 222
                    152 -> 152; 153 -> 85; 154 -> 157; 155 -> 126; 156 -> 61; 157 -> 44; 158 -> 10; 159 -> 235
                    160 -> 97; 161 -> 79; 162 -> 193; 163 -> 150; 164 -> 34; 165 -> 68; 166 -> 20; 167 -> 166
                    168 -> 131; 169 -> 139; 170 -> 236; 171 -> 218; 172 -> 178; 173 -> 200; 174 -> 202; 175 -> 210
                    176 -> 240; 177 -> 73; 178 -> 63; 179 -> 167; 180 -> 153; 181 -> 148; 182 -> 185; 183 -> 208
                    184 -> 141; 185 -> 120; 186 -> 90; 187 -> 92; 188 -> 177; 189 -> 104; 190 -> 137; 191 -> 162
                    192 -> 52; 193 -> 54; 194 -> 69; 195 -> 35; 196 -> 188; 197 -> 155; 198 -> 19; 199 -> 86
                    200 -> 134; 201 -> 96; 202 -> 196; 203 -> 95; 204 -> 254; 205 -> 4; 206 -> 31; 207 -> 135
                    208 -> 248; 209 -> 32; 210 -> 163; 211 -> 74; 212 -> 55; 213 -> 253; 214 -> 37; 215 -> 113
                    216 -> 38; 217 -> 94; 218 -> 30; 219 -> 15; 220 -> 216; 221 -> 190; 222 -> 138; 223 -> 80
                    224 -> 40; 225 -> 230; 226 -> 49; 227 -> 72; 228 -> 176; 229 -> 231; 230 -> 27; 231 -> 58
                    232 -> 237; 233 -> 234; 234 -> 189; 235 -> 16; 236 -> 174; 237 -> 89; 238 -> 53; 239 -> 183
                    240 -> 1; 241 -> 180; 242 -> 21; 243 -> 64; 244 -> 160; 245 -> 239; 246 -> 114; 247 -> 154
                    248 -> 179; 249 -> 65; 250 -> 77; 251 -> 156; 252 -> 249; 253 -> 87; 254 -> 133
                    else -> 41
                }
                val mixed = charKey xor seed
                // The even key starts from the low byte of charKey XOR seed, and the odd key from
                // the second byte, each minus the offset and wrapped into 0..255. For example, a
                // byte of 10 with an offset of 30 gives -20 + 256 = 236.
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate keys. After each char, its key is rotated
                // right by three bits within a byte and XORed with the newly decoded char code, so
                // each output depends on every earlier char of the same parity.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Interning means repeated lookups of a slot return the same String instance that
                // is stored here.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }
}
