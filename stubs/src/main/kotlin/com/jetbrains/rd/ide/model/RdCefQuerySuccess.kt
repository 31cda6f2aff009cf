// Stand-in for the host rd protocol model (generated in the host): plain data, members the project uses only.
package com.jetbrains.rd.ide.model

class RdCefQuerySuccess(val response: String?) : RdCefQueryResponse() {
  override fun toString(): String = "RdCefQuerySuccess($response)"
}
