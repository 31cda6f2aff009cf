// Stand-in for an obfuscated class of the host IDE: it only compiles. The project's obfuscated classes
// name it; it holds none of the host's logic, decodes no hidden string and resolves no numeric key.
package com.intellij.ide.F.I;

public class O extends javax.swing.JDialog {
  public O(short keyHigh, java.awt.Frame owner, String title, String message, int keyMiddle, int keyLow, String[] options, int defaultOption, javax.swing.Icon icon) {
    throw new UnsupportedOperationException("obfuscated host class");
  }

  public int getExitCode() {
    throw new UnsupportedOperationException("obfuscated host class");
  }
}
