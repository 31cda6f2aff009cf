package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import java.util.UUID

/** Fingerprints of the projects opened lately, as sent to a client. */
data class FingerprintsData(val fingerprints: List<String>)

/** A log archive sent to a client: its name and transmission id. */
data class LogFileData(val name: String, val uuid: UUID)

/** The diagnostics part of a client's protocol: the backend asks the client to send its logs. */
class DiagnosticsModel {
  /** Answers the transmission the client sends its log archive in, or null when it has none. */
  val getLog: RdCall<Unit, FileTransmissionRequest?> = RdCall()
}

val IProtocol.diagnosticsModel: DiagnosticsModel get() = getOrCreateExtension(DiagnosticsModel::class) { DiagnosticsModel() }
