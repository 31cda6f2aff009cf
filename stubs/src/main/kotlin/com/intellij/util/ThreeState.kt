// Stand-in for the host IDE: a yes/no/unsure answer.
package com.intellij.util

enum class ThreeState { YES, NO, UNSURE }
