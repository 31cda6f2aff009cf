// Stand-in for the host IDE: a validation failure: its message and the component at fault.
package com.intellij.openapi.ui

import javax.swing.JComponent

class ValidationInfo @JvmOverloads constructor(val message: String, val component: JComponent? = null)
