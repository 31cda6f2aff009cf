package com.intellij.ide.remote.files;

/** A file of a remote session: its path and size in bytes. */
public record RemoteFile(String path, long size) {
}
