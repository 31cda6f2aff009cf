package com.intellij.ide.remote;

import com.intellij.ide.licensing.ActionInfo;
import com.intellij.ide.licensing.Resolver;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** A licensing task's environment: it ends the task when its time is out, unless released first. */
final class ResolverImpl implements Resolver {
  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "Licensing timeout");
    thread.setDaemon(true);
    return thread;
  });

  private ScheduledFuture<?> timeout;

  ResolverImpl(ActionInfo owner, String login, long key, int port) {
  }

  @Override
  public synchronized void scheduleTimeout(short keyHigh, long timeoutMillis, Object task, int keyMiddle, int keyLow) {
    long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    release();
    timeout = TIMER.schedule(() -> ((LazyInitializationTask) task).finish(key), timeoutMillis, TimeUnit.MILLISECONDS);
  }

  synchronized void release() {
    if (timeout != null) {
      timeout.cancel(false);
      timeout = null;
    }
  }
}
