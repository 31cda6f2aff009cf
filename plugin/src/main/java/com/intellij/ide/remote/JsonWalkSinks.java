package com.intellij.ide.remote;

import java.io.IOException;

// The sinks and signals of JsonWalkDispatcher. The dispatcher reaches their members only through
// hidden reflective keys, so they hold what the dispatcher hands them and no more.

/** Receives the nodes of a JSON walk. */
interface JsonSink {
}

/** Picks the JSON nodes a walk reports. */
interface JsonSelector {
}

/** Sink that keeps the string value a selector picks, or a default. */
final class StringValueSink implements JsonSink {
  final long key;
  final String value;
  final JsonSelector selector;

  StringValueSink(long key, String defaultValue, JsonSelector selector) {
    this.key = key;
    this.value = defaultValue;
    this.selector = selector;
  }
}

/** Sink that gathers the values that several selectors pick. */
final class MultiValueSink implements JsonSink {
  final JsonSelector[] selectors;
  final JsonSelector selector;
  final long key;

  MultiValueSink(JsonSelector[] selectors, JsonSelector selector, long key) {
    this.selectors = selectors;
    this.selector = selector;
    this.key = key;
  }
}

/** Thrown by a walk step when the sink asks to stop the walk early. */
final class StopSignal extends RuntimeException {
  StopSignal() {
    super(null, null, false, false);
  }
}

/** A JSON document that does not have the expected shape. */
final class ParseFailure extends IOException {
  ParseFailure(String message) {
    super(message);
  }
}
