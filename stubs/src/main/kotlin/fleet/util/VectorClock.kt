// Stand-in for the host IDE: a vector clock (one counter per replica).
package fleet.util

data class VectorClock(val counters: Map<String, Long>) {
  fun compressed(): CompressedVectorClock = CompressedVectorClock(counters.filterValues { it != 0L })
}
