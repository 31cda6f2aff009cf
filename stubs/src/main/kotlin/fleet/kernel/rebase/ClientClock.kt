// Stand-in for the host IDE: the client's vector clock in a database context.
package fleet.kernel.rebase

import com.jetbrains.rhizomedb.DbContext
import fleet.util.VectorClock

fun getClientClock(db: DbContext): VectorClock? = db.clientClock
