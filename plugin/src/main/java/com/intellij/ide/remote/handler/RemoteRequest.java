package com.intellij.ide.remote.handler;

import com.intellij.ide.dialog.CacheKey;

import java.util.List;

/** A remote request: its cache key, how it is sent and its arguments. */
public final class RemoteRequest {
  private final CacheKey cacheKey;
  private final CallOptions options;
  private final List<?> arguments;

  public RemoteRequest(short keyHigh, CacheKey cacheKey, CallOptions options, int keyMiddle, List<?> arguments, int keyLow) {
    this.cacheKey = cacheKey;
    this.options = options;
    this.arguments = arguments;
  }

  public RemoteRequest(long key, CacheKey cacheKey) {
    this((short) 0, cacheKey, null, 0, List.of(), 0);
  }
}
