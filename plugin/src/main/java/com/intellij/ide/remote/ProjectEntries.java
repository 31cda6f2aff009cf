package com.intellij.ide.remote;

import com.intellij.ide.licensing.model.ProjectEntry;

import java.util.Collection;
import java.util.Iterator;

/** Walks the project entries of a licensing task. */
final class ProjectEntries {
  private ProjectEntries() {
  }

  static Iterator<ProjectEntry> iterator(Collection<? extends ProjectEntry> entries, long key) {
    return entries.stream().map(ProjectEntry.class::cast).iterator();
  }
}
