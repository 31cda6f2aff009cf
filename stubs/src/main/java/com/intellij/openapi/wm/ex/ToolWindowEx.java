// Stand-in for the host IDE: a tool window with its decorator (the frame around its content).
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;
import javax.swing.JComponent;

public interface ToolWindowEx extends ToolWindow {
  JComponent getDecorator();
}
