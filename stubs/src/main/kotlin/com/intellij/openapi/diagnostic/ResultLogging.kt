// Stand-in for the host IDE: logs the failure of a Result and answers its value or null.
package com.intellij.openapi.diagnostic

fun <T> Result<T>.getOrLogException(logger: Logger): T? = onFailure { logger.error(it) }.getOrNull()
