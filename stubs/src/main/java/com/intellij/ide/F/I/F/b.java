// Stand-in for an obfuscated class of the host IDE: it only compiles. The project's obfuscated classes
// name it; it holds none of the host's logic, decodes no hidden string and resolves no numeric key.
package com.intellij.ide.F.I.F;

public class b {
  protected b(com.intellij.ide.F.d settings, com.intellij.ide.F.o item, long key, com.intellij.ide.F.I.zH context,
      com.intellij.ide.F.b.o source, com.intellij.ide.F.I.zX parent) {
    throw new UnsupportedOperationException("obfuscated host class");
  }
}
