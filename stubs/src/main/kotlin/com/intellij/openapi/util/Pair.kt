// Stand-in for the host IDE: a pair of values.
package com.intellij.openapi.util

open class Pair<A, B>(val first: A, val second: B)
