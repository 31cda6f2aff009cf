// Stand-in for the host IDE: the stack-trace analysis filters (an extension point of filters).
package com.intellij.unscramble

import com.intellij.execution.filters.Filter
import com.intellij.openapi.extensions.ExtensionPointName

object AnalyzeStacktraceUtil {
  @JvmField
  val EP_NAME: ExtensionPointName<Filter> = ExtensionPointName("com.intellij.analyzeStacktraceFilter")
}
