// Stand-in for the host IDE's licensing client: the settings panel of a licensing task (no panel is shown).
package com.intellij.ide.licensing;

public class PanelItem {
  public PanelItem(long key, ActionInfo owner) {
  }
}
