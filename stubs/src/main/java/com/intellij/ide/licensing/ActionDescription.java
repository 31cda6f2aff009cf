// Stand-in for the host IDE's licensing client: what a licensing task starts with.
package com.intellij.ide.licensing;

public interface ActionDescription {
  void start();
}
