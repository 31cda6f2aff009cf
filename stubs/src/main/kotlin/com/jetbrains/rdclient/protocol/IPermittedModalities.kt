// Stand-in for the host IDE (thin client): which modal states the protocol may be pumped under (any, here).
package com.jetbrains.rdclient.protocol

interface IPermittedModalities {
  fun allowPumpProtocolUnderCurrentModality()

  companion object {
    private val instance = object : IPermittedModalities {
      override fun allowPumpProtocolUnderCurrentModality() = Unit
    }

    fun getInstance(): IPermittedModalities = instance
  }
}
