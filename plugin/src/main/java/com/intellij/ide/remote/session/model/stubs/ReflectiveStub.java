/*
 * Carries out node operations through ReflectionBridge. Each overridden operation passes a
 * constant key and a caller-supplied long to lookupField and lookupMethod, reads the field on this
 * object to get a receiver, and invokes the resolved method on it reflectively. Several methods
 * pack short and int arguments into one long and split it back into three parts before forwarding.
 * A static dispatch table, null after class initialisation and replaceable through a public
 * setter, decides which branches resolveResult, currentActionEvent and throwFailure take. Failures
 * thrown inside a reflective call are unwrapped to their cause and rethrown unchecked.
 */
package com.intellij.ide.remote.session.model.stubs;

import com.intellij.ide.sessions.lobby.EventTarget;
import com.intellij.ide.remote.kinds.ItemKind;
import com.intellij.ide.dialog.SessionContext2;
import com.intellij.ide.remote.session.Channel;
import com.intellij.ide.remote.session.ClientRef;
import com.intellij.ide.remote.session.ConfigRef;
import com.intellij.ide.remote.session.ConsentSettings;
import com.intellij.ide.remote.session.CwmOptions;
import com.intellij.ide.remote.session.Disposable2;
import com.intellij.ide.remote.session.model.EventSource;
import com.intellij.ide.remote.session.FileRef;
import com.intellij.ide.remote.session.ItemNode;
import com.intellij.ide.remote.session.LicenseCheckable;
import com.intellij.ide.remote.session.LicenseHost;
import com.intellij.ide.remote.session.ModelRef;
import com.intellij.ide.remote.session.model.RemoteRef;
import com.intellij.ide.remote.session.ServerRef;
import com.intellij.ide.remote.session.SessionRef;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Forwards the node operations to members that are resolved reflectively by key.
 */
public abstract class ReflectiveStub<M extends ItemNode> implements ItemNode {
  /**
   * The wrapped node, fixed once by the constructor. The forwarding methods shown here find their
   * receivers through keyed field lookups on this object rather than by reading this field.
   */
  protected final M target;

  /**
   * Shared by every instance and visible through the static getter and setter. Whether it is null
   * selects the branches in resolveResult, currentActionEvent and throwFailure, so changing it
   * changes their results for all callers at once.
   */
  private static int[] dispatchTable;

  /**
   * Strings produced by the static initialiser, indexed by decodeString. They are never read
   * directly as message text.
   */
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings. A null slot means that entry has not yet been decoded, and
   * decodeString fills each slot at most once.
   */
  private static final String[] decodedStrings;

  static {
    // Four slots, the same size as decodedStrings. The loop below fills them in order through
    // count.
    String[] strings = new String[4];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    // Length of the first chunk to read. After each chunk, the character that follows it supplies
    // the next chunk's length.
    char chunkLength = '*';
    // Sets the dispatch table to null when the class is initialised, so its null-dependent
    // branches are the default until some caller sets a table.
    setDispatchTable(null);
    int pos = -1;
    // XOR key for the first blob. The second pass switches it to 92.
    int key = 15;
    boolean lastBlob = false;
    // two blobs of length-prefixed chunks, each chunk xored with the blob key and a 7-step position mask
    while (true) {
      pos++;
      // pos was advanced past the length character at the top of the loop, so the substring starts
      // at the chunk's first character and spans chunkLength characters.
      char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        // The mask repeats every 7 positions. For example, position 8 gives 8 % 7 = 1, mask 58,
        // and with key 15 the character is XORed with 15 ^ 58 = 53.
        int mask = switch (i % 7) {
          case 0 -> 18;
          case 1 -> 58;
          case 2 -> 125;
          case 3 -> 70;
          case 4 -> 6;
          case 5 -> 103;
          default -> 114;
        };
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      // Interning makes equal decoded strings share one instance.
      strings[count++] = new String(chars).intern();
      // Moves pos past the chunk. If characters remain, the next one is taken as the following
      // chunk's length, and the pos++ at the loop top then steps over it.
      if ((pos += chunkLength) < blobLength) {
        chunkLength = blob.charAt(pos);
        continue;
      }
      if (lastBlob) {
        break;
      }
      // Switches to the second blob with its own first chunk length of 9 and key 92. lastBlob
      // makes the next exhaustion end the loop.
      blob = "";
      blobLength = "".length();
      chunkLength = '\t';
      pos = -1;
      key = 92;
      lastBlob = true;
    }
    // The array is complete only after both blobs are read. decodedStrings starts with every slot
    // null, so the first request for each string decodes it.
    encodedStrings = strings;
    decodedStrings = new String[4];
  }

  protected ReflectiveStub(M target) {
    this.target = target;
  }

  /**
   * Returns the instance field that ReflectionBridge resolves from the fixed key and value, read
   * on this object and cast to ItemNode. Any failure, including a failed cast, escapes unchecked
   * through rethrowUnchecked.
   */
  public ItemNode getDelegate(long value) {
    try {
      return (ItemNode) ReflectionBridge.lookupField(8671868721923942242L, value).get(this);
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Reads the event that the AWT EventQueue is currently dispatching. If there is none,
   * getCurrentEvent yields null.
   */
  protected @Nullable ActionEvent currentActionEvent(long instanceId) {
    AWTEvent event = EventQueue.getCurrentEvent();
    // With no dispatch table, a non-ActionEvent (or a null event, since instanceof is false for
    // null) gives null. With a table set, this test is skipped and the event is cast directly.
    if ((getDispatchTable() == null) && !(event instanceof ActionEvent)) {
      return null;
    }
    return (ActionEvent) event;
  }

  /**
   * Forwards the three numbers to a method resolved by key on a receiver read from a keyed field.
   * If serverStatus is positive and the result is null, it then invokes a keyed static failure
   * method with argument 0.
   */
  @Override
  public @NotNull SessionContext2 callForStatus(short sessionId, int clientId, int serverStatus) {
    try {
      // Packs the arguments into one long: sessionId in bits 48-63, clientId in bits 16-47 and the
      // low 16 bits of serverStatus in bits 0-15. For example, 1, 2, 3 packs to
      // 0x0001000000020003.
      long packedKey = (long) sessionId << 48 | (long) clientId << 32 >>> 16 | (long) serverStatus << 48 >>> 48;
      long argsKey = packedKey ^ 0L;
      // Splits the packed long back into its three fields. With 1, 2, 3 this gives high 1, middle
      // 2 and low 3. A serverStatus of 70000 comes back as 70000 & 0xFFFF = 4464, because only 16
      // bits are kept.
      int high = (int) (argsKey >>> 48);
      int middle = (int) (argsKey << 16 >>> 32);
      int low = (int) (argsKey << 48 >>> 48);
      // The packed long, not the separate arguments, is the lookup key, so the receiver and method
      // depend on all three values together.
      Object owner = ReflectionBridge.lookupField(7181516157234314387L, packedKey).get(this);
      Object[] proxyArgs_1 = ReflectionBridge.packArgs((short) high, middle, low);
      Method proxyMethod_1 = ReflectionBridge.lookupMethod(7260507411922644015L, packedKey);
      SessionContext2 status;
      try {
        // InvocationTargetException only wraps what the target threw. Rethrowing
        // getTargetException lets callers see the original exception instead of the reflection
        // wrapper.
        status = (SessionContext2) proxyMethod_1.invoke(owner, proxyArgs_1);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      // The original serverStatus is tested, not the truncated low part, so 70000 still counts as
      // positive here.
      if (serverStatus > 0 && status == null) {
        Object[] failureArgs = ReflectionBridge.packArgs(0);
        Method failureMethod = ReflectionBridge.lookupMethod(7191892982729751243L, packedKey);
        try {
          failureMethod.invoke(null, failureArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      }
      return status;
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Gets a status from a keyed method called on this object, then maps the status's ordinal
   * through a keyed static int table to one of two keyed static EventTarget fields.
   */
  protected @NotNull EventTarget resolvePolicy(long value) {
    try {
      // XOR with a fixed constant derives the forwarded argument from value, while the lookups
      // still use the unmodified value. The result is then split into 16, 32 and 16 bits as in
      // callForStatus.
      long argsKey = value ^ 0x1f7ac8ce6d6bL;
      int high = (int) (argsKey >>> 48);
      int middle = (int) (argsKey << 16 >>> 32);
      int low = (int) (argsKey << 48 >>> 48);
      // Static field, so it is read with a null receiver. Its entries map status ordinals to the
      // case numbers of the switch below.
      int[] statusTable = (int[]) ReflectionBridge.lookupField(1055471961496726733L, value).get(null);
      Object[] proxyArgs_8 = ReflectionBridge.packArgs((short) high, middle, low);
      Method proxyMethod_8 = ReflectionBridge.lookupMethod(1054987241150104615L, value);
      SessionContext2 status;
      try {
        status = (SessionContext2) proxyMethod_8.invoke(this, proxyArgs_8);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      // The status must be non-null and its ordinal must lie within the table's length. Otherwise
      // a NullPointerException or ArrayIndexOutOfBoundsException is raised and passed on
      // unchecked.
      EventTarget policy = switch (statusTable[status.ordinal()]) {
        case 1 -> (EventTarget) ReflectionBridge.lookupField(720014429199424269L, value).get(null);
        case 2 -> (EventTarget) ReflectionBridge.lookupField(580392919343612571L, value).get(null);
        // Any table entry other than 1 or 2 ends in IncompatibleClassChangeError rather than a
        // default policy.
        default -> throw new IncompatibleClassChangeError();
      };
      // A null policy triggers the keyed failure method, here with argument 1, only when value is
      // non-negative. A negative value lets null be returned despite the NotNull annotation.
      if (value >= 0L && policy == null) {
        Object[] failureArgs = ReflectionBridge.packArgs(1);
        Method failureMethod = ReflectionBridge.lookupMethod(1055429915437258656L, value);
        try {
          failureMethod.invoke(null, failureArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      }
      return policy;
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Reads a keyed field on this object and passes it with value ^ 0x29ca65d589fL to a keyed static
   * method, returning that method's result cast to ItemKind.
   */
  public @Nullable ItemKind lookupResult(long value) {
    try {
      Object[] proxyArgs_11 = ReflectionBridge.packArgs(value ^ 0x29ca65d589fL,
              ReflectionBridge.lookupField(-238779508170792043L, value).get(this));
      Method proxyMethod_11 = ReflectionBridge.lookupMethod(-247677509273982992L, value);
      try {
        return (ItemKind) proxyMethod_11.invoke(null, proxyArgs_11);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Maps the runtime type of exchange to an ItemKind. Some types map straight to a keyed static
   * field; others are first converted by a keyed method on exchange and then passed to a keyed
   * static method.
   */
  protected static @Nullable ItemKind resolveResult(long value, @Nullable ItemNode exchange) {
    try {
      // methodKey goes to the conversion method and resultKey to the final static method. XOR with
      // 0L leaves resultKey equal to value.
      long methodKey = value ^ 0xc1eb3bdc5d8L;
      long resultKey = value ^ 0L;
      int[] table = getDispatchTable();
      // each step answers the previous type test and prepares the next one; the sign of value decides which steps run
      boolean matches = exchange instanceof ClientRef;
      // Without a dispatch table, the type tests run in sequence. With a table, only the ClientRef
      // test above counts, and a ClientRef goes straight to the conversion at the end.
      if (table == null) {
        if (matches) {
          return (ItemKind) ReflectionBridge.lookupField(-6604498342734346065L, value).get(null);
        }
        matches = exchange instanceof ServerRef;
        if (value >= 0L) {
          if (matches) {
            return (ItemKind) ReflectionBridge.lookupField(-6731087536962180414L, value).get(null);
          }
          matches = exchange instanceof CwmOptions;
        }
        if (value > 0L) {
          if (matches) {
            return (ItemKind) ReflectionBridge.lookupField(-6730932381678808112L, value).get(null);
          }
          matches = exchange instanceof RemoteRef;
        }
        if (value >= 0L) {
          if (matches) {
            // Returns the same field as the CwmOptions case, so a RemoteRef and a CwmOptions both
            // give that kind when value is positive.
            return (ItemKind) ReflectionBridge.lookupField(-6730932381678808112L, value).get(null);
          }
          matches = exchange instanceof ConsentSettings;
        }
        if (value > 0L) {
          if (matches) {
            return (ItemKind) ReflectionBridge.lookupField(-6604412231740438725L, value).get(null);
          }
          matches = exchange instanceof EventSource;
        }
        if (value > 0L) {
          if (matches) {
            return (ItemKind) ReflectionBridge.lookupField(-6731150794648139524L, value).get(null);
          }
          matches = exchange instanceof SessionRef;
        }
        if (value > 0L) {
          if (matches) {
            return (ItemKind) ReflectionBridge.lookupField(-6604253726024177633L, value).get(null);
          }
          matches = exchange instanceof FileRef;
        }
        if (value >= 0L) {
          if (matches) {
            return (ItemKind) ReflectionBridge.lookupField(-6697499665960359771L, value).get(null);
          }
          matches = exchange instanceof LicenseCheckable;
        }
        if (value >= 0L) {
          if (matches) {
            // Shares its field key with the FileRef case, so both types yield the same kind.
            return (ItemKind) ReflectionBridge.lookupField(-6697499665960359771L, value).get(null);
          }
          matches = exchange instanceof ModelRef;
        }
        // ModelRef and LicenseHost conversions call the same two keyed methods as the final
        // ConfigRef path. Only the static field passed as the conversion's second argument
        // differs.
        if (value > 0L) {
          if (matches) {
            Object[] convertArgs = ReflectionBridge.packArgs(methodKey,
                    ReflectionBridge.lookupField(-6760115849242296910L, value).get(null));
            Method convertMethod = ReflectionBridge.lookupMethod(-6716693666539638963L, value);
            Object result_1;
            try {
              result_1 = convertMethod.invoke(exchange, convertArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            Object[] proxyArgs_12 = ReflectionBridge.packArgs(resultKey, (ItemNode) result_1);
            Method proxyMethod_12 = ReflectionBridge.lookupMethod(-6625058922866426001L, value);
            try {
              return (ItemKind) proxyMethod_12.invoke(null, proxyArgs_12);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          }
          matches = exchange instanceof LicenseHost;
        }
        // Reached with the result of whichever test ran last. For a negative value, only ClientRef
        // and ServerRef are tested, so here matches means exchange is a ServerRef.
        if (matches) {
          Object[] convertArgs = ReflectionBridge.packArgs(methodKey,
                  ReflectionBridge.lookupField(-6659203005814918711L, value).get(null));
          Method convertMethod = ReflectionBridge.lookupMethod(-6716693666539638963L, value);
          Object result_2;
          try {
            result_2 = convertMethod.invoke(exchange, convertArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          Object[] resultArgs = ReflectionBridge.packArgs(resultKey, (ItemNode) result_2);
          Method method_1 = ReflectionBridge.lookupMethod(-6625058922866426001L, value);
          try {
            return (ItemKind) method_1.invoke(null, resultArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
        // For zero or negative values, an exchange matching none of the tests is returned itself,
        // cast to ItemKind. A null exchange therefore comes back as null.
        if (value <= 0L) {
          Object original = exchange;
          return (ItemKind) original;
        }
        // Last type tested for positive values. With a null exchange every instanceof is false, so
        // a positive value ends in null below.
        matches = exchange instanceof ConfigRef;
      }
      // No test matched, so the result is null and no reflective lookup is done.
      if (!matches) {
        return null;
      }
      // Converts exchange with the keyed method, passing methodKey and a keyed static field, then
      // hands the converted node with resultKey to the keyed static method that produces the kind.
      Object[] convertArgs = ReflectionBridge.packArgs(methodKey,
              ReflectionBridge.lookupField(-6757405262383279993L, value).get(null));
      Method convertMethod = ReflectionBridge.lookupMethod(-6716693666539638963L, value);
      Object result_3;
      try {
        result_3 = convertMethod.invoke(exchange, convertArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object converted = (ItemNode) result_3;
      Object[] resultArgs = ReflectionBridge.packArgs(resultKey, converted);
      Method method_2 = ReflectionBridge.lookupMethod(-6625058922866426001L, value);
      try {
        return (ItemKind) method_2.invoke(null, resultArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Reads the receiver from a keyed field on this object and forwards mode, channelId and value to
   * its keyed method in that order.
   */
  @Override
  public void writeField(Channel mode, long channelId, Object value) {
    try {
      // XOR with 0L leaves channelId unchanged, so the receiver gets the same long that selected
      // it.
      long argsKey = channelId ^ 0L;
      Object owner = ReflectionBridge.lookupField(-1299392845382257971L, channelId).get(this);
      Object[] proxyArgs_3 = ReflectionBridge.packArgs(mode, argsKey, value);
      Method proxyMethod_3 = ReflectionBridge.lookupMethod(-1512467605862993813L, channelId);
      try {
        proxyMethod_3.invoke(owner, proxyArgs_3);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Same forwarding as writeField, but with the long first and the method's return value handed
   * back unchanged.
   */
  @Override
  public Object readField(long channelId, Channel mode) {
    try {
      long argsKey = channelId ^ 0L;
      Object owner = ReflectionBridge.lookupField(7055066728823717586L, channelId).get(this);
      Object[] proxyArgs_2 = ReflectionBridge.packArgs(argsKey, mode);
      Method proxyMethod_2 = ReflectionBridge.lookupMethod(7426874133510892181L, channelId);
      try {
        return proxyMethod_2.invoke(owner, proxyArgs_2);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Forwards to a receiver and method both chosen by errorChannel. The returned Disposable2 is
   * whatever the receiver produced.
   */
  @Override
  public Disposable2 mapValue(Channel value, Channel f, Function sourceChannel, long errorChannel) {
    try {
      long argsKey = errorChannel ^ 0L;
      Object owner = ReflectionBridge.lookupField(-1579420765441329874L, errorChannel).get(this);
      Object[] proxyArgs_4 = ReflectionBridge.packArgs(value, f, sourceChannel, argsKey);
      Method proxyMethod_4 = ReflectionBridge.lookupMethod(-1553092710272013329L, errorChannel);
      try {
        return (Disposable2) proxyMethod_4.invoke(owner, proxyArgs_4);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * The final long selects both the receiver field and the method and is also forwarded last.
   */
  @Override
  public Disposable2 combineValues(Channel firstChannel, Channel mode, Channel callbackChannel, BiFunction channelId, long value) {
    try {
      long argsKey = value ^ 0L;
      Object owner = ReflectionBridge.lookupField(6047739768950082775L, value).get(this);
      Object[] proxyArgs_5 = ReflectionBridge.packArgs(firstChannel, mode, callbackChannel, channelId, argsKey);
      Method proxyMethod_5 = ReflectionBridge.lookupMethod(6020105912587892967L, value);
      try {
        return (Disposable2) proxyMethod_5.invoke(owner, proxyArgs_5);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Forwards the long, the channel and the consumer in the order they were received.
   */
  @Override
  public Disposable2 consumeValues(long value, Channel mode, Consumer value1) {
    try {
      long argsKey = value ^ 0L;
      Object owner = ReflectionBridge.lookupField(4180384898033231161L, value).get(this);
      Object[] proxyArgs_6 = ReflectionBridge.packArgs(argsKey, mode, value1);
      Method proxyMethod_6 = ReflectionBridge.lookupMethod(4393593730091020793L, value);
      try {
        return (Disposable2) proxyMethod_6.invoke(owner, proxyArgs_6);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Packs value, eventId and eventSource into one long that selects the receiver and method, then
   * splits it back for the call, keeping the channels and consumer around them.
   */
  @Override
  public Disposable2 processValues(Channel errorChannel, short value, int eventId, int eventSource, Channel secondChannel, Consumer value1) {
    try {
      // Same layout as in callForStatus, so only the low 16 bits of eventSource reach the
      // receiver. For example, eventSource 65537 arrives as 1.
      long packedKey = (long) value << 48 | (long) eventId << 32 >>> 16 | (long) eventSource << 48 >>> 48;
      long argsKey = packedKey ^ 0L;
      int high = (int) (argsKey >>> 48);
      int middle = (int) (argsKey << 16 >>> 32);
      int low = (int) (argsKey << 48 >>> 48);
      Object owner = ReflectionBridge.lookupField(3876957826514004727L, packedKey).get(this);
      Object[] proxyArgs_7 = ReflectionBridge.packArgs(errorChannel, (short) high, middle, low, secondChannel, value1);
      Method proxyMethod_7 = ReflectionBridge.lookupMethod(3731931368648917568L, packedKey);
      try {
        return (Disposable2) proxyMethod_7.invoke(owner, proxyArgs_7);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Always ends by throwing IllegalStateException. Its message is a decoded template filled with
   * two decoded arguments.
   */
  private static void throwFailure(int value) {
    long key = 82227135988713L;
    int[] table = getDispatchTable();
    String msgTemplate = decodeString(-12844860 + -(char) -30244, 12844860 + (char) -17687, (int) key);
    Object[] msgArgs = new Object[2];
    msgArgs[0] = decodeString(-12844860 + -(char) -30245, 12844860 + (char) -32216, (int) key);
    // The second argument is set only when no dispatch table exists. With a table, it stays null
    // and String.format renders it as "null".
    if (table == null) {
      switch (value) {
        case 1 -> {
          msgArgs[1] = decodeString(-12844860 + -(char) -30247, 12844860 + (char) -15900, (int) key);
        }
        default -> {
          msgArgs[1] = decodeString(-12844860 + -(char) -30246, -12844860 + -(char) -23654, (int) key);
        }
      }
    }
    throw new IllegalStateException(String.format(msgTemplate, msgArgs));
  }

  /**
   * Public and unsynchronised, so the change is visible to all instances and affects every branch
   * that tests for a null table.
   */
  public static void setDispatchTable(int[] table) {
    dispatchTable = table;
  }

  /**
   * Returns the shared array itself, not a copy.
   */
  public static int[] getDispatchTable() {
    return dispatchTable;
  }

  /**
   * Returns the error it is given, unchanged.
   */
  private static IncompatibleClassChangeError unwrapMatch(IncompatibleClassChangeError e) {
    return e;
  }

  /**
   * Selects an entry by index, decodes it on first use and caches the result, so later calls with
   * the same index return the same interned string.
   */
  private static String decodeString(int source, int sourceOffset, int targetSize) {
    // The index is masked to 16 bits, but both arrays hold only 4 entries. Any result outside 0-3
    // raises ArrayIndexOutOfBoundsException.
    int index = ((source ^ targetSize) ^ 13569) & 0xFFFF;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      // The low byte of the entry's first character picks a byte from this 256-case table. The
      // table is used only to offset the two rolling keys.
      int key = switch (chars[0] & 0xFF) {
        case 0 -> 70;
        case 1 -> 165;
        case 2 -> 115;
        case 3 -> 43;
        case 4 -> 63;
        case 5 -> 8;
        case 6 -> 96;
        case 7 -> 66;
        case 8 -> 44;
        case 9 -> 196;
        case 10 -> 2;
        case 11 -> 238;
        case 12 -> 142;
        case 13 -> 15;
        case 14 -> 79;
        case 15 -> 177;
        case 16 -> 75;
        case 17 -> 19;
        case 18 -> 1;
        case 19 -> 181;
        case 20 -> 89;
        case 21 -> 87;
        case 22 -> 174;
        case 23 -> 143;
        case 24 -> 240;
        case 25 -> 114;
        case 26 -> 26;
        case 27 -> 58;
        case 28 -> 71;
        case 29 -> 88;
        case 30 -> 74;
        case 31 -> 23;
        case 32 -> 110;
        case 33 -> 173;
        case 34 -> 134;
        case 35 -> 227;
        case 36 -> 37;
        case 37 -> 97;
        case 38 -> 10;
        case 39 -> 52;
        case 40 -> 27;
        case 41 -> 209;
        case 42 -> 109;
        case 43 -> 30;
        case 44 -> 131;
        case 45 -> 40;
        case 46 -> 116;
        case 47 -> 46;
        case 48 -> 61;
        case 49 -> 36;
        case 50 -> 147;
        case 51 -> 180;
        case 52 -> 166;
        case 53 -> 67;
        case 54 -> 120;
        case 55 -> 113;
        case 56 -> 188;
        case 57 -> 20;
        case 58 -> 133;
        case 59 -> 98;
        case 60 -> 192;
        case 61 -> 107;
        case 62 -> 254;
        case 63 -> 221;
        case 64 -> 231;
        case 65 -> 80;
        case 66 -> 91;
        case 67 -> 215;
        case 68 -> 24;
        case 69 -> 179;
        case 70 -> 60;
        case 71 -> 171;
        case 72 -> 47;
        case 73 -> 95;
        case 74 -> 136;
        case 75 -> 144;
        case 76 -> 151;
        case 77 -> 128;
        case 78 -> 245;
        case 79 -> 135;
        case 80 -> 239;
        case 81 -> 200;
        case 82 -> 248;
        case 83 -> 81;
        case 84 -> 78;
        case 85 -> 246;
        case 86 -> 167;
        case 87 -> 252;
        case 88 -> 12;
        case 89 -> 138;
        case 90 -> 48;
        case 91 -> 104;
        case 92 -> 157;
        case 93 -> 202;
        case 94 -> 186;
        case 95 -> 99;
        case 96 -> 234;
        case 97 -> 159;
        case 98 -> 122;
        case 99 -> 145;
        case 100 -> 84;
        case 101 -> 72;
        case 102 -> 4;
        case 103 -> 169;
        case 104 -> 13;
        case 105 -> 86;
        case 106 -> 189;
        case 107 -> 218;
        case 108 -> 0;
        case 109 -> 233;
        case 110 -> 210;
        case 111 -> 25;
        case 112 -> 184;
        case 113 -> 100;
        case 114 -> 130;
        case 115 -> 68;
        case 116 -> 82;
        case 117 -> 247;
        case 118 -> 253;
        case 119 -> 161;
        case 120 -> 65;
        case 121 -> 64;
        case 122 -> 16;
        case 123 -> 73;
        case 124 -> 53;
        case 125 -> 28;
        case 126 -> 111;
        case 127 -> 199;
        case 128 -> 137;
        case 129 -> 127;
        case 130 -> 222;
        case 131 -> 219;
        case 132 -> 56;
        case 133 -> 211;
        case 134 -> 172;
        case 135 -> 5;
        case 136 -> 49;
        case 137 -> 249;
        case 138 -> 34;
        case 139 -> 102;
        case 140 -> 226;
        case 141 -> 17;
        case 142 -> 163;
        case 143 -> 190;
        case 144 -> 42;
        case 145 -> 229;
        case 146 -> 235;
        case 147 -> 51;
        case 148 -> 162;
        case 149 -> 178;
        case 150 -> 118;
        case 151 -> 117;
        case 152 -> 108;
        case 153 -> 216;
        case 154 -> 77;
        case 155 -> 156;
        case 156 -> 85;
        case 157 -> 33;
        case 158 -> 62;
        case 159 -> 93;
        case 160 -> 152;
        case 161 -> 6;
        case 162 -> 242;
        case 163 -> 106;
        case 164 -> 187;
        case 165 -> 92;
        case 166 -> 191;
        case 167 -> 237;
        case 168 -> 101;
        case 169 -> 198;
        case 170 -> 251;
        case 171 -> 129;
        case 172 -> 176;
        case 173 -> 69;
        case 174 -> 223;
        case 175 -> 201;
        case 176 -> 164;
        case 177 -> 205;
        case 178 -> 146;
        case 179 -> 232;
        case 180 -> 185;
        case 181 -> 54;
        case 182 -> 125;
        case 183 -> 175;
        case 184 -> 83;
        case 185 -> 220;
        case 186 -> 213;
        case 187 -> 228;
        case 188 -> 153;
        case 189 -> 7;
        case 190 -> 38;
        case 191 -> 225;
        case 192 -> 14;
        case 193 -> 206;
        case 194 -> 236;
        case 195 -> 212;
        case 196 -> 9;
        case 197 -> 214;
        case 198 -> 243;
        case 199 -> 204;
        case 200 -> 207;
        case 201 -> 195;
        case 202 -> 3;
        case 203 -> 250;
        case 204 -> 112;
        case 205 -> 59;
        case 206 -> 31;
        case 207 -> 90;
        case 208 -> 21;
        case 209 -> 241;
        case 210 -> 203;
        case 211 -> 50;
        case 212 -> 168;
        case 213 -> 11;
        case 214 -> 141;
        case 215 -> 57;
        case 216 -> 35;
        case 217 -> 103;
        case 218 -> 193;
        case 219 -> 94;
        case 220 -> 150;
        case 221 -> 124;
        case 222 -> 39;
        case 223 -> 160;
        case 224 -> 155;
        case 225 -> 55;
        case 226 -> 41;
        case 227 -> 76;
        case 228 -> 224;
        case 229 -> 170;
        case 230 -> 149;
        case 231 -> 32;
        case 232 -> 22;
        case 233 -> 45;
        case 234 -> 244;
        case 235 -> 121;
        case 236 -> 217;
        case 237 -> 208;
        case 238 -> 123;
        case 239 -> 105;
        case 240 -> 183;
        case 241 -> 197;
        case 242 -> 154;
        case 243 -> 18;
        case 244 -> 140;
        case 245 -> 29;
        case 246 -> 182;
        case 247 -> 230;
        case 248 -> 255;
        case 249 -> 126;
        case 250 -> 158;
        case 251 -> 139;
        case 252 -> 132;
        case 253 -> 119;
        case 254 -> 148;
        default -> 194;
      };
      // The low byte of the mixed value seeds the even-position key, and bits 8-15 seed the
      // odd-position key.
      int mixed = sourceOffset ^ targetSize;
      // Subtracting the table byte can go negative. Adding 256 wraps the key back into 0-255, for
      // example 10 - 20 = -10 becomes 246.
      int evenKey = (mixed & 0xFF) - key;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xFFFF) >>> 8) - key;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // even and odd positions use separate rolling keys fed by the decoded character
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          // (k >>> 3 | k << 5) & 0xFF rotates the 8-bit key right by 3 before it is mixed with the
          // just-decoded character. For k = 16 this gives 2 before the XOR, so every later
          // character depends on the ones before it.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
        }
      }
      // Stored so the decoding runs only once per index. Two threads racing here would both write
      // equal interned strings.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * T is inferred as RuntimeException at each call site, so checked throwables pass the compiler.
   * The cast is erased at run time, so the original object is thrown unchanged. The return type
   * lets callers write throw rethrowUnchecked(...) so their branches end.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
    throw (T) t;
  }
}
