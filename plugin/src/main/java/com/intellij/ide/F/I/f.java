/*
 * Drives a modal flow around a zv dialog and a zJ session. The entry method z(zH, long) fetches a
 * state object and the dialog, then reads a boolean from the state. Depending on that value it
 * either closes the dialog at once, or shows a session and processes its result, or asks for
 * confirmation and may show a zT notice before closing the dialog. Nearly every step runs through
 * a Method from q.d, invoked with an argument array from q.a; both are keyed by the caller's long
 * key XORed with a fixed constant for that step. Text comes from a small string table, unpacked
 * once in the static block and decoded lazily by a(int, int, int).
 */
package com.intellij.ide.F.I;

import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Implements k through its single instance method z(zH, long); every other member is static. The
 * only shared state is the pair of string arrays filled at class initialisation, so instances
 * carry no fields of their own.
 */
@Deprecated(since = "2024.3", forRemoval = true)
public class f implements k {
  /**
   * Raw table entries produced by the static block, indexed by slot in the order they were
   * unpacked. a(int, int, int) decodes a copy of a[slot] via toCharArray, so this array itself is
   * never changed after initialisation.
   */
  private static final String[] a;
  /**
   * Cache of decoded strings with the same length and indexing as a. A slot stays null until
   * a(int, int, int) first decodes it; every later call with that slot returns the same interned
   * string.
   */
  private static final String[] b;

  // Unpacks the encoded string table.
  static {
    // Both packed sources feed this nine-slot table through count, so together they may carry at
    // most nine parts. Each part except the first of a source is preceded by a char holding its
    // length. The first part's length comes from the initial partLength: 21 for the first source,
    // 19 for the second.
    String[] table = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    char partLength = '\u0015';
    int offset = -1;
    // Each pass of this outer loop starts a part of the first source with seed 94. A continue
    // decode moves on to that source's next part, and break decode ends unpacking once the second
    // source's last part is stored.
    decode:
    while (true) {
      int seed = 94;
      offset++;
      String part = packed.substring(offset, offset + partLength);
      // stage records which source is being read: -1, handled by the default branch of the switch
      // below, for the first source, and 0 for the second. It changes only when the first source
      // is used up.
      int stage = -1;
      while (true) {
        int currentStage = stage;
        int stageCopy = stage;
        char[] chars = part.toCharArray();
        int charCount = chars.length;
        int position = 0;
        int limit = charCount;
        char[] buffer = chars;
        int seedCopy = seed;
        int pending;
        // pending = 0 sends control straight into the XOR step, while 1 first tests whether every
        // char has been processed. Both starting values lead to each char being transformed
        // exactly once before the part is stored.
        if (charCount <= 1) {
          pending = 0;
        } else {
          pending = 1;
        }
        while (true) {
          if (pending != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int seedValue = seedCopy;
            limit = limitCopy;
            // The part is complete once position reaches its length. The interned result is then
            // stored at count, offset skips past the part, and, if the source has more, the char
            // at the new offset becomes the next part length.
            if (limitCopy <= position) {
              String decoded = new String(buffer).intern();
              int limitValue = limit;
              // Case 0 handles the second source: when it runs out, the table is published to a
              // and an empty b of the same size is created, which ends initialisation. The default
              // case handles the first source: when it runs out, reading switches to the second
              // source with a first part length of 19 and then falls through to the reset below.
              switch (currentStage) {
                case 0:
                  table[count++] = decoded;
                  if ((offset += partLength) < packedLength) {
                    partLength = packed.charAt(offset);
                    break;
                  }
                  a = table;
                  b = new String[9];
                  break decode;
                default:
                  table[count++] = decoded;
                  if ((offset += partLength) < packedLength) {
                    partLength = packed.charAt(offset);
                    continue decode;
                  }
                  packed = "";
                  packedLength = ""
                    .length();
                  partLength = '\u0013';
                  offset = -1;
                  break;
              }
              // Reset for a part of the second source. Seed becomes 73 and stage becomes 0, so the
              // next completed part takes case 0. The break leaves the char loop, so the middle
              // loop restarts on the new part with fresh copies of the buffer and seed.
              seed = 73;
              offset++;
              part = packed.substring(offset, offset + partLength);
              stage = 0;
              break;
            }
            pending = 0;
            continue;
          }
          // Transforms one char per pass. The mask is picked by position mod 7 and combined with
          // the seed, so the seven masks repeat every seven chars. For seed 94 at position 3 the
          // char is XORed with 94 ^ 20 = 74; for seed 73 at position 0 it is XORed with 73 ^ 36 =
          // 109.
          int keyValue = seedCopy;
          char[] target = buffer;
          int index = position;
          while (true) {
            char[] targetChars = target;
            int targetIndex = index;
            int keyCopy = keyValue;
            char original = target[index];
            int mask;
            switch (position % 7) {
              case 0:
                mask = 36;
                break;
              case 1:
                mask = 5;
                break;
              case 2:
                mask = 22;
                break;
              case 3:
                mask = 20;
                break;
              case 4:
                mask = 99;
                break;
              case 5:
                mask = 50;
                break;
              default:
                mask = 56;
                break;
            }
            targetChars[targetIndex] = (char) (original ^ (keyCopy ^ mask));
            position++;
            // With the nonzero seeds used here (94 and 73) the loop leaves after a single char.
            // Setting pending to 1 makes the outer step test for completion before the next char
            // is transformed.
            if (seedCopy != 0) {
              pending = 1;
              break;
            }
            keyValue = seedCopy;
            target = buffer;
            index = seedCopy;
          }
        }
      }
    }
  }

  /**
   * Runs the whole flow for one call. Every derived key below is key XORed with a fixed constant.
   * confirmKey is also split into pieces so it can travel as separate short and int arguments. Any
   * throwable, including checked ones raised inside invoked methods, leaves through rethrow$
   * unchanged.
   */
  @Override
  public void z(zH context, long key) {
    try {
      long stateKey = key ^ 0xb617d0b0651L;
      long dialogKey = key ^ 0x38bcac69210dL;
      long enabledKey = key ^ 0x5a8e4a6c8969L;
      long closeKey = key ^ 0x58caf7fc78d0L;
      long fallbackKey = key ^ 0x51cde7ac0739L;
      long sessionKey = key ^ 0x43294bc2fda7L;
      long showKey = key ^ 0x4c67ae19a49dL;
      long checkKey = key ^ 0x564dcd7d10d6L;
      long resultKey = key ^ 0x34767498aa5eL;
      long modelKey = key ^ 0x17d7d7bb2dbbL;
      long confirmKey = key ^ 0x6b0edb94f54cL;
      // confirmKey is split into its top 16 bits, middle 32 bits and low 16 bits. For a confirmKey
      // of 0x0001_00000002_0003 the three values are 1, 2 and 3; the left shifts discard the
      // higher bits, so each piece holds only its own bit range.
      int confirmHigh = (int) (confirmKey >>> 48);
      int confirmMiddle = (int) (confirmKey << 16 >>> 32);
      int confirmLow = (int) (confirmKey << 48 >>> 48);
      long noticeKey = key ^ 0x7bb3e4dd943cL;
      // The array from L.z() is read once and copied into guard. Every later test of guard against
      // null uses this same value, so it steers the same branches consistently for the whole call.
      com.intellij.ide.F.d[] flowGuard = L.z();
      Object[] stateArgs = com.jetbrains.codeWithMe.model.q.a(stateKey);
      Method stateMethod = com.jetbrains.codeWithMe.model.q.d(2773737321886215951L, key);
      com.intellij.ide.F.d loadedState;
      try {
        loadedState = (com.intellij.ide.F.d) stateMethod.invoke(null, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      com.intellij.ide.F.d state = loadedState;
      com.intellij.ide.F.d[] guard = flowGuard;
      // The dialog is obtained before any check. Every later path that closes a dialog acts on
      // this same instance, which the lambdas below also capture.
      Object[] dialogArgs = com.jetbrains.codeWithMe.model.q.a(context, dialogKey);
      Method dialogMethod = com.jetbrains.codeWithMe.model.q.d(2654696179760063324L, key);
      zv dialog;
      try {
        dialog = (zv) dialogMethod.invoke(null, dialogArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      boolean enabled;
      enabledCheck: {
        IllegalStateException failure;
        notEnabled: {
          IllegalStateException pendingFailure;
          enabledFailed: {
            try {
              Object[] enabledArgs = com.jetbrains.codeWithMe.model.q.a(enabledKey);
              Method enabledMethod = com.jetbrains.codeWithMe.model.q.d(2775002921054226204L, key);
              try {
                // The boolean read from state decides the first branch. With guard null, true
                // closes the dialog and returns at once, while false falls through to the static
                // fallback call, which supplies a replacement value. With guard non-null, the
                // value is kept as read.
                enabled = (Boolean) enabledMethod.invoke(state, enabledArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (guard != null) {
                break enabledCheck;
              }
              if (!enabled) {
                break notEnabled;
              }
            } catch (IllegalStateException e) {
              try {
                // a(IllegalStateException) returns its argument, so this throw-and-catch only
                // moves the same exception into pendingFailure. That exception is rethrown
                // unchanged once the labelled block is left.
                throw a(e);
              } catch (IllegalStateException rethrown) {
                pendingFailure = rethrown;
                break enabledFailed;
              }
            }
            try {
              try {
                Object[] closeArgs = com.jetbrains.codeWithMe.model.q.a(closeKey);
                Method closeMethod = com.jetbrains.codeWithMe.model.q.d(2654628939683835696L, key);
                try {
                  // Closing before the early return means this exit leaves no dialog open. With
                  // guard non-null, control instead continues into the fallback call below.
                  closeMethod.invoke(dialog, closeArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (guard != null) {
                  break notEnabled;
                }
                return;
              } catch (IllegalStateException e) {
                pendingFailure = e;
              }
            } catch (IllegalStateException e) {
              failure = e;
              throw a(failure);
            }
          }
          try {
            throw a(pendingFailure);
          } catch (IllegalStateException e) {
            failure = e;
            throw a(failure);
          }
        }
        try {
          Object[] fallbackArgs = com.jetbrains.codeWithMe.model.q.a(fallbackKey);
          Method fallbackMethod = com.jetbrains.codeWithMe.model.q.d(2645477515980093257L, key);
          try {
            // The fallback result overwrites enabled, so the branch below runs on it rather than
            // on the value read from state.
            enabled = (Boolean) fallbackMethod.invoke(null, fallbackArgs);
            break enabledCheck;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (IllegalStateException e) {
          failure = e;
        }
        throw a(failure);
      }
      Object model;
      InvocationTargetException invocationFailure;
      modelLoaded: {
        // Only a true flag shows the session and reads its result. A false flag skips straight to
        // reading the model from context at the end of this block.
        if (enabled) {
          Object[] sessionArgs = com.jetbrains.codeWithMe.model.q.a(context, sessionKey);
          Method sessionMethod = com.jetbrains.codeWithMe.model.q.d(2654870473382589235L, key);
          zJ session;
          try {
            session = (zJ) sessionMethod.invoke(null, sessionArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          zJ shownSession;
          Object[] resultArgs;
          resultArgsReady: {
            readResult: {
              IllegalStateException failure;
              finished: {
                int status;
                statusRead: {
                  IllegalStateException pendingFailure;
                  IllegalStateException rethrownFailure;
                  checkFailed: {
                    try {
                      Object[] showArgs = com.jetbrains.codeWithMe.model.q.a(showKey);
                      Method showMethod = com.jetbrains.codeWithMe.model.q.d(2654791028403388692L, key);
                      try {
                        // The session is shown first, and the static check with checkKey and
                        // context runs only afterwards. Its Boolean is stored as 1 or 0 so it can
                        // share the status variable with the exit code read later.
                        showMethod.invoke(session, showArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      Object[] checkArgs = com.jetbrains.codeWithMe.model.q.a(checkKey, context);
                      Method checkMethod = com.jetbrains.codeWithMe.model.q.d(2654408770904510956L, key);
                      try {
                        status = ((Boolean) checkMethod.invoke(null, checkArgs)).booleanValue() ? 1
                          : 0;
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      if (guard != null) {
                        break statusRead;
                      }
                      // With guard null, a true check result ends the method through finished,
                      // without reading the session result or closing the dialog.
                      if (status != 0) {
                        break finished;
                      }
                    } catch (IllegalStateException e) {
                      try {
                        throw a(e);
                      } catch (IllegalStateException rethrown) {
                        pendingFailure = rethrown;
                        break checkFailed;
                      }
                    }
                    try {
                      try {
                        shownSession = session;
                        // guard's value is borrowed here as a test. With a negative key it becomes
                        // the argument array for the result call as it stands. With guard
                        // non-null, the result call instead gets a fresh array built from
                        // resultKey.
                        resultArgs = guard;
                        if (key < 0L) {
                          break resultArgsReady;
                        }
                        if (resultArgs != null) {
                          break readResult;
                        }
                      } catch (IllegalStateException e) {
                        pendingFailure = e;
                        break checkFailed;
                      }
                      // With guard null and a non-negative key, the session's exit code replaces
                      // the check result in status.
                      status = shownSession.getExitCode();
                      break statusRead;
                    } catch (IllegalStateException e) {
                      rethrownFailure = e;
                      throw a(rethrownFailure);
                    }
                  }
                  try {
                    throw a(pendingFailure);
                  } catch (IllegalStateException e) {
                    rethrownFailure = e;
                  }
                  throw a(rethrownFailure);
                }
                try {
                  // An exit code of 3 ends the method through finished. Any other status goes on
                  // to read the result from the session; for example, an exit code of 0 reaches
                  // the result call with arguments built from resultKey.
                  if (status != 3) {
                    shownSession = session;
                    break readResult;
                  }
                } catch (IllegalStateException e) {
                  failure = e;
                  throw a(failure);
                }
              }
              try {
                return;
              } catch (IllegalStateException e) {
                failure = e;
              }
              throw a(failure);
            }
            resultArgs = com.jetbrains.codeWithMe.model.q.a(resultKey);
          }
          // The j result is read from the session that was shown. A null result skips the
          // processing step and goes straight to closing the dialog.
          Method resultMethod = com.jetbrains.codeWithMe.model.q.d(2654323616636940173L, key);
          zJ resultSession = shownSession;
          Object[] resultCallArgs = resultArgs;
          j result;
          try {
            result = (j) resultMethod.invoke(resultSession, resultCallArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          modelChecked: {
            dialogLeftOpen: {
              resultHandled: {
                IllegalStateException failure;
                try {
                  // model first takes guard's value so the checks after this block can tell the
                  // paths apart. A negative key keeps that value and jumps past the close. A
                  // non-null guard also skips the close. Otherwise the dialog is closed after any
                  // processing, and with guard null the method then returns.
                  model = guard;
                  if (key < 0L) {
                    break modelChecked;
                  }
                  if (model != null || key < 0L) {
                    break dialogLeftOpen;
                  }
                  if (result == null) {
                    break resultHandled;
                  }
                } catch (IllegalStateException e) {
                  try {
                    throw a(e);
                  } catch (IllegalStateException rethrown) {
                    failure = rethrown;
                    throw a(failure);
                  }
                }
                try {
                  // Processing path. A value read from context is passed to a static call. The
                  // object returned is then called with a Function from o to D that asks the
                  // dialog for a D. The value that call returns is called with a Consumer of D
                  // that hands result to each item it receives.
                  Object[] modelArgs = com.jetbrains.codeWithMe.model.q.a(modelKey);
                  Method modelMethod = com.jetbrains.codeWithMe.model.q.d(2671290463079949758L, key);
                  Object modelValue;
                  try {
                    modelValue = modelMethod.invoke(context, modelArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] wrapArgs = com.jetbrains.codeWithMe.model.q.a(modelValue);
                  Method wrapMethod = com.jetbrains.codeWithMe.model.q.d(2692029367770698866L, key);
                  Object wrapped;
                  try {
                    wrapped = wrapMethod.invoke(null, wrapArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] mapArgs = com.jetbrains.codeWithMe.model.q.a((Function<com.intellij.ide.F.o, D>) option -> {
                    try {
                      // The lambda uses its own constant key rather than the method's key, so its
                      // calls do not vary with the caller's key. splitKey is passed in three
                      // pieces, in the order short, int, int, ahead of the option.
                      long lambdaKey = 134371350445495L;
                      long splitKey = lambdaKey ^ 0x76cb5c84c450L;
                      Object[] callArgs = com.jetbrains.codeWithMe.model.q.a((short) (int) (splitKey >>> 48),
                        (int) (splitKey << 16 >>> 32), (int) (splitKey << 48 >>> 48), option);
                      Method callMethod = com.jetbrains.codeWithMe.model.q.d(9109249033842761101L,
                        lambdaKey);
                      try {
                        return (D) callMethod.invoke(dialog, callArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    } catch (Throwable undeclared$) {
                      throw rethrow$(undeclared$);
                    }
                  });
                  Method mapMethod = com.jetbrains.codeWithMe.model.q.d(2692291061073415654L, key);
                  Object mapped;
                  try {
                    mapped = mapMethod.invoke(wrapped, mapArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] consumeArgs = com.jetbrains.codeWithMe.model.q.a((Consumer<D>) item -> {
                    try {
                      long lambdaKey = 58120906016305L;
                      // result is captured from the enclosing method, so every D this consumer
                      // receives gets the same j read from the session, together with a key
                      // derived from the lambda's constant.
                      Object[] callArgs = com.jetbrains.codeWithMe.model.q.a(lambdaKey ^ 0x3b12025470c1L, result);
                      Method callMethod = com.jetbrains.codeWithMe.model.q.d(426895452773524044L,
                        lambdaKey);
                      try {
                        callMethod.invoke(item, callArgs);
                        return;
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    } catch (Throwable undeclared$) {
                      throw rethrow$(undeclared$);
                    }
                  });
                  Method consumeMethod = com.jetbrains.codeWithMe.model.q.d(2692232213628066519L, key);
                  try {
                    consumeMethod.invoke(mapped, consumeArgs);
                    // After the consumer call, control moves to the close below, so the dialog is
                    // closed once processing is done.
                    break resultHandled;
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                } catch (IllegalStateException e) {
                  failure = e;
                }
                throw a(failure);
              }
              Object[] closeArgs = com.jetbrains.codeWithMe.model.q.a(closeKey);
              Method closeMethod = com.jetbrains.codeWithMe.model.q.d(2654628939683835696L, key);
              try {
                closeMethod.invoke(dialog, closeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            // Reached after the close and also when the close was skipped. With guard null this
            // value is null and the method returns just below. The selection and notice steps are
            // therefore reached only when the flag was false, the key is negative, or guard is
            // non-null.
            model = guard;
          }
          if (key < 0L) {
            break modelLoaded;
          }
          if (model == null) {
            return;
          }
        }
        // The model is read from context here. With a negative key, control jumps past this read,
        // and the selection below is whatever model already holds, namely guard's value.
        Object[] modelArgs = com.jetbrains.codeWithMe.model.q.a(modelKey);
        Method modelMethod = com.jetbrains.codeWithMe.model.q.d(2671290463079949758L, key);
        try {
          model = modelMethod.invoke(context, modelArgs);
        } catch (InvocationTargetException e) {
          invocationFailure = e;
          throw invocationFailure.getTargetException();
        }
      }
      com.intellij.ide.F.o selection;
      try {
        // The condition is false, so only the cast runs. The throw statement makes
        // InvocationTargetException a possible outcome of the try block, which the compiler
        // requires before it accepts the catch clause below.
        if (false) {
          throw (InvocationTargetException) null;
        }
        // The cast to o throws ClassCastException if model holds any other type, and that
        // exception reaches the caller through rethrow$.
        selection = (com.intellij.ide.F.o) model;
      } catch (InvocationTargetException e) {
        invocationFailure = e;
        throw invocationFailure.getTargetException();
      }
      noticeHandled: {
        boolean noticeNeeded;
        noticeDecided: {
          IllegalStateException failure;
          try {
            // The same static check used after the session now decides the notice. With guard
            // null, true skips the notice and goes straight to closing the dialog. False asks for
            // confirmation using the selection, and only a confirmed answer shows the notice. With
            // guard non-null, the check result itself decides.
            Object[] checkArgs = com.jetbrains.codeWithMe.model.q.a(checkKey, context);
            Method checkMethod = com.jetbrains.codeWithMe.model.q.d(2654408770904510956L, key);
            try {
              noticeNeeded = (Boolean) checkMethod.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (guard != null) {
              break noticeDecided;
            }
            if (noticeNeeded) {
              break noticeHandled;
            }
          } catch (IllegalStateException e) {
            try {
              throw a(e);
            } catch (IllegalStateException rethrown) {
              failure = rethrown;
              throw a(failure);
            }
          }
          try {
            // confirmKey's three pieces are passed around the selection, in the order short, o,
            // int, int.
            Object[] confirmArgs = com.jetbrains.codeWithMe.model.q.a((short) confirmHigh, selection, confirmMiddle, confirmLow);
            Method confirmMethod = com.jetbrains.codeWithMe.model.q.d(2645140249449390719L, key);
            Boolean confirmed;
            try {
              confirmed = (Boolean) confirmMethod.invoke(null, confirmArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            noticeNeeded = confirmed;
            break noticeDecided;
          } catch (IllegalStateException e) {
            failure = e;
          }
          throw a(failure);
        }
        if (noticeNeeded) {
          Object[] messageArgs = com.jetbrains.codeWithMe.model.q.a(selection);
          Method messageMethod = com.jetbrains.codeWithMe.model.q.d(2682176081426459532L, key);
          String message;
          try {
            // The notice text is computed from context for the current selection and shown in a zT
            // built with noticeKey.
            message = (String) messageMethod.invoke(context, messageArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          new zT(noticeKey, message).show();
        }
      }
      // Every path that reaches this point closes the dialog last, whether or not a notice was
      // shown.
      Object[] closeArgs = com.jetbrains.codeWithMe.model.q.a(closeKey);
      Method closeMethod = com.jetbrains.codeWithMe.model.q.d(2654628939683835696L, key);
      try {
        closeMethod.invoke(dialog, closeArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Produces a Boolean from the options held by context. A value read from context goes to a
   * static call, and the object returned passes through three calls of the same Method id. Each
   * call gets a Function: o to B via context, then B to C.j via the item, then C.j to Boolean via
   * the entry. A final call on the last object, given Boolean false, yields the value returned.
   */
  private static boolean z(long key, zH context) {
    try {
      Object[] modelArgs = com.jetbrains.codeWithMe.model.q.a(key ^ 0x419a1ac63d6dL);
      Method modelMethod = com.jetbrains.codeWithMe.model.q.d(3874224638179013992L, key);
      Object model;
      try {
        model = modelMethod.invoke(context, modelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] wrapArgs = com.jetbrains.codeWithMe.model.q.a(model);
      Method wrapMethod = com.jetbrains.codeWithMe.model.q.d(3857988663100654756L, key);
      Object wrapped;
      try {
        wrapped = wrapMethod.invoke(null, wrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The option is sent to context together with the lambda's own split key, in the order
      // short, int, option, int. The result is cast to B.
      Object[] itemArgs = com.jetbrains.codeWithMe.model.q.a((Function<com.intellij.ide.F.o, com.intellij.ide.F.B>) option -> {
        try {
          long lambdaKey = 80764711538398L;
          long splitKey = lambdaKey ^ 0x4394a5474ee8L;
          Object[] callArgs = com.jetbrains.codeWithMe.model.q.a((short) (int) (splitKey >>> 48),
            (int) (splitKey << 16 >>> 32), option, (int) (splitKey << 48 >>> 48));
          Method callMethod = com.jetbrains.codeWithMe.model.q.d(919928380634928168L, lambdaKey);
          try {
            return (com.intellij.ide.F.B) callMethod.invoke(context, callArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      // itemMethod, entryMethod and filterMethod request the same Method id, so one call shape is
      // applied three times, each time to the previous call's output with a different Function.
      Method itemMethod = com.jetbrains.codeWithMe.model.q.d(3858078796322217264L, key);
      Object items;
      try {
        items = itemMethod.invoke(wrapped, itemArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // This Function takes a B and returns the C.j produced by a call on that B. It passes only a
      // key derived from the lambda's constant, so its result depends on the B alone.
      Object[] entryArgs = com.jetbrains.codeWithMe.model.q.a((Function<com.intellij.ide.F.B, com.intellij.jbaccount.C.j>) item -> {
        try {
          long lambdaKey = 73797242073076L;
          Object[] callArgs = com.jetbrains.codeWithMe.model.q.a(lambdaKey ^ 0x1ac1babf2850L);
          Method callMethod = com.jetbrains.codeWithMe.model.q.d(3354691126648692016L, lambdaKey);
          try {
            return (com.intellij.jbaccount.C.j) callMethod.invoke(item, callArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      Method entryMethod = com.jetbrains.codeWithMe.model.q.d(3858078796322217264L, key);
      Object entries;
      try {
        entries = entryMethod.invoke(items, entryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] filterArgs = com.jetbrains.codeWithMe.model.q.a((Function<com.intellij.jbaccount.C.j, Boolean>) entry -> {
        // The lambda uses its own fixed key and reads L.z() each time it runs. When that array is
        // null the entry's Boolean is inverted, so an entry reporting true yields false.
        try {
          long lambdaKey = 2710551018532L;
          long flagKey = lambdaKey ^ 0x559437ab9d2aL;
          com.intellij.ide.F.d[] flowGuard = L.z();
          boolean matches;
          try {
            Object[] callArgs = com.jetbrains.codeWithMe.model.q.a(flagKey);
            Method callMethod = com.jetbrains.codeWithMe.model.q.d(4422274281449232374L, lambdaKey);
            try {
              matches = (Boolean) callMethod.invoke(entry, callArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (flowGuard == null) {
              matches = !matches;
            }
          } catch (IllegalStateException e) {
            throw a(e);
          }
          return matches;
        } catch (Throwable undeclared$) {
          throw rethrow$(undeclared$);
        }
      });
      Method filterMethod = com.jetbrains.codeWithMe.model.q.d(3858078796322217264L, key);
      Object filtered;
      try {
        filtered = filterMethod.invoke(entries, filterArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Boolean false is the only argument to the last call. Its return value is cast to Boolean
      // and unboxed for the result.
      Object[] defaultArgs = com.jetbrains.codeWithMe.model.q.a(Boolean.valueOf(false));
      Method defaultMethod = com.jetbrains.codeWithMe.model.q.d(3803634176132284363L, key);
      Object outcome;
      try {
        outcome = defaultMethod.invoke(filtered, defaultArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Boolean) outcome;
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Creates the zJ session for context and sizes it. pack() must run first so getSize() reports
   * the laid-out size. The width is then raised to at least 670 while the height is kept: a packed
   * 520×300 window becomes 670×300, and a 720-wide one stays 720. The window is modal and cannot
   * be resized.
   */
  private static zJ z_3(zH context, long key) {
    zJ session = new zJ(context, key ^ 0x5485daaffc39L);
    session.pack();

    Dimension size = session.getSize();
    session.setSize(Math.max(size.width, 670), size.height);
    session.setModal(true);
    session.setResizable(false);
    return session;
  }

  /**
   * Builds the modal zv dialog, titles it with text from a static call, and sizes it to at least
   * JBUI.scale(800) by JBUI.scale(540). At a 1.5 scale factor, for example, a preferred 900×400
   * becomes 1200×810.
   */
  private static @NotNull zv z_4(zH context, long key) {
    try {
      long dialogKey = key ^ 0x7c826cd9941L;
      int dialogHigh = (int) (dialogKey >>> 48);
      int dialogMiddle = (int) (dialogKey << 16 >>> 32);
      int dialogLow = (int) (dialogKey << 48 >>> 48);
      long titleKey = key ^ 0x2967b1a3b468L;
      int titleHigh = (int) (titleKey >>> 48);
      int titleMiddle = (int) (titleKey << 16 >>> 32);
      int titleLow = (int) (titleKey << 48 >>> 48);
      // dialogKey is split into its top 16, middle 32 and low 16 bits, which the constructor takes
      // as (short, int, int) after context.
      zv dialog = new zv(context, (short) dialogHigh, dialogMiddle, dialogLow);
      dialog.setModal(true);
      com.intellij.ide.F.d[] flowGuard = L.z();
      // The title call receives titleKey's three pieces, then a string from the table looked up
      // with key's low 32 bits, then an empty Object array, in that order.
      Object[] titleArgs = com.jetbrains.codeWithMe.model.q.a((short) titleHigh, titleMiddle, titleLow,
        a(-93583980 + -(char) -27403, -93583980 + -(char) -27076, (int) key), new Object[0]);
      Method titleMethod = com.jetbrains.codeWithMe.model.q.d(532012097049895431L, key);
      String title;
      try {
        title = (String) titleMethod.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      dialog.setTitle(title);
      dialog.pack();

      Dimension preferredSize = dialog.getPreferredSize();
      com.intellij.ide.F.d[] guard = flowGuard;
      zv result;
      int width;
      sized: {
        IllegalStateException failure;
        try {
          // Both bounds go through JBUI.scale, so the minimum grows with the IDE scale factor.
          // Preferred sizes already larger are left as they are.
          preferredSize.width = Math.max(JBUI.scale(800), preferredSize.width);
          preferredSize.height = Math.max(JBUI.scale(540), preferredSize.height);
          result = dialog;
          // A negative key returns the dialog with its raised preferred size computed but never
          // applied through setSize, and without a minimum window size.
          if (key < 0L) {
            return result;
          }
          width = preferredSize.width;
          // With guard non-null the size is not applied. Instead the raised width is passed to a
          // static call before the dialog is returned.
          if (guard != null) {
            break sized;
          }
          result.setSize(width, preferredSize.height);
          // JBDimension scales its values like the bounds above, so the window cannot be shrunk
          // below the same scaled minimum that was just applied.
          dialog.getWindow().setMinimumSize(new JBDimension(800, 540));
          result = dialog;
          // result was just set to the newly constructed dialog, so the normal path returns here.
          if (result != null) {
            return result;
          }
        } catch (IllegalStateException e) {
          try {
            throw a(e);
          } catch (IllegalStateException rethrown) {
            failure = rethrown;
            throw a(failure);
          }
        }
        try {
          width = 0;
          break sized;
        } catch (IllegalStateException e) {
          failure = e;
        }
        throw a(failure);
      }
      Object[] reportArgs = com.jetbrains.codeWithMe.model.q.a(width);
      Method reportMethod = com.jetbrains.codeWithMe.model.q.d(422668937619324390L, key);
      try {
        reportMethod.invoke(null, reportArgs);
        return result;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Reads a label for context from a static call given labelKey and context. When key is positive
   * and the label is null, a static call receiving the value 1 runs first. The label is then
   * returned as read.
   */
  @Nls
  static @NotNull String z_5(zH context, long key) {
    try {
      long labelKey = key ^ 0x105de6cc245aL;
      try {
        Object[] labelArgs = com.jetbrains.codeWithMe.model.q.a(labelKey, context);
        Method labelMethod = com.jetbrains.codeWithMe.model.q.d(334255865793804593L, key);
        String label;
        try {
          label = (String) labelMethod.invoke(null, labelArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key > 0L && label == null) {
          Object[] reportArgs = com.jetbrains.codeWithMe.model.q.a(1);
          Method reportMethod = com.jetbrains.codeWithMe.model.q.d(367760335399501089L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return label;
      } catch (IllegalStateException e) {
        throw a(e);
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Shows a two-button message box over component and returns true only when the value returned by
   * show equals confirmText. Any other returned value gives false.
   */
  private static boolean z(short keyHigh, int keyMiddle, int keyLow, Component component) {
    try {
      // Reassembles the 64-bit key: high fills bits 48 to 63, middle bits 16 to 47 and low bits 0
      // to 15. The shifts drop sign extension, so negative shorts and ints still round-trip; high
      // 1, middle 2 and low 3 give 0x0001000000020003.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long messageKey = key ^ 0x7535d5493db3L;
      int messageHigh = (int) (messageKey >>> 48);
      int messageMiddle = (int) (messageKey << 16 >>> 32);
      int messageLow = (int) (messageKey << 48 >>> 48);
      String fullProductName = ApplicationNamesInfo.getInstance().getFullProductName();
      // All four texts come from the same Method id with messageKey's three pieces. Only the table
      // entry passed after them differs, giving in turn the message, the title, the confirm label
      // and the cancel label.
      Object[] messageArgs = com.jetbrains.codeWithMe.model.q.a((short) messageHigh, messageMiddle, messageLow,
        a(-1635622530 - 26681, -1635622530 + -(char) -17448, (int) key), new Object[0]);
      Method messageMethod = com.jetbrains.codeWithMe.model.q.d(-8162410950642357284L, key);
      String loadedMessage;
      try {
        loadedMessage = (String) messageMethod.invoke(null, messageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String message = loadedMessage;
      Object[] titleArgs = com.jetbrains.codeWithMe.model.q.a((short) messageHigh, messageMiddle, messageLow,
        a(-1635622530 - 26680, 1635622530 + (char) -28083, (int) key), new Object[]{});
      Method titleMethod = com.jetbrains.codeWithMe.model.q.d(-8162410950642357284L, key);
      String loadedTitle;
      try {
        loadedTitle = (String) titleMethod.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String title = loadedTitle;
      Object[] confirmArgs = com.jetbrains.codeWithMe.model.q.a((short) messageHigh, messageMiddle, messageLow,
        a(-1635622530 - 26679, -1635622530 + -(char) -25023, (int) key), new Object[0]);
      Method confirmMethod = com.jetbrains.codeWithMe.model.q.d(-8162410950642357284L, key);
      String loadedConfirm;
      try {
        loadedConfirm = (String) confirmMethod.invoke(null, confirmArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String confirmText = loadedConfirm;
      Object[] cancelArgs = com.jetbrains.codeWithMe.model.q.a((short) messageHigh, messageMiddle, messageLow,
        a(-1635622530 - 26686, 1635622530 + (char) -19177, (int) key), new Object[0]);
      Method cancelMethod = com.jetbrains.codeWithMe.model.q.d(-8162410950642357284L, key);
      String cancelText;
      try {
        cancelText = (String) cancelMethod.invoke(null, cancelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Buttons are ordered cancel then confirm. show(null, component) returns the chosen button's
      // text, and equality with confirmText gives the answer.
      return confirmText.equals(new MessageDialogBuilder.Message(title, message).buttons(new String[]{cancelText, confirmText})
        .show(null, component));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Rebuilds the key from its three pieces, then returns the j.j produced by a static call given
   * context and the key XORed with a constant.
   */
  static com.intellij.ide.F.j.j z(short keyHigh, int keyMiddle, int keyLow, zH context) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      Object[] args = com.jetbrains.codeWithMe.model.q.a(context, key ^ 0xa669738ae57L);
      Method target = com.jetbrains.codeWithMe.model.q.d(7505884677054218232L, key);
      try {
        return (com.intellij.ide.F.j.j) target.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Rebuilds the key and derives callKey. context is then forwarded to a static call, with callKey
   * split around it in the order short, context, int, int.
   */
  static void C(short keyHigh, zH context, int keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long callKey = key ^ 0x626025947125L;
      Object[] args = com.jetbrains.codeWithMe.model.q.a((short) (int) (callKey >>> 48), context, (int) (callKey << 16 >>> 32),
        (int) (callKey << 48 >>> 48));
      Method target = com.jetbrains.codeWithMe.model.q.d(-4521455618008317308L, key);
      try {
        target.invoke(null, args);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Passes the key XORed with a constant, followed by context, to a static call. Unlike its
   * neighbours, it takes the key whole rather than in pieces.
   */
  static void F(long key, zH context) {
    try {
      Object[] args = com.jetbrains.codeWithMe.model.q.a(key ^ 0x1f89bfaf41d1L, context);
      Method target = com.jetbrains.codeWithMe.model.q.d(7322319494208586883L, key);
      try {
        target.invoke(null, args);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Always ends by throwing IllegalStateException, whose message is a table format string filled
   * with two table strings. The second argument depends on kind: 1 picks one entry and any other
   * value another. With L.z() non-null, the format is used before the second argument is set,
   * leaving it null, which String.format renders as the text null.
   */
  private static void z(int kind) {
    long key = 10652863522514L;
    com.intellij.ide.F.d[] flowGuard = L.z();
    String format;
    Object[] formatArgs;
    formatted: {
      IllegalStateException failure;
      alternateDetail: {
        IllegalStateException pendingFailure;
        lookupFailed: {
          try {
            // Each a(...) call here passes the low 32 bits of the fixed local key. Its first two
            // arguments are constant arithmetic that choose the slot and the decoding mix.
            format = a(1344647130 - (char) -24692, 1344647130 - 13637, (int) key);
            formatArgs = new Object[2];
            formatArgs[0] = a(1344647130 - (char) -24691, 1344647130 - (char) -21059, (int) key);
            if (flowGuard != null) {
              break formatted;
            }
            switch (kind) {
              case 1:
                break alternateDetail;
              default:
                break;
            }
          } catch (IllegalStateException e) {
            try {
              throw a(e);
            } catch (IllegalStateException rethrown) {
              pendingFailure = rethrown;
              break lookupFailed;
            }
          }
          try {
            try {
              formatArgs[1] = a(1344647130 - (char) -24690, -1344647130 - -12883, (int) key);
              if (flowGuard != null) {
                break alternateDetail;
              }
              break formatted;
            } catch (IllegalStateException e) {
              pendingFailure = e;
            }
          } catch (IllegalStateException e) {
            failure = e;
            throw a(failure);
          }
        }
        try {
          throw a(pendingFailure);
        } catch (IllegalStateException e) {
          failure = e;
          throw a(failure);
        }
      }
      try {
        formatArgs[1] = a(1344647130 - (char) -24681, -1344647130 - -24961, (int) key);
        break formatted;
      } catch (IllegalStateException e) {
        failure = e;
      }
      throw a(failure);
    }
    String message = String.format(format, formatArgs);
    throw new IllegalStateException(message);
  }

  /**
   * Returns its argument unchanged, so every throw a(e) rethrows the very same exception object
   * with its original type and stack trace.
   */
  private static IllegalStateException a(IllegalStateException e) {
    return e;
  }

  // Decodes a string table entry on first use and caches it.
  private static String a(int id, int mix, int key) {
    // slot mixes id, key and a constant and keeps the low 16 bits. Callers must supply values
    // whose slot lands in 0 to 8, the length of a and b, or the array access throws.
    int slot = (id ^ key ^ 0x7699) & 0xffff;
    // Decoding happens once per slot. Later calls with the same slot return the cached string
    // whatever mix they pass, so only the first call's mix affects the result.
    if (b[slot] == null) {
      char[] chars = a[slot].toCharArray();
      int shift;
      // The low byte of the entry's first char picks an offset from a fixed table that covers
      // every byte value. That same char is itself decoded as position 0 below.
      switch (chars[0] & 0xff) {
        case 0 -> shift = 20;
        case 1 -> shift = 45;
        case 2 -> shift = 228;
        case 3 -> shift = 53;
        case 4 -> shift = 72;
        case 5 -> shift = 76;
        case 6 -> shift = 95;
        case 7 -> shift = 86;
        case 8 -> shift = 41;
        case 9 -> shift = 118;
        case 10 -> shift = 85;
        case 11 -> shift = 82;
        case 12 -> shift = 177;
        case 13 -> shift = 69;
        case 14 -> shift = 79;
        case 15 -> shift = 9;
        case 16 -> shift = 116;
        case 17 -> shift = 127;
        case 18 -> shift = 146;
        case 19 -> shift = 112;
        case 20 -> shift = 230;
        case 21 -> shift = 245;
        case 22 -> shift = 188;
        case 23 -> shift = 202;
        case 24 -> shift = 17;
        case 25 -> shift = 193;
        case 26 -> shift = 55;
        case 27 -> shift = 215;
        case 28 -> shift = 75;
        case 29 -> shift = 248;
        case 30 -> shift = 190;
        case 31 -> shift = 174;
        case 32 -> shift = 148;
        case 33 -> shift = 110;
        case 34 -> shift = 220;
        case 35 -> shift = 249;
        case 36 -> shift = 123;
        case 37 -> shift = 165;
        case 38 -> shift = 87;
        case 39 -> shift = 157;
        case 40 -> shift = 108;
        case 41 -> shift = 11;
        case 42 -> shift = 219;
        case 43 -> shift = 119;
        case 44 -> shift = 160;
        case 45 -> shift = 125;
        case 46 -> shift = 191;
        case 47 -> shift = 216;
        case 48 -> shift = 136;
        case 49 -> shift = 213;
        case 50 -> shift = 29;
        case 51 -> shift = 198;
        case 52 -> shift = 135;
        case 53 -> shift = 124;
        case 54 -> shift = 218;
        case 55 -> shift = 54;
        case 56 -> shift = 192;
        case 57 -> shift = 64;
        case 58 -> shift = 178;
        case 59 -> shift = 25;
        case 60 -> shift = 237;
        case 61 -> shift = 231;
        case 62 -> shift = 91;
        case 63 -> shift = 32;
        case 64 -> shift = 46;
        case 65 -> shift = 239;
        case 66 -> shift = 180;
        case 67 -> shift = 51;
        case 68 -> shift = 164;
        case 69 -> shift = 5;
        case 70 -> shift = 176;
        case 71 -> shift = 141;
        case 72 -> shift = 21;
        case 73 -> shift = 222;
        case 74 -> shift = 38;
        case 75 -> shift = 58;
        case 76 -> shift = 137;
        case 77 -> shift = 1;
        case 78 -> shift = 84;
        case 79 -> shift = 186;
        case 80 -> shift = 214;
        case 81 -> shift = 56;
        case 82 -> shift = 254;
        case 83 -> shift = 59;
        case 84 -> shift = 251;
        case 85 -> shift = 36;
        case 86 -> shift = 154;
        case 87 -> shift = 158;
        case 88 -> shift = 104;
        case 89 -> shift = 179;
        case 90 -> shift = 67;
        case 91 -> shift = 138;
        case 92 -> shift = 78;
        case 93 -> shift = 166;
        case 94 -> shift = 33;
        case 95 -> shift = 142;
        case 96 -> shift = 145;
        case 97 -> shift = 83;
        case 98 -> shift = 39;
        case 99 -> shift = 133;
        case 100 -> shift = 8;
        case 101 -> shift = 62;
        case 102 -> shift = 224;
        case 103 -> shift = 234;
        case 104 -> shift = 236;
        case 105 -> shift = 4;
        case 106 -> shift = 42;
        case 107 -> shift = 71;
        case 108 -> shift = 115;
        case 109 -> shift = 73;
        case 110 -> shift = 48;
        case 111 -> shift = 66;
        case 112 -> shift = 131;
        case 113 -> shift = 172;
        case 114 -> shift = 30;
        case 115 -> shift = 240;
        case 116 -> shift = 111;
        case 117 -> shift = 57;
        case 118 -> shift = 238;
        case 119 -> shift = 152;
        case 120 -> shift = 74;
        case 121 -> shift = 81;
        case 122 -> shift = 170;
        case 123 -> shift = 175;
        case 124 -> shift = 34;
        case 125 -> shift = 129;
        case 126 -> shift = 68;
        case 127 -> shift = 232;
        case 128 -> shift = 205;
        case 129 -> shift = 100;
        case 130 -> shift = 80;
        case 131 -> shift = 151;
        case 132 -> shift = 22;
        case 133 -> shift = 159;
        case 134 -> shift = 199;
        case 135 -> shift = 153;
        case 136 -> shift = 171;
        case 137 -> shift = 223;
        case 138 -> shift = 7;
        case 139 -> shift = 144;
        case 140 -> shift = 140;
        case 141 -> shift = 203;
        case 142 -> shift = 13;
        case 143 -> shift = 40;
        case 144 -> shift = 217;
        case 145 -> shift = 63;
        case 146 -> shift = 225;
        case 147 -> shift = 233;
        case 148 -> shift = 255;
        case 149 -> shift = 197;
        case 150 -> shift = 210;
        case 151 -> shift = 181;
        case 152 -> shift = 242;
        case 153 -> shift = 49;
        case 154 -> shift = 244;
        case 155 -> shift = 109;
        case 156 -> shift = 250;
        case 157 -> shift = 15;
        case 158 -> shift = 18;
        case 159 -> shift = 99;
        case 160 -> shift = 19;
        case 161 -> shift = 161;
        case 162 -> shift = 167;
        case 163 -> shift = 209;
        case 164 -> shift = 227;
        case 165 -> shift = 150;
        case 166 -> shift = 229;
        case 167 -> shift = 173;
        case 168 -> shift = 26;
        case 169 -> shift = 61;
        case 170 -> shift = 121;
        case 171 -> shift = 117;
        case 172 -> shift = 134;
        case 173 -> shift = 221;
        case 174 -> shift = 183;
        case 175 -> shift = 162;
        case 176 -> shift = 107;
        case 177 -> shift = 187;
        case 178 -> shift = 168;
        case 179 -> shift = 149;
        case 180 -> shift = 243;
        case 181 -> shift = 185;
        case 182 -> shift = 130;
        case 183 -> shift = 208;
        case 184 -> shift = 184;
        case 185 -> shift = 27;
        case 186 -> shift = 37;
        case 187 -> shift = 101;
        case 188 -> shift = 60;
        case 189 -> shift = 0;
        case 190 -> shift = 52;
        case 191 -> shift = 88;
        case 192 -> shift = 94;
        case 193 -> shift = 194;
        case 194 -> shift = 28;
        case 195 -> shift = 241;
        case 196 -> shift = 50;
        case 197 -> shift = 126;
        case 198 -> shift = 16;
        case 199 -> shift = 24;
        case 200 -> shift = 204;
        case 201 -> shift = 103;
        case 202 -> shift = 211;
        case 203 -> shift = 182;
        case 204 -> shift = 235;
        case 205 -> shift = 143;
        case 206 -> shift = 97;
        case 207 -> shift = 44;
        case 208 -> shift = 206;
        case 209 -> shift = 6;
        case 210 -> shift = 120;
        case 211 -> shift = 163;
        case 212 -> shift = 102;
        case 213 -> shift = 96;
        case 214 -> shift = 252;
        case 215 -> shift = 90;
        case 216 -> shift = 105;
        case 217 -> shift = 139;
        case 218 -> shift = 207;
        case 219 -> shift = 70;
        case 220 -> shift = 106;
        case 221 -> shift = 89;
        case 222 -> shift = 226;
        case 223 -> shift = 35;
        case 224 -> shift = 122;
        case 225 -> shift = 3;
        case 226 -> shift = 114;
        case 227 -> shift = 189;
        case 228 -> shift = 155;
        case 229 -> shift = 132;
        case 230 -> shift = 14;
        case 231 -> shift = 31;
        case 232 -> shift = 212;
        case 233 -> shift = 65;
        case 234 -> shift = 253;
        case 235 -> shift = 23;
        case 236 -> shift = 12;
        case 237 -> shift = 201;
        case 238 -> shift = 98;
        case 239 -> shift = 147;
        case 240 -> shift = 43;
        case 241 -> shift = 10;
        case 242 -> shift = 77;
        case 243 -> shift = 247;
        case 244 -> shift = 156;
        case 245 -> shift = 200;
        case 246 -> shift = 92;
        case 247 -> shift = 195;
        case 248 -> shift = 196;
        case 249 -> shift = 113;
        case 250 -> shift = 246;
        case 251 -> shift = 169;
        case 252 -> shift = 128;
        case 253 -> shift = 2;
        case 254 -> shift = 93;
        default -> shift = 47;
      }
      int offset = shift;
      int combined;
      // The two starting keys are the low byte and the second byte of mix ^ key, each minus the
      // offset and wrapped into 0 to 255. A low byte of 10 with an offset of 20 gives 10 - 20 +
      // 256 = 246.
      int evenKey = ((combined = mix ^ key) & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((combined & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Chars at even positions are XORed with evenKey and odd ones with oddKey. After each step,
      // that key is rotated right by three bits within a byte and XORed with the char just
      // decoded, so each output char depends on all earlier chars of the same parity. For example,
      // an evenKey of 8 rotates to 1 before that XOR.
      for (int position = 0; position < chars.length; position++) {
        int parity = position % 2;
        int current = position;
        char original = chars[current];
        if (parity == 0) {
          chars[current] = (char) (original ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[current] = (char) (original ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      // Interning lets equal decoded strings share one instance. Storing the result before
      // returning means the next call with this slot hits the cache.
      b[slot] = new String(chars).intern();
    }
    return b[slot];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The unchecked cast to T is erased at runtime, so the original throwable is thrown as it is.
    // The declared RuntimeException return type only lets callers write throw rethrow$(...); no
    // value is ever returned.
    throw (T) thrown;
  }
}
