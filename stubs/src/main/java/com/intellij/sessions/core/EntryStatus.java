// Stand-in for the host IDE: the status of a licence entry (the project reaches its members only by hidden keys).
package com.intellij.sessions.core;

public interface EntryStatus {
}
