package com.jetbrains.thinclient.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.GraphicsEnvironment
import javax.swing.Timer

/** Calls [listener] on the event thread whenever the screens or their bounds or scales change, until this lifetime ends. */
fun Lifetime.addDisplayChangeListener(listener: () -> Unit) {
  if (GraphicsEnvironment.isHeadless()) return
  var last = displays()
  val timer = Timer(1000) {
    val now = displays()
    if (now != last) {
      last = now
      listener()
    }
  }
  timer.start()
  onTermination { timer.stop() }
}

private fun displays() = GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.map {
  Triple(it.iDstring, it.defaultConfiguration.bounds, it.defaultConfiguration.defaultTransform.scaleX)
}
