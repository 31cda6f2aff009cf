package com.intellij.ide.remote;

/** The answer of a remote service: a value, or the error that took its place. */
public record Response<T>(T value, String error) {
  public static <T> Response<T> of(T value) {
    return new Response<>(value, null);
  }

  public static <T> Response<T> failure(String error) {
    return new Response<>(null, error);
  }
}
