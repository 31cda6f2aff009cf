// Stand-in for the host IDE: marks exceptions that steer control flow and are not to be logged.
package com.intellij.openapi.diagnostic

interface ControlFlowException
