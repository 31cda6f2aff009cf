// Stand-in for the host IDE: a tool window (Java, as in the host, so Kotlin implementations override getX()).
package com.intellij.openapi.wm;

public interface ToolWindow {
  String getId();

  /** The content manager if the content was made already, else null. */
  default Object getContentManagerIfCreated() { return null; }
}
