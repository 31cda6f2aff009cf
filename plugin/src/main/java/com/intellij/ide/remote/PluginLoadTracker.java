/*
 * Tracks dynamic plugin load and unload events and turns the affected plugin ids into batches for
 * the owning PluginStateManager. Each event passes the descriptor's id to a static
 * ReflectionBridge method and sends the result, with a key derived by XOR, to an instance method.
 * Every later step also resolves its fields and methods from numeric keys and the long key it was
 * given. The steps pass work along with matching argument shapes: (Set, long) into (long, Set,
 * long). That step may schedule snapshotAndNotify, which drains a shared set under its lock and
 * passes the copy on as (Set, long). A busy flag in removeUnloadedPlugins lets one run apply a
 * batch while others hand their ids back, and every reflective failure leaves through rethrow$.
 */
package com.intellij.ide.remote;

import com.intellij.ide.plugins.DynamicPluginListener;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

// Members are reached through ReflectionBridge, which resolves fields and methods by numeric key.
public class PluginLoadTracker implements DynamicPluginListener {
  /**
   * Created false in the constructor. Fields are reached through bridge keys, so the key decides
   * which method touches this flag, not the name.
   */
  private final AtomicBoolean pendingFlag;
  /**
   * Also created false. removeUnloadedPlugins uses the flag it resolves as a busy marker: it calls
   * it with true on entry and with false in a finally block.
   */
  private final AtomicBoolean busyFlag;
  /**
   * Set returned by a static bridge call given a fresh empty HashSet. snapshotAndNotify copies and
   * clears the set it resolves while holding that set's monitor.
   */
  private final Set<PluginId> trackedPluginIds;
  /**
   * Owning manager, set from the constructor argument. removeUnloadedPlugins reads the manager it
   * applies batches to from a field and checks that manager's state.
   */
  final PluginStateManager this$0;
  /**
   * Five entries unpacked by the static initializer and decoded on demand by decryptString.
   */
  private static final String[] strings;
  /**
   * Decoded strings at the same indices as the table. A null slot means the entry has not been
   * decoded yet.
   */
  private static final String[] cache;

  // Unpacks the encoded string table
  static {
    // The count index fills the slots in order, so the packed data must hold at most five chunks
    // in total or the store overflows.
    String[] decoded = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    // Length of the first chunk. Each later length is the char stored right after a chunk.
    char chunkLength = '>';
    // Starts at -1 because the pre-increment in substring steps past a length char, so the first
    // chunk begins at index 0.
    int offset = -1;
    // Per-block key, combined below with a mask that repeats every seven chars.
    int key = 69;
    boolean lastBlock = false;

    // Each pass decodes one chunk. When the first block runs out, the second block is loaded once,
    // and the loop ends after that block too.
    while (true) {
      // The substring end is exclusive, so chars holds exactly chunkLength chars.
      char[] chars = packed.substring(++offset, offset + chunkLength).toCharArray();
      int index = 0;
      // the first char is decoded before the length is checked
      do {
        int mask;
        // The mask depends on position modulo 7. For example, position 9 gives 9 % 7 = 2, so the
        // char is XORed with 69 ^ 106.
        switch (index % 7) {
          case 0:
            mask = 4;
            break;
          case 1:
            mask = 71;
            break;
          case 2:
            mask = 106;
            break;
          case 3:
            mask = 48;
            break;
          case 4:
            mask = 81;
            break;
          case 5:
            mask = 21;
            break;
          default:
            mask = 71;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      // Each decoded chunk is interned and stored in chunk order.
      decoded[count++] = new String(chars).intern();
      // Moves past the chunk. If data remains, the char at the new offset gives the next chunk's
      // length.
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      // The flag was set when the second block was loaded, so this stops the loop after that
      // block.
      if (lastBlock) {
        break;
      }
      // Switches to the second block with its own data, first length, start offset and key.
      packed = "";
      packedLength = ""
          .length();
      chunkLength = '\f';
      offset = -1;
      key = 90;
      lastBlock = true;
    }

    strings = decoded;
    // Same size as the table and left empty. decryptString fills its slots on first use.
    cache = new String[5];
  }

  /**
   * Stores the owner, creates both flags cleared, and takes the tracked id set from a static
   * bridge method given a new HashSet. The key argument selects which bridge entries are used.
   */
  protected PluginLoadTracker(long key, PluginStateManager owner) {
    try {
      this$0 = owner;
      this.pendingFlag = new AtomicBoolean(false);
      this.busyFlag = new AtomicBoolean(false);
      Object[] args = ReflectionBridge.args(new HashSet());
      Method method = ReflectionBridge.method(7519115251771745875L, key);
      Set ids;
      try {
        ids = (Set) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        // Unwraps the exception so the callee's own throwable reaches the caller instead of the
        // reflection wrapper.
        throw e.getTargetException();
      }
      this.trackedPluginIds = ids;
    } catch (Throwable undeclared$) {
      // Rethrows the throwable unchanged, checked or not, without a throws clause.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Reacts to a load. A null descriptor first triggers a static bridge call with argument 0. The
   * plugin id then goes to a static bridge method, and that result goes with nextKey to an
   * instance method on this.
   */
  public void pluginLoaded(@NotNull IdeaPluginDescriptor pluginDescriptor) {
    try {
      long key = 61474095317147L;
      // Derived key handed to the next step, which resolves its own bridge entries from it.
      long nextKey = key ^ 0x18b052d5b869L;
      // Checked explicitly because @NotNull does not stop a null at run time.
      if (pluginDescriptor == null) {
        Object[] args = ReflectionBridge.args(0);
        Method method = ReflectionBridge.method(4779073490667246537L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] args = ReflectionBridge.args(pluginDescriptor.getPluginId());
      Method method = ReflectionBridge.method(4798979657983358714L, key);
      Object pluginIds;
      try {
        pluginIds = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The arguments have the (collection, key) shape that updateTrackedPlugins and
      // removeUnloadedPlugins take.
      Object[] nextArgs = ReflectionBridge.args(pluginIds, nextKey);
      Method next = ReflectionBridge.method(4781970374305808510L, key);
      try {
        next.invoke(this, nextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Same flow as pluginLoaded with its own constants. The null-descriptor call passes 1 instead of
   * 0.
   */
  public void pluginUnloaded(@NotNull IdeaPluginDescriptor pluginDescriptor, boolean isUpdate) {
    try {
      long key = 45500950195579L;
      long nextKey = key ^ 0x63b5cb1d589L;
      if (pluginDescriptor == null) {
        Object[] args = ReflectionBridge.args(1);
        Method method = ReflectionBridge.method(3437003597769965097L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] args = ReflectionBridge.args(pluginDescriptor.getPluginId());
      Method method = ReflectionBridge.method(3420897443553221402L, key);
      Object pluginIds;
      try {
        pluginIds = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] nextArgs = ReflectionBridge.args(pluginIds, nextKey);
      Method next = ReflectionBridge.method(3439877322668567966L, key);
      try {
        next.invoke(this, nextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * A bridge method on a field object, given the ids, returns a long. That value goes on as a
   * timestamp together with the ids and a derived key, in the (long, Set, long) order that
   * checkAndUpdate takes.
   */
  void updateTrackedPlugins(Set pluginIds, long key) {
    try {
      long nextKey = key ^ 0x6b15a7bcae59L;
      Object target = ReflectionBridge.field(-415978640554775660L, key).get(this);
      Object[] args = ReflectionBridge.args(pluginIds);
      Method method = ReflectionBridge.method(-415521755142713498L, key);
      long newTimestamp;
      try {
        // Unboxed from Long, so the called method has to return a non-null value.
        newTimestamp = (Long) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] nextArgs = ReflectionBridge.args(nextKey, pluginIds, newTimestamp);
      Method next = ReflectionBridge.method(-364583092212561182L, key);
      try {
        next.invoke(this, nextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Decides whether snapshotAndNotify gets scheduled for this timestamp. When control flags are
   * present, a false first result returns at once. Otherwise the flag object is called with true,
   * and a false result schedules while a true result skips. If that call behaves like
   * AtomicBoolean.getAndSet, two quick updates schedule just one run: the first sees false and
   * schedules, the second sees true.
   */
  void checkAndUpdate(long key, Set pluginIds, long timestamp) {
    try {
      long scheduleKey = key ^ 0x70de03c3f417L;
      // With null flags the path is shorter: the first call's result alone decides, the flag
      // object is never called, and a false result schedules.
      String[] flags = PluginStateManager.controlFlags();
      boolean result;
      check: {
        Object target = ReflectionBridge.field(6083674382425408226L, key).get(this);
        Object[] args = ReflectionBridge.args(pluginIds);
        Method method = ReflectionBridge.method(6083333273835273097L, key);
        try {
          result = (Boolean) method.invoke(target, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags == null) {
          break check;
        }
        if (!result) {
          return;
        }

        Object flag = ReflectionBridge.field(6083296566346635820L, key).get(this);
        Object[] flagArgs = ReflectionBridge.args(true);
        Method getAndSet = ReflectionBridge.method(6323498102179081896L, key);
        try {
          result = (Boolean) getAndSet.invoke(flag, flagArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (!result) {
        // Hands the timestamp, a derived key and a reference bound to this instance's
        // snapshotAndNotify to a static bridge method.
        Object[] args = ReflectionBridge.args(timestamp, scheduleKey, (Runnable) this::snapshotAndNotify);
        Method method = ReflectionBridge.method(6092846132519316382L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Tries to pass a batch of ids to the owner under a busy flag. Ids that cannot be applied now go
   * back, with requeueKey, to an instance method, but only when key is positive. Example with key
   * 5, flag not held, owner ready and state matching: the owner gets (applyKey, pluginIds), the
   * flag is cleared, requeue stays false, and nothing is handed back.
   */
  private void removeUnloadedPlugins(Set pluginIds, long key) {
    try {
      // Separate derived keys for the readiness check, the owner call and the hand-back.
      long readyKey = key ^ 0x55291eebc7a2L;
      long applyKey = key ^ 0x2294b40058a4L;
      long requeueKey = key ^ 0x75d5d67235c2L;
      String[] flags = PluginStateManager.controlFlags();
      boolean empty;
      Object[] emptyArgs = ReflectionBridge.noArgs();
      Method isEmpty = ReflectionBridge.method(-3724980676626716289L, key);
      try {
        empty = (Boolean) isEmpty.invoke(pluginIds, emptyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // With control flags present, an empty batch returns at once and requeue starts false. With
      // null flags, requeue starts as the result of the empty check.
      if (flags != null) {
        if (empty) {
          return;
        }
        empty = false;
      }

      // set when the plugins have to be handed back for a later attempt
      boolean requeue = empty;
      try {
        // Calls the busy flag with true. The Boolean result is read as whether another run already
        // holds the flag.
        Object busy = ReflectionBridge.field(-3460996143681207172L, key).get(this);
        Object[] busyArgs = ReflectionBridge.args(true);
        Method getAndSet = ReflectionBridge.method(-3721509562416417485L, key);
        boolean wasBusy;
        try {
          wasBusy = (Boolean) getAndSet.invoke(busy, busyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        // With null flags, requeue follows that result, and nothing is applied or cleared.
        if (flags == null) {
          requeue = wasBusy;
        } else if (wasBusy) {
          requeue = true;
        } else {
          // This run now holds the flag. The finally below clears it unless the apply path ran
          // with a negative key.
          boolean resetBusy = true;
          try {
            Object[] readyArgs = ReflectionBridge.args(readyKey);
            Method isReady = ReflectionBridge.method(-3461046543303488964L, key);
            boolean ready;
            try {
              ready = (Boolean) isReady.invoke(null, readyArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }

            // The owner is not ready, so the batch is handed back, but the finally still clears
            // the flag.
            if (!ready) {
              requeue = true;
            } else {
              PluginStateManager owner = (PluginStateManager) ReflectionBridge.field(-3460927852174172586L, key).get(this);
              Object[] applyArgs = flags;
              boolean apply = true;
              // For a non-negative key, the owner's holder is asked for its state. That state is
              // compared by reference with a value from a static field, and a mismatch hands the
              // batch back without applying it.
              if (key >= 0L) {
                Object holder = ReflectionBridge.field(-3676153973563857403L, key).get(owner);
                Object[] stateArgs = ReflectionBridge.noArgs();
                Method getState = ReflectionBridge.method(-3720986736643761983L, key);
                Object state;
                try {
                  state = getState.invoke(holder, stateArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (state != (ManagerState) ReflectionBridge.field(-3676097133298707199L, key).get(null)) {
                  requeue = true;
                  apply = false;
                } else {
                  owner = (PluginStateManager) ReflectionBridge.field(-3460927852174172586L, key).get(this);
                  // The state matches, so the owner call receives the apply key and the ids.
                  applyArgs = ReflectionBridge.args(applyKey, pluginIds);
                }
              }

              if (apply) {
                Method method = ReflectionBridge.method(-3460735589552099507L, key);
                try {
                  method.invoke(owner, applyArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // With a negative key, the flag stays set after a successful apply.
                if (key < 0L) {
                  resetBusy = false;
                }
              }
            }
          } finally {
            // Sits in a finally so an exception from the readiness check, the state check or the
            // apply still clears the flag.
            if (resetBusy) {
              Object busyFlagValue = ReflectionBridge.field(-3460996143681207172L, key).get(this);
              Object[] resetArgs = ReflectionBridge.args(false);
              Method reset = ReflectionBridge.method(-3696656056822297593L, key);
              try {
                reset.invoke(busyFlagValue, resetArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
          }
        }
      } finally {
        // Runs even when an exception escapes above. A key of zero or below never hands the batch
        // back.
        if (key > 0L && requeue) {
          Object[] requeueArgs = ReflectionBridge.args(pluginIds, requeueKey);
          Method method = ReflectionBridge.method(-3461133009332793899L, key);
          try {
            method.invoke(this, requeueArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Clears the flag first, then copies and empties the shared set under its monitor, and passes
   * the copy with a derived key to an instance method. Because the flag is cleared before the
   * drain, an update that arrives meanwhile can schedule a new run instead of finding the flag
   * still set.
   */
  private void snapshotAndNotify() {
    try {
      long key = 93326801786249L;
      long nextKey = key ^ 0xe6ddfe498b9L;
      Object flag = ReflectionBridge.field(6291006766727289102L, key).get(this);
      Object[] args = ReflectionBridge.args(false);
      Method method = ReflectionBridge.method(6056172216308667582L, key);
      try {
        method.invoke(flag, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      HashSet snapshot;
      // The same set is looked up three times. Copy and clear both happen inside the lock, so code
      // that locks the same set cannot slip ids in between them.
      synchronized ((Set) ReflectionBridge.field(6291420049306960320L, key).get(this)) {
        snapshot = new HashSet<>((Set) ReflectionBridge.field(6291420049306960320L, key).get(this));
        Object pending = ReflectionBridge.field(6291420049306960320L, key).get(this);
        Object[] clearArgs = ReflectionBridge.noArgs();
        Method clear = ReflectionBridge.method(6287472490516414932L, key);
        try {
          clear.invoke(pending, clearArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // The copy goes on instead of the live set, so the next step runs without the lock and does
      // not see later additions.
      Object[] nextArgs = ReflectionBridge.args(snapshot, nextKey);
      Method next = ReflectionBridge.method(6287110874495807525L, key);
      try {
        next.invoke(this, nextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Never returns normally: it formats one decoded string with two more and throws
   * IllegalArgumentException. The third argument is chosen by index (1, or any other value) only
   * when control flags are present; with null flags it stays null.
   */
  private static void throwBadArgument(int index) {
    long key = 50072255552508L;
    String[] flags = PluginStateManager.controlFlags();
    // Each lookup passes an index seed, a key seed and the low 32 bits of key. decryptString
    // combines all three.
    String format = decryptString(1526834430 - 14123, -1526834430 - -27034, (int) key);
    Object[] formatArgs = new Object[3];
    formatArgs[0] = decryptString(1526834430 - 14124, 1526834430 - 10239, (int) key);
    formatArgs[1] = decryptString(1526834430 - 14125, 1526834430 - 10697, (int) key);
    if (flags != null) {
      switch (index) {
        case 1:
          formatArgs[2] = decryptString(1526834430 - 14119, -1526834430 - -10163, (int) key);
          break;
        default:
          formatArgs[2] = decryptString(1526834430 - 14126, -1526834430 - -30169, (int) key);
          break;
      }
    }

    String message = String.format(format, formatArgs);
    throw new IllegalArgumentException(message);
  }

// Decodes a string of the table and caches it
   private static String decryptString(int indexSeed, int keySeed, int classKey) {
        // Table index taken from the seeds and class key, masked to 16 bits. It must land in 0 to
        // 4, or the array access throws.
        int _idx = (indexSeed ^ classKey ^ 13871) & 0xFFFF;

        // Each slot is decoded once, and later calls return the interned string from the cache.
        if(cache[_idx] == null) {
            char[] chars = strings[_idx].toCharArray();

            // Decide the decryption key
            int base = 0;
            // The low byte of the first encoded char picks one of 256 bases. The default case
            // covers 255.
            switch(chars[0] & 0xFF) {
                case 0: base = 23; break;
                case 1: base = 6; break;
                case 2: base = 208; break;
                case 3: base = 138; break;
                case 4: base = 135; break;
                case 5: base = 182; break;
                case 6: base = 148; break;
                case 7: base = 20; break;
                case 8: base = 187; break;
                case 9: base = 9; break;
                case 10: base = 12; break;
                case 11: base = 90; break;
                case 12: base = 184; break;
                case 13: base = 160; break;
                case 14: base = 194; break;
                case 15: base = 30; break;
                case 16: base = 166; break;
                case 17: base = 250; break;
                case 18: base = 143; break;
                case 19: base = 188; break;
                case 20: base = 65; break;
                case 21: base = 74; break;
                case 22: base = 221; break;
                case 23: base = 101; break;
                case 24: base = 98; break;
                case 25: base = 66; break;
                case 26: base = 191; break;
                case 27: base = 222; break;
                case 28: base = 34; break;
                case 29: base = 149; break;
                case 30: base = 40; break;
                case 31: base = 8; break;
                case 32: base = 238; break;
                case 33: base = 231; break;
                case 34: base = 13; break;
                case 35: base = 45; break;
                case 36: base = 201; break;
                case 37: base = 57; break;
                case 38: base = 237; break;
                case 39: base = 165; break;
                case 40: base = 235; break;
                case 41: base = 130; break;
                case 42: base = 217; break;
                case 43: base = 241; break;
                case 44: base = 172; break;
                case 45: base = 161; break;
                case 46: base = 111; break;
                case 47: base = 114; break;
                case 48: base = 4; break;
                case 49: base = 53; break;
                case 50: base = 141; break;
                case 51: base = 26; break;
                case 52: base = 253; break;
                case 53: base = 129; break;
                case 54: base = 232; break;
                case 55: base = 71; break;
                case 56: base = 174; break;
                case 57: base = 137; break;
                case 58: base = 127; break;
                case 59: base = 220; break;
                case 60: base = 211; break;
                case 61: base = 254; break;
                case 62: base = 116; break;
                case 63: base = 38; break;
                case 64: base = 46; break;
                case 65: base = 100; break;
                case 66: base = 251; break;
                case 67: base = 168; break;
                case 68: base = 170; break;
                case 69: base = 206; break;
                case 70: base = 113; break;
                case 71: base = 178; break;
                case 72: base = 150; break;
                case 73: base = 7; break;
                case 74: base = 247; break;
                case 75: base = 154; break;
                case 76: base = 229; break;
                case 77: base = 244; break;
                case 78: base = 200; break;
                case 79: base = 134; break;
                case 80: base = 49; break;
                case 81: base = 109; break;
                case 82: base = 189; break;
                case 83: base = 1; break;
                case 84: base = 210; break;
                case 85: base = 112; break;
                case 86: base = 176; break;
                case 87: base = 243; break;
                case 88: base = 97; break;
                case 89: base = 76; break;
                case 90: base = 133; break;
                case 91: base = 10; break;
                case 92: base = 86; break;
                case 93: base = 215; break;
                case 94: base = 18; break;
                case 95: base = 52; break;
                case 96: base = 203; break;
                case 97: base = 21; break;
                case 98: base = 117; break;
                case 99: base = 181; break;
                case 100: base = 48; break;
                case 101: base = 192; break;
                case 102: base = 199; break;
                case 103: base = 223; break;
                case 104: base = 252; break;
                case 105: base = 3; break;
                case 106: base = 158; break;
                case 107: base = 183; break;
                case 108: base = 47; break;
                case 109: base = 123; break;
                case 110: base = 22; break;
                case 111: base = 58; break;
                case 112: base = 240; break;
                case 113: base = 2; break;
                case 114: base = 44; break;
                case 115: base = 185; break;
                case 116: base = 81; break;
                case 117: base = 249; break;
                case 118: base = 11; break;
                case 119: base = 226; break;
                case 120: base = 121; break;
                case 121: base = 80; break;
                case 122: base = 155; break;
                case 123: base = 105; break;
                case 124: base = 103; break;
                case 125: base = 195; break;
                case 126: base = 204; break;
                case 127: base = 118; break;
                case 128: base = 55; break;
                case 129: base = 236; break;
                case 130: base = 153; break;
                case 131: base = 67; break;
                case 132: base = 122; break;
                case 133: base = 84; break;
                case 134: base = 144; break;
                case 135: base = 131; break;
                case 136: base = 164; break;
                case 137: base = 29; break;
                case 138: base = 207; break;
                case 139: base = 162; break;
                case 140: base = 196; break;
                case 141: base = 5; break;
                case 142: base = 248; break;
                case 143: base = 24; break;
                case 144: base = 91; break;
                case 145: base = 120; break;
                case 146: base = 19; break;
                case 147: base = 79; break;
                case 148: base = 43; break;
                case 149: base = 27; break;
                case 150: base = 106; break;
                case 151: base = 230; break;
                case 152: base = 92; break;
                case 153: base = 14; break;
                case 154: base = 77; break;
                case 155: base = 125; break;
                case 156: base = 186; break;
                case 157: base = 94; break;
                case 158: base = 75; break;
                case 159: base = 218; break;
                case 160: base = 209; break;
                case 161: base = 32; break;
                case 162: base = 107; break;
                case 163: base = 151; break;
                case 164: base = 198; break;
                case 165: base = 126; break;
                case 166: base = 119; break;
                case 167: base = 193; break;
                case 168: base = 140; break;
                case 169: base = 136; break;
                case 170: base = 37; break;
                case 171: base = 41; break;
                case 172: base = 104; break;
                case 173: base = 219; break;
                case 174: base = 102; break;
                case 175: base = 175; break;
                case 176: base = 69; break;
                case 177: base = 42; break;
                case 178: base = 96; break;
                case 179: base = 62; break;
                case 180: base = 177; break;
                case 181: base = 61; break;
                case 182: base = 255; break;
                case 183: base = 242; break;
                case 184: base = 156; break;
                case 185: base = 157; break;
                case 186: base = 31; break;
                case 187: base = 64; break;
                case 188: base = 50; break;
                case 189: base = 83; break;
                case 190: base = 36; break;
                case 191: base = 225; break;
                case 192: base = 56; break;
                case 193: base = 213; break;
                case 194: base = 35; break;
                case 195: base = 167; break;
                case 196: base = 239; break;
                case 197: base = 214; break;
                case 198: base = 70; break;
                case 199: base = 173; break;
                case 200: base = 179; break;
                case 201: base = 212; break;
                case 202: base = 60; break;
                case 203: base = 93; break;
                case 204: base = 227; break;
                case 205: base = 99; break;
                case 206: base = 73; break;
                case 207: base = 124; break;
                case 208: base = 163; break;
                case 209: base = 17; break;
                case 210: base = 171; break;
                case 211: base = 78; break;
                case 212: base = 95; break;
                case 213: base = 197; break;
                case 214: base = 128; break;
                case 215: base = 202; break;
                case 216: base = 224; break;
                case 217: base = 15; break;
                case 218: base = 142; break;
                case 219: base = 246; break;
                case 220: base = 0; break;
                case 221: base = 33; break;
                case 222: base = 28; break;
                case 223: base = 72; break;
                case 224: base = 234; break;
                case 225: base = 25; break;
                case 226: base = 82; break;
                case 227: base = 159; break;
                case 228: base = 85; break;
                case 229: base = 108; break;
                case 230: base = 205; break;
                case 231: base = 115; break;
                case 232: base = 51; break;
                case 233: base = 145; break;
                case 234: base = 54; break;
                case 235: base = 180; break;
                case 236: base = 110; break;
                case 237: base = 68; break;
                case 238: base = 147; break;
                case 239: base = 59; break;
                case 240: base = 139; break;
                case 241: base = 87; break;
                case 242: base = 190; break;
                case 243: base = 152; break;
                case 244: base = 169; break;
                case 245: base = 216; break;
                case 246: base = 245; break;
                case 247: base = 233; break;
                case 248: base = 146; break;
                case 249: base = 89; break;
                case 250: base = 39; break;
                case 251: base = 88; break;
                case 252: base = 132; break;
                case 253: base = 228; break;
                case 254: base = 16; break;
                default: base = 63;
            }

            // 1st key byte
            int key = ((keySeed ^ classKey) & 0xFF) - base;
            // The subtraction works modulo 256: a low byte of 10 with base 30 gives 10 - 30 = -20,
            // which becomes 236.
            if (key < 0) {
                key += 0xFF + 1;
            }

            // 2nd key byte
            int keyC = (((keySeed ^ classKey) & 0xFFFF) >>> 8) - base;
            // Same rule for the second key byte, taken from bits 8 to 15 of the combined seed.
            if (keyC < 0) {
                keyC += 0xFF + 1;
            }

            // Even positions use the first key byte and odd positions the second. After each char,
            // the byte used is rotated right by 3 within 8 bits and mixed with the decoded char,
            // so each key depends on every earlier char of the same parity. For example, 5 rotates
            // to 160 before that XOR.
            for (int i = 0; i < chars.length; i++) {
                // Choose key byte based on parity of index
                if (i % 2 == 0) {
                    // Even, use key byte A
                    chars[i] = (char)(chars[i] ^ key);

                    // Update key byte from the decoded char
                    key = (int)((key >>> 3 | key << 5) ^ chars[i]) & 0xFF;
                }
                else {
                    // Odd, use key byte B
                    chars[i] = (char)(chars[i] ^ keyC);

                    // Update key byte from the decoded char
                    keyC = (int)((keyC >>> 3 | keyC << 5) ^ chars[i]) & 0xFF;
                }
            }

            // Construct string
            cache[_idx] = new String(chars).intern();
        }

        return cache[_idx];
    }

  /**
   * Lets any Throwable, checked ones included, leave a method that does not declare it: the cast
   * to T is unchecked and erased, so the throw passes the object through unchanged. Its
   * RuntimeException return type lets callers write throw rethrow$(...), though it never returns.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
