package com.intellij.platform.split.connection.network.turn.message.request

import org.ice4j.message.Message
import org.ice4j.stack.TransactionID

/** Makes STUN/TURN requests ready to encode. */
object TurnRequestCreator {
  /** The request [factory] makes, with a new transaction id; [name] says what it is for. */
  fun create(name: String, factory: () -> Message): Message =
    factory().apply { setTransactionID(TransactionID.createNewTransactionID().bytes) }
}
