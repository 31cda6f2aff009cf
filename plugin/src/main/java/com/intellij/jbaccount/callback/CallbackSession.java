package com.intellij.jbaccount.callback;

/** A session handed back to a caller; the files reach its members only by hidden keys. */
public interface CallbackSession {
}
