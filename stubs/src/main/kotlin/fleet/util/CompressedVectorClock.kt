// Stand-in for the host IDE: the compressed, serializable form of a vector clock.
package fleet.util

import kotlinx.serialization.Serializable

@Serializable
data class CompressedVectorClock(val counters: Map<String, Long>)
