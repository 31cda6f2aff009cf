// Replacement for the host's rd library: a model's printed form.
package com.jetbrains.rd.util.string

fun Any?.printToString(): String = toString()
