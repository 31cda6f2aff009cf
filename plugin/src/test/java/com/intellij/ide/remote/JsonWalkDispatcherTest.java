package com.intellij.ide.remote;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JsonWalkDispatcherTest {
  // The walk of a JSON document stops before its first token: the class's hidden string table is empty,
  // so loading the class fails (listed in the README among the hidden-string classes).
  @Test
  void walkStopsAtTheHiddenStringTable() {
    byte[] json = "{\"a\":[1,{\"b\":\"c\"}]}".getBytes(StandardCharsets.UTF_8);
    Throwable thrown = assertThrows(ExceptionInInitializerError.class,
                                    () -> JsonWalkDispatcher.collect(json, null, 0L));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
  }
}
