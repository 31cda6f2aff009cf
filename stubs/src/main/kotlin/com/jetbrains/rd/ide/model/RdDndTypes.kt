// Stand-in for the host rd protocol model (generated in the host): the kinds of a project-view drop.
package com.jetbrains.rd.ide.model

enum class RdDndActionType { Copy, Move }

enum class RdDndOrderType { Before, After, None }

enum class RdDndTargetType { Default, Folder, NotDroppable }
