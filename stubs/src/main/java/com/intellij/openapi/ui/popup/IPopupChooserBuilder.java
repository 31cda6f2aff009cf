// Stand-in for the host IDE: builds a popup to choose from a list, table or tree.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.GenericListComponentUpdater;
import com.intellij.util.Consumer;
import java.awt.Font;
import java.util.Set;
import javax.swing.ListCellRenderer;

public interface IPopupChooserBuilder<T> {
  IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback);
  IPopupChooserBuilder<T> setItemsChosenCallback(Consumer<? super Set<? extends T>> callback);
  IPopupChooserBuilder<T> setSelectionMode(int selection);
  IPopupChooserBuilder<T> setSelectedValue(T preselection, boolean shouldScroll);
  IPopupChooserBuilder<T> setItemSelectedCallback(Consumer<? super T> c);
  IPopupChooserBuilder<T> setFont(Font f);
  IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer);
  IPopupChooserBuilder<T> withHintUpdateSupply();
  IPopupChooserBuilder<T> setAccessibleName(String title);
  IPopupChooserBuilder<T> setVisibleRowCount(int visibleRowCount);
  IPopupChooserBuilder<T> setCancelOnOtherWindowOpen(boolean cancelOnWindow);
  IPopupChooserBuilder<T> setAutoPackHeightOnFiltering(boolean autoPackHeightOnFiltering);
  GenericListComponentUpdater<T> getBackgroundUpdater();
  int getVisibleRowCount();
  boolean isAutoPackHeightOnFiltering();
  JBPopup createPopup();
}
