// Stand-in for the host rd protocol model (generated in the host): plain data, members the project uses only.
package com.jetbrains.rd.ide.model

class RdCefQueryFailure(val errorCode: Int, val errorMessage: String?) : RdCefQueryResponse() {
  override fun toString(): String = "RdCefQueryFailure($errorCode, $errorMessage)"
}
