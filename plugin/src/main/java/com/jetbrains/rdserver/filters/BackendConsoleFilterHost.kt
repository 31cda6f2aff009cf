/*
 * Serves console filtering for a remote client session. It answers the protocol model's
 * applyFilter calls by running IntelliJ console and stack-trace filters over the sent text and
 * turning their results into highlighter or hyperlink models. It answers navigate events by
 * rerunning the same filters and opening the matching hyperlink. Both handlers run as non-blocking
 * read actions on the application executor and expire once the service lifetime ends.
 * calculateItems feeds a read-only document through the CompositeFilter from createFilter, and
 * createModel turns each item into a model tagged with an id.
 */
package com.jetbrains.rdserver.filters

import com.intellij.execution.filters.CompositeFilter
import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.FilterMixin
import com.intellij.execution.impl.EditorHyperlinkSupport
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.unscramble.AnalyzeStacktraceUtil
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.FilterHighlighterModel
import com.jetbrains.rd.ide.model.FilterHighlighterModelBase
import com.jetbrains.rd.ide.model.FilterHyperlinkModel
import com.jetbrains.rd.ide.model.FilterKind
import com.jetbrains.rd.ide.model.filterProviderModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.daemon.BackendHighlighterRegistrationsHost
import com.jetbrains.rdserver.daemon.toModel
import java.util.concurrent.Callable

internal class BackendConsoleFilterHost(private val session: ClientProjectSession) : LifetimedService() {
  /**
   * Source of the ids put on models returned by applyFilter; a navigate request carries one of
   * these ids back.
   */
  private var idCounter: Long = 0

  init {
    // Binding happens on the UI thread under the service lifetime, so both handlers detach when
    // the service is disposed.
    serviceLifetime.launchOnUi {
      bindWithModel()
    }
  }

  private fun bindWithModel() {
    val model = session.protocolModel.filterProviderModel
    model.navigate.advise(serviceLifetime) {
      ReadAction.nonBlocking(Callable {
        val items = calculateItems(it.text, it.filterKind)
        // No result is stored between calls, so the items are recomputed from the same text and
        // kind. The one whose model, built with the received id, equals the received hyperlink is
        // picked, which only matches if the filters give the same output for the same text.
        items.firstOrNull { item -> createModel(item, it.hyperlink.id) == it.hyperlink }
      }).expireWhen { serviceLifetime.isNotAlive }.withDocumentsCommitted(session.project).finishOnUiThread(ModalityState.any()) { item ->
        item?.hyperlinkInfo?.navigate(session.project)
      }.submit(AppExecutorUtil.getAppExecutorService())
    }
    model.applyFilter.set { _, context ->
      RdTask<List<FilterHighlighterModelBase>>().also {
        ReadAction.nonBlocking(Runnable {
          // A failing filter is logged and answered with an empty list, so the task is set either
          // way.
          val result = runCatching {
            // idCounter++ is evaluated before createModel runs, so an item that createModel
            // rejects still uses up an id, and ids keep growing across calls.
            calculateItems(context.text, context.filterKind).mapNotNull { item -> createModel(item, idCounter++) }
          }.getOrLogException(LOG) ?: emptyList()
          it.set(result)
        }).expireWhen { serviceLifetime.isNotAlive }.withDocumentsCommitted(session.project).submit(AppExecutorUtil.getAppExecutorService())
      }
    }
  }

  private fun calculateItems(text: String, filterKind: FilterKind): List<Filter.ResultItem> {
    // The text is wrapped in a document so that filters and the heavy pass can work with line
    // offsets.
    val document = DocumentImpl(text, true).apply {
      setReadOnly(true)
    }
    val resultFilter = createFilter(filterKind)
    val items = mutableListOf<Filter.ResultItem>()
    for (lineIndex in 0 until document.lineCount) {
      val lineStart = document.getLineStartOffset(lineIndex)
      val line = EditorHyperlinkSupport.getLineText(document, lineIndex, true)
      // The offset passed is where this line's returned text ends within the whole document. For
      // example, a line starting at 10 whose text is 5 chars passes 15, so items carry offsets
      // into the full text.
      val result = resultFilter.applyFilter(line, lineStart + line.length)
      if (result != null) {
        items.addAll(result.resultItems)
      }
    }
    if (resultFilter.shouldRunHeavy()) {
      // The heavy pass runs once over the whole document from offset 0. Its items are appended
      // after all the per-line items.
      resultFilter.applyHeavyFilter(document, 0, 0, fun(addHighlight: FilterMixin.AdditionalHighlight) {
        items.addAll(addHighlight.resultItems)
      })
    }
    return items
  }

  private fun createFilter(filterKind: FilterKind): CompositeFilter {
    val project = session.project
    val stacktraceFilters =
      if (filterKind == FilterKind.StackTrace || filterKind == FilterKind.All) {
        AnalyzeStacktraceUtil.EP_NAME.getExtensions(project)
      }
      else { emptyList() }
    val consoleFilters =
      if (filterKind == FilterKind.Console || filterKind == FilterKind.All) {
        // Every registered console filter provider contributes its default filters for the
        // session's project.
        ConsoleFilterProvider.FILTER_PROVIDERS.extensionList.flatMap { provider -> provider.getDefaultFilters(project).toList() }
      }
      else { emptyList() }
    // For FilterKind.All both groups are combined, with stack-trace filters first; any other kind
    // yields only its own group.
    return CompositeFilter(project, stacktraceFilters + consoleFilters)
  }

  private fun createModel(item: Filter.ResultItem, id: Long): FilterHighlighterModelBase? {
    val scheme = EditorColorsManager.getInstance().globalScheme
    // Followed-hyperlink attributes take precedence; otherwise the key comes from tryRecoverKey
    // and may be null.
    val key =
      if (item.followedHyperlinkAttributes != null) CodeInsightColors.FOLLOWED_HYPERLINK_ATTRIBUTES
      else tryRecoverKey(scheme, item.highlightAttributes)
    val navigate = item.hyperlinkInfo
    if (navigate != null) {
      // Default highlighting is hyperlink
      val includeInOccurrenceNavigation = navigate.includeInOccurenceNavigation()
      // Hyperlinks always get a model, falling back to the plain hyperlink key when no key was
      // found.
      val actualKey = key ?: CodeInsightColors.HYPERLINK_ATTRIBUTES
      val model = actualKey.toModel()
      return FilterHyperlinkModel(
        includeInOccurrenceNavigation,
        model,
        id,
        BackendHighlighterRegistrationsHost.createDefaultProperties(actualKey),
        item.highlightStartOffset,
        item.highlightEndOffset,
      )
    } else if (key != null) {
      // Items without a hyperlink are kept only when a key was found, and they become plain
      // highlighters.
      return FilterHighlighterModel(
        key.toModel(),
        id,
        BackendHighlighterRegistrationsHost.createDefaultProperties(key),
        item.highlightStartOffset,
        item.highlightEndOffset,
      )
    } else {
      // Items with neither a hyperlink nor a key are logged together with their attributes and
      // dropped.
      LOG.warn(decryptString(-1054458150 - -12809, 1054458150 - 4577, 56832061711254L.toInt()) + item.highlightAttributes)
      return null
    }
  }

  companion object {
    // Per-position XOR key used when unpacking the encrypted string table
    private val PACK_KEY = intArrayOf(109, 100, 55, 55, 7, 60, 20)

    // Shift applied to the string keys, selected by the first char of an encrypted string
    private val SHIFT_TABLE = intArrayOf(
      205, 225, 55, 116, 44, 23, 66, 128, 39, 202, 173, 68, 67, 132, 211, 145,
      138, 165, 170, 224, 158, 87, 84, 3, 252, 99, 201, 8, 26, 20, 71, 203,
      59, 255, 146, 54, 48, 204, 105, 77, 219, 89, 168, 241, 160, 110, 151, 236,
      206, 243, 217, 115, 21, 162, 122, 73, 247, 12, 90, 242, 250, 172, 22, 142,
      239, 207, 102, 114, 232, 169, 103, 208, 9, 244, 159, 83, 69, 154, 123, 86,
      192, 75, 107, 111, 82, 112, 13, 28, 42, 37, 58, 64, 60, 33, 164, 24,
      104, 189, 234, 38, 251, 152, 166, 210, 92, 121, 76, 101, 124, 79, 195, 96,
      2, 113, 134, 190, 226, 199, 213, 78, 49, 215, 18, 41, 65, 246, 130, 144,
      120, 10, 52, 177, 7, 94, 97, 70, 218, 62, 139, 200, 81, 29, 61, 72,
      222, 91, 34, 119, 25, 5, 47, 249, 248, 157, 147, 141, 133, 6, 30, 197,
      153, 43, 209, 163, 223, 174, 235, 221, 198, 31, 35, 80, 27, 196, 253, 98,
      240, 36, 4, 17, 51, 233, 74, 136, 108, 118, 14, 63, 155, 93, 32, 15,
      57, 127, 186, 11, 161, 178, 149, 16, 46, 176, 131, 137, 212, 182, 237, 106,
      254, 117, 214, 183, 228, 95, 148, 0, 135, 191, 143, 156, 180, 50, 40, 175,
      19, 85, 230, 231, 100, 129, 216, 229, 185, 238, 171, 220, 126, 188, 88, 140,
      53, 193, 245, 184, 150, 179, 109, 125, 194, 181, 187, 227, 167, 1, 56, 45,
    )

    /**
     * Eleven slots are filled by two unpack calls; the second starts writing at the count returned
     * by the first.
     */
    private val encryptedStrings: Array<String?> = arrayOfNulls<String>(11).also { table ->
      val count = unpackStrings("", 7, 64, table, 0)
      unpackStrings("", 19, 23, table, count)
    }

    /**
     * Cache parallel to encryptedStrings, filled by decryptString on first use.
     */
    private val decryptedStrings = arrayOfNulls<String>(11)

    private val LOG: Logger = Logger.getInstance(BackendConsoleFilterHost::class.java)

    // Splits a packed blob into length-prefixed chunks and unmasks each one into the table
    private fun unpackStrings(packed: String, firstLength: Int, seed: Int, table: Array<String?>, start: Int): Int {
      var count = start
      var chunkLength = firstLength
      var position = -1
      while (true) {
        // Skipping one position steps over the length char before each chunk, or to index 0 for
        // the first chunk, whose length is given.
        position++
        val chars = packed.substring(position, position + chunkLength).toCharArray()
        for (index in chars.indices) {
          // Each char is XORed with the seed combined with the key byte for its index modulo 7.
          chars[index] = (chars[index].code xor (seed xor PACK_KEY[index % 7])).toChar()
        }
        table[count++] = String(chars).intern()
        position += chunkLength
        if (position >= packed.length) {
          return count
        }
        // The char right after a chunk gives the length of the next chunk.
        chunkLength = packed[position].code
      }
    }

    // Decodes an entry of the encrypted string table on first use and caches it
    private fun decryptString(index: Int, keyA: Int, keyB: Int): String {
      // The slot comes from index and keyB XORed with a fixed mask and is kept to 16 bits. The
      // same slot indexes both tables.
      val slot = (index xor keyB xor 0xffffd370.toInt()) and 0xffff
      decryptedStrings[slot]?.let { return it }
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The low byte of the entry's first char selects the shift.
      val shift = SHIFT_TABLE[chars[0].code and 0xff]
      val mixed = keyA xor keyB
      // The low byte and the second byte of keyA xor keyB are each reduced by the shift and
      // wrapped into 0..255. For example, a byte of 10 with a shift of 30 gives 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions each keep their own running key. After each char is decoded, that
      // key is rotated right by three bits within a byte and XORed with the decoded char, so each
      // char affects the next one of the same parity.
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        } else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // Cached so that later calls for the same slot return without decoding again.
      decryptedStrings[slot] = result
      return result
    }
  }
}
