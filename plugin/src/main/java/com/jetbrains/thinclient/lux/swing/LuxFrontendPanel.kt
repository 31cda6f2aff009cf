package com.jetbrains.thinclient.lux.swing

import javax.swing.JPanel

// The thin client's panel showing a window that runs on the backend.
open class LuxFrontendPanel : JPanel()
