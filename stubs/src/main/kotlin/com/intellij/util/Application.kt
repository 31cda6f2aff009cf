// Stand-in for the host IDE: shortcut to the application object.
@file:JvmName("ApplicationUtil")
package com.intellij.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager

val application: Application get() = ApplicationManager.getApplication()

@JvmName("application")
fun getApplication(): Application = ApplicationManager.getApplication()
