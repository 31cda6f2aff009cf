package com.jetbrains.rdserver.ui.popup.settings

import com.jetbrains.rd.ide.model.BeBalloonSettingsModel
import javax.swing.JComponent

/** What a balloon shows ([content]) and its title. */
class RdBalloonSettings(val content: JComponent, private var title: String? = null) {
  fun setTitle(title: String?) {
    this.title = title
  }

  fun toBeModel(): BeBalloonSettingsModel = BeBalloonSettingsModel(title)
}
