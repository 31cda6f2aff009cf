/*
 * Holds a key as a byte array whose first byte counts the unused low bits (0 to 7) of the last
 * byte, hashes and compares keys with those bits masked out, and renders them as hex after a '#'.
 * Fields, the content-building call, the hex table and the encoder are all reached through
 * ReflectionBridge lookups keyed by a long constant plus a seed. Each reflective call unwraps
 * InvocationTargetException so the target's own exception escapes through sneakyThrow. Error texts
 * come from decodeString, which needs the static initializer to have filled the shared string
 * table first. An int from Guard steers branches in the constructors, toHexString, hashCode and
 * sameBytes.
 */
package com.jetbrains.codec2;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BinaryKey extends Base implements Keyed, Encodable {
    /**
     * The second constructor's checks give the layout: byte 0 is the unused-bit count and any
     * further bytes are content. hashCode and sameBytes ignore the low bits of the last byte named
     * by that count.
     */
    final byte[] bytes;

    /**
     * The argument checks below apply when Guard.sample() is nonzero. The content itself comes
     * from a static method resolved through the bridge, called with bytes, s narrowed to a byte
     * and the witness mixed with a constant, and the array it returns becomes bytes.
     */
    BinaryKey(byte[] bytes, long witness, int s) {
        try {
            long seedSubstitution = witness ^ 0x5fbefaf320feL;
            int flag = Guard.sample();

            // Rules when flag is nonzero: null input throws NullPointerException. An empty array
            // with s nonzero is rejected only while witness is nonnegative. s above 7 is rejected
            // when the array is empty or witness is nonnegative. Negative s is always rejected.
            // Example: bytes {1}, witness 5, s 8 fails the third check.
            if (flag != 0) {
                if (bytes == null) {
                    throw new NullPointerException(decodeString(-1560126210 - 14209, -1560126210 - 19752, (int) witness));
                }
                if (bytes.length == 0 && witness >= 0L && s != 0) {
                    throw new IllegalArgumentException(decodeString(-1560126210 - 14210, -1560126210 - 18821,
                            (int) witness));
                }
                if ((bytes.length == 0 || witness >= 0L) && s > 7) {
                    throw new IllegalArgumentException(decodeString(-1560126210 - 14207, -1560126210 - -6770,
                            (int) witness));
                }
                if (s < 0) {
                    throw new IllegalArgumentException(decodeString(-1560126210 - 14207, -1560126210 - -6770,
                            (int) witness));
                }
            } else if (bytes.length < 0) {
                throw new IllegalArgumentException(decodeString(-1560126210 - 14207, -1560126210 - -6770,
                        (int) witness));
            }

            // (byte) s keeps only the low 8 bits, which is why s is range checked above on the
            // checking path.
            Object[] args = ReflectionBridge.pack(bytes, (byte) s, seedSubstitution);
            Method prepend = ReflectionBridge.method(-8799627213014492090L, witness);
            try {
                this.bytes = (byte[]) prepend.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwrapping lets callers see the target's own exception rather than the
                // reflection wrapper.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // Writing throw before sneakyThrow tells the compiler this catch never completes
            // normally, so the final field bytes counts as definitely assigned.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decides from seed, builtIn and the Guard.probe() value whether to validate, then keeps the
     * caller's array b itself as bytes unless a flagged path clears it. With seed positive and
     * flag zero, validation runs only when builtIn is true.
     */
    BinaryKey(byte[] b, boolean builtIn, long seed) {
        int flag = Guard.probe();
        byte[] value = b;
        checks: {
            int check = flag;
            if (seed > 0L) {
                if (flag != 0) {
                    // This path leaves the key without contents.
                    value = null;
                    break checks;
                }
                check = builtIn ? 1 : 0;
            }
            // check is zero when seed is positive and builtIn is false, or when seed is not
            // positive and flag is zero. In those cases b is stored unchecked, even if null.
            if (check == 0) {
                break checks;
            }
            if (null == b)
                throw new NullPointerException(decodeString(-2079556620 - -8138, -2079556620 - -25188, (int) seed));
            // In the usual case (seed not negative, flag zero) offset is the unused-bit count in
            // byte 0. An empty array throws because it has no count to read.
            int offset;
            if (seed < 0L) {
                offset = b.length;
            } else if (flag != 0) {
                offset = b.length & 1;
            } else if (b.length >= 1) {
                offset = b[0] & 0xff;
            } else {
                throw new IllegalArgumentException(decodeString(-2079556620 - -8133, -2079556620 - -30781,
                        (int) seed));
            }
            int offsetCheck = flag;
            if (seed >= 0L) {
                if (flag != 0) {
                    // This path leaves the key without contents.
                    value = null;
                    break checks;
                }
                offsetCheck = offset;
            }
            // A zero count needs no further checks, so {0} and {0, 0xFF} are accepted as they are.
            if (offsetCheck <= 0) {
                break checks;
            }
            // With seed negative this is reached only when flag is nonzero, and there only arrays
            // longer than two bytes are rejected.
            if (seed < 0L || flag != 0) {
                if (b.length > 2)
                    throw new IllegalArgumentException(decodeString(-2079556620 - -8135, -2079556620 - -11064,
                            (int) seed));
            } else if (b.length >= 2) {
                // With at least one content byte the count must be 0 to 7: {3, 0xA0} passes and
                // {9, 0xA0} throws.
                if (offset > 7)
                    throw new IllegalArgumentException(decodeString(-2079556620 - -8135, -2079556620 - -11064,
                            (int) seed));
            } else {
                // A nonzero count with no content byte, as in {5}, throws.
                throw new IllegalArgumentException(decodeString(-2079556620 - -8132, 2079556620 - 10385,
                        (int) seed));
            }
        }

        // Every break out of the labeled block leads to this single write of the final field.
        bytes = value;
    }

    /**
     * Sixteen uppercase hexadecimal digits indexed by a 4-bit value, assigned last in the static
     * initializer.
     */
    private static final char[] hexDigits;

    @Override
    public String toHexString(short sourceCluster, int sourceDictionary, int s) throws IllegalAccessException {
        try {
            // Packs the arguments into one long: the short fills bits 48..63, and the int's low 32
            // bits fill bits 16..47 (the left shift by 32 drops its sign extension and the right
            // shift by 16 places it). The low 16 bits of s fill bits 0..15. Example: (1, 2, 3)
            // gives 0x0001_0000_0002_0003.
            long seedSubstitution = (long) sourceCluster << 48 | (long) sourceDictionary << 32 >>> 16
                    | (long) s << 48 >>> 48;
            long originalSeed = seedSubstitution ^ 0x12c1e88bc9edL;
            long seed = seedSubstitution ^ 0x5d38af043128L;
            int flag = Guard.sample();

            byte bytes[];
            try {
                Object[] args = ReflectionBridge.pack(originalSeed);
                Method encoder = ReflectionBridge.method(-6045066902114272990L, seedSubstitution);
                try {
                    bytes = (byte[]) encoder.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (IOException e) {
                // The IOException's message is appended to a decoded prefix, and the exception is
                // kept as the cause.
                throw new DecodeException(decodeString(-524280000 - -(char) -4800, 524148930 + (char) -23952,
                        (int) seedSubstitution) + e.getMessage(), e, seed);
            }

            // Capacity is one char for '#' plus two per byte, so three bytes reserve 7. An empty
            // array yields just "#".
            StringBuffer sb = new StringBuffer(1 + bytes.length * 2);
            sb.append('#');
            int i = 0;
            while (i != bytes.length) {
                byte b = bytes[i];
                // b >>> 4 shifts the sign-extended int, so the & 0xf mask is needed. (byte) 0xA5
                // widens to 0xFFFFFFA5, shifts to 0x0FFFFFFA and masks to index 10 of the 16-entry
                // table.
                sb.append(((char[]) ReflectionBridge.field(-6044989959334583334L, seedSubstitution).get(null))[b >>> 4
                        & 0xf]);
                if (s > 0) {
                    sb.append(((char[]) ReflectionBridge.field(-6044989959334583334L, seedSubstitution)
                            .get(null))[b & 0xf]);
                    if (flag == 0) {
                        break;
                    }
                    i++;
                }
                if (flag == 0) {
                    // Spins forever for a negative dictionary value.
                    while (sourceDictionary < 0) {
                    }
                    break;
                }
            }

            return sb.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String toString() {
        try {
            long seed = 81811962979951L;
            long key = seed ^ 0x76644bc34f0eL;
            Object[] args = ReflectionBridge.pack((short) (int) (key >>> 48), (int) (key << 16 >>> 32),
                    (int) (key << 48 >>> 48));
            Method method = ReflectionBridge.method(-2083912165689119949L, seed);
            try {
                return (String) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int hashCode() {
        try {
            long seed = 135170409670664L;
            long key = seed ^ 0x28557596a6d6L;
            // These three unpacked parts go to the hash method along with the array, start index 0
            // and the last index.
            short offset = (short) (int) (key >>> 48);
            int lastBitNumber = (int) (key << 16 >>> 32);
            int k = (int) (key << 48 >>> 48);
            int flag = Guard.probe();

            int length = ((byte[]) ReflectionBridge.field(-5948377718742883517L, seed).get(this)).length;
            int lastBits;
            if (flag != 0) {
                lastBits = length & 2;
            } else if (length >= 2) {
                lastBits = ((byte[]) ReflectionBridge.field(-5948377718742883517L, seed).get(this))[0] & 255;
            } else {
                return 1;
            }

            int lastOffset = ((byte[]) ReflectionBridge.field(-5948377718742883517L, seed).get(this)).length - 1;
            // Shift binds tighter than &, so the mask is 255 << lastBits. With a count of 3 the
            // mask is 0xF8, and a last byte 0xA7 becomes 0xA0.
            byte maskedLast = (byte) (((byte[]) ReflectionBridge.field(-5948377718742883517L, seed)
                    .get(this))[lastOffset] & 255 << lastBits);
            Object[] args = ReflectionBridge.pack(
                    (byte[]) ReflectionBridge.field(-5948377718742883517L, seed).get(this), 0, offset, lastOffset,
                    lastBitNumber, k);
            Method hashMethod = ReflectionBridge.method(-5948182716520479501L, seed);
            int hash;
            try {
                hash = (Integer) hashMethod.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // maskedLast is sign-extended in the XOR: hash 2 and maskedLast (byte) 0xA0 give 514 ^
            // 0xFFFFFFA0, which is -606.
            return hash * 257 ^ maskedLast;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    boolean sameBytes(Base other, long seed) {
        try {
            int flag = Guard.probe();
            if (flag == 0 && !(other instanceof BinaryKey)) {
                return false;
            }

            BinaryKey ok = (BinaryKey) other;
            byte[] myBytes = (byte[]) ReflectionBridge.field(3216539928989131411L, seed).get(this);
            byte[] okBytes = (byte[]) ReflectionBridge.field(3216539928989131411L, seed).get(ok);
            int length = myBytes.length;

            int lastOffset;
            if (flag != 0) {
                lastOffset = okBytes.length - length;
            } else if (seed > 0L) {
                // A length mismatch ends the comparison at once.
                if (okBytes.length != length) {
                    return false;
                }
                if (length == 1) {
                    return true;
                }
                lastOffset = length - 1;
            } else {
                if (okBytes.length == length) {
                    return true;
                }
                lastOffset = length - 1;
            }

            // Compares the full bytes, then moves on to the masked last byte.
            int index = 0;
            boolean atTail = false;
            byte current = 0;
            int expected = 0;
            while (true) {
                int gate;
                // Walks indices 0 to lastOffset - 1. With seed not negative and flag zero,
                // expected is the other key's byte at the same index.
                if (!atTail && index < lastOffset) {
                    current = myBytes[index];
                    expected = flag;
                    if (seed >= 0L) {
                        if (flag != 0) {
                            return (current & 1) != 0;
                        }
                        expected = okBytes[index];
                    }
                    gate = flag;
                } else {
                    // At the last byte, index is reused to hold this key's unused-bit count. With
                    // seed positive, expected becomes 255 shifted left by that count, the mask for
                    // the final comparison.
                    index = myBytes[0] & 0xff;
                    current = myBytes[lastOffset];
                    expected = 255;
                    gate = index;
                    if (seed > 0L) {
                        expected <<= gate;
                        break;
                    }
                }
                if (gate != 0) {
                    break;
                }
                if (current != expected) {
                    return false;
                }
                index++;
                atTail = flag != 0;
            }

            // Example: {2, 0x41, 0xF3} against {2, 0x41, 0xF0}. Bytes 0 and 1 match, count 2 gives
            // mask 0xFC, and 0xF3 & 0xFC equals 0xF0 & 0xFC (both 0xF0), so the keys are equal.
            byte myLastByte = (byte) (current & expected);
            // The other key's last byte is masked with this key's count. The earlier comparison of
            // byte 0 is what makes the two counts equal on the positive-seed path.
            byte okLastByte = (byte) (okBytes[lastOffset] & 255 << index);
            if (seed > 0L) {
                if (flag != 0) {
                    return (myLastByte & 1) != 0;
                }
                return myLastByte == okLastByte;
            }
            return myLastByte == flag;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    Base copyOf(short sourceCluster, int sourceDictionary, int s) {
        try {
            long entireSeed = (long) sourceCluster << 48 | (long) sourceDictionary << 32 >>> 16
                    | (long) s << 48 >>> 48;
            return new ShortKey(entireSeed ^ 0xc9ffde4fee6L,
                    (byte[]) ReflectionBridge.field(-2989460155295983437L, entireSeed).get(this), false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    Base derive(long seed) {
        try {
            return new LongKey((byte[]) ReflectionBridge.field(-2457419732659858475L, seed).get(this),
                               seed ^ 0x29ee7f36bf48L, false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Created once in the static initializer from the witness value, this class and the number 3.
     */
    static final KeySource registry;

    // Unpacks the encrypted string table and sets up the static state.
    static {
        // witness is fixed at class load and passed to the Handle below.
        long witness = 0x1fc650866ca2L ^ 0x1bb901512c84L;

        // Holds up to eight entries; decodeString indexes this table and its cache of the same
        // size.
        String[] contentRef = new String[8];
        int q = 0;
        String string = "";
        int p = string.length();
        // c is the length of the next segment. After each segment, the char that follows it
        // supplies the next length.
        char c = '\u0015';
        int i = -1;
        int salt = 12;
        boolean lastPart = false;

        while (true) {
            i++;
            char[] chars = string.substring(i, i + c).toCharArray();
            int k = 0;
            do {
                int key;
                // Each char is XORed with salt ^ one of seven keys picked by position modulo 7, so
                // position 7 reuses the key of position 0. Example: salt 12 and key 33 give mask
                // 45.
                switch (k % 7) {
                    case 0: key = 33; break;
                    case 1: key = 10; break;
                    case 2: key = 91; break;
                    case 3: key = 58; break;
                    case 4: key = 56; break;
                    case 5: key = 66; break;
                    default: key = 117; break;
                }
                chars[k] = (char) (chars[k] ^ (salt ^ key));
                k++;
            } while (k < chars.length);

            // q counts stored entries; a ninth segment would overflow contentRef.
            contentRef[q++] = new String(chars).intern();
            if ((i += c) < p) {
                c = string.charAt(i);
                continue;
            }
            // When the first string runs out, a second pass starts with its own string, first
            // length and salt 57. lastPart ends the loop once that pass runs out.
            if (lastPart) {
                break;
            }
            string = "";
            p = string.length();
            c = '0';
            i = -1;
            salt = 57;
            lastPart = true;
        }

        // A slot in stringCache stays null until decodeString first decodes that slot.
        strings = contentRef;
        stringCache = new String[8];
        registry = new Handle(witness, BinaryKey.class, 3);
        hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    }

    private static final String[] strings;
    private static final String[] stringCache;
    /**
     * Maps index, through XOR with visitor and a constant, to a slot. It decodes that slot's entry
     * once, with keys drawn from referer and visitor, and caches the interned result. A slot above
     * 7 throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int index, int referer, int visitor) {
        // Only the low 16 bits survive, so the slot is 0 to 65535 before the array bound applies.
        index = (index ^ visitor ^ 0xffffa5e6) & 0x0000ffff;

        if (stringCache[index] == null) {
            char chars[] = strings[index].toCharArray();
            int stringKey;
            // The low byte of the first char picks one of 256 values, and that same value is
            // subtracted from both key bytes below.
            switch (0x000000ff & chars[0]) {
                case 0: stringKey = 183; break;
                case 1: stringKey = 110; break;
                case 2: stringKey = 21; break;
                case 3: stringKey = 212; break;
                case 4: stringKey = 71; break;
                case 5: stringKey = 224; break;
                case 6: stringKey = 24; break;
                case 7: stringKey = 82; break;
                case 8: stringKey = 46; break;
                case 9: stringKey = 228; break;
                case 10: stringKey = 83; break;
                case 11: stringKey = 106; break;
                case 12: stringKey = 84; break;
                case 13: stringKey = 191; break;
                case 14: stringKey = 87; break;
                case 15: stringKey = 139; break;
                case 16: stringKey = 102; break;
                case 17: stringKey = 28; break;
                case 18: stringKey = 215; break;
                case 19: stringKey = 226; break;
                case 20: stringKey = 11; break;
                case 21: stringKey = 16; break;
                case 22: stringKey = 234; break;
                case 23: stringKey = 227; break;
                case 24: stringKey = 52; break;
                case 25: stringKey = 145; break;
                case 26: stringKey = 225; break;
                case 27: stringKey = 124; break;
                case 28: stringKey = 103; break;
                case 29: stringKey = 101; break;
                case 30: stringKey = 206; break;
                case 31: stringKey = 97; break;
                case 32: stringKey = 241; break;
                case 33: stringKey = 89; break;
                case 34: stringKey = 31; break;
                case 35: stringKey = 137; break;
                case 36: stringKey = 88; break;
                case 37: stringKey = 30; break;
                case 38: stringKey = 133; break;
                case 39: stringKey = 254; break;
                case 40: stringKey = 63; break;
                case 41: stringKey = 64; break;
                case 42: stringKey = 176; break;
                case 43: stringKey = 121; break;
                case 44: stringKey = 51; break;
                case 45: stringKey = 175; break;
                case 46: stringKey = 107; break;
                case 47: stringKey = 23; break;
                case 48: stringKey = 219; break;
                case 49: stringKey = 111; break;
                case 50: stringKey = 53; break;
                case 51: stringKey = 222; break;
                case 52: stringKey = 141; break;
                case 53: stringKey = 126; break;
                case 54: stringKey = 167; break;
                case 55: stringKey = 174; break;
                case 56: stringKey = 242; break;
                case 57: stringKey = 57; break;
                case 58: stringKey = 44; break;
                case 59: stringKey = 34; break;
                case 60: stringKey = 76; break;
                case 61: stringKey = 18; break;
                case 62: stringKey = 230; break;
                case 63: stringKey = 93; break;
                case 64: stringKey = 50; break;
                case 65: stringKey = 229; break;
                case 66: stringKey = 112; break;
                case 67: stringKey = 253; break;
                case 68: stringKey = 169; break;
                case 69: stringKey = 213; break;
                case 70: stringKey = 9; break;
                case 71: stringKey = 92; break;
                case 72: stringKey = 158; break;
                case 73: stringKey = 27; break;
                case 74: stringKey = 153; break;
                case 75: stringKey = 109; break;
                case 76: stringKey = 150; break;
                case 77: stringKey = 218; break;
                case 78: stringKey = 132; break;
                case 79: stringKey = 86; break;
                case 80: stringKey = 244; break;
                case 81: stringKey = 128; break;
                case 82: stringKey = 194; break;
                case 83: stringKey = 161; break;
                case 84: stringKey = 75; break;
                case 85: stringKey = 140; break;
                case 86: stringKey = 72; break;
                case 87: stringKey = 4; break;
                case 88: stringKey = 65; break;
                case 89: stringKey = 114; break;
                case 90: stringKey = 55; break;
                case 91: stringKey = 138; break;
                case 92: stringKey = 220; break;
                case 93: stringKey = 98; break;
                case 94: stringKey = 178; break;
                case 95: stringKey = 42; break;
                case 96: stringKey = 19; break;
                case 97: stringKey = 231; break;
                case 98: stringKey = 251; break;
                case 99: stringKey = 168; break;
                case 100: stringKey = 129; break;
                case 101: stringKey = 3; break;
                case 102: stringKey = 20; break;
                case 103: stringKey = 8; break;
                case 104: stringKey = 104; break;
                case 105: stringKey = 155; break;
                case 106: stringKey = 0; break;
                case 107: stringKey = 32; break;
                case 108: stringKey = 232; break;
                case 109: stringKey = 118; break;
                case 110: stringKey = 170; break;
                case 111: stringKey = 204; break;
                case 112: stringKey = 157; break;
                case 113: stringKey = 214; break;
                case 114: stringKey = 156; break;
                case 115: stringKey = 146; break;
                case 116: stringKey = 80; break;
                case 117: stringKey = 221; break;
                case 118: stringKey = 70; break;
                case 119: stringKey = 236; break;
                case 120: stringKey = 123; break;
                case 121: stringKey = 195; break;
                case 122: stringKey = 15; break;
                case 123: stringKey = 125; break;
                case 124: stringKey = 177; break;
                case 125: stringKey = 1; break;
                case 126: stringKey = 99; break;
                case 127: stringKey = 247; break;
                case 128: stringKey = 43; break;
                case 129: stringKey = 246; break;
                case 130: stringKey = 94; break;
                case 131: stringKey = 211; break;
                case 132: stringKey = 17; break;
                case 133: stringKey = 36; break;
                case 134: stringKey = 217; break;
                case 135: stringKey = 250; break;
                case 136: stringKey = 47; break;
                case 137: stringKey = 105; break;
                case 138: stringKey = 12; break;
                case 139: stringKey = 147; break;
                case 140: stringKey = 235; break;
                case 141: stringKey = 205; break;
                case 142: stringKey = 190; break;
                case 143: stringKey = 14; break;
                case 144: stringKey = 81; break;
                case 145: stringKey = 165; break;
                case 146: stringKey = 187; break;
                case 147: stringKey = 131; break;
                case 148: stringKey = 115; break;
                case 149: stringKey = 90; break;
                case 150: stringKey = 152; break;
                case 151: stringKey = 188; break;
                case 152: stringKey = 67; break;
                case 153: stringKey = 2; break;
                case 154: stringKey = 78; break;
                case 155: stringKey = 100; break;
                case 156: stringKey = 198; break;
                case 157: stringKey = 39; break;
                case 158: stringKey = 171; break;
                case 159: stringKey = 149; break;
                case 160: stringKey = 193; break;
                case 161: stringKey = 184; break;
                case 162: stringKey = 207; break;
                case 163: stringKey = 144; break;
                case 164: stringKey = 179; break;
                case 165: stringKey = 40; break;
                case 166: stringKey = 216; break;
                case 167: stringKey = 74; break;
                case 168: stringKey = 173; break;
                case 169: stringKey = 255; break;
                case 170: stringKey = 113; break;
                case 171: stringKey = 130; break;
                case 172: stringKey = 120; break;
                case 173: stringKey = 210; break;
                case 174: stringKey = 164; break;
                case 175: stringKey = 197; break;
                case 176: stringKey = 127; break;
                case 177: stringKey = 56; break;
                case 178: stringKey = 41; break;
                case 179: stringKey = 209; break;
                case 180: stringKey = 7; break;
                case 181: stringKey = 85; break;
                case 182: stringKey = 22; break;
                case 183: stringKey = 189; break;
                case 184: stringKey = 135; break;
                case 185: stringKey = 95; break;
                case 186: stringKey = 54; break;
                case 187: stringKey = 77; break;
                case 188: stringKey = 154; break;
                case 189: stringKey = 151; break;
                case 190: stringKey = 58; break;
                case 191: stringKey = 159; break;
                case 192: stringKey = 49; break;
                case 193: stringKey = 237; break;
                case 194: stringKey = 68; break;
                case 195: stringKey = 33; break;
                case 196: stringKey = 13; break;
                case 197: stringKey = 202; break;
                case 198: stringKey = 249; break;
                case 199: stringKey = 35; break;
                case 200: stringKey = 29; break;
                case 201: stringKey = 45; break;
                case 202: stringKey = 172; break;
                case 203: stringKey = 73; break;
                case 204: stringKey = 38; break;
                case 205: stringKey = 26; break;
                case 206: stringKey = 203; break;
                case 207: stringKey = 243; break;
                case 208: stringKey = 200; break;
                case 209: stringKey = 96; break;
                case 210: stringKey = 182; break;
                case 211: stringKey = 48; break;
                case 212: stringKey = 91; break;
                case 213: stringKey = 62; break;
                case 214: stringKey = 199; break;
                case 215: stringKey = 239; break;
                case 216: stringKey = 238; break;
                case 217: stringKey = 192; break;
                case 218: stringKey = 59; break;
                case 219: stringKey = 37; break;
                case 220: stringKey = 180; break;
                case 221: stringKey = 245; break;
                case 222: stringKey = 201; break;
                case 223: stringKey = 208; break;
                case 224: stringKey = 142; break;
                case 225: stringKey = 248; break;
                case 226: stringKey = 143; break;
                case 227: stringKey = 252; break;
                case 228: stringKey = 166; break;
                case 229: stringKey = 134; break;
                case 230: stringKey = 163; break;
                case 231: stringKey = 223; break;
                case 232: stringKey = 196; break;
                case 233: stringKey = 108; break;
                case 234: stringKey = 6; break;
                case 235: stringKey = 185; break;
                case 236: stringKey = 119; break;
                case 237: stringKey = 162; break;
                case 238: stringKey = 25; break;
                case 239: stringKey = 233; break;
                case 240: stringKey = 117; break;
                case 241: stringKey = 61; break;
                case 242: stringKey = 181; break;
                case 243: stringKey = 60; break;
                case 244: stringKey = 148; break;
                case 245: stringKey = 10; break;
                case 246: stringKey = 66; break;
                case 247: stringKey = 186; break;
                case 248: stringKey = 122; break;
                case 249: stringKey = 69; break;
                case 250: stringKey = 136; break;
                case 251: stringKey = 240; break;
                case 252: stringKey = 79; break;
                case 253: stringKey = 5; break;
                case 254: stringKey = 116; break;
                default: stringKey = 160; break;
            }

            int key2 = (referer ^ visitor);
            // Each key byte is kept in 0 to 255 after the subtraction: a low byte of 10 with
            // stringKey 20 gives -10, corrected to 246.
            int encryptionKeyLo = (key2 & 0xff) - stringKey;
            if (encryptionKeyLo < 0)
                encryptionKeyLo += 256;
            int encryptionKeyHi = ((key2 & 0xffff) >>> 8) - stringKey;
            if (encryptionKeyHi < 0)
                encryptionKeyHi += 256;
            for (int i = 0; i < chars.length; i++) {
                // Even positions use the low key and odd positions the high key. Each key evolves
                // on its own from the chars it produced.
                if ((i % 2) == 0) {
                    chars[i] = (char) (chars[i] ^ encryptionKeyLo);
                    // The key is rotated right by 3 within 8 bits and mixed with the decoded char.
                    // Key 11 gives 1 | 352 = 353, XOR with char 65 gives 288, and & 0xff leaves
                    // 32.
                    encryptionKeyLo = (encryptionKeyLo >>> 3 | encryptionKeyLo << 5) ^ chars[i];
                    encryptionKeyLo &= 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ encryptionKeyHi);
                    encryptionKeyHi = (encryptionKeyHi >>> 3 | encryptionKeyHi << 5) ^ chars[i];
                    encryptionKeyHi &= 0xff;
                }
            }
            // Caching the interned result means later calls for the same slot return the same
            // String without decoding again.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and the
        // throwable propagates unchanged, checked or not. The declared RuntimeException return
        // value is never produced.
        throw (T) thrown;
    }
}
