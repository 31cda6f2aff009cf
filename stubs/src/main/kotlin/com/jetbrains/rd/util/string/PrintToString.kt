// Small working replacement for the host's reactive library: a value's text for log lines ("null" for none).
package com.jetbrains.rd.util.string

fun Any?.printToString(): String = toString()
