package com.intellij.ide.remote;

import com.intellij.licensing.core.LicensedAssetProducer;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.ls.responses.EncodedAsset;
import com.jetbrains.ls.responses.License;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LicensedAsset extends LicensedAssetProducer {
  
  @NotNull
  private final EncodedAsset asset;
  
  protected final String name;
  @NotNull
  private final License license;
  protected final String version;

  public LicensedAsset(@NotNull String _name, String _version, @NotNull long productFlags, @NotNull EncodedAsset asset, @NotNull License license) {
    super();
    if (_name == null) {
      throwInvalid(0);
    }
    if (asset == null) {
      throwInvalid(1);
    }
    if (license == null) {
      throwInvalid(2);
    }
    this.asset = asset;
    this.license = license;
    name = _name;
    version = _version;
  }

  private static IllegalArgumentException unwrap(IllegalArgumentException ice) {
    return ice;
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T)t;
  }

  // Decodes the packed string table: chunks of the first part use base key 94, those of the second part 88.
  static {
    String[] strings = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '>';
    int offset = -1;
    int baseKey = 94;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int i = 0;
      do {
        chars[i] = (char) (chars[i] ^ (baseKey ^ switch (i % 7) {
          case 0 -> 105;
          case 1 -> 59;
          case 2 -> 73;
          case 3 -> 59;
          case 4 -> 62;
          case 5 -> 7;
          default -> 67;
        }));
        i++;
      } while (i < chars.length);
      strings[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\t';
      offset = -1;
      baseKey = 88;
      lastPart = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[12];
  }

  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  @NotNull
  public String getDescription(short keyHigh, int keyMiddle, int keyLow) {
    try {
      // The three parts are packed into one 64-bit key.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long argumentKey = key ^ 0x25015a1a2fe3L;
      try {
        Object[] args = ReflectionBridge.arguments(argumentKey);
        Method getter = ReflectionBridge.method(-1604634820450765121L, key);
        Object holder;
        try {
          holder = getter.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] noArgs = ReflectionBridge.emptyArguments();
        Method accessor = ReflectionBridge.method(-1533747498630490255L, key);
        String value;
        try {
          value = (String) accessor.invoke(holder, noArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (keyMiddle >= 0 && value == null) {
          Object[] reportArgs = ReflectionBridge.codeArguments(3);
          Method report = ReflectionBridge.method(-1390436549080179576L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return value;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public EncodedAsset getAsset(long key) {
    try {
      try {
        EncodedAsset encodedAsset = (EncodedAsset) ReflectionBridge.field(4991180939993252458L, key).get(this);
        if (key >= 0L && encodedAsset == null) {
          Object[] reportArgs = ReflectionBridge.codeArguments(4);
          Method report = ReflectionBridge.method(4991228542060115320L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return encodedAsset;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  protected License getLicense(long key) {
    try {
      try {
        License license = (License) ReflectionBridge.field(-4370848386683144922L, key).get(this);
        if (key > 0L && license == null) {
          Object[] reportArgs = ReflectionBridge.codeArguments(5);
          Method report = ReflectionBridge.method(-4371015764870614165L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return license;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Nullable
  public String getVersion(long key) {
    try {
      return (String) ReflectionBridge.field(7465362185071557257L, key).get(this);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public String getName(long key) {
    try {
      try {
        String str = (String) ReflectionBridge.field(9090466143585735876L, key).get(this);
        if (key > 0L && str == null) {
          Object[] reportArgs = ReflectionBridge.codeArguments(6);
          Method report = ReflectionBridge.method(9090240379488931355L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return str;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public Date getCurrentDate(long key) {
    return new Date();
  }

  public char getDefaultChar(long key) {
    return '\0';
  }

  public boolean isTypeC(long key) {
    try {
      long argumentKey = key ^ 0x63c99ef3b76L;
      String[] flags = ControlFlags.current();
      try {
        Object[] args = ReflectionBridge.arguments(argumentKey);
        Method getter = ReflectionBridge.method(5793881948200733588L, key);
        char value;
        try {
          value = (Character) getter.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags != null) {
          value = value == 'C' ? '\u0001' : '\0';
        }
        return (value & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public boolean isTypeP(long key) {
    try {
      long argumentKey = key ^ 0x78acd226c7d6L;
      String[] flags = ControlFlags.current();
      try {
        Object[] args = ReflectionBridge.arguments(argumentKey);
        Method getter = ReflectionBridge.method(-5996403819737221324L, key);
        char value;
        try {
          value = (Character) getter.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags != null) {
          value = value == 'P' ? '\u0001' : '\0';
        }
        return (value & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public boolean isTypeE(long key) {
    try {
      long argumentKey = key ^ 0x6f4356497026L;
      String[] flags = ControlFlags.current();
      try {
        Object[] args = ReflectionBridge.arguments(argumentKey);
        Method getter = ReflectionBridge.method(1961433707309678788L, key);
        char value;
        try {
          value = (Character) getter.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags != null) {
          value = value == 'E' ? '\u0001' : '\0';
        }
        return (value & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public boolean isTypeO(long key) {
    try {
      long argumentKey = key ^ 0x41b577d0bc4bL;
      String[] flags = ControlFlags.current();
      try {
        Object[] args = ReflectionBridge.arguments(argumentKey);
        Method getter = ReflectionBridge.method(-2930357476183110487L, key);
        char value;
        try {
          value = (Character) getter.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags != null) {
          value = value == 'O' ? '\u0001' : '\0';
        }
        return (value & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public boolean isTypeL(short keyHigh, int keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long argumentKey = key ^ 0x28fe6b7f47abL;
      String[] flags = ControlFlags.current();
      try {
        Object[] args = ReflectionBridge.arguments(argumentKey);
        Method getter = ReflectionBridge.method(3221531882275338057L, key);
        char value;
        try {
          value = (Character) getter.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags != null) {
          value = value == 'L' ? '\u0001' : '\0';
        }
        return (value & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public boolean isTypeF(long key) {
    try {
      long argumentKey = key ^ 0x5426f586c5afL;
      String[] flags = ControlFlags.current();
      try {
        Object[] args = ReflectionBridge.arguments(argumentKey);
        Method getter = ReflectionBridge.method(-5858810427250281139L, key);
        char value;
        try {
          value = (Character) getter.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags != null) {
          value = value == 'F' ? '\u0001' : '\0';
        }
        return (value & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public char getFallbackChar(long key) {
    return '\0';
  }

  public boolean isTypeA(long key) {
    try {
      long argumentKey = key ^ 0x2f48a7461e43L;
      String[] flags = ControlFlags.current();
      try {
        Object[] args = ReflectionBridge.arguments(argumentKey);
        Method getter = ReflectionBridge.method(-3993300087435384297L, key);
        char value;
        try {
          value = (Character) getter.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags != null) {
          value = value == 'A' ? '\u0001' : '\0';
        }
        return (value & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public boolean isTypeD(long key) {
    try {
      long argumentKey = key ^ 0x5cc5fc336761L;
      String[] flags = ControlFlags.current();
      try {
        Object[] args = ReflectionBridge.arguments(argumentKey);
        Method getter = ReflectionBridge.method(-5641179409783860427L, key);
        char value;
        try {
          value = (Character) getter.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags != null) {
          value = value == 'D' ? '\u0001' : '\0';
        }
        return (value & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public boolean isTypeS(long key) {
    try {
      long argumentKey = key ^ 0x1a552f8181b0L;
      String[] flags = ControlFlags.current();
      try {
        Object[] args = ReflectionBridge.arguments(argumentKey);
        Method getter = ReflectionBridge.method(6298222127701505508L, key);
        char value;
        try {
          value = (Character) getter.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags != null) {
          value = value == 'S' ? '\u0001' : '\0';
        }
        return (value & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public final String getLabel(long key) {
    return "";
  }

  private static void throwInvalid(int code) {
    long key = 6242647045954L;
    String[] flags = ControlFlags.current();
    String format;
    switch (code) {
      case 3: 
      case 4: 
      case 5: 
      case 6:
        format = decodeString(2059502910 + (char) -28982, -2059502910 + -(char) -17823, (int) key);
        break;
      default:
          format = decodeString(2059502910 + (char) -28981, -2059502910 + -(char) -13203, (int) key);
          break;
    }
    int size;
    if (flags == null) {
      size = code;
    } else {
      size = switch (code) {
        case 3, 4, 5, 6 -> 2;
        default -> 3;
      };
    }
    Object[] args = new Object[size];
    if (flags != null) {
      switch (code) {
        case 1:
          args[0] = decodeString(2059502910 + (char) -28980, -2059502910 + -(char) -11091, (int) key);
          break;
        case 2:
          args[0] = decodeString(2059502910 + (char) -28977, -2059502910 + -(char) -15601, (int) key);
          break;
        case 3:
        case 4:
        case 5:
        case 6:
          args[0] = decodeString(2059502910 + (char) -28978, -2059502910 + -(char) -11384, (int) key);
          break;
        default:
          args[0] = decodeString(2059502910 + (char) -28979, 2059502910 + (char) -3407, (int) key);
      }
    }
    // Without flags each branch falls through to the following ones.
    switch (code) {
      default:
        args[1] = decodeString(2059502910 + (char) -28975, 2059502910 + (char) -4830, (int) key);
        if (flags != null) {
          break;
        }
      case 3:
        args[1] = decodeString(2059502910 + (char) -28976, 2059502910 + (char) -30872, (int) key);
        if (flags != null) {
          break;
        }
      case 4:
        args[1] = decodeString(2059502910 + (char) -28989, -2059502910 + -(char) -30216, (int) key);
        if (flags != null) {
          break;
        }
      case 5:
        args[1] = decodeString(2059502910 + (char) -28990, -2059502910 + -(char) -16408, (int) key);
        if (flags != null) {
          break;
        }
      case 6:
        args[1] = decodeString(2059502910 + (char) -28987, -2059502910 + -(char) -25155, (int) key);
        break;
    }
    switch (code) {
      case 3:
      case 4:
      case 5:
      case 6:
        break;
      default:
        args[2] = decodeString(2059502910 + (char) -28988, 2059502910 + (char) -15336, (int) key);
        break;
    }
    String string = String.format(format, args);
    throw switch (code) {
      case 3, 4, 5, 6 -> new IllegalStateException(string);
      default -> new IllegalArgumentException(string);
    };
  }

  // Decodes and caches one entry of the string table.
  private static String decodeString(int id, int seed, int key) {
    int slot = ((id ^ key) ^ 25419) & (1 << 16) - 1;
    String string;
    if ((string = decodedStrings[slot]) == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift = switch (chars[0] & (1 << 8) - 1) {
        case 0 -> 116;
        case 1 -> 48;
        case 2 -> 133;
        case 3 -> 204;
        case 4 -> 32;
        case 5 -> 245;
        case 6 -> 150;
        case 7 -> 19;
        case 8 -> 83;
        case 9 -> 128;
        case 10 -> 252;
        case 11 -> 153;
        case 12 -> 198;
        case 13 -> 232;
        case 14 -> 167;
        case 15 -> 182;
        case 16 -> 56;
        case 17 -> 239;
        case 18 -> 3;
        case 19 -> 229;
        case 20 -> 29;
        case 21 -> 206;
        case 22 -> 31;
        case 23 -> 154;
        case 24 -> 194;
        case 25 -> 20;
        case 26 -> 106;
        case 27 -> 35;
        case 28 -> 143;
        case 29 -> 155;
        case 30 -> 87;
        case 31 -> 10;
        case 32 -> 57;
        case 33 -> 5;
        case 34 -> 122;
        case 35 -> 30;
        case 36 -> 161;
        case 37 -> 74;
        case 38 -> 58;
        case 39 -> 187;
        case 40 -> 174;
        case 41 -> 131;
        case 42 -> 126;
        case 43 -> 50;
        case 44 -> 72;
        case 45 -> 89;
        case 46 -> 222;
        case 47 -> 221;
        case 48 -> 54;
        case 49 -> 132;
        case 50 -> 8;
        case 51 -> 97;
        case 52 -> 65;
        case 53 -> 211;
        case 54 -> 104;
        case 55 -> 43;
        case 56 -> 53;
        case 57 -> 52;
        case 58 -> 123;
        case 59 -> 95;
        case 60 -> 224;
        case 61 -> 214;
        case 62 -> 201;
        case 63 -> 110;
        case 64 -> 15;
        case 65 -> 139;
        case 66 -> 16;
        case 67 -> 115;
        case 68 -> 17;
        case 69 -> 71;
        case 70 -> 118;
        case 71 -> 227;
        case 72 -> 228;
        case 73 -> 25;
        case 74 -> 108;
        case 75 -> 210;
        case 76 -> 67;
        case 77 -> 176;
        case 78 -> 156;
        case 79 -> 23;
        case 80 -> 184;
        case 81 -> 255;
        case 82 -> 45;
        case 83 -> 250;
        case 84 -> 145;
        case 85 -> 200;
        case 86 -> 251;
        case 87 -> 173;
        case 88 -> 41;
        case 89 -> 175;
        case 90 -> 157;
        case 91 -> 242;
        case 92 -> 140;
        case 93 -> 36;
        case 94 -> 18;
        case 95 -> 197;
        case 96 -> 207;
        case 97 -> 113;
        case 98 -> 192;
        case 99 -> 119;
        case 100 -> 59;
        case 101 -> 149;
        case 102 -> 11;
        case 103 -> 88;
        case 104 -> 107;
        case 105 -> 189;
        case 106 -> 196;
        case 107 -> 199;
        case 108 -> 223;
        case 109 -> 99;
        case 110 -> 171;
        case 111 -> 37;
        case 112 -> 51;
        case 113 -> 177;
        case 114 -> 230;
        case 115 -> 234;
        case 116 -> 24;
        case 117 -> 38;
        case 118 -> 202;
        case 119 -> 238;
        case 120 -> 85;
        case 121 -> 212;
        case 122 -> 129;
        case 123 -> 114;
        case 124 -> 81;
        case 125 -> 148;
        case 126 -> 103;
        case 127 -> 117;
        case 128 -> 49;
        case 129 -> 12;
        case 130 -> 185;
        case 131 -> 98;
        case 132 -> 100;
        case 133 -> 163;
        case 134 -> 165;
        case 135 -> 168;
        case 136 -> 70;
        case 137 -> 244;
        case 138 -> 42;
        case 139 -> 68;
        case 140 -> 152;
        case 141 -> 125;
        case 142 -> 240;
        case 143 -> 137;
        case 144 -> 160;
        case 145 -> 82;
        case 146 -> 124;
        case 147 -> 248;
        case 148 -> 195;
        case 149 -> 46;
        case 150 -> 138;
        case 151 -> 142;
        case 152 -> 92;
        case 153 -> 40;
        case 154 -> 231;
        case 155 -> 181;
        case 156 -> 236;
        case 157 -> 34;
        case 158 -> 13;
        case 159 -> 151;
        case 160 -> 105;
        case 161 -> 254;
        case 162 -> 21;
        case 163 -> 93;
        case 164 -> 158;
        case 165 -> 102;
        case 166 -> 121;
        case 167 -> 84;
        case 168 -> 159;
        case 169 -> 101;
        case 170 -> 96;
        case 171 -> 226;
        case 172 -> 162;
        case 173 -> 22;
        case 174 -> 6;
        case 175 -> 14;
        case 176 -> 63;
        case 177 -> 241;
        case 178 -> 188;
        case 179 -> 130;
        case 180 -> 147;
        case 181 -> 2;
        case 182 -> 86;
        case 183 -> 178;
        case 184 -> 77;
        case 185 -> 247;
        case 186 -> 183;
        case 187 -> 39;
        case 188 -> 243;
        case 189 -> 166;
        case 190 -> 191;
        case 191 -> 69;
        case 192 -> 111;
        case 193 -> 120;
        case 194 -> 78;
        case 195 -> 28;
        case 196 -> 141;
        case 197 -> 217;
        case 198 -> 136;
        case 199 -> 7;
        case 200 -> 208;
        case 201 -> 90;
        case 202 -> 60;
        case 203 -> 220;
        case 204 -> 169;
        case 205 -> 64;
        case 206 -> 235;
        case 207 -> 193;
        case 208 -> 179;
        case 209 -> 172;
        case 210 -> 146;
        case 211 -> 79;
        case 212 -> 66;
        case 213 -> 205;
        case 214 -> 61;
        case 215 -> 215;
        case 216 -> 47;
        case 217 -> 4;
        case 218 -> 134;
        case 219 -> 219;
        case 220 -> 62;
        case 221 -> 94;
        case 222 -> 186;
        case 223 -> 135;
        case 224 -> 180;
        case 225 -> 203;
        case 226 -> 109;
        case 227 -> 213;
        case 228 -> 55;
        case 229 -> 9;
        case 230 -> 1;
        case 231 -> 0;
        case 232 -> 164;
        case 233 -> 218;
        case 234 -> 144;
        case 235 -> 127;
        case 236 -> 80;
        case 237 -> 246;
        case 238 -> 233;
        case 239 -> 237;
        case 240 -> 253;
        case 241 -> 27;
        case 242 -> 76;
        case 243 -> 26;
        case 244 -> 225;
        case 245 -> 33;
        case 246 -> 190;
        case 247 -> 216;
        case 248 -> 249;
        case 249 -> 170;
        case 250 -> 44;
        case 251 -> 112;
        case 252 -> 73;
        case 253 -> 91;
        case 254 -> 75;
        default -> 209;
      };
      int evenKey = ((seed ^ key) & (1 << 8) - 1) - shift;
      if (evenKey < 0) {
        evenKey += (1 << 8);
      }
      int oddKey = (((seed ^ key) & ((1 << 16) - 1)) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += (1 << 8);
      }
      for (int pos = 0; pos < chars.length; pos++) {
        if (pos % 2 == 0) {
          chars[pos] ^= evenKey;
          evenKey = (evenKey << 5|evenKey >>> 3) ^ chars[pos];
          evenKey &= (1 << 8) - 1;
        } else {
          chars[pos] ^= oddKey;
          oddKey = (oddKey << 5|oddKey >>> 3) ^ chars[pos];
          oddKey &= (1 << 8) - 1;
        }
      }
      decodedStrings[slot] = (string = new String(chars).intern());
    }
    return string;
  }
}
