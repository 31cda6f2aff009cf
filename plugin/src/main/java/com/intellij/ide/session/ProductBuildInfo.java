package com.intellij.ide.session;

import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.access.ProductInfo;
import com.intellij.ide.access.Validator;
import com.intellij.ide.remote.AccessDeniedException;
import com.intellij.ide.remote.AssetFileStore;
import com.intellij.ide.remote.Channel;
import com.intellij.ide.remote.ClientId2;
import com.intellij.ide.remote.ClientSession;
import com.intellij.ide.remote.CodeException;
import com.intellij.ide.remote.Comparator;
import com.intellij.ide.remote.ExpirableProvider;
import com.intellij.ide.remote.ExpirationInfo;
import com.intellij.ide.remote.NameWrapper;
import com.intellij.ide.remote.RemoteSessionImpl;
import com.intellij.ide.remote.Storage;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.jbaccount.callback.CallbackSession;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProductBuildInfo implements ProductInfo {
  private final ActionInfo config;
  private final Date buildDate;
  private final int port;
  private final Storage session;
  private final String buildDateText;
  private final boolean enabled;
  private final boolean developedByJetBrains;
  private static final String[] encoded;
  private static final String[] decoded;

  // Decodes the string table in two parts, each chunk prefixed by its length.
  static {
    String[] strings = new String[14];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 8;
    int position = -1;
    int mask = 96;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int offset;
        switch (index % 7) {
          case 0:
            offset = 13;
            break;
          case 1:
            offset = 8;
            break;
          case 2:
            offset = 102;
            break;
          case 3:
            offset = 54;
            break;
          case 4:
            offset = 97;
            break;
          case 5:
            offset = 63;
            break;
          default:
            offset = 20;
            break;
        }
        chars[index] = (char) (chars[index] ^ (mask ^ offset));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = 21;
      position = -1;
      mask = 91;
      lastPart = true;
    }
    encoded = strings;
    decoded = new String[14];
  }

  public ProductBuildInfo(
    @NotNull ProductDescriptor info,
    @Nullable short company,
    @NotNull int productCode,
    int productType,
    @Nullable String zone,
    @NotNull File root
  ) {
    try {
      long key = (long) company << 48 | (long) productCode << 32 >>> 16 | (long) productType << 48 >>> 48;
      long sourceKey = key ^ 0x77b100d95072L;
      long detailKey = key ^ 0x326f76f22175L;
      long configKey = key ^ 0x7addd009e026L;
      long dateKey = key ^ 0x1a1755d30187L;
      long enabledKey = key ^ 0x19ac63fb5316L;
      long vendorKey = key ^ 0x47f5f932dd60L;
      long portKey = key ^ 0x3ef8f57ec38cL;
      long fallbackKey = key ^ 0x1476de13de13L;
      long pathKey = key ^ 0x13ba7dfb8739L;
      long storeKey = key ^ 0x7296cab59886L;

      Object[] buildParams = ReflectionBridge.args(sourceKey);
      Object source;
      try {
        source = ReflectionBridge.method(-6853722742137300426L, key).invoke(info, buildParams);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      buildParams = ReflectionBridge.args(detailKey);
      Object detail;
      try {
        detail = ReflectionBridge.method(-6522370327934690597L, key).invoke(info, buildParams);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      buildParams = ReflectionBridge.args(
        (short) (configKey >>> 48),
        source,
        (int) (configKey << 16 >>> 32),
        (int) (configKey << 48 >>> 48),
        detail
      );
      try {
        config = (ActionInfo) ReflectionBridge.method(-6660454413284330214L, key).invoke(null, buildParams);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      buildParams = ReflectionBridge.args(dateKey);
      Date date;
      try {
        date = (Date) ReflectionBridge.method(-6522453208618343694L, key).invoke(info, buildParams);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      buildDate = date != null ? date : new Date();
      buildDateText =
        date == null
          ? ""
          : new SimpleDateFormat(decode(-325184670 -24169, -325184670 +-18899, (int) key), Locale.US).format(date);

      buildParams = ReflectionBridge.args(
        (short) (enabledKey >>> 48),
        (int) (enabledKey << 16 >>> 32),
        (int) (enabledKey << 48 >>> 48)
      );
      try {
        enabled = (Boolean) ReflectionBridge.method(-6853533298702738252L, key).invoke(info, buildParams);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      buildParams = ReflectionBridge.args(vendorKey);
      String vendor;
      try {
        vendor = (String) ReflectionBridge.method(-6529333227689951798L, key).invoke(info, buildParams);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      developedByJetBrains = PluginManagerCore.isDevelopedByJetBrains(vendor);

      buildParams = ReflectionBridge.args(
        (short) (portKey >>> 48),
        (int) (portKey << 16 >>> 32),
        (int) (portKey << 48 >>> 48)
      );
      int value;
      try {
        value = (Integer) ReflectionBridge.method(-6522764503029328940L, key).invoke(info, buildParams);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (company >= 0 && value == 0) {
        // computes a replacement value; on any failure the original one is kept
        try {
          buildParams = ReflectionBridge.args(
            (short) (fallbackKey >>> 48),
            (int) (fallbackKey << 16 >>> 32),
            (int) (fallbackKey << 48 >>> 48),
            ReflectionBridge.field(-6522886100539446923L, key).get(this)
          );
          try {
            value = (Integer) ReflectionBridge.method(-6849957235599882982L, key).invoke(null, buildParams);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable ignored) {
        }
      }
      port = value;

      Object current = ReflectionBridge.field(-6522545679595014685L, key).get(this);
      buildParams = ReflectionBridge.args(
        (short) (pathKey >>> 48),
        (int) (pathKey << 16 >>> 32),
        (int) (pathKey << 48 >>> 48)
      );
      String name;
      try {
        name = (String) ReflectionBridge.method(-6900147173272596907L, key).invoke(current, buildParams);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String absolutePath = new File(
        root,
        decode(-325184670 -24170, -325184670 +-(char) -28152, (int) key) + name
          + decode(-325184670 -24167, 325184670 +(char) -29604, (int) key)
      ).getAbsolutePath();
      session = new AssetFileStore(
        (ActionInfo) ReflectionBridge.field(-6522545679595014685L, key).get(this),
        (Date) ReflectionBridge.field(-6522886100539446923L, key).get(this),
        (Date) ReflectionBridge.field(-6522886100539446923L, key).get(this),
        (short) (storeKey >>> 48),
        zone,
        absolutePath,
        (int) (storeKey << 16 >>> 32),
        absolutePath,
        (int) (storeKey << 48 >>> 48)
      );
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean isReady(long key) {
    try {
      return ReflectionBridge.field(6737619287264351297L, key).getBoolean(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean isDebug(short kind, int product, int version) {
    try {
      return ReflectionBridge.field(
        -2567193011194647508L,
        (long) kind << 48 | (long) product << 32 >>> 16 | (long) version << 48 >>> 48
      ).getBoolean(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public CallbackSession createSession(long key, String name) {
    long lookupKey = key ^ 0x47ab77cbf72L;
    long sessionKey = key ^ 0x64a5cd67593cL;
    try {
      Object source = ReflectionBridge.field(-7120098085447021144L, key).get(this);
      Object[] params = ReflectionBridge.args(
        (short) (lookupKey >>> 48),
        (int) (lookupKey << 16 >>> 32),
        (int) (lookupKey << 48 >>> 48)
      );
      String value;
      try {
        value = (String) ReflectionBridge.method(-7460538836831111650L, key).invoke(source, params);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new RemoteSessionImpl(
        name,
        (short) (sessionKey >>> 48),
        (int) (sessionKey << 16 >>> 32),
        value,
        (int) (sessionKey << 48 >>> 48),
        (Date) ReflectionBridge.field(-7119880508602560194L, key).get(this),
        (Date) ReflectionBridge.field(-7119880508602560194L, key).get(this)
      );
    } catch (Throwable t) {
      return null;
    }
  }

  @Override
  public Channel createRecord(
    String channelName,
    long id,
    String channelType,
    short locale,
    String channelStatus,
    int url,
    String criticalUrl,
    String criticalInfo,
    String currentUrl,
    int currentType,
    int currentInfo
  ) {
    long v1 = ((long) locale << 48 | (long) currentType << 32 >>> 16 | (long) currentInfo << 48 >>> 48) ^ 0xa60421184a3L;
    return new Channel(
      (short) (v1 >>> 48),
      (int) (v1 << 16 >>> 32),
      channelName,
      id,
      channelType,
      channelStatus,
      url,
      (int) (v1 << 48 >>> 48),
      criticalUrl,
      criticalInfo,
      currentUrl);
  }

  @Override
  public Validator createValidator() {
    return (obj) -> {
      try {
        long key = 33957497887336L;
        long flagKey = key ^ 0x4901765cfb66L;
        long sessionKey = key ^ 0x483f9cd84c4aL;
        long nameKey = key ^ 0x4e59c9ff7c18L;
        long testKey = key ^ 0x5b026e2a6e77L;
        long dateKey = key ^ 0x65ec133c9ff2L;
        long expirationKey = key ^ 0x7086f937392L;
        long channelKey = key ^ 0x39e14ecad511L;
        long channelNameKey = key ^ 0x45bf59d4be83L;
        long wrapperKey = key ^ 0x42136bb5a3c2L;
        long ownKey = key ^ 0x5b053b1f60ccL;
        long formatKey = key ^ 0x5111e4e3441cL;

        if (obj instanceof ExpirableProvider) {
          Object[] params = ReflectionBridge.args(flagKey);
          boolean flagged;
          try {
            flagged = (Boolean) ReflectionBridge.method(6562606202232500666L, key).invoke(obj, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!flagged) {
            return true;
          }
          throw new AccessDeniedException();
        }

        if (obj instanceof ClientSession) {
          ClientSession session = (ClientSession) obj;
          Object[] params = ReflectionBridge.args(sessionKey);
          Object conditions;
          try {
            conditions = ReflectionBridge.method(6562414753315834449L, key).invoke(session, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object current = ReflectionBridge.field(6798780262638292674L, key).get(this);
          params = ReflectionBridge.args(
            (short) (nameKey >>> 48),
            (int) (nameKey << 16 >>> 32),
            (int) (nameKey << 48 >>> 48)
          );
          String clientId;
          try {
            clientId = (String) ReflectionBridge.method(6565295357598578036L, key).invoke(current, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          params = ReflectionBridge.args(testKey, new ClientId2(clientId));
          Object matched;
          try {
            matched = ReflectionBridge.method(6562451585698367208L, key).invoke(conditions, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!Boolean.TRUE.equals(matched)) {
            throw new CodeException(decode(1486464870 -22411, 1486464870 -26241, (int) key));
          }

          params = ReflectionBridge.args(flagKey);
          boolean flagged;
          try {
            flagged = (Boolean) ReflectionBridge.method(6562606202232500666L, key).invoke(obj, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!flagged) {
            return true;
          }

          params = ReflectionBridge.args(sessionKey);
          try {
            conditions = ReflectionBridge.method(6562414753315834449L, key).invoke(session, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          params = ReflectionBridge.args(testKey, new Comparator());
          try {
            matched = ReflectionBridge.method(6562451585698367208L, key).invoke(conditions, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (Boolean.TRUE.equals(matched)) {
            throw new AccessDeniedException();
          }
          params = ReflectionBridge.args(dateKey);
          Date date;
          try {
            date = (Date) ReflectionBridge.method(6369561362347351931L, key).invoke(obj, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          throw new ExpirationInfo(
            date,
            (short) (expirationKey >>> 48),
            (int) (expirationKey << 16 >>> 32),
            (int) (expirationKey << 48 >>> 48)
          );
        }

        if (!(obj instanceof Channel)) {
          return false;
        }
        Channel info = (Channel) obj;
        Object[] params = ReflectionBridge.args(
          (short) (channelKey >>> 48),
          (int) (channelKey << 16 >>> 32),
          (int) (channelKey << 48 >>> 48)
        );
        boolean active;
        try {
          active = (Boolean) ReflectionBridge.method(6628191259027735065L, key).invoke(info, params);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!active) {
          return false;
        }
        params = ReflectionBridge.args(channelNameKey);
        String channelName;
        try {
          channelName = (String) ReflectionBridge.method(6601003301100461791L, key).invoke(info, params);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        NameWrapper wrapper = new NameWrapper(channelName);
        params = ReflectionBridge.args(wrapperKey);
        String edition;
        try {
          edition = (String) ReflectionBridge.method(6466239720839471756L, key).invoke(wrapper, params);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (edition != null) {
          params = ReflectionBridge.args(ownKey);
          Object own;
          try {
            own = ReflectionBridge.method(6798844688197197946L, key).invoke(this, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          params = ReflectionBridge.args(
            (short) (nameKey >>> 48),
            (int) (nameKey << 16 >>> 32),
            (int) (nameKey << 48 >>> 48)
          );
          Object ownName;
          try {
            ownName = ReflectionBridge.method(6565295357598578036L, key).invoke(own, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          params = ReflectionBridge.args(formatKey, ownName);
          String expected;
          try {
            expected = (String) ReflectionBridge.method(6375278388194223894L, key).invoke(null, params);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (edition.equals(expected)) {
            return false;
          }
        }
        throw new CodeException(decode(1486464870 -22410, 1486464870 -(char) -31372, (int) key));
      } catch (Throwable t) {
        throw sneakyThrow(t);
      }
    };
  }

  @Override
  public Storage getSession(long key) {
    try {
      return (Storage) ReflectionBridge.field(-1098463231165064256L, key).get(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public int getFlags(short kind, int version, int hash) {
    try {
      return ReflectionBridge.field(
        3407509349019959305L,
        (long) kind << 48 | (long) version << 32 >>> 16 | (long) hash << 48 >>> 48
      ).getInt(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public @NotNull ActionInfo getConfig(long key) {
    try {
      return (ActionInfo) ReflectionBridge.field(4509868654638231054L, key).get(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public @NotNull Date getBuildDate(long key) {
    try {
      return (Date) ReflectionBridge.field(-557014858886335414L, key).get(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Resolves an encoded string constant by its id and caches the result.
  private static String decode(int id, int seed, int key) {
    int index = (id ^ key ^ 0x15b0) & 0xffff;
    if (decoded[index] == null) {
      char[] chars = encoded[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 73; break;
        case 1: shift = 74; break;
        case 2: shift = 40; break;
        case 3: shift = 58; break;
        case 4: shift = 97; break;
        case 5: shift = 56; break;
        case 6: shift = 100; break;
        case 7: shift = 161; break;
        case 8: shift = 236; break;
        case 9: shift = 116; break;
        case 10: shift = 30; break;
        case 11: shift = 23; break;
        case 12: shift = 42; break;
        case 13: shift = 144; break;
        case 14: shift = 240; break;
        case 15: shift = 221; break;
        case 16: shift = 121; break;
        case 17: shift = 69; break;
        case 18: shift = 72; break;
        case 19: shift = 111; break;
        case 20: shift = 107; break;
        case 21: shift = 241; break;
        case 22: shift = 86; break;
        case 23: shift = 60; break;
        case 24: shift = 55; break;
        case 25: shift = 159; break;
        case 26: shift = 205; break;
        case 27: shift = 208; break;
        case 28: shift = 124; break;
        case 29: shift = 210; break;
        case 30: shift = 70; break;
        case 31: shift = 84; break;
        case 32: shift = 255; break;
        case 33: shift = 190; break;
        case 34: shift = 217; break;
        case 35: shift = 51; break;
        case 36: shift = 35; break;
        case 37: shift = 112; break;
        case 38: shift = 171; break;
        case 39: shift = 203; break;
        case 40: shift = 164; break;
        case 41: shift = 90; break;
        case 42: shift = 99; break;
        case 43: shift = 126; break;
        case 44: shift = 181; break;
        case 45: shift = 157; break;
        case 46: shift = 133; break;
        case 47: shift = 36; break;
        case 48: shift = 212; break;
        case 49: shift = 78; break;
        case 50: shift = 189; break;
        case 51: shift = 52; break;
        case 52: shift = 211; break;
        case 53: shift = 136; break;
        case 54: shift = 123; break;
        case 55: shift = 232; break;
        case 56: shift = 231; break;
        case 57: shift = 106; break;
        case 58: shift = 62; break;
        case 59: shift = 127; break;
        case 60: shift = 12; break;
        case 61: shift = 183; break;
        case 62: shift = 71; break;
        case 63: shift = 228; break;
        case 64: shift = 227; break;
        case 65: shift = 239; break;
        case 66: shift = 45; break;
        case 67: shift = 246; break;
        case 68: shift = 132; break;
        case 69: shift = 101; break;
        case 70: shift = 154; break;
        case 71: shift = 137; break;
        case 72: shift = 201; break;
        case 73: shift = 215; break;
        case 74: shift = 185; break;
        case 75: shift = 175; break;
        case 76: shift = 33; break;
        case 77: shift = 10; break;
        case 78: shift = 108; break;
        case 79: shift = 54; break;
        case 80: shift = 125; break;
        case 81: shift = 37; break;
        case 82: shift = 248; break;
        case 83: shift = 143; break;
        case 84: shift = 46; break;
        case 85: shift = 34; break;
        case 86: shift = 160; break;
        case 87: shift = 254; break;
        case 88: shift = 151; break;
        case 89: shift = 165; break;
        case 90: shift = 187; break;
        case 91: shift = 66; break;
        case 92: shift = 180; break;
        case 93: shift = 207; break;
        case 94: shift = 28; break;
        case 95: shift = 114; break;
        case 96: shift = 184; break;
        case 97: shift = 146; break;
        case 98: shift = 85; break;
        case 99: shift = 243; break;
        case 100: shift = 117; break;
        case 101: shift = 118; break;
        case 102: shift = 193; break;
        case 103: shift = 249; break;
        case 104: shift = 49; break;
        case 105: shift = 252; break;
        case 106: shift = 242; break;
        case 107: shift = 8; break;
        case 108: shift = 119; break;
        case 109: shift = 6; break;
        case 110: shift = 102; break;
        case 111: shift = 105; break;
        case 112: shift = 163; break;
        case 113: shift = 244; break;
        case 114: shift = 4; break;
        case 115: shift = 238; break;
        case 116: shift = 122; break;
        case 117: shift = 141; break;
        case 118: shift = 65; break;
        case 119: shift = 89; break;
        case 120: shift = 109; break;
        case 121: shift = 145; break;
        case 122: shift = 202; break;
        case 123: shift = 166; break;
        case 124: shift = 153; break;
        case 125: shift = 140; break;
        case 126: shift = 113; break;
        case 127: shift = 139; break;
        case 128: shift = 174; break;
        case 129: shift = 200; break;
        case 130: shift = 219; break;
        case 131: shift = 2; break;
        case 132: shift = 88; break;
        case 133: shift = 120; break;
        case 134: shift = 152; break;
        case 135: shift = 142; break;
        case 136: shift = 213; break;
        case 137: shift = 156; break;
        case 138: shift = 182; break;
        case 139: shift = 83; break;
        case 140: shift = 16; break;
        case 141: shift = 13; break;
        case 142: shift = 14; break;
        case 143: shift = 229; break;
        case 144: shift = 223; break;
        case 145: shift = 134; break;
        case 146: shift = 178; break;
        case 147: shift = 138; break;
        case 148: shift = 234; break;
        case 149: shift = 15; break;
        case 150: shift = 63; break;
        case 151: shift = 43; break;
        case 152: shift = 76; break;
        case 153: shift = 68; break;
        case 154: shift = 1; break;
        case 155: shift = 103; break;
        case 156: shift = 87; break;
        case 157: shift = 81; break;
        case 158: shift = 251; break;
        case 159: shift = 91; break;
        case 160: shift = 44; break;
        case 161: shift = 162; break;
        case 162: shift = 41; break;
        case 163: shift = 39; break;
        case 164: shift = 168; break;
        case 165: shift = 79; break;
        case 166: shift = 194; break;
        case 167: shift = 214; break;
        case 168: shift = 93; break;
        case 169: shift = 204; break;
        case 170: shift = 196; break;
        case 171: shift = 31; break;
        case 172: shift = 80; break;
        case 173: shift = 197; break;
        case 174: shift = 247; break;
        case 175: shift = 98; break;
        case 176: shift = 235; break;
        case 177: shift = 26; break;
        case 178: shift = 19; break;
        case 179: shift = 253; break;
        case 180: shift = 48; break;
        case 181: shift = 24; break;
        case 182: shift = 3; break;
        case 183: shift = 92; break;
        case 184: shift = 250; break;
        case 185: shift = 25; break;
        case 186: shift = 245; break;
        case 187: shift = 195; break;
        case 188: shift = 158; break;
        case 189: shift = 191; break;
        case 190: shift = 0; break;
        case 191: shift = 155; break;
        case 192: shift = 47; break;
        case 193: shift = 53; break;
        case 194: shift = 198; break;
        case 195: shift = 75; break;
        case 196: shift = 20; break;
        case 197: shift = 128; break;
        case 198: shift = 179; break;
        case 199: shift = 192; break;
        case 200: shift = 149; break;
        case 201: shift = 218; break;
        case 202: shift = 172; break;
        case 203: shift = 129; break;
        case 204: shift = 169; break;
        case 205: shift = 177; break;
        case 206: shift = 150; break;
        case 207: shift = 64; break;
        case 208: shift = 29; break;
        case 209: shift = 7; break;
        case 210: shift = 61; break;
        case 211: shift = 230; break;
        case 212: shift = 147; break;
        case 213: shift = 95; break;
        case 214: shift = 170; break;
        case 215: shift = 186; break;
        case 216: shift = 27; break;
        case 217: shift = 220; break;
        case 218: shift = 59; break;
        case 219: shift = 82; break;
        case 220: shift = 188; break;
        case 221: shift = 5; break;
        case 222: shift = 173; break;
        case 223: shift = 206; break;
        case 224: shift = 176; break;
        case 225: shift = 148; break;
        case 226: shift = 237; break;
        case 227: shift = 233; break;
        case 228: shift = 18; break;
        case 229: shift = 9; break;
        case 230: shift = 21; break;
        case 231: shift = 22; break;
        case 232: shift = 38; break;
        case 233: shift = 222; break;
        case 234: shift = 50; break;
        case 235: shift = 77; break;
        case 236: shift = 94; break;
        case 237: shift = 199; break;
        case 238: shift = 224; break;
        case 239: shift = 96; break;
        case 240: shift = 131; break;
        case 241: shift = 167; break;
        case 242: shift = 130; break;
        case 243: shift = 67; break;
        case 244: shift = 115; break;
        case 245: shift = 225; break;
        case 246: shift = 226; break;
        case 247: shift = 32; break;
        case 248: shift = 17; break;
        case 249: shift = 104; break;
        case 250: shift = 11; break;
        case 251: shift = 57; break;
        case 252: shift = 135; break;
        case 253: shift = 209; break;
        case 254: shift = 216; break;
        default: shift = 110; break;
      }
      int mix = seed ^ key;
      int evenMask = (mix & 0xff) - shift;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mix & 0xffff) >>> 8) - shift;
      if (oddMask < 0) {
        oddMask += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
        }
      }
      decoded[index] = new String(chars).intern();
    }
    return decoded[index];
  }

  // Rethrows any throwable unchanged without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
