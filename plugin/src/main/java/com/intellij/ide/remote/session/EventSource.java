package com.intellij.ide.remote.session;

import java.util.concurrent.CompletionStage;

/** The source of a session's shared options: which are set, and opening the session with them. */
public interface EventSource {
  /** Opens the session with the options that are set. */
  CompletionStage<Void> openSession();

  void setFlag(String flag, boolean value, long key);

  boolean hasFlag(String flag, long key);

  boolean isAvailable(long key);
}
