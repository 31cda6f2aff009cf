/*
 * Builds a machine identifier string for a server name: getMachineId takes an anonymized machine
 * id from MachineIdManager, turns its UTF-8 bytes into text through methods resolved by
 * ReflectionBridge, and prepends one of two decoded prefixes chosen by a reflective Boolean check.
 * The private helpers compare a pair of model and serial strings against decoded name sets and
 * prefixes, and read such pairs through WMI, IOKit or files. All literal text comes from
 * decodeString, which decodes entries of a table built once in the static initializer and caches
 * each result. Several branches depend on whether StringTable.getStrings() returns null, and
 * reflective failures are unwrapped and rethrown unchecked through sneakyThrow.
 */
package com.intellij.ide.remote;

import com.intellij.internal.statistic.eventLog.fus.MachineIdManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.util.system.OS;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.sun.jna.Native;
import com.sun.jna.platform.mac.IOKit;
import com.sun.jna.platform.mac.IOKitUtil;
import com.sun.jna.platform.win32.COM.WbemcliUtil;
import com.sun.jna.platform.win32.Ole32;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class MachineIdProvider {
  /**
   * Assigned as the last step of the static initializer, after both string tables are built.
   */
  private static final Logger log;

  /**
   * Entries unpacked by the static initializer, in table order; decodeString reads them by a slot
   * derived from its index and key arguments.
   */
  private static final String[] encodedStrings;

  /**
   * Lazy cache parallel to encodedStrings, also 27 slots; a null slot means that entry has not
   * been decoded yet.
   */
  private static final String[] decodedStrings;

  static {
    // Unpacks two string tables; after the first entry each entry is preceded by a character holding its length
    String[] strings = new String[27];
    // Next free slot in strings; both tables fill the same 27-slot array in sequence.
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0019';
    // Starts at -1 so the pre-increment at the first substring lands on index 0, where the first
    // entry has no length character before it.
    int position = -1;
    // Second XOR applied to every character of the current table; the second table switches it to
    // 125.
    int xorKey = 105;
    boolean lastTable = false;

    while (true) {
      // The pre-increment skips the length character read at the end of the previous entry, then
      // partLength characters are taken.
      String s = packed.substring(++position, position + partLength);
      char[] ls1 = s.toCharArray();
      int i = 0;
      do {
        // Each character is XORed with one value from a seven-step cycle picked by i % 7 and with
        // xorKey; for example i = 8 gives i % 7 = 1, so the mask is 88 ^ xorKey. The do-while
        // needs every entry to hold at least one character.
        ls1[i] = (char) (ls1[i] ^ ((i % 7 == 0) ? 25 : ((i % 7 == 1) ? 88 : ((i % 7 == 2) ? 102 : ((i % 7 == 3) ? 64 : ((i % 7 == 4) ? 103
            : ((i % 7 == 5) ? 72 : 127)))))) ^ xorKey);
        i++;
      } while (i < ls1.length);

      strings[count++] = (new String(ls1)).intern();

      // Moves position onto the character after the entry; if the table has more text, that
      // character is the next entry's length.
      if ((position += partLength) < packedLength) {
        partLength = packed.charAt(position);
        continue;
      }
      // Reached when a table is exhausted; after the second table the loop ends, otherwise the
      // state is reset for the second table with its own first length of 10.
      if (lastTable) {
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\n';
      position = -1;
      xorKey = 125;
      lastTable = true;
    }

    encodedStrings = strings;
    decodedStrings = new String[27];
    log = Logger.getInstance(MachineIdProvider.class);
  }

  /**
   * Returns a prefix plus digest, and rejects an empty server name when StringTable.getStrings()
   * is non-null. When it is null, the server name itself is used as the digest, without
   * anonymizing or hashing.
   */
  static String getMachineId(String serverName, long salt) {
    try {
      // Derived key passed to the Boolean check further down, which decides the prefix.
      long checkKey = salt ^ 0x39c9c1f28ee1L;
      String[] persistent = StringTable.getStrings();
      String key = serverName;
      if (persistent != null) {
        if (key.isEmpty()) {
          throw new IllegalArgumentException(decodeString(-2106557040 - -25417, -2106557040 - -5254, (int) salt));
        }
        // Replaces the server name with the anonymized machine id; the name is only used as the
        // input for it.
        key = MachineIdManager.INSTANCE.getAnonymizedMachineId(serverName);
      }

      String digest = key;
      if (persistent != null) {
        // A null anonymized id yields a fixed decoded digest instead of a hashed one.
        if (key == null) {
          digest = decodeString(-2106557040 - -25416, -2106557040 - -1978, (int) salt);
        } else {
          // The UTF-8 bytes go as the single argument of a static reflective call; its result is
          // then turned into text by a no-argument call on that object.
          Object[] hashArgs = ReflectionBridge.args(key.getBytes(StandardCharsets.UTF_8));
          Method hashMethod = ReflectionBridge.method(6513075380448433247L, salt);
          Object hash;
          try {
            hash = hashMethod.invoke(null, hashArgs);
          } catch (InvocationTargetException e) {
            // Unwrapping lets the caller see the exception thrown inside the invoked method rather
            // than the reflection wrapper; the same pattern follows every reflective invoke here.
            throw e.getTargetException();
          }
          Object[] noArgs = ReflectionBridge.noArgs();
          Method toTextMethod = ReflectionBridge.method(6357104545481880809L, salt);
          try {
            digest = (String) toTextMethod.invoke(hash, noArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }

      Object[] checkArgs = ReflectionBridge.args(checkKey);
      Method checkMethod = ReflectionBridge.method(6513324298882031505L, salt);
      boolean virtualMachine;
      try {
        virtualMachine = (Boolean) checkMethod.invoke(null, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The two decodeString calls differ only in their index and second argument, so each result
      // is one fixed table entry for a given salt.
      String prefix = virtualMachine
          ? decodeString(-2106557040 - -25419, 2106557040 - 12322, (int) salt)
          : decodeString(-2106557040 - -25418, 2106557040 - 5545, (int) salt);
      return prefix + digest;
    } catch (Throwable thrown) {
      // Every Throwable, checked or not, leaves the method unchanged and undeclared.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns true when the model name of a reflectively fetched pair is in a decoded set of six
   * names, the serial is in a set of four, or decoded prefix rules match; a null pair gives false.
   * With StringTable.getStrings() null it returns the name-set result alone.
   */
  private static boolean isVirtualMachine(long salt) {
    try {
      // Key handed to the call that produces the model and serial pair.
      long idsKey = salt ^ 0x4417547ebd19L;
      String[] persistent = StringTable.getStrings();
      Object[] idsArgs = ReflectionBridge.args(idsKey);
      Method idsMethod = ReflectionBridge.method(-3133389389167125178L, salt);
      Pair<String, String> platformIds;
      try {
        platformIds = (Pair<String, String>) idsMethod.invoke(null, idsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object first = platformIds;
      if (persistent != null) {
        if (platformIds == null) {
          return false;
        }
        first = platformIds.first;
      }
      String platformName = (String) first;
      String platformSerial = platformIds.second;

      // Six decoded entries are passed to a static call whose result is the receiver for the
      // membership test below.
      Object[] nameArgs = ReflectionBridge.args(
          decodeString(1132575870 + (char) -20034, 1132575870 + (char) -30804, (int) salt),
          decodeString(1132575870 + (char) -20033, 1132575870 + 18910, (int) salt),
          decodeString(1132575870 + (char) -20032, 1132575870 + 29743, (int) salt),
          decodeString(1132575870 + (char) -20031, 1132575870 + (char) -18677, (int) salt),
          decodeString(1132575870 + (char) -20046, 1132575870 + (char) -21803, (int) salt),
          decodeString(1132575870 + (char) -20045, -1132575870 - 30213, (int) salt));
      Method nameSetMethod = ReflectionBridge.method(-3133450079179423201L, salt);
      Object knownNames;
      try {
        knownNames = nameSetMethod.invoke(null, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] nameContainsArgs = ReflectionBridge.args(platformName);
      // The same constant is resolved again for the serial test, so both membership checks go
      // through one Method applied to different receivers.
      Method containsMethod = ReflectionBridge.method(-3088463794986438303L, salt);
      boolean matches;
      try {
        matches = (Boolean) containsMethod.invoke(knownNames, nameContainsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (persistent == null) {
        return matches;
      }
      if (matches) {
        return true;
      }

      // Four decoded entries build the receiver for the serial membership test.
      Object[] serialArgs = ReflectionBridge.args(
          decodeString(1132575870 + (char) -20044, -1132575870 + -(char) -15716, (int) salt),
          decodeString(1132575870 + (char) -20043, -1132575870 - 31380, (int) salt),
          decodeString(1132575870 + (char) -20042, -1132575870 - 25280, (int) salt),
          decodeString(1132575870 + (char) -20041, -1132575870 + -(char) -25119, (int) salt));
      Method serialSetMethod = ReflectionBridge.method(-3133849647610666441L, salt);
      Object knownSerials;
      try {
        knownSerials = serialSetMethod.invoke(null, serialArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] serialContainsArgs = ReflectionBridge.args(platformSerial);
      Method serialContainsMethod = ReflectionBridge.method(-3088463794986438303L, salt);
      try {
        matches = (Boolean) serialContainsMethod.invoke(knownSerials, serialContainsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (persistent == null) {
        return matches;
      }
      if (matches) {
        return true;
      }

      // With salt zero or negative, the outcome is this single name prefix test; the remaining
      // rules run only for positive salt.
      matches = platformName.startsWith(decodeString(1132575870 + (char) -20040, 1132575870 + 20374, (int) salt));
      if (salt <= 0L) {
        return matches;
      }
      // The first name prefix counts only together with a matching serial prefix.
      if (matches && platformSerial.startsWith(decodeString(1132575870 + (char) -20039, 1132575870 + (char) -23311, (int) salt))) {
        return true;
      }
      // For a second name prefix, the serial may either start with or contain a decoded fragment.
      if (platformName.startsWith(decodeString(1132575870 + (char) -20054, -1132575870 - 29637, (int) salt))) {
        if (platformSerial.startsWith(decodeString(1132575870 + (char) -20053, -1132575870 + -(char) -19121, (int) salt))) {
          return true;
        }
        if (platformSerial.contains(decodeString(1132575870 + (char) -20052, -1132575870 - 30659, (int) salt))) {
          return true;
        }
      }
      // Last rule: a serial prefix alone, whatever the name.
      return platformSerial.startsWith(decodeString(1132575870 + (char) -20051, -1132575870 + -(char) -29896, (int) salt));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Picks one of three reflective queries from an int array indexed by OS.CURRENT.ordinal();
   * values 1 to 3 select a query, anything else yields null, and any failure inside is logged at
   * debug level and also yields null.
   */
  private static Pair<String, String> getPlatformIds(long salt) {
    try {
      long firstKey = salt ^ 0x2bc71cda47ceL;
      // The first key is split into 16, 32 and 16 bits; for firstKey 0x0001_00000002_0003 this
      // gives keyHigh 1, keyMiddle 2 and keyLow 3.
      int keyHigh = (int) (firstKey >>> 48);
      int keyMiddle = (int) (firstKey << 16 >>> 32);
      int keyLow = (int) (firstKey << 48 >>> 48);
      long secondKey = salt ^ 0xf0f8ac14452L;
      long thirdKey = salt ^ 0x3ec31cc0ede2L;
      try {
        switch (((int[]) ReflectionBridge.field(7609934053837678118L, salt).get(null))[OS.CURRENT.ordinal()]) {
          case 1: {
            Object[] queryArgs = ReflectionBridge.args((short) keyHigh, keyMiddle, keyLow);
            Method queryMethod = ReflectionBridge.method(7609959962882949311L, salt);
            try {
              return (Pair<String, String>) queryMethod.invoke(null, queryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          case 2: {
            Object[] queryArgs = ReflectionBridge.args(secondKey);
            Method queryMethod = ReflectionBridge.method(7610048455402989082L, salt);
            try {
              return (Pair<String, String>) queryMethod.invoke(null, queryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          case 3: {
            Object[] queryArgs = ReflectionBridge.args(thirdKey);
            Method queryMethod = ReflectionBridge.method(7610112736694939898L, salt);
            try {
              return (Pair<String, String>) queryMethod.invoke(null, queryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          default:
            return null;
        }
      } catch (Throwable e) {
        ((Logger) ReflectionBridge.field(7610196655090290625L, salt).get(null)).debug(e);
        return null;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static Pair<String, String> queryWmiIds(short high, int middle, int low) throws Exception {
    // Reassembles the three parts into one long; with high 1, middle 2 and low 3 it yields
    // 0x0001_00000002_0003. The shifts drop any sign extension, so a negative short high still
    // restores its 16 bits.
    long salt = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
    // Initializes COM for the calling thread before the WMI query is run.
    Ole32.INSTANCE.CoInitializeEx(null, 2);
    String[] persistent = StringTable.getStrings();
    // The query runs with a 2000 millisecond timeout and maps its columns onto WmiRecord.
    WbemcliUtil.WmiResult<WmiRecord> result = new WbemcliUtil.WmiQuery<>(
        decodeString(187036890 + (char) -24543, 187036890 + (char) -29025, (int) salt), WmiRecord.class).execute(2000);
    Object name = result;
    if (persistent != null) {
      // No rows gives null; otherwise both values come from row 0.
      if (result.getResultCount() <= 0)
        return null;
      name = result.getValue((WmiRecord) ReflectionBridge.field(3338019002413190571L, salt).get(null), 0);
    }
    Object serial = result.getValue((WmiRecord) ReflectionBridge.field(3338088401970890468L, salt).get(null), 0);
    // With StringTable.getStrings() non-null, a value that is not a String, including a missing
    // one, gives null instead of a pair.
    if (persistent != null && !(name instanceof String))
      return null;
    String nameStr = (String) name;
    if (persistent != null && !(serial instanceof String))
      return null;
    String serialStr = (String) serial;
    return new Pair<>(nameStr, serialStr);
  }

  /**
   * Reads two byte-array properties of a matching IOKit service and returns them as a model and
   * serial pair, or null when the required values are absent.
   */
  private static Pair<String, String> queryMacIds(long salt) {
    String[] persistent = StringTable.getStrings();
    IOKit.IOService platformExpert = IOKitUtil.getMatchingService(
        decodeString(-1656855870 + -(char) -13476, -1656855870 + -(char) -16752, (int) salt));
    // The null check on the service only runs when StringTable.getStrings() is non-null.
    if (persistent != null && platformExpert == null)
      return null;
    byte[] modelBytes = platformExpert.getByteArrayProperty(
        decodeString(-1656855870 + -(char) -13475, 1656855870 + 31776, (int) salt));
    // Native.toString reads the bytes up to the first zero byte as UTF-8.
    String model = (persistent != null && modelBytes == null) ? null : Native.toString(modelBytes, StandardCharsets.UTF_8);
    byte[] serialBytes = platformExpert.getByteArrayProperty(
        decodeString(-1656855870 + -(char) -13474, 1656855870 + (char) -21856, (int) salt));
    String serial = (persistent != null && serialBytes == null) ? null : Native.toString(serialBytes, StandardCharsets.UTF_8);
    // The service is released after both properties are read and before the result is decided.
    platformExpert.release();
    String required = model;
    // With non-negative salt and a non-null table, both model and serial must be present;
    // otherwise only a non-null model is required.
    if (salt >= 0L && persistent != null) {
      if (required == null)
        return null;
      required = serial;
    }
    return (required != null) ? new Pair<>(model, serial) : null;
  }

  /**
   * Reads two files under a decoded directory and returns their trimmed contents as model and
   * serial; any read failure propagates to the caller.
   */
  private static Pair<String, String> readLinuxIds(long salt) throws Exception {
    Path path = Path.of(decodeString(188478660 + 18967, 188478660 + 19599, (int) salt));
    String model = Files.readString(path.resolve(decodeString(188478660 + 18966, -188478660 - 24115, (int) salt))).trim();
    String serial = Files.readString(path.resolve(decodeString(188478660 + 18965, -188478660 - 32408, (int) salt))).trim();
    return new Pair<>(model, serial);
  }

  /**
   * Returns the decoded text of one table entry, decoding it on first use and serving later calls
   * from decodedStrings.
   */
  private static String decodeString(int index, int any, int key) {
    // The slot is the low 16 bits of index ^ key ^ 0xffffb911, so the same entry is reached only
    // with matching index and key.
    if (decodedStrings[(index ^ key ^ 0xffffb911) & 0xFFFF] == null) {
      String lookup = encodedStrings[(index ^ key ^ 0xffffb911) & 0xFFFF];
      char[] keys = lookup.toCharArray();
      // The low byte of the entry's first character selects initKey from a fixed mapping of 0 to
      // 255; other values fall to 8.
      int lastKey = keys[0] & 0xFF;
      int initKey = switch (lastKey) {
        case 0 -> 181;
        case 1 -> 13;
        case 2 -> 39;
        case 3 -> 102;
        case 4 -> 229;
        case 5 -> 96;
        case 6 -> 30;
        case 7 -> 184;
        case 8 -> 34;
        case 9 -> 43;
        case 10 -> 86;
        case 11 -> 117;
        case 12 -> 175;
        case 13 -> 98;
        case 14 -> 121;
        case 15 -> 236;
        case 16 -> 35;
        case 17 -> 126;
        case 18 -> 11;
        case 19 -> 107;
        case 20 -> 248;
        case 21 -> 190;
        case 22 -> 211;
        case 23 -> 55;
        case 24 -> 251;
        case 25 -> 12;
        case 26 -> 41;
        case 27 -> 128;
        case 28 -> 176;
        case 29 -> 200;
        case 30 -> 54;
        case 31 -> 77;
        case 32 -> 70;
        case 33 -> 57;
        case 34 -> 116;
        case 35 -> 240;
        case 36 -> 227;
        case 37 -> 173;
        case 38 -> 42;
        case 39 -> 231;
        case 40 -> 20;
        case 41 -> 246;
        case 42 -> 212;
        case 43 -> 238;
        case 44 -> 185;
        case 45 -> 64;
        case 46 -> 137;
        case 47 -> 21;
        case 48 -> 122;
        case 49 -> 62;
        case 50 -> 76;
        case 51 -> 169;
        case 52 -> 232;
        case 53 -> 3;
        case 54 -> 25;
        case 55 -> 163;
        case 56 -> 10;
        case 57 -> 23;
        case 58 -> 182;
        case 59 -> 230;
        case 60 -> 24;
        case 61 -> 111;
        case 62 -> 1;
        case 63 -> 29;
        case 64 -> 191;
        case 65 -> 138;
        case 66 -> 120;
        case 67 -> 146;
        case 68 -> 16;
        case 69 -> 253;
        case 70 -> 249;
        case 71 -> 166;
        case 72 -> 40;
        case 73 -> 49;
        case 74 -> 5;
        case 75 -> 164;
        case 76 -> 254;
        case 77 -> 130;
        case 78 -> 114;
        case 79 -> 99;
        case 80 -> 167;
        case 81 -> 142;
        case 82 -> 82;
        case 83 -> 139;
        case 84 -> 194;
        case 85 -> 78;
        case 86 -> 103;
        case 87 -> 110;
        case 88 -> 36;
        case 89 -> 151;
        case 90 -> 198;
        case 91 -> 225;
        case 92 -> 216;
        case 93 -> 50;
        case 94 -> 90;
        case 95 -> 207;
        case 96 -> 170;
        case 97 -> 183;
        case 98 -> 204;
        case 99 -> 174;
        case 100 -> 58;
        case 101 -> 228;
        case 102 -> 156;
        case 103 -> 223;
        case 104 -> 159;
        case 105 -> 22;
        case 106 -> 89;
        case 107 -> 28;
        case 108 -> 113;
        case 109 -> 17;
        case 110 -> 153;
        case 111 -> 247;
        case 112 -> 73;
        case 113 -> 149;
        case 114 -> 79;
        case 115 -> 80;
        case 116 -> 208;
        case 117 -> 31;
        case 118 -> 237;
        case 119 -> 136;
        case 120 -> 186;
        case 121 -> 215;
        case 122 -> 203;
        case 123 -> 172;
        case 124 -> 132;
        case 125 -> 234;
        case 126 -> 85;
        case 127 -> 95;
        case 128 -> 88;
        case 129 -> 161;
        case 130 -> 209;
        case 131 -> 224;
        case 132 -> 188;
        case 133 -> 66;
        case 134 -> 46;
        case 135 -> 210;
        case 136 -> 7;
        case 137 -> 127;
        case 138 -> 4;
        case 139 -> 168;
        case 140 -> 129;
        case 141 -> 72;
        case 142 -> 6;
        case 143 -> 51;
        case 144 -> 205;
        case 145 -> 33;
        case 146 -> 108;
        case 147 -> 2;
        case 148 -> 242;
        case 149 -> 101;
        case 150 -> 52;
        case 151 -> 118;
        case 152 -> 150;
        case 153 -> 133;
        case 154 -> 53;
        case 155 -> 252;
        case 156 -> 75;
        case 157 -> 18;
        case 158 -> 14;
        case 159 -> 193;
        case 160 -> 68;
        case 161 -> 206;
        case 162 -> 63;
        case 163 -> 9;
        case 164 -> 123;
        case 165 -> 140;
        case 166 -> 109;
        case 167 -> 56;
        case 168 -> 250;
        case 169 -> 157;
        case 170 -> 155;
        case 171 -> 154;
        case 172 -> 81;
        case 173 -> 171;
        case 174 -> 48;
        case 175 -> 218;
        case 176 -> 235;
        case 177 -> 245;
        case 178 -> 26;
        case 179 -> 87;
        case 180 -> 199;
        case 181 -> 158;
        case 182 -> 67;
        case 183 -> 105;
        case 184 -> 241;
        case 185 -> 74;
        case 186 -> 202;
        case 187 -> 45;
        case 188 -> 112;
        case 189 -> 220;
        case 190 -> 47;
        case 191 -> 59;
        case 192 -> 201;
        case 193 -> 239;
        case 194 -> 144;
        case 195 -> 148;
        case 196 -> 0;
        case 197 -> 32;
        case 198 -> 177;
        case 199 -> 104;
        case 200 -> 187;
        case 201 -> 15;
        case 202 -> 135;
        case 203 -> 94;
        case 204 -> 221;
        case 205 -> 92;
        case 206 -> 179;
        case 207 -> 213;
        case 208 -> 226;
        case 209 -> 141;
        case 210 -> 27;
        case 211 -> 124;
        case 212 -> 196;
        case 213 -> 125;
        case 214 -> 61;
        case 215 -> 180;
        case 216 -> 93;
        case 217 -> 100;
        case 218 -> 131;
        case 219 -> 147;
        case 220 -> 134;
        case 221 -> 255;
        case 222 -> 65;
        case 223 -> 152;
        case 224 -> 145;
        case 225 -> 160;
        case 226 -> 38;
        case 227 -> 178;
        case 228 -> 84;
        case 229 -> 119;
        case 230 -> 143;
        case 231 -> 222;
        case 232 -> 233;
        case 233 -> 44;
        case 234 -> 219;
        case 235 -> 37;
        case 236 -> 83;
        case 237 -> 71;
        case 238 -> 69;
        case 239 -> 244;
        case 240 -> 214;
        case 241 -> 60;
        case 242 -> 115;
        case 243 -> 243;
        case 244 -> 189;
        case 245 -> 162;
        case 246 -> 19;
        case 247 -> 197;
        case 248 -> 91;
        case 249 -> 195;
        case 250 -> 217;
        case 251 -> 97;
        case 252 -> 192;
        case 253 -> 165;
        case 254 -> 106;
        default -> 8;
      };
      // Two running keys start from the low and second bytes of any ^ key, each minus initKey
      // modulo 256; for a low byte of 10 and initKey 30, param is 10 - 30 + 256 = 236.
      int param = ((any ^= key) & 0xFF) - initKey;
      if (param < 0)
        param += 256;
      int whateverKey = ((any & 0xFFFF) >>> 8) - initKey;
      if (whateverKey < 0)
        whateverKey += 256;
      // Even positions use param and odd positions use whateverKey, so the two keys advance
      // independently.
      for (int i = 0; i < keys.length; i++) {
        if (i % 2 == 0) {
          keys[i] = (char) (keys[i] ^ param);
          // Each key is rotated left by 5 within 8 bits and mixed with the just-decoded character,
          // so every output character depends on all earlier ones in its half.
          param = (param << 5 | param >>> 3) ^ keys[i];
          param &= 0xFF;
          continue;
        }
        keys[i] = (char) (keys[i] ^ whateverKey);
        whateverKey = (whateverKey << 5 | whateverKey >>> 3) ^ keys[i];
        whateverKey &= 0xFF;
      }
      // Interning the decoded text lets equal strings share one instance, as in the static
      // initializer.
      decodedStrings[(index ^ key ^ 0xffffb911) & 0xFFFF] = (new String(keys)).intern();
    }
    return decodedStrings[(index ^ key ^ 0xffffb911) & 0xFFFF];
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
    // callers write throw sneakyThrow(...) so the compiler treats the call as ending the method.
    throw (T) thrown;
  }
}
