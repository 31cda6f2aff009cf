package com.intellij.ide.remote;

import com.intellij.ide.remote.files.RemoteFile;
import com.intellij.jbaccount.callback.CallbackSession;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * The remote session the program opens (made by ProductBuildInfo.createSession): its files are those of
 * the session's root directory; it is open from its start date until its end date.
 */
public final class RemoteSessionImpl implements RemoteSession, CallbackSession {
  private final String name;
  private final Path root;
  private final Date expires;
  private final Map<SessionProperty<?>, Object> values = new HashMap<>();
  private final List<SessionInfo> opened = new ArrayList<>();

  public RemoteSessionImpl(String name, short keyHigh, int keyMiddle, String root, int keyLow, Date created, Date expires) {
    this.name = name;
    this.root = Path.of(root);
    this.expires = expires;
    values.put(connected, false);
    values.put(sessions, List.of());
  }

  @Override
  @SuppressWarnings("unchecked")
  public synchronized <T> T get(SessionProperty<T> property) {
    return (T) values.get(property);
  }

  @Override
  public synchronized CompletionStage connect(String sessionId, short cols, int rows, int resumeIndex) {
    if (expires != null && expires.before(new Date())) {
      return CompletableFuture.failedFuture(new IllegalStateException("session " + name + " ended " + expires));
    }
    SessionInfo info = new SessionInfo(opened.size() + 1, sessionId, cols, rows);
    opened.add(info);
    values.put(sessions, List.copyOf(opened));
    values.put(currentSession, info);
    values.put(connected, true);
    return fetchAsync(info.id());
  }

  @Override
  public synchronized CompletionStage fetchAsync(long sessionId) {
    opened.stream().filter(s -> s.id() == sessionId).findFirst().ifPresent(s -> values.put(currentSession, s));
    Response<List<RemoteFile>> listing;
    try (Stream<Path> files = Files.list(root)) {
      listing = Response.of(files.filter(Files::isRegularFile).sorted()
        .map(p -> new RemoteFile(root.relativize(p).toString(), p.toFile().length())).toList());
    }
    catch (IOException e) {
      listing = Response.failure(e.toString());
    }
    values.put(fileList, listing);
    return CompletableFuture.completedFuture(listing);
  }

  @Override
  public synchronized void upload(@NotNull RemoteFile fileName, long targetId) {
    Path source = Path.of(fileName.path());
    try {
      Path target = Files.copy(source, root.resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
      values.put(pathResult, Response.of(root.relativize(target).toString()));
    }
    catch (IOException e) {
      values.put(pathResult, Response.failure(e.toString()));
    }
    fetchAsync(targetId);
  }

  @Override
  public synchronized Snapshot getSnapshot(long deferredId) {
    Response<List<RemoteFile>> files = get(fileList);
    return new Snapshot(deferredId, get(currentSession), files == null || files.value() == null ? List.of() : files.value());
  }

  @Override
  public synchronized void setWindowSize(short cols, int rows, int segmentIndex) {
    SessionInfo current = get(currentSession);
    if (current == null) return;
    SessionInfo resized = new SessionInfo(current.id(), current.name(), cols, rows);
    opened.replaceAll(s -> s.id() == current.id() ? resized : s);
    values.put(sessions, List.copyOf(opened));
    values.put(currentSession, resized);
  }

  @Override
  public synchronized void setPosition(short position, int index, int errorById) {
    opened.add(position, opened.remove(index));
    values.put(sessions, List.copyOf(opened));
  }

  @Override
  public synchronized void remove(long actionId) {
    opened.removeIf(s -> s.id() == actionId);
    values.put(sessions, List.copyOf(opened));
    SessionInfo current = get(currentSession);
    if (current != null && current.id() == actionId) values.remove(currentSession);
  }

  @Override
  public synchronized void close() {
    opened.clear();
    values.clear();
    values.put(connected, false);
    values.put(sessions, List.of());
  }
}
