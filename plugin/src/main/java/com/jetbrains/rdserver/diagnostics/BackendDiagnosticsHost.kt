package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.intellij.platform.util.progress.ProgressReporter
import com.jetbrains.codeWithMe.model.diagnosticsModel
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.platform.codeWithMe.diagnostics.FileTransmissionService
import com.jetbrains.rdserver.core.protocol
import java.io.File
import kotlinx.coroutines.future.await

/** Gets a client's logs over its session's protocol. */
class BackendDiagnosticsHost(private val session: ClientAppSession) {
  /** Asks the client to send its logs; the transmission they come in, or null when the client has none. */
  suspend fun getLog(): FileTransmissionRequest? = session.protocol.diagnosticsModel.getLog.startSuspending(Unit)

  companion object {
    fun getInstance(session: ClientAppSession): BackendDiagnosticsHost = BackendDiagnosticsHost(session)
  }
}

/** Waits for the log archive of [request] from the client described by [clientDescription]. */
internal suspend fun getLogsFromClientStep(request: FileTransmissionRequest, clientDescription: String, session: ClientAppSession): File =
  FileTransmissionService.getInstance(session).receiveFileAsync(request).await()

/** One client's logs as (archive, session name, error message): the archive, or why there is none. */
internal suspend fun collectClientSession(reporter: ProgressReporter, session: ClientAppSession): Triple<File?, String, String?> =
  reporter.itemStep(session.name) {
    try {
      Triple(getLogsFromClient(session), session.name, null)
    }
    catch (e: Exception) {
      Triple(null, session.name, e.message ?: e.toString())
    }
  }
