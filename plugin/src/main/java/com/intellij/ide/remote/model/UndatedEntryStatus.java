package com.intellij.ide.remote.model;

import com.intellij.sessions.core.EntryStatus;

/** The status of an entry that has no date. */
public interface UndatedEntryStatus extends EntryStatus {
}
