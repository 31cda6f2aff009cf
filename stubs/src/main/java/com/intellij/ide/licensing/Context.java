// Stand-in for the host IDE's licensing context (a named state with a description); it keeps nothing.
package com.intellij.ide.licensing;

public class Context {
  public Context(long key, String name, String description) {
  }
}
