// Stand-in for an obfuscated class of the host IDE: it only compiles. The project's obfuscated classes
// name it; it holds none of the host's logic, decodes no hidden string and resolves no numeric key.
package com.intellij.ide.F.I;

public class m {
  public m(com.intellij.ide.F.b.o source, zH context, long key, com.intellij.ide.F.o item) {
    throw new UnsupportedOperationException("obfuscated host class");
  }
}
