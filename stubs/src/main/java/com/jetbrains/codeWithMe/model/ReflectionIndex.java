// Stand-in for the host's hidden-member helper under another name: it is ReflectionBridge (compile-only,
// resolves nothing).
package com.jetbrains.codeWithMe.model;

public final class ReflectionIndex extends ReflectionBridge {
  private ReflectionIndex() {
  }
}
