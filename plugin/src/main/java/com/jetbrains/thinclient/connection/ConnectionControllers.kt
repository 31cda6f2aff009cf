package com.jetbrains.thinclient.connection

import com.intellij.platform.split.connection.F.z.I.ClientConnectionHandle

/** The controller keeping the thin client's connection up, once one runs. */
@Volatile
internal var activeController: ConnectionController? = null

fun ConnectionController.Companion.getInstance(): ConnectionController = activeController ?: error("No connection controller runs")

fun ConnectionController.getConnection(): ClientConnectionHandle = session.connection
