// Stand-in for the host IDE: a tool window with its decorator and decoration.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.openapi.wm.impl.InternalDecorator;
import javax.swing.Icon;

public interface ToolWindowEx extends ToolWindow {
  /** The icon and gear actions a tool window's header shows. */
  final class ToolWindowDecoration {
    private final Icon icon;
    private final ActionGroup gearActions;

    public ToolWindowDecoration(Icon icon, ActionGroup gearActions) {
      this.icon = icon;
      this.gearActions = gearActions;
    }

    public Icon getIcon() { return icon; }

    public ActionGroup getGearActions() { return gearActions; }
  }

  InternalDecorator getDecorator();
  ToolWindowDecoration getDecoration();
  ToolWindowType getInternalType();
  void stretchWidth(int value);
  void stretchHeight(int value);
}
