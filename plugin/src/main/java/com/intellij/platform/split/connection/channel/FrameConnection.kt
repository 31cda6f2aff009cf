package com.intellij.platform.split.connection.channel

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.property.channel.frame.Frame
import java.nio.channels.Channel

/**
 * A connection that [ReconnectLoop] runs: it reads frames from one side ([readFrame], null at the end) and
 * forwards them to the other ([sendFrame]) over [channel]; [frameChannel] and [errorChannel] carry the frames
 * and the errors ([sendError]) to the side that reads them.
 */
abstract class FrameConnection(val name: String) {
  protected abstract val channel: Channel
  protected abstract val frameChannel: BufferedChannel
  protected abstract val errorChannel: BufferedChannel

  protected abstract suspend fun readFrame(): Frame?
  protected abstract suspend fun sendFrame(frame: Frame)
  protected abstract fun sendError(error: Throwable)

  companion object {
    private val LOG = Logger.getInstance(FrameConnection::class.java)

    fun getLog(): Logger = LOG
    fun getChannel(connection: FrameConnection): Channel = connection.channel
    fun getFrameChannel(connection: FrameConnection): BufferedChannel = connection.frameChannel
    fun getErrorChannel(connection: FrameConnection): BufferedChannel = connection.errorChannel
    suspend fun readFrameOf(connection: FrameConnection): Frame? = connection.readFrame()
    suspend fun sendFrame(connection: FrameConnection, frame: Frame) = connection.sendFrame(frame)
    fun sendErrorOf(connection: FrameConnection, error: Throwable) = connection.sendError(error)
  }
}

/** A channel that frames or errors are read from; closing it ends the reading side. */
interface BufferedChannel : Channel
