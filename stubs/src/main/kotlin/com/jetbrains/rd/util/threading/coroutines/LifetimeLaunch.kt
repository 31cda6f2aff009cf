// Small working replacement for the host's rd library: launching a coroutine for a lifetime.
package com.jetbrains.rd.util.threading.coroutines

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import com.jetbrains.rd.util.lifetime.launch as launchIn

/** Runs [block] in the lifetime's scope; the coroutine is cancelled when the lifetime ends. */
fun Lifetime.launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job = launchIn(context, block = block)
