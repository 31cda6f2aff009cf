// Stand-in for the host IDE's licensing client: a project a licensing task may open.
package com.intellij.ide.licensing.model;

public interface ProjectEntry {
}
