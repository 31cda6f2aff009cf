// Stand-in for the host IDE: a pointer that gives its target back later (null once the target is gone).
package com.intellij.model

interface Pointer<T> {
  fun dereference(): T?
}
