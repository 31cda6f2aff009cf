// Stand-in for the host IDE: where an action runs in split mode.
package com.intellij.openapi.actionSystem.remoting

enum class ActionRemoteBehavior { FrontendOnly, BackendOnly, Duplicated, FrontendThenBackend }

interface ActionRemoteBehaviorSpecification {
  val behavior: ActionRemoteBehavior?
}

/** An action known under the id of another (merged) action. */
interface ActionWithMergeId {
  val mergeId: String
}
