package com.intellij.ide.remote;

import com.intellij.ide.remote.files.RemoteFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import static org.junit.jupiter.api.Assertions.*;

class RemoteSessionImplTest {
  private static RemoteSession open(Path root, long endsInMillis) {
    Date now = new Date();
    return new RemoteSessionImpl("demo", (short) 0, 0, root.toString(), 0, now, new Date(now.getTime() + endsInMillis));
  }

  @Test
  void opensSessionAndListsItsSessionsAndFiles(@TempDir Path root, @TempDir Path outside) throws Exception {
    Files.writeString(root.resolve("a.txt"), "abc");
    RemoteSession session = open(root, 60_000);
    session.connect("first", (short) 80, 24, 0).toCompletableFuture().get();
    session.connect("second", (short) 100, 30, 0).toCompletableFuture().get();

    assertTrue(session.get(RemoteSession.connected));
    assertEquals(List.of("first", "second"), session.get(RemoteSession.sessions).stream().map(SessionInfo::name).toList());
    assertEquals("second", session.get(RemoteSession.currentSession).name());
    assertEquals(List.of(new RemoteFile("a.txt", 3)), session.get(RemoteSession.fileList).value());

    Path extra = Files.writeString(outside.resolve("b.txt"), "hello");
    session.upload(new RemoteFile(extra.toString(), 5), 1);
    assertEquals("b.txt", session.get(RemoteSession.pathResult).value());
    assertEquals("first", session.getSnapshot(7).session().name());
    assertEquals(2, session.getSnapshot(7).files().size());

    session.remove(1);
    assertNull(session.get(RemoteSession.currentSession));
    session.close();
    assertFalse(session.get(RemoteSession.connected));
    assertEquals(List.of(), session.get(RemoteSession.sessions));
  }

  @Test
  void refusesEndedSessionAndReportsMissingRoot(@TempDir Path root) throws Exception {
    ExecutionException ended = assertThrows(ExecutionException.class,
      () -> open(root, -1000).connect("late", (short) 80, 24, 0).toCompletableFuture().get());
    assertInstanceOf(IllegalStateException.class, ended.getCause());

    RemoteSession missing = open(root.resolve("gone"), 60_000);
    missing.connect("s", (short) 80, 24, 0).toCompletableFuture().get();
    assertNotNull(missing.get(RemoteSession.fileList).error());
  }
}
