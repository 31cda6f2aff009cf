// Stand-in for the host IDE: (rd platform) sends files to a session's client. The stand-in has no file channel: a sent file is
// copied into the directory the property "rdserver.file.transmission.dir" names (the system temp dir by default),
// and a file the client sent is looked up there.
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.concurrent.CompletableFuture

class FileTransmissionService(private val session: ClientAppSession) {
  fun sendFileAsync(file: File, request: FileTransmissionRequest): CompletableFuture<Path> = CompletableFuture.supplyAsync {
    Files.copy(file.toPath(), transmissionDir().resolve(request.uuid.toString() + "-" + request.name), StandardCopyOption.REPLACE_EXISTING)
  }

  /** The file the client sent for [request]; fails when it has not arrived. */
  fun receiveFileAsync(request: FileTransmissionRequest): CompletableFuture<File> = CompletableFuture.supplyAsync {
    transmissionDir().resolve(request.uuid.toString() + "-" + request.name).toFile().also {
      if (!it.isFile) throw LogTransmissionException("File ${request.name} was not received")
    }
  }

  private fun transmissionDir(): Path = Path.of(System.getProperty("rdserver.file.transmission.dir") ?: System.getProperty("java.io.tmpdir"))

  companion object {
    @JvmStatic
    fun getInstance(session: ClientAppSession): FileTransmissionService = session.getService(FileTransmissionService::class.java) ?: FileTransmissionService(session)
  }
}
