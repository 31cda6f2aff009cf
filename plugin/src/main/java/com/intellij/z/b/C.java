/*
 * Decrypts two packed tables of DES-encrypted strings into b once, in the static initializer, then
 * hands out individual strings on demand through z(id, key). z turns each supported id into a slot
 * id and a seed, both taken from a fixed constant combined with a ^ key. a(int, long) derives the
 * slot from those two values, decrypts b[slot] again with a DES key built from the seed, and
 * caches the result in c. The static initializer must finish before any lookup works, and every
 * failure escapes unchecked through rethrow.
 */
package com.intellij.z.b;

import com.intellij.ide.z.i.qk;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class C {
  /**
   * Mixed into both the initializer's key seed and every key passed to z, so lookups only yield
   * the intended text when callers pass a key matching it.
   */
  private static final long a;
  private static final String[] b;
  /**
   * Second-level cache, same length as b; a slot stays null until first requested.
   */
  private static final String[] c;
  /**
   * Maps a thread id to that thread's cipher, key factory and IV, since Cipher objects carry
   * per-init state.
   */
  private static final Map d;
  static {
    a = qk.a(-95097652256423961L, 2753142853436219083L, null).a(29534372669252L);
    d = new HashMap(13);
    try {
      final long keySeed = a ^ 0x71f84ad9330aL;
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      final byte[] keyBytes = new byte[8];
      // Byte i is taken from the top of the seed after shifting left by 8*i, so 0x0102030405060708
      // gives the bytes 01 through 08 in order.
      keyBytes[0] = (byte)(keySeed >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)(keySeed << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      final String[] decoded = new String[10];
      int count = 0;
      // each packed table holds length-prefixed encrypted chunks
      final String packed = "";
      int length = packed.length();
      // Layout is one 16-char chunk, then repeated pairs of a length char followed by that many
      // chars; the ++offset at the top of the loop steps past each length char.
      char chunkLength = '\u0010';
      int offset = -1;
      while (true) {
        ++offset;
        // ISO-8859-1 maps each char 0 to 255 to one byte unchanged, so the string carries raw
        // ciphertext.
        final String value = a(cipher.doFinal(packed.substring(offset, offset + chunkLength).getBytes("ISO-8859-1"))).intern();
        decoded[count++] = value;
        if ((offset += chunkLength) >= length) {
          break;
        }
        chunkLength = packed.charAt(offset);
      }
      final String packed2 = "";
      length = packed2.length();
      chunkLength = '\u0010';
      offset = -1;
      while (true) {
        ++offset;
        // Appends after the first table's entries, continuing from count.
        final String value = a(cipher.doFinal(packed2.substring(offset, offset + chunkLength).getBytes("ISO-8859-1"))).intern();
        decoded[count++] = value;
        if ((offset += chunkLength) >= length) {
          break;
        }
        chunkLength = packed2.charAt(offset);
      }
      b = decoded;
      c = new String[decoded.length];
    }
    catch (Throwable thrown) {
      // Any exception from a static initializer reaches callers as ExceptionInInitializerError, or
      // as itself if it is already an Error.
      throw rethrow(thrown);
    }
  }
  
  /**
   * Only ids 1 and 4 through 11 map to a string; every other id falls through to an
   * IllegalArgumentException whose message is itself a decrypted string followed by the id.
   */
  public static String z(final int id, final long key) {
    final long mixedKey = a ^ key;
    try {
      switch (id) {
        case 1:
          return a(30105, 0x2e53dd892d71c657L ^ mixedKey);
        case 4:
          return a(13407, 0x321763959b3b8790L ^ mixedKey);
        case 5:
          return a(13625, 0x49bed5440c7906f5L ^ mixedKey);
        case 6:
          return a(22262, 0x5073584341c9e53bL ^ mixedKey);
        case 7:
          return a(16929, 0x4167cb76037571ebL ^ mixedKey);
        case 8:
          return a(23144, 0x74a823687e0ce9a3L ^ mixedKey);
        case 9:
          return a(13362, 0x7e17b22b42c287faL ^ mixedKey);
        case 10:
          return a(20909, 0x6126291a5da6e264L ^ mixedKey);
        case 11:
          return a(22068, 0x16e29b145bed65f2L ^ mixedKey);
        default:
          break;
      }
    }
    catch (IllegalArgumentException e) {
      throw a(e);
    }
    throw new IllegalArgumentException(a(21071, 0x67aabebfbcb96188L ^ mixedKey) + id);
  }
  
  private static IllegalArgumentException a(final IllegalArgumentException e) {
    return e;
  }
  
  /**
   * Only the low 15 bits of the seed choose the slot: for id 1 and seed bits 0x7F1F, 1 ^ 0x7F1F ^
   * 0x7F1E is 0, so slot 0 is used.
   */
  private static String a(final int id, final long seed) {
    try {
      final int slot = id ^ (int)(seed & 0x7FFFL) ^ 0x7F1E;
      if (c[slot] == null) {
        Object[] cipherState;
        // one cipher set per thread, since Cipher instances are not thread-safe
        try {
          final Long threadId = Thread.currentThread().getId();
          cipherState = (Object[]) d.get(threadId);
          if (cipherState == null) {
            cipherState = new Object[3];
            cipherState[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipherState[1] = SecretKeyFactory.getInstance("DES");
            cipherState[2] = new IvParameterSpec(new byte[8]);
            d.put(threadId, cipherState);
          }
        }
        catch (Exception e) {
          throw new RuntimeException("", e);
        }
        final byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(seed >>> 56);
        for (int i = 1; i < 8; ++i) {
          keyBytes[i] = (byte)(seed << i * 8 >>> 56);
        }
        final DESKeySpec spec = new DESKeySpec(keyBytes);
        final SecretKey secretKey = ((SecretKeyFactory)cipherState[1]).generateSecret(spec);
        ((Cipher)cipherState[0]).init(2, secretKey, (IvParameterSpec)cipherState[2]);
        final byte[] bytes = b[slot].getBytes("ISO-8859-1");
        c[slot] = a(((Cipher)cipherState[0]).doFinal(bytes));
      }
      return c[slot];
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }
  
  // decodes modified UTF-8 bytes
  private static String a(final byte[] bytes) {
    // A lead byte below 192 becomes one char, below 224 joins its 5 low bits with 6 from the next
    // byte, otherwise 4+6+6 bits over three bytes; C3 A9 gives 0xC0 | 0x29 = 0xE9.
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
        // When fewer than two bytes follow a three-byte lead, that lead is dropped without
        // producing a char.
        if (i < length - 2) {
          chars[count++] = (char)(((lead & 0xF) << 12 | (bytes[++i] & 0x3F) << 6 | (bytes[++i] & 0x3F)));
          next = i + 1;
        }
      }
    }
    return new String(chars, 0, count);
  }
  
  /**
   * T is inferred as RuntimeException at each call, so checked exceptions pass without being
   * declared; the return type lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
