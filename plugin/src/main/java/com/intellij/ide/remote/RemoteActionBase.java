package com.intellij.ide.remote;

import com.intellij.ide.dialog.ActionModel;
import com.intellij.ide.dialog.ActionState;

/** A remote action of a session: what it is, its model, state and description; its other members are reached only by hidden keys. */
abstract class RemoteActionBase {
  final SessionConnector session;
  final String id;
  final ActionInfo descriptor;
  final ActionModel model;
  final ActionState state;
  final ActionDescription description;
  final String groupId;

  RemoteActionBase(long key, SessionConnector session, String id, ActionInfo descriptor, ActionModel model, ActionState state,
                   ActionDescription description, String groupId) {
    this.session = session;
    this.id = id;
    this.descriptor = descriptor;
    this.model = model;
    this.state = state;
    this.description = description;
    this.groupId = groupId;
  }

  /** The base action has nothing to prepare before it runs. */
  public void scheduleInit(short callType, int instanceId, int sourceId, boolean wait) {
  }
}
