/*
 * Turns a license-server response into a Context, choosing a LicenseStatus that also holds a token
 * string when one can be derived from the response and a plain Context otherwise. Nearly every
 * call to another member goes through ReflectionBridge: a Method or Field is looked up from a
 * fixed long and the caller's key, its arguments are packed, and any InvocationTargetException is
 * unwrapped so the invoked method's own throwable surfaces. Each entry point XORs its key with
 * fixed constants to get the keys it hands on, so the keys reaching the helpers and constructors
 * depend on the caller's key. Text constants come from a table the static initializer fills, which
 * decode turns into strings on first use and caches. Argument errors are reported through fail,
 * and caught throwables are rethrown unchecked through sneakyThrow.
 */
package com.intellij.ide.remote;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ObtainLicenseResponse;
import com.jetbrains.ls.responses.ObtainTrialResponse;
import com.jetbrains.ls.responses.TrialRejectedReason;
import com.intellij.ide.licensing.Context;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Context that also carries a token; the constructor XORs its key with a fixed constant before
 * passing it to Context, and fromResponse hands it the already-derived statusKey.
 */
public final class LicenseStatus extends Context {
  /**
   * Never null after construction, because the constructor rejects a null token through fail(1)
   * before assigning it.
   */
  @NotNull private final String token;

  public LicenseStatus(@NlsContexts.DetailedDescription @NotNull String name,
                       @NlsContexts.DetailedDescription @Nullable String description,
                       @NotNull String token,
                       long key) {
    // Java requires the super call first, so the null checks below run only after Context has
    // already received name and description.
    super(key ^ 0x7cc0557d6b5L, name, description);
    // fail always throws; codes 0 and 1 produce an IllegalArgumentException, since only code 2
    // yields IllegalStateException.
    if (name == null) { fail(0); }
    if (token == null) { fail(1); }
    this.token = token;
  }

  @NotNull
  public String loadField(short high, int middle, int low) {
    try {
      // Rejoins three parts into one 64-bit key: high fills bits 63–48, all 32 bits of middle fill
      // bits 47–16, and low's bottom 16 bits fill bits 15–0. For example, parts 1, 2, 3 give
      // 0x0001_00000002_0003, the inverse of the split in computeName.
      long key = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
      // Reads a String field of this instance, found through the bridge from the fixed id and the
      // rebuilt key.
      String result = (String) ReflectionBridge.field(5169930251320833263L, key).get(this);
      // A null field triggers a bridged static call with code 2 before the value is returned.
      if (result == null) {
        Object[] args = ReflectionBridge.packArgs(2);
        Method method = ReflectionBridge.method(5170002203752007190L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          // Unwraps the reflective wrapper so callers see the invoked method's own exception
          // rather than InvocationTargetException; the same pattern surrounds every invoke below.
          throw e.getTargetException();
        }
      }
      return result;
    } catch (Throwable thrown) {
      // Rethrows whatever was caught, checked or not, without wrapping, so no throws clause is
      // needed.
      throw sneakyThrow(thrown);
    }
  }

  public @Nullable @NlsContexts.DetailedDescription String computeName(long key) {
    try {
      // The XOR with a fixed constant is split into a 16-bit, a 32-bit and a 16-bit part, the same
      // shape and order as loadField's parameters, which loadField's shifts join back.
      long mixed = key ^ 0x643c8cb9049aL;
      Object[] args = ReflectionBridge.packArgs((short) (int) (mixed >>> 48), (int) (mixed << 16 >>> 32),
                                                (int) (mixed << 48 >>> 48));
      // The method is looked up with the unmixed key but invoked on this instance with the mixed
      // parts; its result is cast to String and may be null.
      Method method = ReflectionBridge.method(2447420983460569488L, key);
      try {
        return (String) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static @NotNull Context fromResponse(@NlsContexts.DetailedDescription @NotNull String name,
                                              @NotNull long key,
                                              @NotNull AbstractResponse response) {
    try {
      // Three keys come from the one argument by XOR with distinct constants: one for the token
      // lookup, one for a LicenseStatus and one for a plain Context, so each receives a different
      // key for the same input.
      long reasonKey = key ^ 0x4783ab2dacb1L;
      long statusKey = key ^ 0x438e54ad9873L;
      long contextKey = key ^ 0x444251fa4ec6L;
      // A null guard skips the blank-message step and the null-response check below; the null-name
      // check runs either way.
      String[] guard = FlowGuard.state();
      // A null name triggers a bridged static call with code 3.
      if (name == null) {
        Object[] args = ReflectionBridge.packArgs(3);
        Method method = ReflectionBridge.method(-4377043365369183512L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // With a positive key and a non-null guard, a null response triggers a bridged static call
      // with code 4.
      if (key > 0L && guard != null && response == null) {
        Object[] args = ReflectionBridge.packArgs(4);
        Method method = ReflectionBridge.method(-4377043365369183512L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      @Nullable String description = response.getMessage();
      // With a guard, a message that is empty or only whitespace becomes null; for example "  "
      // gives no description, while "Expired" is kept.
      if (guard != null) {
        description = StringUtil.isEmptyOrSpaces(description) ? null : response.getMessage();
      }
      // The token comes from a bridged static call taking the response and reasonKey, the same
      // parameter shape as trialRejectionReason; its String result decides which type is returned.
      Object[] args = ReflectionBridge.packArgs(response, reasonKey);
      Method method = ReflectionBridge.method(-4376994307452118950L, key);
      String token;
      try {
        token = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A non-null token yields a LicenseStatus keyed by statusKey and a null one a plain Context
      // keyed by contextKey, so this path never builds a LicenseStatus with a null token.
      return token != null
             ? new LicenseStatus(name, description, token, statusKey)
             : new Context(contextKey, name, description);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static @Nullable String trialRejectionReason(@NotNull AbstractResponse response,
                                                       long key) {
    try {
      // Splits the mixed key into the three parts matchesMessage takes, using the same shifts as
      // computeName; they are used only if the license branch is reached.
      long mixed = key ^ 0x23ffd17ecbddL;
      int high = (int) (mixed >>> 48);
      int middle = (int) (mixed << 16 >>> 32);
      int low = (int) (mixed << 48 >>> 48);
      String[] guard = FlowGuard.state();
      // With a guard, a null response triggers a bridged static call with code 5 before any
      // instanceof test.
      if (guard != null && response == null) {
        Object[] args = ReflectionBridge.packArgs(5);
        Method method = ReflectionBridge.method(8066186335634665049L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // flag serves as a 0/1 result of the type tests and later as the table selector handed to
      // decode.
      int flag = response instanceof ObtainTrialResponse ? 1 : 0;
      // For a non-negative key with a guard, a trial response is answered from its rejection
      // reason, fetched through a no-argument bridged call: the enum constant's name, or null when
      // there is none. Any other response is then tested for being a license response.
      if (key >= 0L && guard != null) {
        if (flag != 0) {
          ObtainTrialResponse trialResponse = (ObtainTrialResponse) response;
          Object[] args = ReflectionBridge.noArgs();
          Method method = ReflectionBridge.method(8066347428018456699L, key);
          TrialRejectedReason reason;
          try {
            reason = (TrialRejectedReason) method.invoke(trialResponse, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return reason == null ? null : reason.name();
        }
        flag = response instanceof ObtainLicenseResponse ? 1 : 0;
      }
      // With a guard, a non-license response returns null; a license response is tested by a
      // bridged static call whose arguments match matchesMessage, and its Boolean replaces flag.
      if (guard != null) {
        if (flag == 0) {
          return null;
        }
        Object[] args = ReflectionBridge.packArgs((short) high, middle, low, (ObtainLicenseResponse) response);
        Method method = ReflectionBridge.method(8066291834649273750L, key);
        try {
          flag = ((Boolean) method.invoke(null, args)).booleanValue() ? 1 : 0;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // For a non-negative key, a zero flag returns null and any other flag is replaced by a fixed
      // selector, so the decoded text does not depend on which test set the flag.
      if (key >= 0L) {
        if (flag == 0) {
          return null;
        }
        flag = 349563690 - 23029;
      }
      // decode picks its table entry from flag XOR the low 32 bits of key, and its second argument
      // together with the key seeds the character keys.
      return decode(flag, -349563690 - -15242, (int) key);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Decides whether the license response's message matches a condition built from a decoded table
   * string, in three bridged steps: a static call turns the string into an object, a call on that
   * object takes the message, and a no-argument call on the result gives the Boolean.
   */
  private static boolean matchesMessage(short high, int middle, int low, ObtainLicenseResponse response) {
    try {
      // Rejoins the three parts into one key with the same layout as loadField.
      long key = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
      try {
        Object[] args = ReflectionBridge.packArgs(decode(-978568620 + -(char) -8341, 978699690 - (char) -5259,
                                                         (int) key));
        Method method = ReflectionBridge.method(-6616503131121992384L, key);
        Object matcherSource;
        try {
          matcherSource = method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] args1 = ReflectionBridge.packArgs(response.getMessage());
        Method method1 = ReflectionBridge.method(-6826699487814243722L, key);
        Object matcher;
        try {
          matcher = method1.invoke(matcherSource, args1);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] args2 = ReflectionBridge.noArgs();
        Method method2 = ReflectionBridge.method(-6823708596739636823L, key);
        try {
          return (Boolean) method2.invoke(matcher, args2);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable e) {
        ((Logger) ReflectionBridge.field(-6841884545823732678L, key).get(null)).error(e);
        return false;
      }
    } catch (Throwable thrown) {
      // Reached only if the catch block itself throws, for example when the Logger lookup or its
      // error call fails.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds a message with String.format from a decoded format string and decoded parameters chosen
   * by code and by the guard, then always throws: IllegalStateException for code 2 and
   * IllegalArgumentException for every other code.
   */
  private static void fail(int code) {
    long key = 79573854424787L;
    String[] guard = FlowGuard.state();
    // Code 2 has its own format string; every other code shares one.
    String format = code != 2
                    ? decode(-995345580 - -14648, -995345580 - 3966, (int) key)
                    : decode(-995345580 - -14649, 995345580 + 5290, (int) key);
    // With a guard, code 2 gets two parameters and every other code three.
    int size = guard == null ? code : (code == 2 ? 2 : 3);
    Object[] params = new Object[size];

    if (guard != null) {
      // The first parameter depends on code: 1 and 2 each have their own text, 4 and 5 share one,
      // and all remaining codes share a default.
      switch (code) {
        case 1:
          params[0] = decode(-995345580 - -14647, 995345580 + 6547, (int) key);
          break;
        case 2:
          params[0] = decode(-995345580 - -14644, 995345580 - 4346, (int) key);
          break;
        case 4:
        case 5:
          params[0] = decode(-995345580 - -14645, 995345580 - 10278, (int) key);
          break;
        default:
          params[0] = decode(-995345580 - -14646, -995345580 - 9897, (int) key);
          break;
      }
    }

    // The second parameter differs for code 2, and without a guard the code-2 text overwrites it
    // for every code.
    if (code != 2) {
      params[1] = decode(-995345580 - -14642, -995345580 - 3014, (int) key);
    }
    if (code == 2 || guard == null) {
      params[1] = decode(-995345580 - -14643, 995345580 + 9621, (int) key);
    }

    // The third parameter: codes 3 and 4 share one text, code 5 has another, and remaining codes
    // other than 2 get a default; without a guard the later assignment in each case overwrites the
    // earlier one.
    switch (code) {
      case 2:
        if (guard == null) {
          params[2] = decode(-995345580 - -14641, -995345580 - -1637, (int) key);
          params[2] = decode(-995345580 - -14638, -995345580 - 11715, (int) key);
        }
        break;
      case 3:
      case 4:
        params[2] = decode(-995345580 - -14641, -995345580 - -1637, (int) key);
        if (guard == null) {
          params[2] = decode(-995345580 - -14638, -995345580 - 11715, (int) key);
        }
        break;
      case 5:
        params[2] = decode(-995345580 - -14638, -995345580 - 11715, (int) key);
        break;
      default:
        params[2] = decode(-995345580 - -14640, 995345580 + 114, (int) key);
        if (guard == null) {
          params[2] = decode(-995345580 - -14641, -995345580 - -1637, (int) key);
          params[2] = decode(-995345580 - -14638, -995345580 - 11715, (int) key);
        }
        break;
    }

    // String.format ignores parameters beyond the format's placeholders.
    String message = String.format(format, params);
    if (code != 2) {
      throw new IllegalArgumentException(message);
    }
    throw new IllegalStateException(message);
  }

  // Decodes one of the encrypted string constants and caches the result
  private static String decode( int prime, int IndexFlush, int token ) {
    // The table index is the low 16 bits of prime XOR token XOR a fixed mask, so callers must
    // choose prime and token to land inside the 13-entry table; the byte keys below depend on
    // token as well.
    int i = (prime ^ token ^ 0xfffffa5d) & 0xFFFF;
    // A filled entry is returned at once without being decoded again.
    if (decoded[i] == null) {
      char[] chars = strings[i].toCharArray();
      int loc = 0;
      int key = 68;
      // The low byte of the first character picks a starting byte through a fixed table; 255, the
      // only value without a case, keeps the default 68.
      switch((int)chars[loc] & 0xFF) {
        case 0: key = 109; break;
        case 1: key = 83; break;
        case 2: key = 216; break;
        case 3: key = 189; break;
        case 4: key = 123; break;
        case 5: key = 149; break;
        case 6: key = 127; break;
        case 7: key = 116; break;
        case 8: key = 219; break;
        case 9: key = 170; break;
        case 10: key = 169; break;
        case 11: key = 72; break;
        case 12: key = 163; break;
        case 13: key = 173; break;
        case 14: key = 111; break;
        case 15: key = 92; break;
        case 16: key = 56; break;
        case 17: key = 62; break;
        case 18: key = 55; break;
        case 19: key = 141; break;
        case 20: key = 202; break;
        case 21: key = 218; break;
        case 22: key = 211; break;
        case 23: key = 31; break;
        case 24: key = 139; break;
        case 25: key = 115; break;
        case 26: key = 125; break;
        case 27: key = 20; break;
        case 28: key = 87; break;
        case 29: key = 254; break;
        case 30: key = 76; break;
        case 31: key = 252; break;
        case 32: key = 235; break;
        case 33: key = 168; break;
        case 34: key = 106; break;
        case 35: key = 159; break;
        case 36: key = 74; break;
        case 37: key = 53; break;
        case 38: key = 23; break;
        case 39: key = 30; break;
        case 40: key = 8; break;
        case 41: key = 6; break;
        case 42: key = 90; break;
        case 43: key = 28; break;
        case 44: key = 240; break;
        case 45: key = 61; break;
        case 46: key = 231; break;
        case 47: key = 64; break;
        case 48: key = 209; break;
        case 49: key = 212; break;
        case 50: key = 214; break;
        case 51: key = 21; break;
        case 52: key = 42; break;
        case 53: key = 143; break;
        case 54: key = 71; break;
        case 55: key = 121; break;
        case 56: key = 217; break;
        case 57: key = 16; break;
        case 58: key = 22; break;
        case 59: key = 236; break;
        case 60: key = 232; break;
        case 61: key = 102; break;
        case 62: key = 70; break;
        case 63: key = 195; break;
        case 64: key = 114; break;
        case 65: key = 207; break;
        case 66: key = 0; break;
        case 67: key = 77; break;
        case 68: key = 224; break;
        case 69: key = 100; break;
        case 70: key = 1; break;
        case 71: key = 248; break;
        case 72: key = 246; break;
        case 73: key = 60; break;
        case 74: key = 35; break;
        case 75: key = 249; break;
        case 76: key = 251; break;
        case 77: key = 182; break;
        case 78: key = 80; break;
        case 79: key = 165; break;
        case 80: key = 222; break;
        case 81: key = 130; break;
        case 82: key = 12; break;
        case 83: key = 184; break;
        case 84: key = 133; break;
        case 85: key = 167; break;
        case 86: key = 3; break;
        case 87: key = 51; break;
        case 88: key = 89; break;
        case 89: key = 95; break;
        case 90: key = 99; break;
        case 91: key = 124; break;
        case 92: key = 243; break;
        case 93: key = 108; break;
        case 94: key = 85; break;
        case 95: key = 136; break;
        case 96: key = 54; break;
        case 97: key = 81; break;
        case 98: key = 113; break;
        case 99: key = 39; break;
        case 100: key = 19; break;
        case 101: key = 175; break;
        case 102: key = 4; break;
        case 103: key = 94; break;
        case 104: key = 150; break;
        case 105: key = 119; break;
        case 106: key = 69; break;
        case 107: key = 44; break;
        case 108: key = 82; break;
        case 109: key = 225; break;
        case 110: key = 194; break;
        case 111: key = 250; break;
        case 112: key = 84; break;
        case 113: key = 191; break;
        case 114: key = 187; break;
        case 115: key = 228; break;
        case 116: key = 43; break;
        case 117: key = 230; break;
        case 118: key = 247; break;
        case 119: key = 36; break;
        case 120: key = 147; break;
        case 121: key = 110; break;
        case 122: key = 179; break;
        case 123: key = 140; break;
        case 124: key = 157; break;
        case 125: key = 47; break;
        case 126: key = 25; break;
        case 127: key = 234; break;
        case 128: key = 132; break;
        case 129: key = 131; break;
        case 130: key = 164; break;
        case 131: key = 255; break;
        case 132: key = 153; break;
        case 133: key = 198; break;
        case 134: key = 120; break;
        case 135: key = 233; break;
        case 136: key = 204; break;
        case 137: key = 49; break;
        case 138: key = 146; break;
        case 139: key = 253; break;
        case 140: key = 206; break;
        case 141: key = 104; break;
        case 142: key = 196; break;
        case 143: key = 50; break;
        case 144: key = 46; break;
        case 145: key = 2; break;
        case 146: key = 138; break;
        case 147: key = 160; break;
        case 148: key = 154; break;
        case 149: key = 178; break;
        case 150: key = 17; break;
        case 151: key = 58; break;
        case 152: key = 24; break;
        case 153: key = 86; break;
        case 154: key = 185; break;
        case 155: key = 122; break;
        case 156: key = 37; break;
        case 157: key = 176; break;
        case 158: key = 183; break;
        case 159: key = 41; break;
        case 160: key = 67; break;
        case 161: key = 13; break;
        case 162: key = 63; break;
        case 163: key = 112; break;
        case 164: key = 201; break;
        case 165: key = 215; break;
        case 166: key = 162; break;
        case 167: key = 181; break;
        case 168: key = 79; break;
        case 169: key = 45; break;
        case 170: key = 227; break;
        case 171: key = 190; break;
        case 172: key = 188; break;
        case 173: key = 97; break;
        case 174: key = 137; break;
        case 175: key = 52; break;
        case 176: key = 5; break;
        case 177: key = 101; break;
        case 178: key = 129; break;
        case 179: key = 103; break;
        case 180: key = 29; break;
        case 181: key = 245; break;
        case 182: key = 65; break;
        case 183: key = 48; break;
        case 184: key = 229; break;
        case 185: key = 98; break;
        case 186: key = 193; break;
        case 187: key = 158; break;
        case 188: key = 10; break;
        case 189: key = 145; break;
        case 190: key = 40; break;
        case 191: key = 38; break;
        case 192: key = 27; break;
        case 193: key = 135; break;
        case 194: key = 128; break;
        case 195: key = 226; break;
        case 196: key = 172; break;
        case 197: key = 33; break;
        case 198: key = 126; break;
        case 199: key = 117; break;
        case 200: key = 242; break;
        case 201: key = 192; break;
        case 202: key = 174; break;
        case 203: key = 239; break;
        case 204: key = 66; break;
        case 205: key = 152; break;
        case 206: key = 180; break;
        case 207: key = 34; break;
        case 208: key = 134; break;
        case 209: key = 118; break;
        case 210: key = 57; break;
        case 211: key = 88; break;
        case 212: key = 223; break;
        case 213: key = 151; break;
        case 214: key = 11; break;
        case 215: key = 155; break;
        case 216: key = 210; break;
        case 217: key = 186; break;
        case 218: key = 237; break;
        case 219: key = 107; break;
        case 220: key = 73; break;
        case 221: key = 199; break;
        case 222: key = 96; break;
        case 223: key = 78; break;
        case 224: key = 142; break;
        case 225: key = 197; break;
        case 226: key = 7; break;
        case 227: key = 161; break;
        case 228: key = 32; break;
        case 229: key = 144; break;
        case 230: key = 221; break;
        case 231: key = 241; break;
        case 232: key = 156; break;
        case 233: key = 213; break;
        case 234: key = 14; break;
        case 235: key = 105; break;
        case 236: key = 171; break;
        case 237: key = 59; break;
        case 238: key = 93; break;
        case 239: key = 75; break;
        case 240: key = 208; break;
        case 241: key = 220; break;
        case 242: key = 15; break;
        case 243: key = 238; break;
        case 244: key = 18; break;
        case 245: key = 205; break;
        case 246: key = 177; break;
        case 247: key = 166; break;
        case 248: key = 9; break;
        case 249: key = 200; break;
        case 250: key = 148; break;
        case 251: key = 244; break;
        case 252: key = 26; break;
        case 253: key = 203; break;
        case 254: key = 91; break;
      }
      int len = chars.length;
      int keyk = 0;
      int keyd = 0;
      // Two lane keys come from the second argument XOR token: the even lane from its low byte and
      // the odd lane from its next byte, each minus the starting byte and wrapped into 0–255. For
      // example, a low byte of 10 with a starting byte of 20 gives 10 − 20 + 256 = 246.
      int xor = IndexFlush ^ token;
      keyk = ((xor & 0x00FF) - key);
      if (keyk < 0) {keyk += 256; }
      keyd = (((xor & 0xFFFF) >>> 8) - key);
      if (keyd < 0) {keyd += 256; }
      // Even and odd positions are decoded independently; after each character its lane key is
      // rotated right by 3 within eight bits and XORed with the decoded character's low byte, so
      // each character depends on every earlier one in its lane. Rotating 1 gives 32, since 1 >>>
      // 3 is 0 and 1 << 5 is 32.
      for (int i1 = 0; i1 < len; i1++) {
        if ((i1 % 2) == 0) {
          chars[i1] ^= keyk;
            keyk = (keyk >>> 3 | keyk << 5) & 0xFF;
            keyk ^=  (chars[i1] & 0xFF);
          }
        else {
          chars[i1] ^= keyd;
            keyd = (keyd >>> 3 | keyd << 5) & 0xFF;
          keyd ^= (chars[i1] & 0xFF);
        }
      }
      // Interning lets repeated texts share one String instance.
      decoded[i] = new String(chars).intern();
    }
    return decoded[i];
  }

  /**
   * Throws its argument as an unchecked generic type; the cast is erased, so checked exceptions
   * leave callers without a throws clause, and the declared RuntimeException return lets callers
   * write throw sneakyThrow(...) to end a path.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Raw table entries, filled by the static initializer and read by decode.
   */
  private static final String[] strings;
  /**
   * decode's cache, one slot per raw entry, empty until each entry is first requested.
   */
  private static final String[] decoded;

  // Unscrambles the length-prefixed string table in two segments with different keys
  static {
    String[] data = new String[13];
    int write = 0;
    String input = "";
    int blen = "".length();
    // bpos holds the next entry's length and boff the read position; starting boff at -1 makes the
    // first increment land on index 0, and later increments skip the length character that
    // precedes each entry.
    char bpos = '\u001e';
    int boff = -1;
    int lsfr = 115;
    while (true) {
      boff = boff + 1;
      char[] bc = input.substring(boff, boff + bpos).toCharArray();
      int bm = 0;
      // Each character is XORed with the segment's lsfr value XORed with a mask that cycles
      // through seven fixed values by position.
      do {
        int mask;
        switch (bm % 7) {
          case 0: mask = 44; break;
          case 1: mask = 67; break;
          case 2: mask = 37; break;
          case 3: mask = 84; break;
          case 4: mask = 89; break;
          case 5: mask = 50; break;
          default: mask = 49; break;
        }
        bc[bm] = (char) (bc[bm] ^ (lsfr ^ mask));
        bm++;
      } while (bm < bc.length);
      data[write++] = new String(bc).intern();
      // While the segment has data left, the character right after the entry gives the next
      // entry's length.
      if ((boff += bpos) < blen) {
        bpos = input.charAt(boff);
        continue;
      }
      // The second segment runs with lsfr 17, so finishing it ends the loop; otherwise the state
      // is reset for that segment with its own first length.
      if (lsfr == 17) {
        break;
      }
      input = "";
      blen = "".length();
      bpos = '\u0011';
      boff = -1;
      lsfr = 17;
    }
    strings = data;
    // Sized like data so each raw index has a cache slot.
    decoded = new String[13];
  }
}
