// Stand-in for the host IDE's licensing client: a descriptor by its title.
package com.intellij.ide.licensing.impl;

import com.intellij.ide.licensing.Descriptor;
import com.intellij.ide.licensing.model.TitleDescriptor;

public class DescriptorRef implements Descriptor {
  public DescriptorRef(long key, TitleDescriptor title) {
  }
}
