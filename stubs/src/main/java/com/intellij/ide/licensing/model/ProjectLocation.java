// Stand-in for the host IDE's licensing client: where a project entry is (its label and configuration file).
package com.intellij.ide.licensing.model;

import java.io.File;

public class ProjectLocation {
  private final String label;

  public ProjectLocation(ProjectEntry entry, short keyHigh, int keyMiddle, int keyLow, String label, File configFile) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }
}
