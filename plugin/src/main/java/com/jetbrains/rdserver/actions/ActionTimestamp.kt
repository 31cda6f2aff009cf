package com.jetbrains.rdserver.actions

/** Names a kind of [ActionTimestamp]; the name is the data key its data answers. */
class ActionTimestampKey<T : ActionTimestamp<M>, M>(val name: String) {
  override fun toString(): String = name
}

/**
 * A piece of the frontend's state taken when an action event was made ([model], sent with the event), which
 * the backend turns back into data for the data key named by [key].
 */
abstract class ActionTimestamp<M>(val key: ActionTimestampKey<*, M>, val model: M) {
  open fun getData(): Any? = null
}
