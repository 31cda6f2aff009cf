package com.intellij.ide.dialog;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PluginListCellRendererTest {
  // No plug-in row is drawn: the renderer's hidden string table is empty, so making one fails in its class
  // initialiser (listed in the README among the hidden-string classes).
  @Test
  void rendererStopsAtTheHiddenStringTable() {
    Throwable thrown = assertThrows(ExceptionInInitializerError.class,
                                    () -> new PluginListCellRenderer(node -> null, 0L));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
  }
}
