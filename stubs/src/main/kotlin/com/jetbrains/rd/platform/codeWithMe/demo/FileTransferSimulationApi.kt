// Stand-in for the host IDE (rd platform): the backend's half of the file-transfer demo, as registered in plugin.xml (none here).
package com.jetbrains.rd.platform.codeWithMe.demo

import com.intellij.openapi.application.ApplicationManager

interface FileTransferSimulationApi {
  suspend fun launchTransfer(front2Back: Boolean, fileName: String, fileSize: Long)

  companion object {
    fun getInstance(): FileTransferSimulationApi =
      ApplicationManager.getApplication().getService(FileTransferSimulationApi::class.java) as FileTransferSimulationApi?
      ?: error("No backend file-transfer endpoint")
  }
}
