package com.intellij.ide.remote;

/** A remote service: its state is read through the shared property keys it declares. */
public interface RemoteService {
  <T> T get(SessionProperty<T> property);
}
