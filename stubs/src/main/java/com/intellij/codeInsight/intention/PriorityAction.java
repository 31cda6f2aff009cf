// Stand-in for the host IDE: intentions (quick fixes and context actions offered at the caret).
package com.intellij.codeInsight.intention;

public interface PriorityAction {
  enum Priority { TOP, HIGH, NORMAL, LOW, BOTTOM }

  Priority getPriority();
}
