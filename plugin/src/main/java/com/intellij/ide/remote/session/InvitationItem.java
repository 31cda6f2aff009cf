package com.intellij.ide.remote.session;

import java.util.concurrent.CompletionStage;

/** One invitation; accepting it runs {@link #perform()}. */
public interface InvitationItem {
  CompletionStage<?> perform();
}
