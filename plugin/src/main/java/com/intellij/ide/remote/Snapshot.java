package com.intellij.ide.remote;

import com.intellij.ide.remote.files.RemoteFile;

import java.util.List;

/** The state of a remote session at one moment: its current session and files. */
public record Snapshot(long id, SessionInfo session, List<RemoteFile> files) {
}
