// Stand-in for the host IDE: the current database and waits for a vector clock. The stand-in host has no
// other replica to wait for, so a clock is reached at once.
package fleet.kernel

import com.jetbrains.rhizomedb.DbContext
import fleet.util.CompressedVectorClock

fun db(): DbContext = DbContext.current()

suspend fun CompressedVectorClock.await() {}
