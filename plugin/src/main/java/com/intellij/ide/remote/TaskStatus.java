package com.intellij.ide.remote;

/** Why a licensing task failed. */
enum TaskStatus {
  NOTHING_SELECTED
}
