package com.intellij.ide.remote;

import com.intellij.ide.remote.ActionContext;
import com.intellij.ide.remote.ActionDescription;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.dialog.ActionModel;
import com.intellij.ide.dialog.ActionState;
import com.intellij.jbaccount.callback.CallbackSession;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.NlsContexts;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

final class RemoteActionHandler extends RemoteActionBase {

  private final boolean isCoordinated;
  private final boolean isDelegated;
  final SessionConnector connector;
  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;

  // Unpacks the encrypted string table; decode() finishes each entry on first use.
  static {
    String[] strings = new String[7];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = ')';
    int chunkKey = 70;
    boolean lastBlock = false;
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 57;
            break;
          case 1:
            mask = 76;
            break;
          case 2:
            mask = 17;
            break;
          case 3:
            mask = 47;
            break;
          case 4:
            mask = 4;
            break;
          case 5:
            mask = 58;
            break;
          default:
            mask = 104;
            break;
        }
        chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0016';
      chunkKey = 79;
      lastBlock = true;
      position = -1;
    }
    encryptedStrings = strings;
    decryptedStrings = new String[7];
  }

  RemoteActionHandler(SessionConnector connector, String id, @NotNull ActionInfo descriptor, @NotNull ActionModel model, ActionState state,
                      @NlsContexts.DetailedDescription ActionDescription tooltip, String groupId, long csh) {
    super(csh ^ 0x1c118ef6be8eL, connector, id, descriptor, model, state, tooltip, isExcluded(csh ^ 0x435ff6e7b376L, groupId) ? null : groupId);

    if (model == null) throwError(0);
    if (state == null) throwError(1);

    this.connector = connector;
    try {
      Object[] coordinatedArgs = ReflectionBridge.args(groupId, csh ^ 0x6963bb2df5a1L);
      isCoordinated = (Boolean) invoke(ReflectionBridge.method(8633125188145892752L, csh), null, coordinatedArgs);
      Object[] delegatedArgs = ReflectionBridge.args(groupId, csh ^ 0x57331d13243dL);
      isDelegated = (Boolean) invoke(ReflectionBridge.method(8633377009538806849L, csh), null, delegatedArgs);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void scheduleInit(short callType, int instanceId, int sourceId, boolean wait) {
    try {
      // the three parts form one 64-bit key
      long key = (long) callType << 48 | (long) instanceId << 32 >>> 16 | (long) sourceId << 48 >>> 48;
      long packed = key ^ 0L;
      int packedType = (int) (packed >>> 48);
      int packedInstance = (int) (packed << 16 >>> 32);
      int packedSource = (int) (packed << 48 >>> 48);
      String[] flow = FlowGuard.state();
      if (flow == null) {
        return;
      }

      if (!wait) {
        Object target = this;
        Object[] args = flow;
        if (sourceId >= 0) {
          if (sourceId > 0
              && !ReflectionBridge.field(7958864534333484906L, key).getBoolean(this)
              && !ReflectionBridge.field(7958963215701341356L, key).getBoolean(this)) {
            super.scheduleInit((short) packedType, packedInstance, packedSource, wait);
            return;
          }
          Object owner = ReflectionBridge.field(7958487952572826931L, key).get(this);
          target = ReflectionBridge.field(7855118501055832426L, key).get(owner);
          args = ReflectionBridge.args(key ^ 0x66bcd6b9c5b9L);
        }
        ActionContext context = (ActionContext) invoke(ReflectionBridge.method(7866008776660053125L, key), target, args);

        CallbackSession callback = null;
        if (instanceId <= 0 || context != null) {
          Object[] callbackArgs = instanceId <= 0 ? flow : ReflectionBridge.emptyArgs();
          Method callbackMethod = ReflectionBridge.method(7856386057515353677L, key);
          callback = (CallbackSession) invoke(callbackMethod, context, callbackArgs);
        }

        ActionOutcome outcome;
        if (callback != null) {
          Object owner = ReflectionBridge.field(7958487952572826931L, key).get(this);
          Object ownerForModel = ReflectionBridge.field(7958487952572826931L, key).get(this);
          Object model = ReflectionBridge.field(7855118501055832426L, key).get(ownerForModel);
          Object[] modelArgs = ReflectionBridge.args(key ^ 0x7a1bff5c9b50L);
          Object modelValue = invoke(ReflectionBridge.method(7867442873030635255L, key), model, modelArgs);
          Object[] outcomeArgs = ReflectionBridge.args(key ^ 0xeae683c0d51L, modelValue, context);
          outcome = (ActionOutcome) invoke(ReflectionBridge.method(7855493063003974782L, key), owner, outcomeArgs);
        } else {
          outcome = (ActionOutcome) ReflectionBridge.field(7855774437185468989L, key).get(null);
        }

        Object enabled = flow != null;
        if (sourceId > 0) {
          Object[] enabledArgs = ReflectionBridge.args(key ^ 0x53aee9054042L);
          enabled = invoke(ReflectionBridge.method(7854747996915168043L, key), outcome, enabledArgs);
        }
        if (!((Boolean) enabled)) {
          // not enabled yet: notify later on the application thread instead
          Application application = ApplicationManager.getApplication();
          Object[] laterArgs = ReflectionBridge.args((Runnable) this::notifyRemote);
          invoke(ReflectionBridge.method(7885761151243967721L, key), application, laterArgs);
          return;
        }
      }

      super.scheduleInit((short) packedType, packedInstance, packedSource, wait);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static boolean isExcluded(long csh, String id) {
    try {
      String[] flow = FlowGuard.state();
      Object[] firstArgs = ReflectionBridge.args(id, csh ^ 0x2a3c4dca46d7L);
      boolean excluded = (Boolean) invoke(ReflectionBridge.method(-4271304973720060186L, csh), null, firstArgs);
      if (flow == null || excluded) {
        return excluded;
      }
      Object[] secondArgs = ReflectionBridge.args(id, csh ^ 0x146cebf4974bL);
      return (Boolean) invoke(ReflectionBridge.method(-4271195880386590921L, csh), null, secondArgs);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static boolean checkEnabled(String id, long csh) {
    try {
      Object[] args = ReflectionBridge.args(decode(-1969195680 + -(char) -12461, 1969195680 + (char) -12496, (int) csh), id);
      return (Boolean) invoke(ReflectionBridge.method(-9141184912282871393L, csh), null, args);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static boolean isSupported(String id, long csh) {
    try {
      Object[] args = ReflectionBridge.args(decode(748802910 - 23502, -748802910 - -23592, (int) csh), id);
      return (Boolean) invoke(ReflectionBridge.method(5818583174749800451L, csh), null, args);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void notifyRemote() {
    try {
      long key = 66167544016L;
      Object owner = ReflectionBridge.field(-7338308870233607832L, key).get(this);
      Object[] handlerArgs = ReflectionBridge.args(key ^ 0x16edc51fee17L);
      Object handler = invoke(ReflectionBridge.method(-7405681144538184521L, key), owner, handlerArgs);
      Object ownerForModel = ReflectionBridge.field(-7338308870233607832L, key).get(this);
      Object model = ReflectionBridge.field(-7396651121491782351L, key).get(ownerForModel);
      Object[] modelArgs = ReflectionBridge.args(key ^ 0x6a928cef393dL);
      Object modelValue = invoke(ReflectionBridge.method(-7402624551509894300L, key), model, modelArgs);
      Object[] notifyArgs = ReflectionBridge.args(modelValue, false, key ^ 0x16b3db6b95bfL,
          ReflectionBridge.field(-7338397104597663497L, key).getBoolean(this));
      invoke(ReflectionBridge.method(-7397271066728537426L, key), handler, notifyArgs);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static void throwError(int errorPosition) {
    long salt = 34940738328637L;
    String[] flow = FlowGuard.state();
    String format = decode(1179367860 + 17649, 1179367860 + 1460, (int) salt);
    Object[] params = new Object[3];
    if (flow != null) {
      switch (errorPosition) {
        case 1:
          params[0] = decode(1179367860 + 17647, -1179367860 - 5214, (int) salt);
          break;
        default:
          params[0] = decode(1179367860 + 17648, 1179367860 + 9558, (int) salt);
          break;
      }
    }
    params[1] = decode(1179367860 + 17646, 1179367860 + 13420, (int) salt);
    params[2] = decode(1179367860 + 17645, -1179367860 - -5041, (int) salt);
    throw new IllegalArgumentException(String.format(format, params));
  }

  private static String decode(int id, int seed, int salt) {
    int index = (id ^ salt ^ 0x269a) & 0xffff;
    if (decryptedStrings[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 60; break;
        case 1: shift = 236; break;
        case 2: shift = 137; break;
        case 3: shift = 173; break;
        case 4: shift = 147; break;
        case 5: shift = 127; break;
        case 6: shift = 245; break;
        case 7: shift = 37; break;
        case 8: shift = 227; break;
        case 9: shift = 242; break;
        case 10: shift = 232; break;
        case 11: shift = 186; break;
        case 12: shift = 183; break;
        case 13: shift = 205; break;
        case 14: shift = 177; break;
        case 15: shift = 34; break;
        case 16: shift = 120; break;
        case 17: shift = 105; break;
        case 18: shift = 102; break;
        case 19: shift = 42; break;
        case 20: shift = 40; break;
        case 21: shift = 165; break;
        case 22: shift = 188; break;
        case 23: shift = 180; break;
        case 24: shift = 196; break;
        case 25: shift = 88; break;
        case 26: shift = 168; break;
        case 27: shift = 103; break;
        case 28: shift = 64; break;
        case 29: shift = 228; break;
        case 30: shift = 44; break;
        case 31: shift = 157; break;
        case 32: shift = 94; break;
        case 33: shift = 69; break;
        case 34: shift = 115; break;
        case 35: shift = 235; break;
        case 36: shift = 118; break;
        case 37: shift = 48; break;
        case 38: shift = 16; break;
        case 39: shift = 24; break;
        case 40: shift = 38; break;
        case 41: shift = 224; break;
        case 42: shift = 66; break;
        case 43: shift = 239; break;
        case 44: shift = 207; break;
        case 45: shift = 184; break;
        case 46: shift = 119; break;
        case 47: shift = 107; break;
        case 48: shift = 179; break;
        case 49: shift = 29; break;
        case 50: shift = 153; break;
        case 51: shift = 20; break;
        case 52: shift = 73; break;
        case 53: shift = 222; break;
        case 54: shift = 133; break;
        case 55: shift = 164; break;
        case 56: shift = 14; break;
        case 57: shift = 229; break;
        case 58: shift = 243; break;
        case 59: shift = 98; break;
        case 60: shift = 143; break;
        case 61: shift = 214; break;
        case 62: shift = 13; break;
        case 63: shift = 247; break;
        case 64: shift = 28; break;
        case 65: shift = 11; break;
        case 66: shift = 91; break;
        case 67: shift = 93; break;
        case 68: shift = 231; break;
        case 69: shift = 89; break;
        case 70: shift = 111; break;
        case 71: shift = 240; break;
        case 72: shift = 191; break;
        case 73: shift = 171; break;
        case 74: shift = 72; break;
        case 75: shift = 195; break;
        case 76: shift = 104; break;
        case 77: shift = 114; break;
        case 78: shift = 185; break;
        case 79: shift = 181; break;
        case 80: shift = 110; break;
        case 81: shift = 199; break;
        case 82: shift = 82; break;
        case 83: shift = 248; break;
        case 84: shift = 251; break;
        case 85: shift = 253; break;
        case 86: shift = 27; break;
        case 87: shift = 55; break;
        case 88: shift = 174; break;
        case 89: shift = 90; break;
        case 90: shift = 19; break;
        case 91: shift = 59; break;
        case 92: shift = 140; break;
        case 93: shift = 148; break;
        case 94: shift = 139; break;
        case 95: shift = 35; break;
        case 96: shift = 95; break;
        case 97: shift = 178; break;
        case 98: shift = 10; break;
        case 99: shift = 9; break;
        case 100: shift = 22; break;
        case 101: shift = 123; break;
        case 102: shift = 46; break;
        case 103: shift = 156; break;
        case 104: shift = 53; break;
        case 105: shift = 155; break;
        case 106: shift = 190; break;
        case 107: shift = 159; break;
        case 108: shift = 43; break;
        case 109: shift = 84; break;
        case 110: shift = 124; break;
        case 111: shift = 62; break;
        case 112: shift = 249; break;
        case 113: shift = 208; break;
        case 114: shift = 244; break;
        case 115: shift = 136; break;
        case 116: shift = 211; break;
        case 117: shift = 80; break;
        case 118: shift = 51; break;
        case 119: shift = 167; break;
        case 120: shift = 215; break;
        case 121: shift = 128; break;
        case 122: shift = 223; break;
        case 123: shift = 41; break;
        case 124: shift = 122; break;
        case 125: shift = 201; break;
        case 126: shift = 101; break;
        case 127: shift = 187; break;
        case 128: shift = 134; break;
        case 129: shift = 150; break;
        case 130: shift = 3; break;
        case 131: shift = 237; break;
        case 132: shift = 79; break;
        case 133: shift = 182; break;
        case 134: shift = 61; break;
        case 135: shift = 234; break;
        case 136: shift = 129; break;
        case 137: shift = 39; break;
        case 138: shift = 221; break;
        case 139: shift = 86; break;
        case 140: shift = 193; break;
        case 141: shift = 135; break;
        case 142: shift = 170; break;
        case 143: shift = 189; break;
        case 144: shift = 210; break;
        case 145: shift = 78; break;
        case 146: shift = 220; break;
        case 147: shift = 131; break;
        case 148: shift = 33; break;
        case 149: shift = 87; break;
        case 150: shift = 149; break;
        case 151: shift = 7; break;
        case 152: shift = 163; break;
        case 153: shift = 113; break;
        case 154: shift = 145; break;
        case 155: shift = 175; break;
        case 156: shift = 18; break;
        case 157: shift = 116; break;
        case 158: shift = 31; break;
        case 159: shift = 202; break;
        case 160: shift = 252; break;
        case 161: shift = 203; break;
        case 162: shift = 172; break;
        case 163: shift = 254; break;
        case 164: shift = 63; break;
        case 165: shift = 217; break;
        case 166: shift = 209; break;
        case 167: shift = 106; break;
        case 168: shift = 206; break;
        case 169: shift = 219; break;
        case 170: shift = 151; break;
        case 171: shift = 0; break;
        case 172: shift = 226; break;
        case 173: shift = 238; break;
        case 174: shift = 154; break;
        case 175: shift = 8; break;
        case 176: shift = 96; break;
        case 177: shift = 255; break;
        case 178: shift = 233; break;
        case 179: shift = 192; break;
        case 180: shift = 6; break;
        case 181: shift = 23; break;
        case 182: shift = 250; break;
        case 183: shift = 169; break;
        case 184: shift = 47; break;
        case 185: shift = 112; break;
        case 186: shift = 218; break;
        case 187: shift = 77; break;
        case 188: shift = 1; break;
        case 189: shift = 32; break;
        case 190: shift = 132; break;
        case 191: shift = 83; break;
        case 192: shift = 21; break;
        case 193: shift = 49; break;
        case 194: shift = 144; break;
        case 195: shift = 97; break;
        case 196: shift = 126; break;
        case 197: shift = 160; break;
        case 198: shift = 176; break;
        case 199: shift = 241; break;
        case 200: shift = 58; break;
        case 201: shift = 25; break;
        case 202: shift = 141; break;
        case 203: shift = 45; break;
        case 204: shift = 109; break;
        case 205: shift = 68; break;
        case 206: shift = 15; break;
        case 207: shift = 130; break;
        case 208: shift = 108; break;
        case 209: shift = 99; break;
        case 210: shift = 12; break;
        case 211: shift = 212; break;
        case 212: shift = 142; break;
        case 213: shift = 230; break;
        case 214: shift = 216; break;
        case 215: shift = 85; break;
        case 216: shift = 26; break;
        case 217: shift = 197; break;
        case 218: shift = 56; break;
        case 219: shift = 2; break;
        case 220: shift = 17; break;
        case 221: shift = 54; break;
        case 222: shift = 92; break;
        case 223: shift = 74; break;
        case 224: shift = 100; break;
        case 225: shift = 52; break;
        case 226: shift = 30; break;
        case 227: shift = 125; break;
        case 228: shift = 65; break;
        case 229: shift = 71; break;
        case 230: shift = 121; break;
        case 231: shift = 161; break;
        case 232: shift = 5; break;
        case 233: shift = 158; break;
        case 234: shift = 75; break;
        case 235: shift = 166; break;
        case 236: shift = 57; break;
        case 237: shift = 81; break;
        case 238: shift = 194; break;
        case 239: shift = 76; break;
        case 240: shift = 138; break;
        case 241: shift = 70; break;
        case 242: shift = 67; break;
        case 243: shift = 200; break;
        case 244: shift = 198; break;
        case 245: shift = 146; break;
        case 246: shift = 50; break;
        case 247: shift = 246; break;
        case 248: shift = 117; break;
        case 249: shift = 152; break;
        case 250: shift = 162; break;
        case 251: shift = 4; break;
        case 252: shift = 225; break;
        case 253: shift = 36; break;
        case 254: shift = 204; break;
        default: shift = 213; break;
      }
      int mixed = seed ^ salt;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decryptedStrings[index] = new String(chars).intern();
    }
    return decryptedStrings[index];
  }

  // Invokes reflectively and rethrows what the target threw.
  private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
