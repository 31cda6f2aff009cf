/*
 * Builds diagnostic log archives for a remote-development backend, asks for the user's consent
 * before sending them to a requesting client, and fetches logs from connected clients.
 * collectLogsBackend optionally gathers every remote client's logs through collectClientLogs, then
 * zips them into a temporary file with archiveUserLogs. getLogsFromBackend wraps that with a
 * consent dialog and an asynchronous file transfer that deletes the archive once the transfer
 * ends. All literal text comes from two encrypted string tables. Each table is unpacked once at
 * initialization and decoded lazily, entry by entry, into a parallel cache.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.CommonBundle
import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.IdeBundle
import com.intellij.idea.AppMode
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.currentSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.io.FileUtil
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.coroutines.mapConcurrent
import com.intellij.platform.util.progress.indeterminateStep
import com.intellij.platform.util.progress.reportProgress
import com.intellij.remoteDev.util.addAllFromZip
import com.intellij.util.application
import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.diagnostics.FileTransmissionService
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import com.jetbrains.rd.platform.codeWithMe.diagnostics.deleteTempDirectory
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rdserver.SplitBackendBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.Nls
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

// Key offsets selected by the first character of an encrypted entry
private val STRING_SHIFTS = intArrayOf(
  84, 38, 182, 221, 226, 207, 236, 93, 190, 102, 109, 81, 98, 242, 136, 4,
  219, 231, 18, 117, 164, 131, 58, 8, 247, 142, 91, 27, 74, 124, 92, 127,
  244, 149, 87, 7, 75, 212, 215, 235, 150, 249, 17, 11, 133, 80, 107, 120,
  60, 225, 94, 26, 63, 108, 254, 135, 110, 56, 28, 251, 37, 196, 65, 216,
  9, 29, 128, 203, 238, 111, 10, 143, 134, 208, 232, 22, 83, 118, 227, 126,
  32, 193, 204, 169, 33, 46, 197, 132, 194, 240, 198, 209, 3, 44, 114, 47,
  59, 52, 139, 222, 97, 70, 31, 245, 166, 20, 85, 220, 148, 248, 252, 140,
  192, 122, 34, 71, 40, 187, 55, 53, 179, 51, 0, 86, 48, 154, 228, 21,
  12, 15, 57, 172, 69, 241, 188, 184, 177, 13, 206, 159, 64, 157, 100, 123,
  168, 180, 199, 189, 42, 167, 103, 130, 163, 116, 176, 19, 96, 170, 35, 153,
  72, 255, 171, 160, 54, 234, 137, 6, 1, 2, 88, 156, 223, 43, 147, 78,
  66, 253, 239, 95, 218, 141, 36, 250, 77, 158, 178, 41, 165, 25, 119, 205,
  24, 101, 76, 211, 183, 73, 233, 202, 201, 195, 104, 146, 68, 99, 16, 115,
  67, 186, 191, 145, 243, 5, 30, 105, 144, 45, 62, 229, 125, 155, 200, 151,
  237, 214, 210, 181, 138, 213, 90, 14, 224, 106, 175, 121, 39, 173, 89, 152,
  23, 113, 79, 61, 174, 112, 82, 217, 49, 129, 162, 230, 246, 185, 161, 50
)

// Encrypted string table of this file; entries are decoded on first use
private val encryptedStrings: Array<String?> = arrayOfNulls<String>(24).also { strings ->
  val mask = intArrayOf(83, 121, 66, 52, 15, 113, 77)
  // unpackSegments returns the next free slot, so the second block continues filling the same
  // 24-entry table where the first one stopped.
  val next = unpackSegments("", 34, 19, mask, strings, 0)
  unpackSegments("", 32, 58, mask, strings, next)
}

/**
 * This is the cache for encryptedStrings and has the same 24 slots; a slot stays null until
 * decryptString decodes it.
 */
private val decryptedStrings = arrayOfNulls<String>(24)

/**
 * The logger is keyed to BackendDiagnosticsHost, so messages from these top-level functions appear
 * under that class's category.
 */
internal val logger: Logger = Logger.getInstance(BackendDiagnosticsHost::class.java)

/**
 * The result is a temporary zip file that the caller must dispose of; getLogsFromBackend deletes
 * it after transmission.
 */
suspend fun collectLogsBackend(
    project: Project?,
    collectClientLogs: Boolean,
): File {
  // Client collection can be cancelled. When it is not requested, the list is empty and the
  // archive gets no client entries.
  val userLogs = if (collectClientLogs) {
    withProgress(project, IdeBundle.message(decryptString(5654707, 5654020, -5653967)), true) {
      collectClientLogs()
    }
  } else emptyList()

  // The name prefix depends only on whether this process runs as a remote-development host.
  val prefix = if (AppMode.isRemoteDevHost()) decryptString(5654705, 5639225, -5653967)
  else decryptString(5654704, -5649422, -5653967)
  val timestamp = SimpleDateFormat(decryptString(5654711, 5665806, -5653967)).format(Date())
  // The last argument is deleteOnExit, so the file is removed at JVM exit even if no caller
  // deletes it.
  val zippedLogsFile = FileUtil.createTempFile(prefix + decryptString(5654710, 5646222, -5653967) + timestamp,
                                               decryptString(5654709, 5655505, -5653967), true)
  // Archiving cannot be cancelled and runs on the IO dispatcher for the blocking zip writes; `use`
  // closes the archive even when an entry fails.
  withProgress(project, IdeBundle.message(decryptString(5654715, -5644986, -5653967)), false) {
    withContext(Dispatchers.IO) {
      Compressor.Zip(zippedLogsFile).use { compressor ->
        archiveUserLogs(userLogs, UniqueNameGenerator(), compressor)
      }
    }
  }
  return zippedLogsFile
}

/**
 * With no project there is no progress UI: the action runs in a plain coroutineScope, and title
 * and cancellable are ignored.
 */
private suspend fun <T> withProgress(project: Project?,
                                     title: @Nls String,
                                     cancellable: Boolean,
                                     action: suspend CoroutineScope.() -> T): T =
  if (project != null) withBackgroundProgress(project, title, cancellable, action) else coroutineScope(action)

/**
 * Each triple is an optional zipped log, the session name and an optional error. One generator is
 * shared across the whole list, so two sessions with the same sanitized name still get distinct
 * entry names.
 */
internal fun archiveUserLogs(
  userLogs: List<Triple<File?, String, String?>>,
  prefixGenerator: UniqueNameGenerator,
  compressor: Compressor.Zip) = userLogs.forEach { (file, sessionName, errorMessage) ->
  val name = prefixGenerator.generateUniqueName(FileUtil.sanitizeFileName(sessionName))
  // The client's zip contents are merged under the generated name, and the temporary source is
  // deleted afterwards. A null file adds nothing, but its name has already been reserved.
  file?.let { compressor.addAllFromZip((it.toPath()), name); (it.toPath()).deleteTempDirectory() }
  // The error is handled independently of the file, so one session can contribute both an archive
  // entry and a logged error.
  errorMessage?.let {
    logger.error(decryptString(-386093153, -386104910, 386096403) + sessionName + decryptString(-386093154, 386101151, 386096403) + it)
  }
}

/**
 * Reads the project fingerprint file and keeps only the fingerprint values, in the order returned.
 */
fun getFingerprints(): FingerprintsData {
  val fingerprintJsonManager = FingerprintJsonManager()
  val projectFingerprintJsonFile = fingerprintJsonManager.getProjectFingerprintFilePath()
  val lastFingerprints = fingerprintJsonManager.getFingerprints(projectFingerprintJsonFile, true)
  val fingerprints = lastFingerprints.map { it.fingerprint }
  return FingerprintsData(fingerprints)
}

/**
 * Returns null when the user declines or when anything fails. On success it returns the transfer's
 * name and UUID right away, without waiting for the file to arrive.
 */
suspend fun getLogsFromBackend(
  projectId: RdProjectId?,
  session: ClientAppSession
): LogFileData? {
  logger.info(decryptString(559019793, 559012288, -559020669))
  val clientDescription = session.name
  // A declined request returns before any logs are collected or any files are created.
  if (!askForLogCollection(projectId, session, clientDescription)) return null
  return runCatching {
    collectLogsBackend(projectId?.toProject(), true).let { file ->
      val fileTransmissionService = withContext(Dispatchers.EDT) { FileTransmissionService.getInstance(session) }
      val request = FileTransmissionRequest(decryptString(559019792, -559000283, -559020669), UUID.randomUUID())
      // handleAsync runs on both success and failure, so the archive is deleted however the
      // transfer ends.
      fileTransmissionService.sendFileAsync(file, request).handleAsync { _, _ ->
        file.toPath().deleteTempDirectory()
      }
      // The returned name and UUID are the same ones sent in the request, so the receiver can
      // match this reply to the incoming file.
      LogFileData(request.name, request.uuid)
    }
  }.onFailure {
    // Any failure from collection, lookup or request creation is logged as a warning and turned
    // into null.
    logger.warn(decryptString(559019794, -559013043, -559020669), it)
  }.getOrNull()
}

/**
 * The owner session is trusted without a prompt. For any other session, an OK/Cancel dialog naming
 * the client and the log path is shown on the EDT under the local client id.
 */
private suspend fun askForLogCollection(projectId: RdProjectId?, session: ClientAppSession, clientDescription: String): Boolean {
  if (session.isOwner) return true

  return withContext(Dispatchers.EDT + ClientId.localId.asContextElement()) {
    writeIntentReadAction {
      // A null projectId or an unresolved project gives a dialog with no project parent.
      val project = projectId?.toProject()
      val result = Messages.showOkCancelDialog(project,
                                               SplitBackendBundle.message(LogCollectionDialogStrings.decrypt(490737083, 490763877, -490762012),
                                                                          clientDescription,
                                                                          PathManager.getLogPath()),
                                               PlatformSplitBundle.message(LogCollectionDialogStrings.decrypt(490737081, -490741076, -490762012)),
                                               SplitBackendBundle.message(LogCollectionDialogStrings.decrypt(490737086, 490752133, -490762012)),
                                               CommonBundle.getCancelButtonText(),
                                               Messages.getWarningIcon())
      // Only OK counts as consent; Cancel or closing the dialog yields false.
      result == Messages.OK
    }
  }
}

/**
 * Gathers remote sessions from every project of the current app session and excludes this
 * process's own client when it is itself remote. Duplicates are removed because one app session
 * can appear in several projects.
 */
private suspend fun collectClientLogs(): List<Triple<File?, String, String?>> = run {
  val service = application.currentSession
  // When the current session is local, selfClient is null and the filter removes nothing.
  val selfClient = if (service.isRemote) service.clientId else null
  service.projectSessions.flatMap { session ->
    ClientSessionsManager.getProjectSessions(session.project, ClientKind.REMOTE)
  }.filter { it.clientId != selfClient }.map { it.appSession }.distinct().let { sessions ->
    reportProgress(sessions.size) { reporter ->
      sessions.mapConcurrent {
        // Sessions are collected concurrently, and each one reports to a progress reporter sized
        // to the session count.
        collectClientSession(reporter, it)
      }
    }
  }
}.toList()

/**
 * Asks the client's diagnostics host for a log request and throws LogTransmissionException if it
 * returns null; otherwise it downloads the file within an indeterminate progress step.
 */
internal suspend fun getLogsFromClient(session: ClientAppSession): File {
  val host = BackendDiagnosticsHost.getInstance(session)
  val clientDescription = session.name
  val logFileRequest = host.getLog() ?: throw LogTransmissionException(decryptString(-2031019906, -2031025749, 2031020777))
  return indeterminateStep(text = IdeBundle.message(decryptString(-2031019907, 2031014842, 2031020777))) {
    getLogsFromClientStep(logFileRequest, clientDescription, session)
  }
}

/**
 * Binds the file-level table, cache, shift table and index mask to the shared decoder.
 */
private fun decryptString(index: Int, key: Int, seed: Int): String =
  decryptString(encryptedStrings, decryptedStrings, STRING_SHIFTS, 0xfffff282.toInt(), index, key, seed)

// Splits a packed data block into length-prefixed segments and unmasks each one into the target table
private fun unpackSegments(data: String, firstLength: Int, key: Int, mask: IntArray, target: Array<String?>, startIndex: Int): Int {
  // Segments fill target starting at startIndex; the return value is the index after the last one
  // written.
  var index = startIndex
  var length = firstLength
  var offset = 0
  while (true) {
    // Only the first segment's length is passed in; each later length is the character right after
    // the previous segment. For example, firstLength 3 means chars 0..2 form segment one and char
    // 3 holds the length of segment two.
    val chars = data.substring(offset, offset + length).toCharArray()
    for (j in chars.indices) {
      // The mask cycles every 7 characters and is combined with the block key. For example, j=8
      // uses mask[1] xor key.
      chars[j] = (chars[j].code xor (key xor mask[j % 7])).toChar()
    }
    target[index++] = String(chars).intern()
    offset += length
    // The loop stops when the offset reaches the end of the data, so the last segment has no
    // length character after it.
    if (offset >= data.length) return index
    length = data[offset].code
    offset++
  }
}

// Decodes and caches one entry of an encrypted string table
private fun decryptString(encrypted: Array<String?>, cache: Array<String?>, shifts: IntArray, indexMask: Int,
                          index: Int, key: Int, seed: Int): String {
  // Only the low 16 bits of index xor seed xor indexMask form the slot; callers must pass values
  // that land inside the table.
  val slot = (index xor seed xor indexMask) and 0xffff
  // The cache is keyed by slot only, so after the first decode later calls return the cached
  // string whatever key they pass.
  if (cache[slot] == null) {
    val chars = encrypted[slot]!!.toCharArray()
    // The low byte of the first encrypted character chooses the shift, and that shift is
    // subtracted from both starting keys.
    val shift = shifts[chars[0].code and 0xff]
    val mixed = key xor seed
    // Subtraction wraps into 0..255. For example, a low byte of 10 with shift 30 gives -20, then
    // 236.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) evenKey += 256
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) oddKey += 256
    for (j in chars.indices) {
      // Even and odd positions use separate running keys, and each key is updated from the
      // character just decoded, so characters must be processed in order.
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor evenKey).toChar()
        // This is an 8-bit rotate right by 3 followed by an xor. For example, key 0x01 rotates to
        // 0x20 before being xored with the decoded character.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
      }
      else {
        chars[j] = (chars[j].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
      }
    }
    // Interning makes repeated decodes of the same text share one String instance.
    cache[slot] = String(chars).intern()
  }
  return cache[slot]!!
}

// Encrypted strings of the log collection confirmation dialog, loaded on first use
private object LogCollectionDialogStrings {
  /**
   * This shift table is private to this object and separate from the file-level STRING_SHIFTS.
   */
  private val shifts = intArrayOf(
    155, 174, 59, 38, 232, 20, 112, 195, 236, 129, 44, 138, 150, 228, 39, 5,
    109, 165, 151, 214, 163, 122, 147, 130, 209, 247, 191, 31, 72, 102, 216, 176,
    136, 230, 142, 7, 58, 121, 82, 60, 233, 100, 4, 63, 190, 15, 2, 117,
    189, 177, 212, 243, 94, 237, 116, 135, 124, 173, 6, 105, 192, 3, 224, 201,
    211, 10, 132, 119, 35, 197, 14, 175, 96, 77, 149, 235, 22, 57, 188, 37,
    231, 111, 114, 194, 64, 198, 221, 225, 242, 253, 249, 29, 250, 120, 207, 255,
    203, 70, 46, 80, 148, 71, 48, 103, 133, 107, 36, 75, 104, 18, 13, 43,
    115, 49, 143, 141, 134, 234, 47, 128, 86, 42, 24, 127, 248, 50, 178, 161,
    202, 56, 205, 84, 62, 180, 157, 240, 159, 30, 179, 27, 200, 167, 79, 252,
    67, 208, 153, 25, 226, 219, 146, 183, 227, 238, 41, 184, 210, 55, 101, 118,
    213, 95, 145, 244, 68, 19, 223, 196, 218, 170, 1, 158, 78, 17, 171, 66,
    9, 8, 215, 220, 110, 245, 32, 89, 123, 154, 51, 85, 54, 152, 140, 83,
    34, 33, 217, 181, 229, 193, 113, 11, 28, 26, 108, 90, 169, 92, 87, 139,
    97, 98, 91, 186, 164, 185, 156, 23, 76, 204, 0, 125, 162, 69, 65, 239,
    53, 137, 40, 45, 93, 254, 131, 99, 88, 52, 106, 222, 168, 187, 166, 199,
    61, 182, 81, 206, 126, 144, 12, 251, 172, 73, 74, 160, 16, 21, 241, 246
  )

  /**
   * The object's table has 5 slots, filled by two blocks in the same way as the file-level table.
   */
  private val encrypted: Array<String?> = arrayOfNulls<String>(5).also { strings ->
    val mask = intArrayOf(26, 43, 34, 85, 106, 71, 47)
    val next = unpackSegments("", 47, 114, mask, strings, 0)
    unpackSegments("", 24, 32, mask, strings, next)
  }

  private val decrypted = arrayOfNulls<String>(5)

  /**
   * Decoding uses the file's shared decoder with this object's own table, cache, shifts and index
   * mask.
   */
  fun decrypt(index: Int, key: Int, seed: Int): String =
    decryptString(encrypted, decrypted, shifts, 0xffff9d5e.toInt(), index, key, seed)
}
