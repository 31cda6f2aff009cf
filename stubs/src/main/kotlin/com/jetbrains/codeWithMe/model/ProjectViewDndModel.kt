// Stand-in for the host rd protocol model (generated in the host): project-view drag-and-drop actions a client asks
// its backend to run (plain data; the call is answered by its handler).
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType

/** A file on the client's file system, as the backend addresses it. */
data class RemoteFileAddress(val path: String)

sealed class AbstractRdProjectViewDndAction(val actionType: RdDndActionType, val orderType: RdDndOrderType)

/** Project-view items dragged out onto the client's file system. */
class DndFileFromBackendToClientFs(val ids: List<Int>, actionType: RdDndActionType, orderType: RdDndOrderType) :
  AbstractRdProjectViewDndAction(actionType, orderType)

/** Project-view items dropped onto another item. */
class DndItemsInsideSelf(val ids: List<Int>, val targetId: Int, actionType: RdDndActionType, orderType: RdDndOrderType) :
  AbstractRdProjectViewDndAction(actionType, orderType)

/** Client files dropped onto a project-view item. */
class DndFileFromClientFsToBackend(val addresses: List<RemoteFileAddress>, val targetId: Int, actionType: RdDndActionType, orderType: RdDndOrderType) :
  AbstractRdProjectViewDndAction(actionType, orderType)

class ProjectViewDndModel {
  val runDndAction: RdCall<AbstractRdProjectViewDndAction, Unit> = RdCall()
}

val IProtocol.projectViewDndModel: ProjectViewDndModel get() = getOrCreateExtension(ProjectViewDndModel::class) { ProjectViewDndModel() }
