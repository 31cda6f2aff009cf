/*
 * Declares the contract for a remote session, which extends RemoteService: shared typed property
 * keys plus operations to connect, resize, fetch, take snapshots, upload files, set position,
 * remove items and close.
 */
package com.intellij.ide.remote;

import com.intellij.ide.remote.files.RemoteFile;

import java.util.List;
import java.util.concurrent.CompletionStage;

import org.jetbrains.annotations.NotNull;

public interface RemoteSession extends RemoteService {
  // Shared property keys exposed by the session
  SessionProperty<Boolean> connected = new SessionProperty<>();
  /**
   * As interface fields these keys are implicitly public, static and final, so every implementer
   * and caller uses the same key instances.
   */
  SessionProperty<List<SessionInfo>> sessions = new SessionProperty<>();
  SessionProperty<SessionInfo> currentSession = new SessionProperty<>();
  SessionProperty<Response<List<RemoteFile>>> fileList = new SessionProperty<>();
  SessionProperty<Response<String>> pathResult = new SessionProperty<>();

  void setWindowSize(short cols, int rows, int segmentIndex);

  Snapshot getSnapshot(long deferredId);

  CompletionStage fetchAsync(long sessionId);

  void upload(@NotNull RemoteFile fileName, long targetId);

  CompletionStage connect(String sessionId, short cols, int rows, int resumeIndex);

  void close();

  void setPosition(short position, int index, int errorById);

  void remove(long actionId);
}
