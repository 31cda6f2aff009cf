package com.intellij.ide.remote;

import com.intellij.ide.plugins.PluginManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PluginLoadTrackerTest {
  // A plug-in's load is never recorded: the tracker's hidden string table is empty, so loading the class fails
  // before its owner can make it (listed in the README among the hidden-string classes).
  @Test
  void loadStopsAtTheHiddenStringTable() {
    Throwable thrown = assertThrows(ExceptionInInitializerError.class,
                                    () -> new PluginLoadTracker(0L, new PluginStateManager())
                                      .pluginLoaded(PluginManager.getPlugins()[0]));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
  }
}
