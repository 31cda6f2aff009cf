package com.intellij.cwm.plugin.common.control

/** Each participant gets one of [BUCKETS] colours; a taken colour goes to another only when all are taken. */
object CodeWithMeColors {
  const val BUCKETS: Int = 8

  fun calculateColorBucketForUser(userName: String, occupied: List<Int>): Int {
    val preferred = Math.floorMod(userName.hashCode(), BUCKETS)
    return (0 until BUCKETS).map { (preferred + it) % BUCKETS }.firstOrNull { it !in occupied } ?: preferred
  }
}
