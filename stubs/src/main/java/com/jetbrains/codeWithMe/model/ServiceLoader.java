// Stand-in for a hidden-member helper of the host IDE: MemberLookup under another name (it only compiles and
// resolves nothing).
package com.jetbrains.codeWithMe.model;

public final class ServiceLoader extends MemberLookup {
  private ServiceLoader() {
  }
}
