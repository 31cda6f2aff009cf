// Stand-in for the host IDE (the "Be" UI DSL): the outcome of a validation rule.
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.ValidationStates

data class ValidationCheckResult(val states: ValidationStates, val message: String? = null)
