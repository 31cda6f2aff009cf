// Stand-in for the host IDE (rd platform): ending a worker thread.
package com.jetbrains.rd.platform.codeWithMe.util

object ThreadUtil {
  /** Lets [thread] finish for a moment, then interrupts it and waits for it a moment more. */
  @JvmStatic
  fun gracefullyJoinThread(thread: Thread) {
    thread.join(500)
    if (thread.isAlive) {
      thread.interrupt()
      thread.join(500)
    }
  }
}
