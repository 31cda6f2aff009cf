package com.intellij.ide.dialog;

/** The size class of the screen a session panel is shown in (the notification panels size their banner by it). */
public enum SessionContext2 {
  WIDE,
  NARROW
}
