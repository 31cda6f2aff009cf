package com.intellij.ide.remote.session;

import com.intellij.ide.dialog.SessionContext2;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * An item of a session that a panel shows; its other members are reached only by hidden keys. An item that keeps
 * its values in channels (or forwards them, as the model stubs do) answers the channel operations; a plain item
 * has none.
 */
public interface ItemNode {
  private static UnsupportedOperationException noChannels() {
    return new UnsupportedOperationException("this item keeps no channels");
  }

  default SessionContext2 callForStatus(short keyHigh, int keyMiddle, int keyLow) {
    throw noChannels();
  }

  default void writeField(Channel channel, long key, Object value) {
    throw noChannels();
  }

  default Object readField(long key, Channel channel) {
    throw noChannels();
  }

  default Disposable2 mapValue(Channel source, Channel target, Function mapping, long key) {
    throw noChannels();
  }

  default Disposable2 combineValues(Channel first, Channel second, Channel target, BiFunction combine, long key) {
    throw noChannels();
  }

  default Disposable2 consumeValues(long key, Channel channel, Consumer consumer) {
    throw noChannels();
  }

  default Disposable2 processValues(Channel source, short keyHigh, int keyMiddle, int keyLow, Channel target,
                                    Consumer consumer) {
    throw noChannels();
  }
}
