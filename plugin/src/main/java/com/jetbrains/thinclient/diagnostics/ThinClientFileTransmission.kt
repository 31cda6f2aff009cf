package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.platform.codeWithMe.diagnostics.FileTransmissionService
import java.io.File
import java.nio.file.Path
import java.util.concurrent.CompletableFuture

// The thin client's end of the file channel to the backend of [session].
class ThinClientFileTransmission(private val session: ClientAppSession) {
  fun sendFileAsync(file: File, request: FileTransmissionRequest): CompletableFuture<Path> =
    FileTransmissionService.getInstance(session).sendFileAsync(file, request)

  fun receiveFileAsync(request: FileTransmissionRequest): CompletableFuture<File?> =
    FileTransmissionService.getInstance(session).receiveFileAsync(request).thenApply { it }
}
