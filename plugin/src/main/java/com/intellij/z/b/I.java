/*
 * Keeps a process-wide boolean flag, set with z(boolean) and read with z(), which F() inverts, and
 * converts a Date to an int by formatting it with a pattern decrypted once at class load. The
 * static block clears the flag first, so F() returns true until z(true) is called, then decrypts
 * the pattern with a DES key derived from a in the same way as C.
 */
package com.intellij.z.b;

import com.intellij.ide.z.i.qk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import state.errors.StateException;

public class I {
    /**
     * Starts false, cleared in the static block before anything else runs.
     */
    private static boolean z;
    private static final long a = qk.a(-2865675511488963484L, 3410218243600522803L, null).a(200729708060847L);
    private static final String b;

    public static int z(final Date date, final long key) {
        final long mixedKey = a ^ key;
        // Locale.US fixes the digits and names, so Integer.valueOf succeeds only when the
        // formatted text is a plain integer; otherwise it throws NumberFormatException.
        return Integer.valueOf(new SimpleDateFormat(b, Locale.US).format(date)).intValue();
    }
    
    public static void z(final boolean initialized) {
        z = initialized;
    }
    
    public static boolean z() {
        return z;
    }
    
    /**
     * True exactly when the flag is false.
     */
    public static boolean F() {
        final boolean initialized = z();
        try {
            if (!initialized) {
                return true;
            }
            return false;
        } catch (StateException e) {
            throw a(e);
        }
    }
    
    private static StateException a(final StateException e) {
        return e;
    }
    
    static {
        try {
            final long keySeed = a ^ 0xE16BC88EF57L;
            z(false);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Byte i is the seed's i-th byte counting from the most significant, matching the key
            // layout used in C.
            keyBytes[0] = (byte)(keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keySeed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // decrypts the date pattern used by z(Date, long)
            b = a(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
        } catch (Throwable thrown) {
            // Checked failures escape unwrapped here; the JVM then reports them as
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }
    
    // decodes modified UTF-8 bytes
    private static String a(final byte[] bytes) {
        // Same decoding as in C: 1, 2 or 3 bytes per char chosen by the lead byte, with a
        // three-byte lead near the end dropped.
        final char[] chars = new char[bytes.length];
        int count = 0;
        int next;
        for (int length = bytes.length, i = 0; i < length; i = next) {
            final int lead = bytes[i] & 0xFF;
            if (lead < 192) {
                chars[count++] = (char)lead;
                next = i + 1;
            }
            else if (lead < 224) {
                chars[count++] = (char)(((lead & 0x1F) << 6 | (bytes[++i] & 0x3F)));
                next = i + 1;
            }
            else {
                next = i + 1;
                if (i < length - 2) {
                    chars[count++] = (char)(((lead & 0xF) << 12 | (bytes[++i] & 0x3F) << 6 | (bytes[++i] & 0x3F)));
                    next = i + 1;
                }
            }
        }
        return new String(chars, 0, count);
    }
    
    /**
     * Lets checked exceptions be thrown without declaring them.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
