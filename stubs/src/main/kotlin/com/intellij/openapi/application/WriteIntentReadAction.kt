// Stand-in for the host IDE: runs an action under the write-intent lock (the stand-in host has none: it just runs).
package com.intellij.openapi.application

fun <T> writeIntentReadAction(action: () -> T): T = action()
