/*
 * Measures character advance widths of the UI, editor and legacy monospaced fonts for each
 * distinct monitor scale and the host's current anti-aliasing and fractional-metrics hints, and
 * publishes them to a remote control session. updateFontMetrics builds a full
 * RemoteTextRenderingProperties snapshot through getTextRenderingProperties and
 * captureScaledMetrics, sets it on the session and records its keys in sentMetricsKeys. initialize
 * reruns that refresh on display, look-and-feel, color-scheme and registry changes.
 * onMisSizedTextRendering gathers keys for fonts the snapshot did not cover and flushes them in
 * one deferred Swing task through sendMetricsIfNotYet, which measures and fires only keys not yet
 * sent.
 */
package com.jetbrains.thinclient.unattendedHost

import com.intellij.ide.ui.AntialiasingType
import com.intellij.ide.ui.LafManagerListener
import com.intellij.ide.ui.UISettings
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.editor.colors.EditorColorsListener
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.FontFamilyService
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.ui.AppUIUtil
import com.intellij.util.ui.UIUtil
import com.jetbrains.FontMetricsAccessor
import com.jetbrains.JBR
import com.jetbrains.codeWithMe.model.CharacterAdvances
import com.jetbrains.codeWithMe.model.FontMetrics
import com.jetbrains.codeWithMe.model.FontMetricsKey
import com.jetbrains.codeWithMe.model.FontType
import com.jetbrains.codeWithMe.model.RemoteControlSession
import com.jetbrains.codeWithMe.model.RemoteTextRenderingProperties
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsAwtHint
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsEnabled
import com.jetbrains.rd.platform.codeWithMe.lux.textAntiAliasingHintToLx
import com.jetbrains.rd.platform.codeWithMe.lux.toAwtHint
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.ui.addDisplayChangeListener
import java.awt.Font
import java.awt.Graphics2D
import java.awt.GraphicsEnvironment
import java.awt.RenderingHints
import java.awt.font.FontRenderContext
import java.awt.geom.AffineTransform
import javax.swing.SwingUtilities
import javax.swing.UIManager
import kotlin.math.roundToInt

public class ThinClientFontMetricsReporter : ThinClientFontMetricsReporterBase {

  /**
   * JetBrains Runtime accessor that does every measurement here, first getMetrics for a font and
   * render context, then codePointWidth per code point.
   */
  private val fontMetricsAccessor: FontMetricsAccessor = JBR.getFontMetricsAccessor()
  private val graphicsEnvironment: GraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment()
  /**
   * Reactive list of scale factors; initialize subscribes to it, so each new value written by
   * updateMonitorScales triggers a metrics refresh.
   */
  private val monitorScales: Property<List<Double>> = Property(listOf())
  /**
   * Keys whose metrics the remote side already holds; updateFontMetrics replaces the contents with
   * each new snapshot's keys, and sendMetricsIfNotYet adds to it.
   */
  private val sentMetricsKeys = mutableSetOf<FontMetricsKey>()
  /**
   * Keys batched since the last flush; an empty set means no flush is pending, and
   * onMisSizedTextRendering relies on that to schedule exactly one.
   */
  private val scheduledMetricsKeys = mutableSetOf<FontMetricsKey>()

  /**
   * Only the X scale of each screen's default transform counts; e.g. screens at 1.0, 2.0 and 1.0
   * yield [1.0, 2.0].
   */
  private fun updateMonitorScales() {
    monitorScales.value = graphicsEnvironment
      .screenDevices
      .map { it.defaultConfiguration.defaultTransform.scaleX }
      .distinct()
      .sorted()
  }

  /**
   * Rounds to the nearest whole size, e.g. base 13 gives 14.3, stored as 14.0; base 12 gives 13.2,
   * stored as 13.0.
   */
  private fun aiPanelDefaultFontSize(baseUiFontSize: Float): Float = (baseUiFontSize * 1.1f).roundToInt().toFloat()

  /**
   * Six size/style pairs per base size; e.g. base 13 gives 14 plain, 13 bold, 13 plain, 12 plain,
   * 11 plain and 9 plain.
   */
  private fun typicallyUsedFontVariants(baseUiFontSize: Float) = listOf(
    aiPanelDefaultFontSize(baseUiFontSize) to Font.PLAIN,
    baseUiFontSize to Font.BOLD,
    baseUiFontSize to Font.PLAIN,
    baseUiFontSize - 1 to Font.PLAIN,
    baseUiFontSize - 2 to Font.PLAIN,
    baseUiFontSize - 4 to Font.PLAIN
  )

  private fun captureMetrics(fontType: FontType,
                             font: Font,
                             fontStyle: Int,
                             fontSize: Float,
                             transform: AffineTransform,
                             antialiasingHint: Any,
                             fractionalMetricsHint: Any?): FontMetrics {
    // The render context carries the scale and both hints, so the measured widths match text drawn
    // at that scale with those hints.
    val frc = FontRenderContext(transform, antialiasingHint, fractionalMetricsHint)
    val fm = fontMetricsAccessor.getMetrics(font, frc)
    // 128 widths, one per code point 0..127, so the array index equals the code point.
    val advances = (0 ..127).map { fontMetricsAccessor.codePointWidth(fm, it) }.toFloatArray()

    // CJK sample advances are measured with the fallback-aware font for editor fonts
    val fbFM = fontMetricsAccessor.getMetrics(
      if (fontType == FontType.Editor) UIUtil.getFontWithFallback(font) else font,
      frc
    )

    // The key stores only scaleX and the hints in their converted form, the same shape
    // onMisSizedTextRendering builds from a Graphics2D state. Two extra widths follow the ASCII
    // table: U+4E00, the first CJK unified ideograph, and U+AC00, the first Hangul syllable, both
    // measured with fbFM.
    return FontMetrics(
      FontMetricsKey(
        fontType,
        fontStyle,
        fontSize,
        transform.scaleX.toFloat(),
        textAntiAliasingHintToLx(antialiasingHint),
        fractionalMetricsEnabled(fractionalMetricsHint)
      ),
      CharacterAdvances(advances, fontMetricsAccessor.codePointWidth(fbFM, '\u4e00'.code), fontMetricsAccessor.codePointWidth(fbFM, '\uac00'.code))
    )
  }

  /**
   * Reads the UI-scope and editor-scope hints, logs them with the scales, and captures each of the
   * three font groups only when the current font matches a fixed name from the string table. A
   * group that does not match contributes an empty list.
   */
  private fun getTextRenderingProperties(): RemoteTextRenderingProperties {
    // Each method has its own key; decodeString combines it with an id to pick a string table
    // slot.
    val stringKey = 62657760275566L.toInt()
    // false selects the UI scope and true selects the editor scope.
    val uiTextAntialiasing = AntialiasingType.getKeyForCurrentScope(false)
    val uiFractionalMetrics = AppUIUtil.getAdjustedFractionalMetricsValue()
    val editorTextAntialiasing = AntialiasingType.getKeyForCurrentScope(true)
    val editorFractionalMetrics = UISettings.getEditorFractionalMetricsHint()

    val monitorScales = monitorScales.value
    // The `!!` on both anti-aliasing keys throws NullPointerException if either scope yields no
    // key, and the same non-null values are used again further down.
    logger.info(decodeString(-1517589306, -1517590266, stringKey) + textAntiAliasingHintToLx(uiTextAntialiasing!!) +
                decodeString(-1517589311, -1517598073, stringKey) + fractionalMetricsEnabled(uiFractionalMetrics) +
                decodeString(-1517589312, -1517589121, stringKey) + textAntiAliasingHintToLx(editorTextAntialiasing!!) +
                decodeString(-1517589309, 1517594530, stringKey) + fractionalMetricsEnabled(editorFractionalMetrics) +
                decodeString(-1517589310, 1517610969, stringKey) + monitorScales)

    // Get default fonts
    val mainUIFont = UIManager.getFont(decodeString(-1517589299, 1517606376, stringKey))
    // UI metrics are captured only when the main UI font's name equals the expected name; any
    // other font gives an empty list.
    val uiFontMetrics = if (mainUIFont.name == decodeString(-1517589300, -1517597575, stringKey)) {
      val typicallyUsedFontVariants = typicallyUsedFontVariants(mainUIFont.size2D)
      typicallyUsedFontVariants.flatMap {(fontSize, fontStyle) ->
        val font = mainUIFont.deriveFont(fontStyle, fontSize)
        // Each of the six variants expands to one to three captures per monitor scale.
        captureScaledMetrics(monitorScales, editorTextAntialiasing, uiTextAntialiasing, editorFractionalMetrics, uiFractionalMetrics, FontType.UI, font, fontStyle, fontSize)
      }.also {
        // Duplicates are removed here only for the log line, because each size appears once per
        // scale and hint combination.
        val fontSizes = it.map { it.key.fontSize }.distinct()
        logger.info(decodeString(-1517589297, -1517588186, stringKey) + mainUIFont.name +
                    decodeString(-1517589298, 1517588549, stringKey) + fontSizes)
      }
    } else {
      logger.info(decodeString(-1517589303, -1517590646, stringKey))
      emptyList()
    }

    val fontPreferences = EditorColorsManager.getInstance().globalScheme.fontPreferences
    val editorFontFamily = fontPreferences.fontFamily
    // Editor metrics are captured only for one specific editor font family; any other family is
    // skipped.
    val editorFontMetrics = if (editorFontFamily == decodeString(-1517589302, 1517590624, stringKey)) {
      // A set drops equal sizes; e.g. editor 13, UI 13 and AI panel 14 leave {13, 14}.
      val editorFontSizes = setOf(
        fontPreferences.getSize2D(editorFontFamily),
        mainUIFont.size2D,
        aiPanelDefaultFontSize(mainUIFont.size2D)
      )
      val editorRegularSubFamily = fontPreferences.regularSubFamily
      val editorBoldSubFamily = fontPreferences.boldSubFamily
      // Styles 0..3 are Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC, giving sizes × 4 styles × scales
      // × hint variants.
      editorFontSizes.flatMap {
        (0..3).flatMap { fontStyle ->
          val editorFont =
            FontFamilyService.getFont(editorFontFamily, editorRegularSubFamily, editorBoldSubFamily, fontStyle, it)
          // The configured regular and bold sub-families are passed through so each style resolves
          // to the same face the editor draws.
          captureScaledMetrics(monitorScales, editorTextAntialiasing, uiTextAntialiasing, editorFractionalMetrics, uiFractionalMetrics, FontType.Editor, editorFont, fontStyle, it)
        }
      }.also {
        logger.info(decodeString(-1517589292, 1517604102, stringKey) + editorFontFamily +
                    decodeString(-1517589289, -1517606529, stringKey) + editorFontSizes)
      }
    } else {
      logger.info(decodeString(-1517589290, -1517588184, stringKey))
      emptyList()
    }

    // The legacy monospaced font is captured once, plain, at its own size.
    val legacyMonospacedFont = UIManager.getFont(decodeString(-1517589295, -1517615256, stringKey))
    val legacyMonospacedFontMetrics = if (legacyMonospacedFont.name == decodeString(-1517589296, -1517592728, stringKey)) {
      val legacyEditorFontSize = legacyMonospacedFont.size2D
      captureScaledMetrics(monitorScales, editorTextAntialiasing, uiTextAntialiasing, editorFractionalMetrics, uiFractionalMetrics, FontType.Monospaced, legacyMonospacedFont, Font.PLAIN, legacyEditorFontSize).also {
        logger.info(decodeString(-1517589293, 1517593072, stringKey) + legacyEditorFontSize)
      }
    } else {
      logger.info(decodeString(-1517589294, -1517609825, stringKey))
      emptyList()
    }

    // Metrics are listed UI first, then editor, then monospaced.
    return RemoteTextRenderingProperties(
      textAntiAliasingHintToLx(uiTextAntialiasing),
      fractionalMetricsEnabled(uiFractionalMetrics),
      textAntiAliasingHintToLx(editorTextAntialiasing),
      fractionalMetricsEnabled(editorFractionalMetrics),
      uiFontMetrics + editorFontMetrics + legacyMonospacedFontMetrics
    )
  }

  override fun initialize(lifetime: Lifetime, session: RemoteControlSession) {
    val stringKey = 54149990962279L.toInt()
    // Nested disposable bound to the lifetime; the message bus connection and both registry
    // listeners are released with it.
    val applicationLifetime = lifetime.createNestedDisposable()

    // Display changes re-read the scales on the UI thread; the new property value then drives a
    // refresh.
    lifetime.addDisplayChangeListener {
      UIUtil.invokeLaterIfNeeded {
        updateMonitorScales()
      }
    }
    // Scales are filled before subscribing, so refreshes after this point use real monitors, not
    // the empty initial list.
    updateMonitorScales()
    monitorScales.advise(lifetime) {
      updateFontMetrics(session)
    }

    val messageBusConnection = ApplicationManager.getApplication().messageBus.connect(applicationLifetime)
    // Look-and-feel and color-scheme changes can replace fonts and hints, so both resend the full
    // snapshot.
    messageBusConnection.subscribe(LafManagerListener.TOPIC, LafManagerListener { updateFontMetrics(session) })
    messageBusConnection.subscribe(EditorColorsManager.TOPIC, EditorColorsListener { updateFontMetrics(session) })
    // Changes to either of these two registry values re-run the refresh on the event dispatch
    // thread.
    Registry.get(decodeString(-956721968, 956706445, stringKey)).addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) {
        AppUIUtil.invokeOnEdt {
          updateFontMetrics(session)
        }
      }
    }, applicationLifetime)
    Registry.get(decodeString(-956721967, -956724696, stringKey)).addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) {
        AppUIUtil.invokeOnEdt {
          updateFontMetrics(session)
        }
      }
    }, applicationLifetime)
  }

  override fun onMisSizedTextRendering(
    session: RemoteControlSession,
    g: Graphics2D
  ) {
    val stringKey = 64119113295496L.toInt()
    // Off unless a registry flag is set; the default of false keeps it disabled.
    if (!Registry.`is`(decodeString(-453450180, -453474747, stringKey), false)) return

    val font = g.font
    // A font without a family name is ignored.
    val familyName = font.family ?: return
    // Only three expected family names map to a type; any other family returns without recording
    // anything.
    val fontType = when (familyName) {
      decodeString(-453450237, 453450056, stringKey) -> FontType.UI
      decodeString(-453450239, -453459795, stringKey) -> FontType.Editor
      decodeString(-453450238, 453444686, stringKey) -> FontType.Monospaced
      else -> return
    }

    val fontStyle = font.style
    val fontSize = font.size2D
    // Uses the device's X scale, the same measure updateMonitorScales reports, so keys built here
    // can match snapshot keys.
    val monitorScale = g.deviceConfiguration.defaultTransform.scaleX.toFloat()
    val editorTextAntialiasing = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING)
    val antiAliasing = textAntiAliasingHintToLx(editorTextAntialiasing)
    val fractionalMetricsHint = g.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS)
    val fractionalMetrics = fractionalMetricsEnabled(fractionalMetricsHint)

    val key = FontMetricsKey(fontType, fontStyle, fontSize, monitorScale, antiAliasing, fractionalMetrics)
    // Emptiness has to be read before the add; only the key that lands in an empty set schedules
    // the flush, and later keys join that pending batch.
    val firstMetricsKey = scheduledMetricsKeys.isEmpty()
    // A key already in the batch returns early, so repeated draws of one font cost a single set
    // lookup.
    if (!scheduledMetricsKeys.add(key)) return

    if (firstMetricsKey) {
      // The flush runs later on the event dispatch thread, sends the whole batch, then empties the
      // set so the next key schedules a new flush.
      SwingUtilities.invokeLater {
        sendMetricsIfNotYet(session, scheduledMetricsKeys)
        scheduledMetricsKeys.clear()
      }
    }
  }

  /**
   * Measures and fires metrics only for keys not yet sent. Adding to sentMetricsKeys both tests
   * and records the key, so a key is measured at most once until the next full snapshot clears the
   * set.
   */
  private fun sendMetricsIfNotYet(
    session: RemoteControlSession,
    keys: Collection<FontMetricsKey>
  ) {
    val stringKey = 108843674038772L.toInt()
    val metrics = buildList {
      for (key in keys) {
        if (sentMetricsKeys.add(key)) {
          val font = when (key.fontType) {
            // UI and monospaced fonts derive style and size from the UIManager defaults; editor
            // fonts are rebuilt from the current sub-families.
            FontType.UI -> UIManager.getFont(decodeString(612807034, -612806969, stringKey)).deriveFont(key.style, key.fontSize)
            FontType.Editor -> {
              val fontPreferences = EditorColorsManager.getInstance().globalScheme.fontPreferences
              FontFamilyService.getFont(decodeString(612807037, 612800465, stringKey), fontPreferences.regularSubFamily, fontPreferences.boldSubFamily, key.style, key.fontSize)
            }
            FontType.Monospaced -> UIManager.getFont(decodeString(612807033, -612823335, stringKey)).deriveFont(key.style, key.fontSize)
          }
          // The monitor scale from the key is applied uniformly on both axes.
          val scale = AffineTransform.getScaleInstance(key.monitorScale.toDouble(), key.monitorScale.toDouble())
          // The key's hints are converted back to AWT hint values, so the new capture yields an
          // equal key.
          val metrics = captureMetrics(key.fontType, font, key.style, key.fontSize, scale, key.antiAliasing.toAwtHint(), key.fractionalMetrics.fractionalMetricsAwtHint())
          logger.info(decodeString(612807032, 612812626, stringKey) + key)
          add(metrics)
        } else {
          logger.debug { decodeString(612807031, 612821750, stringKey) + key + decodeString(612807030, 612807353, stringKey) }
        }
      }
    }
    // Nothing is fired when every key was already sent.
    if (metrics.isNotEmpty()) {
      session.additionalFontMetrics.fire(metrics)
    }
  }

  /**
   * Captures metrics of the font for every monitor scale, adding the hint combinations of the other scope
   * where they differ from the ones of the font's own scope.
   */
  private fun captureScaledMetrics(
    monitorScales: List<Double>,
    editorTextAntialiasing: Any?, // RenderingHint
    uiTextAntialiasing: Any?, // RenderingHint
    editorFractionalMetrics: Any?, // RenderingHint
    uiFractionalMetrics: Any?, // RenderingHint
    fontType: FontType,
    font: Font,
    fontStyle: Int,
    fontSize: Float,
  ): List<FontMetrics> {
    // Each scale produces between one and three entries, depending on how the two scopes' hints
    // differ.
    val metrics = mutableListOf<FontMetrics>()
    for (monitorScale in monitorScales) {
      val scale = AffineTransform.getScaleInstance(monitorScale, monitorScale)

      // Editor fonts use the editor-scope hints; UI and monospaced fonts use the UI-scope hints.
      val textAntiAliasing = if (fontType == FontType.Editor) editorTextAntialiasing else uiTextAntialiasing
      val fractionalMetrics = if (fontType == FontType.Editor) editorFractionalMetrics else uiFractionalMetrics

      // Primary capture
      metrics.add(captureMetrics(fontType, font, fontStyle, fontSize, scale, textAntiAliasing!!, fractionalMetrics))

      // `&&` binds tighter than `||`. UI fonts get a second capture when fractional metrics differ
      // between scopes, and editor fonts get one when either hint differs; monospaced fonts never
      // do. E.g. a UI font whose UI-scope fractional metrics are on and editor-scope ones off also
      // gets UI anti-aliasing with fractional metrics off.
      if (fontType != FontType.Monospaced && editorFractionalMetrics != uiFractionalMetrics ||
          fontType == FontType.Editor && editorTextAntialiasing != uiTextAntialiasing) {
        // UI anti-aliasing combined with the other scope's fractional metrics hint
        val secondaryFractionalMetricsHint = if (fontType == FontType.Editor) uiFractionalMetrics else editorFractionalMetrics
        metrics.add(captureMetrics(fontType, font, fontStyle, fontSize, scale, uiTextAntialiasing!!, secondaryFractionalMetricsHint))
      }
      // An editor font whose two hints both differ gets a third capture, UI anti-aliasing with
      // editor fractional metrics, on top of editor/editor and UI/UI.
      if (fontType == FontType.Editor && editorTextAntialiasing != uiTextAntialiasing && editorFractionalMetrics != uiFractionalMetrics) {
        metrics.add(captureMetrics(fontType, font, fontStyle, fontSize, scale, uiTextAntialiasing!!, editorFractionalMetrics))
      }
    }
    return metrics
  }

  private fun updateFontMetrics(session: RemoteControlSession) {
    // Gated by a registry flag that defaults to false; while it is off, no snapshot is sent and
    // sentMetricsKeys stays as it was.
    if (Registry.`is`(decodeString(-1678605631, -1678579733, 14017094664768L.toInt()), false)) {
      val textRenderingProperties = getTextRenderingProperties()

      // The snapshot is published before the sent keys are reset to exactly its contents, so later
      // on-demand requests skip anything it covers.
      session.textRenderingProperties.set(textRenderingProperties)

      sentMetricsKeys.clear()
      textRenderingProperties.fontMetrics.forEach {
        sentMetricsKeys.add(it.key)
      }
    }
  }

  /**
   * Holds the string table: encoded entries are filled when the class is initialized, and decoded
   * entries are filled lazily on first lookup.
   */
  companion object {
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      // The table has 45 slots; both arrays must share that size, because decodeString uses one
      // index for both.
      val strings = arrayOfNulls<String>(45)
      // Returns the next free slot, so the second call appends after the first call's entries.
      val count = unpackStrings("", 'F'.code, 57, strings, 0)
      unpackStrings("", 2, 3, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(45)
    }

    // Splits a packed blob into length-prefixed chunks, unmasks each chunk and stores it in the table
    private fun unpackStrings(packed: String, firstLength: Int, seed: Int, target: Array<String?>, start: Int): Int {
      // The first chunk's length comes from firstLength; each later chunk starts with one char
      // whose code is its length. Returns the slot after the last one filled.
      var count = start
      var position = 0
      var length = firstLength
      while (true) {
        val chars = packed.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          // The mask cycles with period 7 by position within the chunk; e.g. position 8 gives 8 %
          // 7 = 1, mask 4, and the char is XORed with seed xor 4.
          val mask = when (i % 7) {
            0 -> 82
            1 -> 4
            2 -> 43
            3 -> 10
            4 -> 37
            5 -> 26
            else -> 35
          }
          chars[i] = (chars[i].code xor (seed xor mask)).toChar()
        }
        target[count++] = String(chars).intern()
        position += length
        // Stops once the read position reaches or passes the end of the packed text.
        if (position >= packed.length) return count
        length = packed[position].code
        position++
      }
    }

    // Decodes a table entry on first use and caches the result
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // The slot is the low 16 bits of id xor key xor 0x40ab; a result outside 0..44 throws
      // ArrayIndexOutOfBoundsException.
      val index = (id xor key xor 0x40ab) and 0xffff
      // Each slot is decoded once, and later calls return the cached string.
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The low byte of the entry's first char selects an offset from a fixed 256-entry table.
        val offset = when (chars[0].code and 0xff) {
          0 -> 19
          1 -> 82
          2 -> 80
          3 -> 128
          4 -> 244
          5 -> 148
          6 -> 205
          7 -> 44
          8 -> 242
          9 -> 53
          10 -> 24
          11 -> 210
          12 -> 177
          13 -> 172
          14 -> 117
          15 -> 207
          16 -> 5
          17 -> 159
          18 -> 150
          19 -> 55
          20 -> 195
          21 -> 180
          22 -> 196
          23 -> 32
          24 -> 247
          25 -> 103
          26 -> 0
          27 -> 98
          28 -> 72
          29 -> 132
          30 -> 251
          31 -> 154
          32 -> 48
          33 -> 38
          34 -> 221
          35 -> 212
          36 -> 47
          37 -> 236
          38 -> 110
          39 -> 228
          40 -> 122
          41 -> 87
          42 -> 76
          43 -> 63
          44 -> 113
          45 -> 22
          46 -> 149
          47 -> 202
          48 -> 191
          49 -> 127
          50 -> 46
          51 -> 208
          52 -> 31
          53 -> 173
          54 -> 77
          55 -> 239
          56 -> 4
          57 -> 64
          58 -> 145
          59 -> 66
          60 -> 158
          61 -> 147
          62 -> 15
          63 -> 142
          64 -> 194
          65 -> 124
          66 -> 162
          67 -> 58
          68 -> 12
          69 -> 11
          70 -> 102
          71 -> 83
          72 -> 135
          73 -> 131
          74 -> 253
          75 -> 197
          76 -> 198
          77 -> 190
          78 -> 35
          79 -> 146
          80 -> 99
          81 -> 61
          82 -> 89
          83 -> 18
          84 -> 25
          85 -> 81
          86 -> 108
          87 -> 45
          88 -> 204
          89 -> 187
          90 -> 223
          91 -> 91
          92 -> 51
          93 -> 57
          94 -> 52
          95 -> 6
          96 -> 70
          97 -> 181
          98 -> 30
          99 -> 233
          100 -> 28
          101 -> 130
          102 -> 169
          103 -> 112
          104 -> 255
          105 -> 240
          106 -> 2
          107 -> 156
          108 -> 141
          109 -> 176
          110 -> 16
          111 -> 69
          112 -> 241
          113 -> 94
          114 -> 245
          115 -> 188
          116 -> 96
          117 -> 88
          118 -> 85
          119 -> 101
          120 -> 126
          121 -> 193
          122 -> 231
          123 -> 174
          124 -> 86
          125 -> 78
          126 -> 211
          127 -> 214
          128 -> 219
          129 -> 201
          130 -> 224
          131 -> 232
          132 -> 73
          133 -> 13
          134 -> 252
          135 -> 9
          136 -> 3
          137 -> 136
          138 -> 107
          139 -> 170
          140 -> 54
          141 -> 114
          142 -> 116
          143 -> 43
          144 -> 133
          145 -> 168
          146 -> 21
          147 -> 100
          148 -> 93
          149 -> 41
          150 -> 106
          151 -> 42
          152 -> 151
          153 -> 59
          154 -> 227
          155 -> 184
          156 -> 216
          157 -> 60
          158 -> 56
          159 -> 33
          160 -> 254
          161 -> 109
          162 -> 163
          163 -> 20
          164 -> 34
          165 -> 220
          166 -> 129
          167 -> 71
          168 -> 123
          169 -> 226
          170 -> 50
          171 -> 250
          172 -> 49
          173 -> 222
          174 -> 167
          175 -> 115
          176 -> 199
          177 -> 36
          178 -> 217
          179 -> 8
          180 -> 26
          181 -> 243
          182 -> 229
          183 -> 79
          184 -> 105
          185 -> 65
          186 -> 155
          187 -> 206
          188 -> 92
          189 -> 138
          190 -> 182
          191 -> 119
          192 -> 152
          193 -> 200
          194 -> 74
          195 -> 1
          196 -> 189
          197 -> 185
          198 -> 104
          199 -> 10
          200 -> 203
          201 -> 144
          202 -> 165
          203 -> 27
          204 -> 14
          205 -> 186
          206 -> 164
          207 -> 183
          208 -> 118
          209 -> 17
          210 -> 111
          211 -> 209
          212 -> 179
          213 -> 62
          214 -> 137
          215 -> 40
          216 -> 218
          217 -> 97
          218 -> 7
          219 -> 143
          220 -> 246
          221 -> 75
          222 -> 249
          223 -> 121
          224 -> 215
          225 -> 90
          226 -> 29
          227 -> 161
          228 -> 23
          229 -> 125
          230 -> 67
          231 -> 120
          232 -> 139
          233 -> 39
          234 -> 175
          235 -> 237
          236 -> 213
          237 -> 248
          238 -> 171
          239 -> 37
          240 -> 84
          241 -> 238
          242 -> 230
          243 -> 134
          244 -> 95
          245 -> 192
          246 -> 166
          247 -> 178
          248 -> 68
          249 -> 234
          250 -> 140
          251 -> 153
          252 -> 235
          253 -> 225
          254 -> 157
          else -> 160
        }
        // Even and odd positions use separate masks, taken from the low byte and the second byte
        // of seed xor key minus the offset. A negative result wraps into 0..255; e.g. low byte 16
        // with offset 19 gives -3, then 253.
        val mixed = seed xor key
        var evenMask = (mixed and 0xff) - offset
        if (evenMask < 0) {
          evenMask += 256
        }
        var oddMask = ((mixed and 0xffff) ushr 8) - offset
        if (oddMask < 0) {
          oddMask += 256
        }
        // After each char, its mask is rotated right by 3 within 8 bits and XORed with the decoded
        // char, e.g. mask 1 becomes 32 before the XOR. Each char therefore depends on all earlier
        // chars of the same parity, and decoding must run in order.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenMask).toChar()
            evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddMask).toChar()
            oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interned and cached, so repeated lookups of a slot return the same instance.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}

/**
 * File-level logger shared by the reporter's info and debug output.
 */
private val logger = Logger.getInstance(ThinClientFontMetricsReporter::class.java)
