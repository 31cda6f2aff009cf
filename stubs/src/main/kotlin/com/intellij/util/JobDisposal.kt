// Stand-in for the host IDE: cancels a coroutine job when a disposable is disposed.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.Job

fun Job.cancelOnDispose(disposable: Disposable): Job = also { job -> Disposer.register(disposable) { job.cancel() } }
