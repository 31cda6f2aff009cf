/*
 * Implements the IDE Balloon contract for one client session by publishing a BeBalloon model into
 * the session's popup model instead of opening a Swing window. show runs a chain of early-exit
 * guards, then converts the content component into a model, attaches a position context derived
 * from the tracker, registers the model in the shared beBalloons map under a per-instance id, and
 * fires layout and shown events. Every close path (hide, dispose, the model's hideWithResult
 * signal, or removal of the map entry) ends in hideAndDispose, which terminates the nested
 * lifetime so any later close call returns at once. Listeners given to addListener hear
 * beforeShown and onClosed.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.ide.DataManager
import com.intellij.ide.ui.ShowingContainer
import com.intellij.notification.impl.NotificationsManagerImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.BalloonListener
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindow
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.impl.status.InfoAndProgressPanel
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.PositionTracker
import com.jetbrains.ide.model.uiautomation.BeBehaviorControl
import com.jetbrains.rd.ide.model.BeBalloon
import com.jetbrains.rd.ide.model.BeEditorAnchor
import com.jetbrains.rd.ide.model.BePopupPositionEditorAnchorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorGutterContext
import com.jetbrains.rd.platform.util.getProject
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.AddRemove
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.ui.BeBackendContextProvider
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import com.jetbrains.rdserver.ui.popup.settings.RdBalloonSettings
import java.awt.Component
import java.awt.Dimension
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.ActionListener
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JComponent
import javax.swing.JLayeredPane

/**
 * The session picks the popup model host and the editor ids used for positioning, and settings
 * supplies both the content component and the settings part of the model.
 */
class RdBalloon(
    private val session: ClientAppSession,
    private val settings: RdBalloonSettings,
) : Balloon {
    /**
     * Holds the string tables, the logger and the id counter shared by every instance.
     */
    companion object {
        // XOR masks applied to each entry while unpacking the string table
        private val CHUNK_MASK = intArrayOf(47, 45, 118, 85, 2, 22, 45)

        // Key offsets for an entry, selected by its first character
        private val KEY_OFFSETS = intArrayOf(
            152, 43, 119, 100, 22, 207, 240, 146, 15, 77,
            95, 62, 220, 69, 133, 39, 23, 6, 41, 246,
            113, 37, 50, 4, 164, 160, 136, 125, 75, 26,
            225, 108, 176, 221, 217, 97, 149, 57, 96, 89,
            213, 129, 34, 27, 14, 181, 99, 161, 237, 51,
            197, 178, 59, 241, 115, 24, 206, 21, 155, 211,
            218, 109, 28, 32, 2, 200, 94, 190, 219, 19,
            255, 106, 52, 205, 38, 168, 127, 1, 13, 245,
            210, 12, 236, 171, 25, 48, 131, 157, 148, 70,
            107, 177, 198, 84, 144, 16, 156, 121, 141, 87,
            189, 223, 86, 208, 247, 118, 126, 253, 83, 63,
            55, 142, 182, 230, 120, 158, 194, 49, 238, 138,
            85, 214, 65, 18, 251, 124, 175, 172, 154, 54,
            47, 128, 153, 135, 145, 66, 111, 151, 165, 123,
            90, 226, 209, 102, 45, 91, 110, 5, 224, 101,
            35, 80, 143, 46, 239, 8, 134, 235, 229, 140,
            249, 78, 232, 186, 234, 174, 137, 114, 228, 116,
            44, 36, 203, 3, 58, 20, 72, 139, 30, 201,
            199, 73, 93, 29, 42, 169, 216, 147, 159, 173,
            67, 180, 7, 61, 82, 53, 10, 184, 196, 88,
            183, 248, 166, 231, 233, 71, 252, 250, 212, 132,
            243, 98, 242, 188, 150, 104, 74, 193, 68, 33,
            170, 215, 92, 117, 105, 103, 191, 17, 40, 81,
            0, 254, 167, 204, 60, 122, 112, 187, 227, 79,
            185, 11, 222, 31, 64, 130, 244, 195, 56, 192,
            179, 76, 163, 162, 9, 202
        )

        /**
         * Fills the 31-slot table in two unpackStrings passes, and the second pass starts writing
         * at the count the first one returned.
         */
        private val encodedStrings: Array<String?> = arrayOfNulls<String>(31).also {
            val count = unpackStrings("", 7, 95, it, 0)
            unpackStrings("", 28, 34, it, count)
        }
        /**
         * Lazily filled cache that matches encodedStrings slot for slot; a slot stays null until
         * decodeString first asks for it.
         */
        private val decodedStrings = arrayOfNulls<String>(31)

        private val logger = Logger.getInstance(RdBalloon::class.java)
        /**
         * Shared by all instances so each balloon gets its own map key, and the first one created
         * gets 1.
         */
        private val idCounter = AtomicInteger()

        // Splits a length-prefixed packed string into entries and unmasks each of them
        private fun unpackStrings(packed: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
            // Layout of the packed input: the first entry is firstLength chars long, and after
            // each entry one char holds the next entry's length.
            var count = start
            var length = firstLength
            var pos = -1
            while (true) {
                // Steps over the length char; on the first pass this only moves -1 to 0.
                pos++
                val chars = packed.substring(pos, pos + length).toCharArray()
                var j = 0
                do {
                    // Each char is XORed with the key combined with a mask that repeats every
                    // seven positions, so position 9 uses CHUNK_MASK[2].
                    chars[j] = (chars[j].code xor (key xor CHUNK_MASK[j % 7])).toChar()
                    j++
                } while (j < chars.size)
                // Interning lets equal entries share one String instance.
                into[count++] = String(chars).intern()
                pos += length
                // Stops once the next position reaches the end and returns the next free slot,
                // which the caller passes as start to the following pass.
                if (pos >= packed.length) return count
                length = packed[pos].code
            }
        }

        // Decodes a table entry on first use and caches the result
        private fun decodeString(selector: Int, keyPart: Int, seed: Int): String {
            // Only the low 16 bits survive, and the result must fall in 0..30 or the array access
            // throws.
            val index = (selector xor seed xor 0x51bc) and 0xffff
            // A cached entry is returned without decoding it again.
            decodedStrings[index]?.let { return it }
            val chars = encodedStrings[index]!!.toCharArray()
            // The low byte of the entry's first char selects one KEY_OFFSETS value, and that value
            // shifts both keys.
            val offset = KEY_OFFSETS[chars[0].code and 0xff]
            val mixed = keyPart xor seed
            // Chars at even positions use a key built from the low byte of mixed and odd ones use
            // the next byte, each minus offset and wrapped into 0..255, so a byte of 10 with
            // offset 43 gives -33 and then 223.
            var evenKey = (mixed and 0xff) - offset
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) {
                oddKey += 256
            }
            for (j in chars.indices) {
                if (j % 2 == 0) {
                    chars[j] = (chars[j].code xor evenKey).toChar()
                    // After each char, its key is rotated right by 3 within 8 bits and XORed with
                    // the decoded char, so every char changes the key for the next char of the
                    // same parity.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                } else {
                    chars[j] = (chars[j].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                }
            }
            val decoded = String(chars).intern()
            // Stores the result so each slot is decoded at most once.
            decodedStrings[index] = decoded
            return decoded
        }
    }

    /**
     * This map is shared with the session's other balloons, and this instance only writes and
     * removes the entry under balloonRdMapId.
     */
    private val beBalloons = BackendPopupModelHost.getInstance(session).uiModel.beBalloons
    /**
     * Nested under the host's lifetime, so ending the host also ends this balloon's subscriptions
     * and content conversion.
     */
    private val lifetimeDefinition = BackendPopupModelHost.getInstance(session).defineNestedLifetime()
    private val lifetime = lifetimeDefinition.lifetime
    private val balloonRdMapId = idCounter.incrementAndGet()

    /**
     * Set only inside show, so revalidate does nothing before the balloon is shown.
     */
    private var balloonBeModel: BeBalloon? = null

    /**
     * Copy-on-write, so a listener added while events are being fired does not disturb the
     * iteration in progress.
     */
    private val myPopupListeners: MutableCollection<JBPopupListener> = CopyOnWriteArraySet()
    private var myOnClickListener: ActionListener? = null

    /**
     * A Static tracker pins the balloon to a fixed point.
     */
    override fun show(target: RelativePoint?, preferredPosition: Balloon.Position?) {
        show(PositionTracker.Static(target), preferredPosition)
    }

    override fun show(pane: JLayeredPane?) {
        // Anchors at the pane's top-left corner above it, and a null pane throws here.
        show(RelativePoint(pane!! as Component, Point(0, 0)), Balloon.Position.above)
    }

    override fun showInCenterOf(component: JComponent?) {
        // Aims at the component centre, so a 200x100 component gives the point (100, 50).
        val size = component!!.size
        show(
            RelativePoint(
                component as Component,
                Point(size.width / 2, size.height / 2)
            ), Balloon.Position.above
        )
    }

    /**
     * The guards run in this order and each one returns after a trace: the fake-balloon marker,
     * the notification flag, an already-shown balloon, and a tracker component that is not
     * visible. A null tracker or component counts as visible.
     */
    override fun show(tracker: PositionTracker<Balloon?>?, preferredPosition: Balloon.Position?) {
        val key = 5002816772088L
        logger.trace(decodeString(-820104990 + -(-21860).toChar().code, -820104990 + -(-31936).toChar().code, key.toInt()))

        val contestDisabler =
            settings.content.getClientProperty(InfoAndProgressPanel.FAKE_BALLOON)
        if (contestDisabler != null) {
            logger.trace(decodeString(-820104990 + -(-21861).toChar().code, -820104990 - 16966, key.toInt()))
            return
        }

        val noBackend = settings.content.getClientProperty(NotificationsManagerImpl.NOTIFICATION_BALLOON_FLAG)
        if (noBackend != null) {
            logger.trace(decodeString(-820104990 + -(-21854).toChar().code, -820104990 + -(-32547).toChar().code, key.toInt()))
            return
        }

        if (isShown) {
            logger.trace(decodeString(-820104990 + -(-21855).toChar().code, 820104990 + 16014, key.toInt()))
            return
        }

        val notShowing = tracker?.component?.isVisible?.not() ?: false
        if (notShowing) {
            logger.trace(decodeString(-820104990 + -(-21856).toChar().code, 820104990 + 27506, key.toInt()))
            return
        }

        // Listeners run before any state changes, so inside beforeShown isShown is still false.
        fireBeforeShown()

        // Set before the model is built, so a second show call returns at the isShown guard.
        isShown = true
        // The project comes from the data context of the tracker's component, and it is null when
        // there is no such component.
        showingContainer = ShowingContainer.getInstance(
            tracker?.component?.let { DataManager.getInstance().getDataContext(it).getProject() }
        )
        // The content is registered with the container here, and hideAndDispose removes it.
        showingContainer?.add(settings.content)

        // The content is converted under this balloon's lifetime, so its tracking stops when the
        // balloon closes.
        val balloon = BeBalloon(
            BeBehaviorControl(
                toBeModel(
                    control = settings.content,
                    options = TrackOptions(session, conversionContext = BeConversionContext.POPUP),
                    lifetime = lifetime
                )
            ),
            settings.toBeModel()
        ).also {
            enrichContext(it, tracker, preferredPosition)
            balloonBeModel = it
        }

        // A result sent back through the model closes the balloon with that result as the ok flag.
        balloon.hideWithResult.advise(lifetime) {
            val hideKey = 41265692581167L
            if (logger.isTraceEnabled) logger.trace(decodeString(-353233650 - -(-18570).toChar().code, 353233650 - (-28552).toChar().code, hideKey.toInt()) + it)
            hideAndDispose(it)
        }
        // If anyone removes this balloon's id from the map, the balloon closes as not ok, while
        // events for other ids are only traced.
        beBalloons.adviseAddRemove(lifetime) { addRemove, rdMapId, beBalloon ->
            val mapKey = 138509011027182L
            if (logger.isTraceEnabled) logger.trace(decodeString(610655130 + (-1618).toChar().code, 610786200 - (-402).toChar().code, mapKey.toInt()) + addRemove + decodeString(610655130 + (-1617).toChar().code, -610655130 + -(-19964).toChar().code, mapKey.toInt()) + rdMapId)
            if (rdMapId == balloonRdMapId && addRemove == AddRemove.Remove) {
                if (logger.isTraceEnabled) logger.trace(decodeString(610655130 + (-1612).toChar().code, 610655130 + (-6622).toChar().code, mapKey.toInt()) + rdMapId)
                hideAndDispose(false)
            } else {
                logger.trace(decodeString(610655130 + (-1611).toChar().code, -610786200 - -(-6601).toChar().code, mapKey.toInt()))
            }
        }

        if (logger.isTraceEnabled) logger.trace(decodeString(-820104990 + -(-21866).toChar().code, 820104990 + 14714, key.toInt()) + balloonRdMapId + decodeString(-820104990 + -(-21867).toChar().code, -820104990 - 14580, key.toInt()))
        // Publishing happens only after both subscriptions are in place.
        beBalloons[balloonRdMapId] = balloon

        // Asks for a first layout, then announces the shown balloon on the application message
        // bus.
        balloon.updateLayout.fire(Unit)

        balloonListener.balloonShown(this)
    }

    /**
     * Looked up again from the application message bus on every access.
     */
    private val balloonListener: BalloonListener
        get() = ApplicationManager.getApplication().messageBus.syncPublisher(BalloonListener.TOPIC)

    /**
     * Chooses the model's position context by the kind of component involved, and leaves it unset
     * when there is no tracker or no editor id can be resolved.
     */
    private fun enrichContext(
        beBalloon: BeBalloon,
        tracker: PositionTracker<Balloon?>?,
        preferredPosition: Balloon.Position?,
    ) {
        // A null tracker returns here, so no context is set at all.
        val position = tracker?.recalculateLocation(this) ?: return
        val bePosition = BeUtil.toBePosition(preferredPosition)
        // For a Static tracker the component is taken from the recalculated point; for any other
        // tracker it comes from the tracker itself.
        when (val component = if (tracker is PositionTracker.Static<*>) position.originalComponent else tracker.component) {
            is EditorComponentImpl -> {
                val mouseHoverContext =
                    BeBackendContextProvider.getPointContext(session, position, additionalContext = null)

                // A point context that is already an editor context is used as it is; otherwise
                // the editor's stored anchor is used, or a plain editor context if there is no
                // anchor.
                if (mouseHoverContext is BePopupPositionEditorContext) {
                    beBalloon.context.set(mouseHoverContext)
                } else {
                    val editor = component.editor
                    val id = BackendEditorHost.textControlIdForSession(editor, session) ?: return
                    val anchor = editor.getUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION)
                        ?: return beBalloon.context.set(BePopupPositionEditorContext(id, bePosition))

                    // The stored anchor is a visual position and is sent as a logical line and
                    // column together with its leansForward flag.
                    val logicalPosition = editor.visualToLogicalPosition(anchor)
                    val beAnchor =
                        BeEditorAnchor(logicalPosition.line, logicalPosition.column, logicalPosition.leansForward)
                    beBalloon.context.set(BePopupPositionEditorAnchorContext(beAnchor, id, bePosition))
                }
                return
            }

            is EditorGutterComponentEx -> {
                val editor = component.editor as? EditorImpl ?: return
                val id = BackendEditorHost.textControlIdForSession(editor, session) ?: return
                // The line comes from the point's location, and the column sent is always 0.
                val logicalPosition = editor.xyToLogicalPosition(position.originalPoint)
                beBalloon.context.set(BePopupPositionEditorGutterContext(logicalPosition.line, 0, id, bePosition))
            }

            else -> {
                // Any other component gets a generic point context, and a null result leaves the
                // context unset.
                val context = BeBackendContextProvider.getPointContext(session, position, null, bePosition)
                if (context != null) beBalloon.context.set(context)
            }
        }
    }

    /**
     * Reports a zero size, and setBounds ignores whatever bounds it is given.
     */
    override fun getPreferredSize(): Dimension {
        return Dimension(0, 0)
    }

    override fun setBounds(bounds: Rectangle?) {
    }

    override fun addListener(listener: JBPopupListener) {
        myPopupListeners.add(listener)
    }

    /**
     * A fresh event is created for each listener.
     */
    private fun fireBeforeShown() {
        for (listener in myPopupListeners) {
            listener.beforeShown(LightweightWindowEvent(this as LightweightWindow?))
        }
    }

    /**
     * Passes isOk through so listeners can tell a confirmed close from a cancelled one.
     */
    private fun fireOnClosed(isOk: Boolean) {
        for (listener in myPopupListeners) {
            listener.onClosed(LightweightWindowEvent(this as LightweightWindow?, isOk))
        }
    }

    override fun hide() {
        logger.trace(decodeString(-1205057580 - -(-5312).toChar().code, 1205057580 - (-7849).toChar().code, 56155492410021L.toInt()))
        hideAndDispose(false)
    }

    override fun hide(ok: Boolean) {
        val key = 30757308951702L
        logger.trace(decodeString(1048166790 - (-31646).toChar().code, -1048166790 - -28346, key.toInt()) + ok + decodeString(1048166790 - (-31647).toChar().code, -1048166790 - -(-27773).toChar().code, key.toInt()))
        hideAndDispose(ok)
    }

    /**
     * Safe to call more than once: after the lifetime ends it returns at once, which also stops
     * the re-entry caused by Disposer.dispose calling dispose. The lifetime is terminated before
     * the map removal, so the adviseAddRemove handler has already been removed and cannot call
     * this method again.
     */
    private fun hideAndDispose(isOk: Boolean) {
        val key = 37565375038376L
        logger.trace(decodeString(1591058730 - 3878, 1591058730 + 5658, key.toInt()) + isOk)
        if (lifetimeDefinition.isNotAlive) {
            logger.trace(decodeString(1591058730 - 3877, 1591058730 - 4602, key.toInt()))
            return
        }
        logger.trace(decodeString(1591058730 - 3876, 1591058730 - 1986, key.toInt()))
        isShown = false
        showingContainer?.remove(settings.content)
        logger.trace(decodeString(1591058730 - 3875, 1591058730 + 8493, key.toInt()))
        lifetimeDefinition.terminate()
        fireOnClosed(isOk)
        logger.trace(decodeString(1591058730 - 3882, -1591058730 - -7162, key.toInt()) + balloonRdMapId + decodeString(1591058730 - 3881, -1591058730 - -5328, key.toInt()))
        beBalloons.remove(balloonRdMapId)
        Disposer.dispose(this)
    }

    override fun setAnimationEnabled(enabled: Boolean) {
    }

    private var isShown = false
    private var showingContainer: ShowingContainer? = null

    /**
     * Fade-in follows isShown, while fade-out and disposal both mean the lifetime has ended.
     */
    override fun wasFadedIn(): Boolean = isShown

    override fun wasFadedOut(): Boolean = !lifetime.isAlive

    override fun isDisposed(): Boolean = !lifetime.isAlive

    override fun setTitle(title: String?) {
        settings.setTitle(title)
    }

    override fun dispose() {
        hideAndDispose(false)
    }

    /**
     * Both overloads only fire updateLayout again and do nothing before show.
     */
    override fun revalidate() {
        balloonBeModel?.updateLayout?.fire(Unit)
    }

    override fun revalidate(tracker: PositionTracker<Balloon>) {
        balloonBeModel?.updateLayout?.fire(Unit)
    }

    fun setOnClickListener(onClickListener: ActionListener?) {
        myOnClickListener = onClickListener
    }
}
