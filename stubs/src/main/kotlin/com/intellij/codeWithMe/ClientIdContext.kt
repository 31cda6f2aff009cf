// Stand-in for the host IDE: the top-level form of ClientId.asContextElement(), as the host's files import it.
package com.intellij.codeWithMe

import kotlin.coroutines.CoroutineContext

fun ClientId.asContextElement(): CoroutineContext.Element = with(ClientId) { this@asContextElement.asContextElement() }
