// Stand-in for an obfuscated class of the host IDE: it only compiles. The project's obfuscated classes
// name it; it holds none of the host's logic, decodes no hidden string and resolves no numeric key.
package com.intellij.ide.F;

import java.util.List;

public interface A {
  void z(long seed, o ctx);

  void z(long seed, o ctx, com.intellij.ide.F.C.z1 event);

  List z(o ctx, long seed, com.intellij.jbaccount.C.j session);

  i z(o ctx, long seed, boolean flag, boolean strict);

  boolean z(o ctx, boolean flag, long seed, boolean strict);

  void z_3(o ctx, boolean flag, long seed, boolean strict);

  String j(o ctx, long seed, boolean brief);

  String F(o ctx, boolean flag, long seed);

  String C(short keyHigh, o ctx, boolean flag, int keyMid, int keyLow);

  String z(o ctx, long seed, boolean flag);

  String I(long seed, o ctx, boolean flag);

  com.intellij.ide.F.I.s z(short keyHigh, int keyMid, int keyLow);

  String C(o ctx, long seed);

  String I(o ctx, short keyHigh, int keyMid, int keyLow);

  String z_4(long seed, o ctx);

  String z(long seed, o ctx, String value);

  String z(short keyHigh, int keyMid, int keyLow, String value);
}
