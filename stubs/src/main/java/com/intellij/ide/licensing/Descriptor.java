// Stand-in for the host IDE's licensing client: what a licensing task describes itself by.
package com.intellij.ide.licensing;

public interface Descriptor {
}
