/*
 * Binds selected Swing components (well-controlizable components, consoles, qualifying editors and
 * embedded browser panels) to backend model controls. `accept` decides per component whether to
 * take it, and `bind` then converts the component to a model tied to a lifetime. `bind` also turns
 * off the local editor painting for that lifetime and reports which component hosts the control.
 * The companion object holds a packed string table that `decryptString` decodes on demand and
 * caches, for the log messages.
 */
package com.jetbrains.rdserver.lux.local

import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.ui.RemoteTransferUIManager
import com.intellij.ui.jcef.JBCefBrowser
import com.jetbrains.rd.ide.model.LxLocalBeControl
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel

import java.awt.Component
import java.awt.Dialog
import java.awt.Window

import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.RootPaneContainer

class LuxBackendLocalBeControlBinder : LuxBackendLocalBinder {
    /**
     * Rejects an editor if it is forbidden for this mode, is a diff editor, sits in a window whose
     * root pane carries the settings-host flag, has a modal dialog anywhere in its owner chain, or
     * lies inside a scroll pane.
     */
    private fun shouldAcceptEditor(component: EditorComponentImpl, adapter: LuxComponentAdapter): Boolean {
        if (RemoteTransferUIManager.isBeControlizationForbiddenInLux(component.editor)) return false
        if (component.editor.editorKind == EditorKind.DIFF) return false

        // The client property is untyped, so only a value equal to `true` rejects; a window that
        // is not a RootPaneContainer, or a missing property, yields null and passes.
        val rootPane = (adapter.window as? RootPaneContainer)?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY)
        if (rootPane == true) return false

        if (isWindowOrItsAncestorModal(adapter.window)) return false

        if (isInsideScrollPane(component.editor.component)) return false

        return true
    }

    private fun shouldAcceptComponent(component: JComponent): Boolean = !RemoteTransferUIManager.isBeControlizationForbiddenInLux(component)

    /**
     * Walks the parent chain upward and succeeds on the first JScrollPane met.
     */
    private fun isInsideScrollPane(component: Component): Boolean = TreeTraverse.pathToRoot(component) { it.parent }.any { it is JScrollPane }

    override fun accept(component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.AcceptBehavior {
        // Branches are tried in order, so a component reported as well controlizable is accepted
        // before the console or editor checks run; every accepted case returns
        // ACCEPT_SKIP_SUBTREE.
        return when {
            RemoteTransferUIManager.isWellBeControlizable(component) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
            component is ConsoleViewImpl && shouldAcceptComponent(component) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
            component is EditorComponentImpl && shouldAcceptEditor(component, adapter) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
            component is JBCefBrowser.MyPanel -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
            else -> LuxBackendLocalBinder.AcceptBehavior.DO_NOT_ACCEPT
        }
    }

    override fun bind(lifetime: Lifetime, component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.BindingInfo? {
        val session = adapter.session
        // Without a session no model can be built, so the error is logged with the adapter
        // appended and no binding is returned.
        if (session == null) {
            logger.error(decryptString(222032580 - 6787, 222032580 - 16380, 36296546602352L.toInt()) + adapter)
            return null
        }

        // The model conversion is scoped to `lifetime`, the same lifetime that later restores
        // editor painting.
        val componentBe = component.toBeModel(TrackOptions(session, conversionContext = BeConversionContext.LUX), lifetime)

        suppressPainting(component, lifetime)
        val hostComponent = getHostComponent(component)

        return LuxBackendLocalBinder.BindingInfo(LxLocalBeControl(componentBe), hostComponent)
    }

    private fun suppressPainting(component: JComponent, lifetime: Lifetime) {
        // The LanguageConsoleImpl branch comes before ConsoleViewImpl, so a language console gets
        // both its output editor and its input editor suppressed, not just one.
        when {
            component is EditorComponentImpl -> suppressEditorPainting(component.editor, lifetime)
            component is LanguageConsoleImpl -> {
                suppressEditorPainting(component.editor as EditorImpl, lifetime)
                suppressEditorPainting(component.consoleEditor as EditorImpl, lifetime)
            }
            component is ConsoleViewImpl -> suppressEditorPainting(component.editor as EditorImpl, lifetime)
            component is JBCefBrowser.MyPanel -> Unit
            else -> {
                // Components with no editor to silence are left painting; a warning is logged only
                // when they are not known to paint quickly.
                if (!RemoteTransferUIManager.isPaintedQuickly(component)) logger.warn(decryptString(1817678760 + 45173, 1817678760 + 48260, 89836013211936L.toInt()) + component)
            }
        }
    }

    private fun suppressEditorPainting(editor: EditorImpl, lifetime: Lifetime) {
        // Painting is switched off now and back on when the lifetime terminates; if the lifetime
        // is already over, neither action runs.
        lifetime.bracketIfAlive({
                                    editor.suppressPainting(true)
                                },
                                {
                                    editor.suppressPainting(false)
                                })
    }

    /** Editors are hosted by their scroll pane, other components by themselves. */
    private fun getHostComponent(component: JComponent): JComponent {
        return when (component) {
            is EditorComponentImpl -> component.editor.scrollPane
            else -> component
        }
    }

    /**
     * Follows `owner` links until null. For example, a plain dialog owned by a modal dialog counts
     * as modal, because the sequence reaches the modal owner.
     */
    private fun isWindowOrItsAncestorModal(window: Window): Boolean = generateSequence(window) { it.owner }.any { if (it is Dialog) it.isModal else false }

    companion object {
        /**
         * Cycled by `j % 7` in `unpackSegment`, so the mask used for a character depends on its
         * position within its chunk.
         */
        private val UNPACK_MASK = intArrayOf(83, 43, 53, 31, 99, 74, 87)

        /**
         * Holds 256 entries, so any index masked with `and 0xff` falls inside the table.
         */
        private val KEY_BYTES = intArrayOf(
            59, 190, 223, 7, 115, 252, 9, 55, 91, 139, 94, 218, 181, 92, 231, 16,
            152, 122, 14, 95, 157, 131, 154, 207, 213, 224, 15, 151, 248, 41, 67, 140,
            25, 103, 130, 137, 188, 253, 8, 241, 147, 83, 210, 177, 69, 47, 182, 117,
            64, 141, 118, 0, 37, 3, 34, 242, 62, 245, 240, 187, 51, 58, 101, 127,
            170, 81, 205, 57, 5, 17, 164, 229, 239, 93, 126, 215, 178, 136, 99, 123,
            227, 176, 238, 113, 68, 129, 6, 106, 60, 194, 19, 143, 199, 145, 90, 148,
            38, 88, 203, 11, 133, 70, 198, 171, 158, 33, 212, 189, 221, 73, 208, 40,
            26, 112, 76, 153, 2, 31, 163, 18, 216, 237, 104, 39, 75, 116, 96, 156,
            195, 28, 200, 234, 250, 201, 193, 119, 100, 53, 211, 142, 225, 197, 230, 192,
            254, 191, 228, 167, 217, 97, 204, 49, 84, 63, 251, 214, 162, 85, 134, 42,
            184, 173, 150, 202, 185, 233, 246, 71, 78, 44, 168, 29, 243, 109, 48, 220,
            111, 10, 80, 108, 86, 52, 12, 255, 183, 22, 32, 56, 155, 159, 98, 236,
            232, 4, 166, 144, 13, 244, 36, 121, 65, 124, 175, 235, 110, 54, 247, 135,
            196, 186, 165, 172, 82, 219, 27, 160, 72, 102, 179, 174, 132, 30, 180, 107,
            46, 74, 79, 43, 206, 20, 209, 161, 61, 21, 45, 105, 169, 1, 87, 35,
            89, 66, 222, 23, 249, 128, 24, 120, 138, 77, 50, 146, 125, 226, 114, 149
        )

        /**
         * Must stay below UNPACK_MASK and KEY_BYTES, because companion initializers run in order
         * and `unpackStrings` reads the mask.
         */
        private val encodedStrings: Array<String?> = unpackStrings()
        /**
         * Cache parallel to `encodedStrings`, with the same 15 slots; a null slot means that entry
         * has not been decoded yet.
         */
        private val decodedStrings = arrayOfNulls<String>(15)

        private val logger = Logger.getInstance(LuxBackendLocalBeControlBinder::class.java)

        // Splits the length-prefixed packed literals into the encoded string table
        private fun unpackStrings(): Array<String?> {
            val table = arrayOfNulls<String>(15)
            // The second segment continues filling the table from the index where the first one
            // stopped.
            val next = unpackSegment("", 14, 61, table, 0)
            unpackSegment("", 2, 74, table, next)
            return table
        }

        /**
         * Cuts `packed` into chunks and XORs each character with `xorBase` combined with the
         * position mask. Each decoded chunk is interned into the next slot, and the method returns
         * the slot after the last one written.
         */
        private fun unpackSegment(packed: String, firstLength: Int, xorBase: Int, table: Array<String?>, start: Int): Int {
            var index = start
            var offset = 0
            var length = firstLength
            while (true) {
                val chars = packed.substring(offset, offset + length).toCharArray()
                for (j in chars.indices) {
                    chars[j] = (chars[j].code xor (xorBase xor UNPACK_MASK[j % 7])).toChar()
                }
                table[index++] = String(chars).intern()
                offset += length
                // After a chunk, the next character's code gives the following chunk's length. For
                // example, a code of 5 at offset 14 makes the next chunk cover offsets 15 to 19.
                if (offset >= packed.length) return index
                length = packed[offset].code
                offset++
            }
        }

        // Decodes one entry of the string table and caches the result
        private fun decryptString(slotKey: Int, seed: Int, classKey: Int): String {
            // The slot comes from XORing both keys with a fixed constant and keeping the low 16
            // bits; the same arguments always map to the same slot, so the cache hits on repeat
            // calls.
            val slot = (slotKey xor classKey xor 0xffff9536.toInt()) and 0xffff
            decodedStrings[slot]?.let { return it }
            val chars = encodedStrings[slot]!!.toCharArray()
            val shift = KEY_BYTES[chars[0].code and 0xff]
            val mixed = seed xor classKey
            // The starting keys are the low byte (for even positions) and the second byte (for odd
            // positions) of `mixed`, each minus `shift` and wrapped into 0..255. For example, 10
            // minus 30 gives -20, which becomes 236.
            var even = (mixed and 0xff) - shift
            if (even < 0) even += 256
            var odd = ((mixed and 0xffff) ushr 8) - shift
            if (odd < 0) odd += 256
            for (j in chars.indices) {
                if (j % 2 == 0) {
                    chars[j] = (chars[j].code xor even).toChar()
                    // The shift and OR rotate the key right by 3 within a byte (8 becomes 1), then
                    // the decoded character is mixed in. Each key therefore chains from the
                    // previous output of the same parity, so characters must be processed in
                    // order.
                    even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
                } else {
                    chars[j] = (chars[j].code xor odd).toChar()
                    odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
                }
            }
            val result = String(chars).intern()
            decodedStrings[slot] = result
            return result
        }
    }
}
