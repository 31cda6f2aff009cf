package com.intellij.platform.split.connection.property.channel.frame

/** A unit sent over a transport. */
interface Frame

/** Payload bytes numbered for delivery: [number] is this frame's, [confirmedNumber] the last one the sender received. */
data class ControlFrame(val number: Int, val confirmedNumber: Int, val bytes: ByteArray) : Frame {
  val size: Int
    get() = bytes.size

  override fun equals(other: Any?): Boolean =
    other is ControlFrame && number == other.number && confirmedNumber == other.confirmedNumber && bytes.contentEquals(other.bytes)

  override fun hashCode(): Int = 31 * (31 * number + confirmedNumber) + bytes.contentHashCode()
}

/** A frame the transport answers with. */
open class DataFrame : Frame

/** The peer received every frame up to [confirmedNumber]. */
class AcknowledgeFrame(val confirmedNumber: Int) : DataFrame() {
  override fun toString(): String = "AcknowledgeFrame($confirmedNumber)"
}

/** A frame about the connection itself, sent only while the transport is ready. */
open class ServiceFrame : Frame

/** Asks the peer which frames it has received; [number] is the last one received here. */
class SyncFrame(val number: Int) : ServiceFrame() {
  override fun toString(): String = "SyncFrame($number)"
}

object FrameFactory {
  /** The sync frame sent before the pending frames are resent. */
  fun create(number: Int): Frame = SyncFrame(number)
}
