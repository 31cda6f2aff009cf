// Stand-in for the host IDE's licensing client: the owner a licensing task acts for.
package com.intellij.ide.licensing;

public interface ActionInfo {
  String getTitle(long key);
}
