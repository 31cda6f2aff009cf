// Stand-in for the host IDE: generated protocol models of editor breadcrumbs (plain data; calls answered by their handler).
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdCall

data class CrumbSession(val offset: Int, val requestId: Int)

data class CrumbActionEvent(val id: Int, val command: String?, val `when`: Long, val modifiers: Int)

class CrumbAction(val name: String?) {
  val actionExecute: RdCall<CrumbActionEvent, Unit> = RdCall()
}
