// Stand-in for the host IDE's licensing client: a title.
package com.intellij.ide.licensing.model;

public class TitleDescriptor {
  public TitleDescriptor(String title, long key) {
  }
}
