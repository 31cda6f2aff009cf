// Stand-in for the host IDE: told when a balloon is shown (on the application's message bus).
package com.intellij.openapi.ui.popup

import com.intellij.util.messages.Topic

interface BalloonListener {
  fun balloonShown(balloon: Balloon) {}

  companion object {
    @JvmField
    val TOPIC: Topic<BalloonListener> = Topic("balloon shown", BalloonListener::class.java)
  }
}
