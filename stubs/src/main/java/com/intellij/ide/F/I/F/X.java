// Stand-in for an obfuscated class of the host IDE: it only compiles. The project's obfuscated classes
// name it; it holds none of the host's logic, decodes no hidden string and resolves no numeric key.
package com.intellij.ide.F.I.F;

public class X {
}
