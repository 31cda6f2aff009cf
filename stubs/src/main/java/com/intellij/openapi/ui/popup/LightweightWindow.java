// Stand-in for the host IDE: a window drawn inside another one (popups, balloons).
package com.intellij.openapi.ui.popup;

public interface LightweightWindow {
}
