// Stand-in for the host IDE: the database context bound to the current thread (none is bound in the stand-in
// host unless a caller binds one), holding the client's vector clock.
package com.jetbrains.rhizomedb

import fleet.util.VectorClock

class DbContext(val clientClock: VectorClock?) {
  companion object {
    private val bound = ThreadLocal<DbContext?>()

    fun isBound(): Boolean = bound.get() != null

    fun current(): DbContext = bound.get() ?: throw IllegalStateException("no DbContext is bound")
  }
}
