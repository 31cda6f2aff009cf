// Stand-in for the host IDE: helpers of the UI-automation model's builder functions.
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.ValidationStates

/** The outcome of a validation rule: a message (none when it passed) and the state it puts the control in. */
data class ValidationCheckResult(val message: String? = null, val states: ValidationStates) {
  /** A failed check with its [message]. */
  constructor(message: String) : this(message, ValidationStates.validationError)
  constructor(validationState: ValidationStates) : this(null, validationState)
}

class BeMarginsBuilder {
  companion object {
    @JvmStatic
    fun margin(left: Int, top: Int, right: Int, bottom: Int): BeMargin = BeMargin(left, top, right, bottom)

    @JvmStatic
    fun margin(all: Int): BeMargin = BeMargin(all, all, all, all)
  }
}
