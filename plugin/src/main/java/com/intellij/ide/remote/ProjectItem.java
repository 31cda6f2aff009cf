package com.intellij.ide.remote;

import com.intellij.ide.licensing.ActionInfo;
import com.intellij.ide.licensing.model.ProjectEntry;
import com.intellij.ide.licensing.model.ProjectLocation;

/** A project a licensing task offers to open: its action is named by the project's location. */
final class ProjectItem implements ActionInfo {
  private final ProjectLocation location;

  ProjectItem(LazyInitializationTask task, ProjectEntry entry, short keyHigh, ProjectLocation location, int keyMiddle, int keyLow) {
    this.location = location;
  }

  ActionInfo getActionInfo(long key) {
    return this;
  }

  @Override
  public String getTitle(long key) {
    return location.getLabel();
  }
}
