package com.intellij.ide.remote

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** Hands a licensing task's result on once it is known. */
object PermissionOptions {
  @JvmStatic
  fun complete(scope: CoroutineScope, result: Deferred<*>, then: java.util.function.Function<Any?, Any?>, key: Long): Deferred<Any?> =
    scope.async { then.apply(result.await()) }
}
