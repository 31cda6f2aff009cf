// Stand-in for the host IDE: the status bar's progress panel's marker of its fake balloons.
package com.intellij.openapi.wm.impl.status

object InfoAndProgressPanel {
  const val FAKE_BALLOON: String = "InfoAndProgressPanel.fakeBalloon"
}
