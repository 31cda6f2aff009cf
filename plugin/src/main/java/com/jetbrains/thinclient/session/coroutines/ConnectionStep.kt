package com.jetbrains.thinclient.session.coroutines

// One step of connecting to a backend.
interface ConnectionStep {
  val description: String

  suspend fun execute()
}
