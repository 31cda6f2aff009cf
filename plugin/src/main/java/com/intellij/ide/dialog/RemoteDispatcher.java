/*
 * Dispatches the IDE's remote operations: each public method takes a long key, derives further
 * keys from it by XOR with fixed constants, and reaches its collaborators' members through
 * ServiceLoader.field and ServiceLoader.method rather than by direct calls. The constructor asks
 * the SessionContext for a collection once and keeps the first RequestHandler, EventHandler,
 * TicketClient and StateHandler in it, any of which may be null. Most public methods check that
 * their handler is present, and otherwise log an error and return a future built from a new
 * EmptyResult. When the handler is present they wrap the real work in a ThrowableComputable and
 * pass it, with a derived key, to an instance method on this dispatcher that returns the
 * CompletableFuture; runAsync has that shape and completes its own future from such a computable
 * on the executor. Text is read through decode from an 18-entry table that the static initializer
 * fills before any method can run.
 */
package com.intellij.ide.dialog;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.remote.ActionContext;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.remote.CallbackException;
import com.intellij.ide.remote.CommandFailure;
import com.intellij.ide.remote.ExecutionFlag;
import com.intellij.ide.remote.PanelItem;
import com.intellij.ide.remote.RemoteFailure;
import com.intellij.ide.remote.SyncException;
import com.intellij.ide.consent.ConfigSource;
import com.intellij.ide.consent.ConsentGate;
import com.intellij.ide.remote.handler.CallOptions;
import com.intellij.ide.remote.Channel;
import com.intellij.ide.remote.Comparator;
import com.intellij.ide.remote.EventHandler;
import com.intellij.ide.remote.ExpiringCacheEntry;
import com.intellij.ide.remote.LicensedAsset;
import com.intellij.ide.remote.handler.RemoteRequest;
import com.intellij.ide.remote.RequestHandler;
import com.intellij.ide.remote.handler.ResultPayload;
import com.intellij.ide.remote.StateHandler;
import com.intellij.ide.remote.TicketClient;
import com.intellij.ide.remote.handler.TimedEntry;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.jbaccount.callback.CallbackSession;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.codeWithMe.model.ServiceLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteDispatcher {
    /**
     * Assigned last in the static initializer, after strings and decodedStrings are published, so
     * it is set exactly once on the initializer's only normal exit. Methods below also reach a
     * Logger through ServiceLoader.field with a null receiver, which reads a static field.
     */
    private static final Logger LOG;
    @NotNull
    private final ExecutorService executor;
    @NotNull
    private final ConfigSource session;
    @NotNull
    private final SessionContext backend;
    @NotNull
    private final ActionInfo context;
    @Nullable
    private final EventHandler connectionHandler;
    @Nullable
    private final RequestHandler documentHandler;
    @Nullable
    private final TicketClient editorHandler;
    @Nullable
    private final StateHandler windowHandler;
    /**
     * Eighteen packed entries produced by the static initializer. decode reads them by index and
     * never writes them, because it works on a copy of each entry's characters.
     */
    private static final String[] strings;
    /**
     * Lazily filled cache, one slot per entry of strings; a null slot means the entry has not been
     * decoded yet. The slot is keyed only by index, so whichever mix and key first decode an index
     * decide the cached text, and later calls for that index get it back whatever mix they pass.
     * There is no lock, so two threads may both decode a slot; the later write replaces the
     * earlier one.
     */
    private static final String[] decodedStrings;

    // Decodes an entry of the string table once and caches it.
    private static String decode(final int id, final int mix, final int key) {
        // Only the low 16 bits of id ^ key ^ 0xFFFFEB68 are kept, and the result must land in
        // 0..17 to address the 18-entry tables. For example, if the XOR gives 0x12340005, the mask
        // leaves 0x0005 and index 5 is used.
        final int index = (id ^ key ^ 0xFFFFEB68) & 0xFFFF;
        // The work below runs only on the first request for an index; every later request returns
        // the cached string directly.
        if (RemoteDispatcher.decodedStrings[index] == null) {
            // toCharArray returns a new array, so the in-place XOR below changes only this copy
            // and the packed entry stays intact for any later decode.
            final char[] charArray = RemoteDispatcher.strings[index].toCharArray();
            int shift;
            // The low byte of the entry's first character picks the value subtracted from both
            // seed bytes below. Since the masked byte is 0..255 and cases cover 0 through 254, the
            // default branch is taken only for a low byte of 255. The first character is itself
            // transformed by the loop later, so it is read here before that happens.
            switch (charArray[0] & '\u00ff') {
                case 0: {
                    shift = 78;
                    break;
                }
                case 1: {
                    shift = 37;
                    break;
                }
                case 2: {
                    shift = 143;
                    break;
                }
                case 3: {
                    shift = 203;
                    break;
                }
                case 4: {
                    shift = 147;
                    break;
                }
                case 5: {
                    shift = 97;
                    break;
                }
                case 6: {
                    shift = 223;
                    break;
                }
                case 7: {
                    shift = 236;
                    break;
                }
                case 8: {
                    shift = 201;
                    break;
                }
                case 9: {
                    shift = 199;
                    break;
                }
                case 10: {
                    shift = 28;
                    break;
                }
                case 11: {
                    shift = 146;
                    break;
                }
                case 12: {
                    shift = 219;
                    break;
                }
                case 13: {
                    shift = 237;
                    break;
                }
                case 14: {
                    shift = 96;
                    break;
                }
                case 15: {
                    shift = 113;
                    break;
                }
                case 16: {
                    shift = 121;
                    break;
                }
                case 17: {
                    shift = 71;
                    break;
                }
                case 18: {
                    shift = 99;
                    break;
                }
                case 19: {
                    shift = 234;
                    break;
                }
                case 20: {
                    shift = 46;
                    break;
                }
                case 21: {
                    shift = 206;
                    break;
                }
                case 22: {
                    shift = 22;
                    break;
                }
                case 23: {
                    shift = 171;
                    break;
                }
                case 24: {
                    shift = 84;
                    break;
                }
                case 25: {
                    shift = 63;
                    break;
                }
                case 26: {
                    shift = 167;
                    break;
                }
                case 27: {
                    shift = 200;
                    break;
                }
                case 28: {
                    shift = 136;
                    break;
                }
                case 29: {
                    shift = 183;
                    break;
                }
                case 30: {
                    shift = 130;
                    break;
                }
                case 31: {
                    shift = 58;
                    break;
                }
                case 32: {
                    shift = 61;
                    break;
                }
                case 33: {
                    shift = 80;
                    break;
                }
                case 34: {
                    shift = 50;
                    break;
                }
                case 35: {
                    shift = 154;
                    break;
                }
                case 36: {
                    shift = 188;
                    break;
                }
                case 37: {
                    shift = 139;
                    break;
                }
                case 38: {
                    shift = 118;
                    break;
                }
                case 39: {
                    shift = 240;
                    break;
                }
                case 40: {
                    shift = 34;
                    break;
                }
                case 41: {
                    shift = 30;
                    break;
                }
                case 42: {
                    shift = 189;
                    break;
                }
                case 43: {
                    shift = 144;
                    break;
                }
                case 44: {
                    shift = 23;
                    break;
                }
                case 45: {
                    shift = 64;
                    break;
                }
                case 46: {
                    shift = 202;
                    break;
                }
                case 47: {
                    shift = 248;
                    break;
                }
                case 48: {
                    shift = 65;
                    break;
                }
                case 49: {
                    shift = 43;
                    break;
                }
                case 50: {
                    shift = 19;
                    break;
                }
                case 51: {
                    shift = 82;
                    break;
                }
                case 52: {
                    shift = 176;
                    break;
                }
                case 53: {
                    shift = 55;
                    break;
                }
                case 54: {
                    shift = 49;
                    break;
                }
                case 55: {
                    shift = 177;
                    break;
                }
                case 56: {
                    shift = 178;
                    break;
                }
                case 57: {
                    shift = 213;
                    break;
                }
                case 58: {
                    shift = 88;
                    break;
                }
                case 59: {
                    shift = 16;
                    break;
                }
                case 60: {
                    shift = 128;
                    break;
                }
                case 61: {
                    shift = 106;
                    break;
                }
                case 62: {
                    shift = 190;
                    break;
                }
                case 63: {
                    shift = 72;
                    break;
                }
                case 64: {
                    shift = 157;
                    break;
                }
                case 65: {
                    shift = 12;
                    break;
                }
                case 66: {
                    shift = 225;
                    break;
                }
                case 67: {
                    shift = 132;
                    break;
                }
                case 68: {
                    shift = 67;
                    break;
                }
                case 69: {
                    shift = 235;
                    break;
                }
                case 70: {
                    shift = 252;
                    break;
                }
                case 71: {
                    shift = 212;
                    break;
                }
                case 72: {
                    shift = 4;
                    break;
                }
                case 73: {
                    shift = 77;
                    break;
                }
                case 74: {
                    shift = 145;
                    break;
                }
                case 75: {
                    shift = 197;
                    break;
                }
                case 76: {
                    shift = 32;
                    break;
                }
                case 77: {
                    shift = 253;
                    break;
                }
                case 78: {
                    shift = 104;
                    break;
                }
                case 79: {
                    shift = 10;
                    break;
                }
                case 80: {
                    shift = 73;
                    break;
                }
                case 81: {
                    shift = 0;
                    break;
                }
                case 82: {
                    shift = 52;
                    break;
                }
                case 83: {
                    shift = 39;
                    break;
                }
                case 84: {
                    shift = 246;
                    break;
                }
                case 85: {
                    shift = 117;
                    break;
                }
                case 86: {
                    shift = 123;
                    break;
                }
                case 87: {
                    shift = 35;
                    break;
                }
                case 88: {
                    shift = 83;
                    break;
                }
                case 89: {
                    shift = 18;
                    break;
                }
                case 90: {
                    shift = 94;
                    break;
                }
                case 91: {
                    shift = 85;
                    break;
                }
                case 92: {
                    shift = 126;
                    break;
                }
                case 93: {
                    shift = 207;
                    break;
                }
                case 94: {
                    shift = 86;
                    break;
                }
                case 95: {
                    shift = 122;
                    break;
                }
                case 96: {
                    shift = 196;
                    break;
                }
                case 97: {
                    shift = 205;
                    break;
                }
                case 98: {
                    shift = 33;
                    break;
                }
                case 99: {
                    shift = 163;
                    break;
                }
                case 100: {
                    shift = 159;
                    break;
                }
                case 101: {
                    shift = 229;
                    break;
                }
                case 102: {
                    shift = 54;
                    break;
                }
                case 103: {
                    shift = 75;
                    break;
                }
                case 104: {
                    shift = 134;
                    break;
                }
                case 105: {
                    shift = 245;
                    break;
                }
                case 106: {
                    shift = 243;
                    break;
                }
                case 107: {
                    shift = 135;
                    break;
                }
                case 108: {
                    shift = 158;
                    break;
                }
                case 109: {
                    shift = 47;
                    break;
                }
                case 110: {
                    shift = 101;
                    break;
                }
                case 111: {
                    shift = 119;
                    break;
                }
                case 112: {
                    shift = 76;
                    break;
                }
                case 113: {
                    shift = 187;
                    break;
                }
                case 114: {
                    shift = 11;
                    break;
                }
                case 115: {
                    shift = 141;
                    break;
                }
                case 116: {
                    shift = 162;
                    break;
                }
                case 117: {
                    shift = 9;
                    break;
                }
                case 118: {
                    shift = 44;
                    break;
                }
                case 119: {
                    shift = 21;
                    break;
                }
                case 120: {
                    shift = 68;
                    break;
                }
                case 121: {
                    shift = 194;
                    break;
                }
                case 122: {
                    shift = 230;
                    break;
                }
                case 123: {
                    shift = 92;
                    break;
                }
                case 124: {
                    shift = 150;
                    break;
                }
                case 125: {
                    shift = 138;
                    break;
                }
                case 126: {
                    shift = 110;
                    break;
                }
                case 127: {
                    shift = 241;
                    break;
                }
                case 128: {
                    shift = 131;
                    break;
                }
                case 129: {
                    shift = 226;
                    break;
                }
                case 130: {
                    shift = 168;
                    break;
                }
                case 131: {
                    shift = 69;
                    break;
                }
                case 132: {
                    shift = 133;
                    break;
                }
                case 133: {
                    shift = 31;
                    break;
                }
                case 134: {
                    shift = 249;
                    break;
                }
                case 135: {
                    shift = 148;
                    break;
                }
                case 136: {
                    shift = 127;
                    break;
                }
                case 137: {
                    shift = 6;
                    break;
                }
                case 138: {
                    shift = 210;
                    break;
                }
                case 139: {
                    shift = 15;
                    break;
                }
                case 140: {
                    shift = 228;
                    break;
                }
                case 141: {
                    shift = 160;
                    break;
                }
                case 142: {
                    shift = 156;
                    break;
                }
                case 143: {
                    shift = 100;
                    break;
                }
                case 144: {
                    shift = 221;
                    break;
                }
                case 145: {
                    shift = 87;
                    break;
                }
                case 146: {
                    shift = 108;
                    break;
                }
                case 147: {
                    shift = 24;
                    break;
                }
                case 148: {
                    shift = 255;
                    break;
                }
                case 149: {
                    shift = 79;
                    break;
                }
                case 150: {
                    shift = 56;
                    break;
                }
                case 151: {
                    shift = 238;
                    break;
                }
                case 152: {
                    shift = 224;
                    break;
                }
                case 153: {
                    shift = 179;
                    break;
                }
                case 154: {
                    shift = 186;
                    break;
                }
                case 155: {
                    shift = 192;
                    break;
                }
                case 156: {
                    shift = 41;
                    break;
                }
                case 157: {
                    shift = 90;
                    break;
                }
                case 158: {
                    shift = 70;
                    break;
                }
                case 159: {
                    shift = 114;
                    break;
                }
                case 160: {
                    shift = 193;
                    break;
                }
                case 161: {
                    shift = 89;
                    break;
                }
                case 162: {
                    shift = 57;
                    break;
                }
                case 163: {
                    shift = 242;
                    break;
                }
                case 164: {
                    shift = 81;
                    break;
                }
                case 165: {
                    shift = 153;
                    break;
                }
                case 166: {
                    shift = 1;
                    break;
                }
                case 167: {
                    shift = 27;
                    break;
                }
                case 168: {
                    shift = 215;
                    break;
                }
                case 169: {
                    shift = 109;
                    break;
                }
                case 170: {
                    shift = 195;
                    break;
                }
                case 171: {
                    shift = 124;
                    break;
                }
                case 172: {
                    shift = 14;
                    break;
                }
                case 173: {
                    shift = 214;
                    break;
                }
                case 174: {
                    shift = 209;
                    break;
                }
                case 175: {
                    shift = 218;
                    break;
                }
                case 176: {
                    shift = 239;
                    break;
                }
                case 177: {
                    shift = 8;
                    break;
                }
                case 178: {
                    shift = 151;
                    break;
                }
                case 179: {
                    shift = 175;
                    break;
                }
                case 180: {
                    shift = 17;
                    break;
                }
                case 181: {
                    shift = 20;
                    break;
                }
                case 182: {
                    shift = 165;
                    break;
                }
                case 183: {
                    shift = 220;
                    break;
                }
                case 184: {
                    shift = 13;
                    break;
                }
                case 185: {
                    shift = 174;
                    break;
                }
                case 186: {
                    shift = 244;
                    break;
                }
                case 187: {
                    shift = 211;
                    break;
                }
                case 188: {
                    shift = 247;
                    break;
                }
                case 189: {
                    shift = 95;
                    break;
                }
                case 190: {
                    shift = 254;
                    break;
                }
                case 191: {
                    shift = 155;
                    break;
                }
                case 192: {
                    shift = 29;
                    break;
                }
                case 193: {
                    shift = 112;
                    break;
                }
                case 194: {
                    shift = 2;
                    break;
                }
                case 195: {
                    shift = 170;
                    break;
                }
                case 196: {
                    shift = 102;
                    break;
                }
                case 197: {
                    shift = 173;
                    break;
                }
                case 198: {
                    shift = 216;
                    break;
                }
                case 199: {
                    shift = 204;
                    break;
                }
                case 200: {
                    shift = 91;
                    break;
                }
                case 201: {
                    shift = 74;
                    break;
                }
                case 202: {
                    shift = 48;
                    break;
                }
                case 203: {
                    shift = 116;
                    break;
                }
                case 204: {
                    shift = 51;
                    break;
                }
                case 205: {
                    shift = 164;
                    break;
                }
                case 206: {
                    shift = 152;
                    break;
                }
                case 207: {
                    shift = 250;
                    break;
                }
                case 208: {
                    shift = 233;
                    break;
                }
                case 209: {
                    shift = 169;
                    break;
                }
                case 210: {
                    shift = 185;
                    break;
                }
                case 211: {
                    shift = 231;
                    break;
                }
                case 212: {
                    shift = 120;
                    break;
                }
                case 213: {
                    shift = 129;
                    break;
                }
                case 214: {
                    shift = 180;
                    break;
                }
                case 215: {
                    shift = 66;
                    break;
                }
                case 216: {
                    shift = 191;
                    break;
                }
                case 217: {
                    shift = 42;
                    break;
                }
                case 218: {
                    shift = 3;
                    break;
                }
                case 219: {
                    shift = 98;
                    break;
                }
                case 220: {
                    shift = 181;
                    break;
                }
                case 221: {
                    shift = 198;
                    break;
                }
                case 222: {
                    shift = 149;
                    break;
                }
                case 223: {
                    shift = 142;
                    break;
                }
                case 224: {
                    shift = 208;
                    break;
                }
                case 225: {
                    shift = 40;
                    break;
                }
                case 226: {
                    shift = 182;
                    break;
                }
                case 227: {
                    shift = 184;
                    break;
                }
                case 228: {
                    shift = 222;
                    break;
                }
                case 229: {
                    shift = 105;
                    break;
                }
                case 230: {
                    shift = 45;
                    break;
                }
                case 231: {
                    shift = 53;
                    break;
                }
                case 232: {
                    shift = 36;
                    break;
                }
                case 233: {
                    shift = 232;
                    break;
                }
                case 234: {
                    shift = 140;
                    break;
                }
                case 235: {
                    shift = 161;
                    break;
                }
                case 236: {
                    shift = 115;
                    break;
                }
                case 237: {
                    shift = 103;
                    break;
                }
                case 238: {
                    shift = 217;
                    break;
                }
                case 239: {
                    shift = 111;
                    break;
                }
                case 240: {
                    shift = 227;
                    break;
                }
                case 241: {
                    shift = 166;
                    break;
                }
                case 242: {
                    shift = 25;
                    break;
                }
                case 243: {
                    shift = 26;
                    break;
                }
                case 244: {
                    shift = 137;
                    break;
                }
                case 245: {
                    shift = 7;
                    break;
                }
                case 246: {
                    shift = 59;
                    break;
                }
                case 247: {
                    shift = 38;
                    break;
                }
                case 248: {
                    shift = 5;
                    break;
                }
                case 249: {
                    shift = 107;
                    break;
                }
                case 250: {
                    shift = 251;
                    break;
                }
                case 251: {
                    shift = 125;
                    break;
                }
                case 252: {
                    shift = 60;
                    break;
                }
                case 253: {
                    shift = 93;
                    break;
                }
                case 254: {
                    shift = 172;
                    break;
                }
                default: {
                    shift = 62;
                    break;
                }
            }
            // The low byte of mix ^ key seeds the even positions and the second byte seeds the odd
            // positions, each reduced by shift modulo 256. For example, combined 0x1234 with shift
            // 78 gives evenKey 0x34 - 78 = 52 - 78 = -26, wrapped to 230, and oddKey 0x12 - 78 =
            // 18 - 78 = -60, wrapped to 196.
            int combined = mix ^ key;
            int evenKey = (combined & 0xFF) - shift;
            // Both the byte and shift lie in 0..255, so the difference is at least -255 and one
            // addition of 256 always brings it back into 0..255.
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The >>> 8 after masking with 0xFFFF leaves just the second byte of combined, so the
            // sign of mix ^ key has no effect on oddKey.
            int oddKey = ((combined & 0xFFFF) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use two independent key streams. After each XOR the key is
            // rotated right by three within eight bits and mixed with the character just produced,
            // so every key depends on all earlier characters of its stream. An entry therefore has
            // to be processed from its first character in order. For example, key 188 (0xBC,
            // binary 10111100) rotates to 10010111, which is 0x97, before the XOR with the new
            // character.
            for (int i = 0; i < charArray.length; ++i) {
                if (i % 2 == 0) {
                    // The key never exceeds 255, so this XOR changes only the low eight bits of
                    // the character and the high byte passes through unchanged.
                    charArray[i] ^= (char) evenKey;
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[i]) & 0xFF;
                }
                else {
                    charArray[i] ^= (char) oddKey;
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[i]) & 0xFF;
                }
            }
            // Interning makes repeated uses of the same text share one String instance; the result
            // is stored before returning, so the branch above is not entered again for this index.
            RemoteDispatcher.decodedStrings[index] = new String(charArray).intern();
        }
        return RemoteDispatcher.decodedStrings[index];
    }

    /**
     * Never returns normally: it either throws the IllegalArgumentException at the end or fails
     * earlier inside decode. The constructor passes 0, 1 and 2 for session, backend and context.
     * Indexes 1 through 5 select their own entry for format slot 0, and 3 through 5 their own
     * entry for slot 2. Index 0 and any other value fall to the default branch of both switches,
     * while 1 and 2 share the default entry for slot 2.
     */
    private static void reportNullArgument(final int index) {
        // Every decode call in this method narrows the same long constant with (int), which keeps
        // its low 32 bits, so the calls differ only in their id and mix arguments.
        final long key = 29218687564984L;
        // When getFlags returns a non-null array both switches are skipped, so slots 0 and 2 stay
        // null and are passed to String.format as null, while slot 1 is filled in either case.
        final ExecutionFlag[] flags = NotificationUtil.getFlags();
        final String format = decode(-25034370 - 10664, -25034370 - 3533, (int) key);
        // Three slots, filled in order 0, 1, 2; the format string is decoded first, before any of
        // the arguments.
        final Object[] formatArguments = new Object[3];
        if (flags == null) {
            switch (index) {
                case 1:
                    formatArguments[0] = decode(-25034370 - 10662, -25034370 - 20478, (int) key);
                    break;
                case 2:
                    formatArguments[0] = decode(-25034370 - 10661, 25034370 + 6601, (int) key);
                    break;
                case 3:
                    formatArguments[0] = decode(-25034370 - 10660, -25034370 - 6240, (int) key);
                    break;
                case 4:
                    formatArguments[0] = decode(-25034370 - 10659, -25034370 - 5678, (int) key);
                    break;
                case 5:
                    formatArguments[0] = decode(-25034370 - 10658, -25034370 - 11511, (int) key);
                    break;
                default:
                    formatArguments[0] = decode(-25034370 - 10663, -25034370 - 18899, (int) key);
                    break;
            }
        }
        // Slot 1 takes the same table entry whatever the index is.
        formatArguments[1] = decode(-25034370 - 10657, -25034370 - 13029, (int) key);
        if (flags == null) {
            switch (index) {
                case 3:
                    formatArguments[2] = decode(-25034370 - 10655, -25034370 - 21953, (int) key);
                    break;
                case 4:
                    formatArguments[2] = decode(-25034370 - 10686, 25034370 + 14990, (int) key);
                    break;
                case 5:
                    formatArguments[2] = decode(-25034370 - 10685, -25034370 - 31860, (int) key);
                    break;
                default:
                    formatArguments[2] = decode(-25034370 - 10656, -25034370 - 27037, (int) key);
                    break;
            }
        }
        // IllegalArgumentException is unchecked, so callers need no throws clause. Because it is
        // thrown before the constructor assigns any field, a null argument never reaches the
        // @NotNull fields.
        throw new IllegalArgumentException(String.format(format, formatArguments));
    }

    /**
     * Lets any Throwable, checked or not, leave a method that does not declare it: the cast to T
     * is erased at run time, so the original object is thrown unchanged. The RuntimeException
     * return type is never produced; it only lets callers write throw rethrow(t) so the compiler
     * treats the call as the end of the path. The catch-all blocks below depend on this to pass on
     * the exceptions that getTargetException returns without wrapping them.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * The key is XORed with a constant and cut into a 16-bit high part, a 32-bit middle part and a
     * 16-bit low part. Those parts and the context become the arguments of a backend call whose
     * collection supplies the four handler fields.
     */
    public RemoteDispatcher(@NotNull final ConfigSource session, @NotNull final SessionContext backend, final long key, @NotNull final ActionInfo context) {
        try {
            // The split takes bits 48..63, 16..47 and 0..15. For handlerKey 0x000123456789ABCD:
            // >>> 48 gives 0x0001; << 16 gives 0x23456789ABCD0000, and >>> 32 of that gives
            // 0x23456789; << 48 >>> 48 gives 0xABCD.
            final long handlerKey = key ^ 0x69DF9138E71BL;
            final int handlerHigh = (int) (handlerKey >>> 48);
            final int handlerMid = (int) (handlerKey << 16 >>> 32);
            final int handlerLow = (int) (handlerKey << 48 >>> 48);
            // All three null checks come before any field is assigned, and reportNullArgument
            // never returns, so a null argument stops construction with the final fields unset.
            if (session == null) {
                reportNullArgument(0);
            }
            if (backend == null) {
                reportNullArgument(1);
            }
            if (context == null) {
                reportNullArgument(2);
            }
            // The executor is fetched for every instance; it is the shared pool and not one built
            // for this dispatcher.
            this.executor = AppExecutorUtil.getAppExecutorService();
            this.session = session;
            this.backend = backend;
            this.context = context;
            // The high part is narrowed to short. It holds only 16 bits, so no bits are lost, but
            // a value of 0x8000 or more becomes a negative short.
            final Object[] arguments = ServiceLoader.args(context, (short) handlerHigh, handlerMid, handlerLow);
            // The member is named by a fixed id together with the constructor's key; it is then
            // invoked on backend with the arguments built above.
            final Method method = ServiceLoader.method(-7642077413314920130L, key);
            Collection collection;
            try {
                // The raw Collection cast fails with ClassCastException if the call returns
                // something else, and that exception reaches the caller through the outer catch.
                collection = (Collection) method.invoke(backend, arguments);
            }
            catch (InvocationTargetException ex) {
                // Method.invoke wraps whatever the backend throws in InvocationTargetException;
                // unwrapping it here means the caller sees the backend's own exception. Every
                // reflective call in this class unwraps the same way.
                throw ex.getTargetException();
            }
            // ContainerUtil.find returns the first element that matches, or null when none does,
            // so any later elements of the same type are ignored. An element that implements
            // several of these interfaces may fill several fields. Each field is assigned exactly
            // once, which the final declarations require.
            this.documentHandler = (RequestHandler) ContainerUtil.find(collection, item -> item instanceof RequestHandler);
            this.connectionHandler = (EventHandler) ContainerUtil.find(collection, item -> item instanceof EventHandler);
            this.editorHandler = (TicketClient) ContainerUtil.find(collection, item -> item instanceof TicketClient);
            this.windowHandler = (StateHandler) ContainerUtil.find(collection, item -> item instanceof StateHandler);
        }
        catch (Throwable thrown) {
            // Passes every Throwable, including checked ones from the backend, to the caller
            // unchanged; because rethrow never returns, the final fields need no assignment on
            // this path.
            throw rethrow(thrown);
        }
    }

    /**
     * Checks the handler, runs a check on the list, checks the consent gate, then builds a
     * RemoteRequest and hands a computable that enqueues it to an asynchronous call on this
     * dispatcher. A failed check or gate returns a failure future carrying an
     * IllegalStateException instead of throwing. A non-null flags array or a missing handler ends
     * in the EmptyResult future at the bottom.
     */
    public CompletableFuture dispatchCall(final long key, final List list) {
        try {
            // Each step gets its own key from the caller's key and a distinct XOR constant. The
            // keys that are split into high, middle and low parts are passed as (short, int, int)
            // triples; gateKey, cacheLookupKey and asyncKey are passed whole.
            final long messageKey = key ^ 0x24EE11E0426EL;
            final int messageHigh = (int) (messageKey >>> 48);
            final int messageMid = (int) (messageKey << 16 >>> 32);
            final int messageLow = (int) (messageKey << 48 >>> 48);
            final long gateKey = key ^ 0x76ECD2C7783AL;
            final long cacheLookupKey = key ^ 0x52E11E73F038L;
            final long requestKey = key ^ 0x6DB055CFCA21L;
            final int requestHigh = (int) (requestKey >>> 48);
            final int requestMid = (int) (requestKey << 16 >>> 32);
            final int requestLow = (int) (requestKey << 48 >>> 48);
            final long asyncKey = key ^ 0x6E4FC08C3E28L;
            // A non-null array skips the whole labelled block and goes straight to the EmptyResult
            // future, so none of the checks or requests below happen.
            final ExecutionFlag[] flags = NotificationUtil.getFlags();
            dispatch:
            {
                if (flags != null) {
                    break dispatch;
                }
                // state first holds the EventHandler-typed field read from this dispatcher. When
                // the handler is present it is replaced by the result of the check call, so the
                // same variable carries either the handler or the Boolean.
                Object state = (EventHandler) ServiceLoader.field(-958227276446299379L, key).get(this);
                // For a negative key this block is skipped and state still holds the handler read
                // above when it reaches the Boolean cast.
                if (key >= 0L) {
                    // A missing handler is logged as an IllegalStateException through the static
                    // Logger field, and the break sends control to the EmptyResult future, so the
                    // caller gets a future rather than an exception.
                    if (state == null) {
                        ((Logger) ServiceLoader.field(-958026994633724183L, key).get(null))
                                .error(new IllegalStateException(decode(-1512678870 - -(char) -16066,
                                -1512547800 + -(char) -2425, (int) key)));
                        break dispatch;
                    }
                    // The check is invoked on the caller's list with a single decoded string as
                    // its only argument; its return value becomes state.
                    final Object[] checkArguments = ServiceLoader.args(decode(-1512678870 - -(char) -16065,
                            -1512678870 - -(char) -19531, (int) key));
                    final Method checkMethod = ServiceLoader.method(-1005802775831341496L, key);
                    try {
                        state = checkMethod.invoke(list, checkArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                // Unboxing requires a Boolean. A null result would raise NullPointerException
                // here, which the outer catch passes on unchanged.
                final boolean accepted = (Boolean) state;
                // On a false check the message comes from a static call given the message key
                // triple, a decoded string and an empty Object array. The failure future is built
                // from an IllegalStateException carrying that message and is returned rather than
                // thrown.
                if (!accepted) {
                    final Object[] messageArguments = ServiceLoader.args((short) messageHigh, messageMid, messageLow,
                            decode(-1512678870 - -(char) -16064, 1512678870 - (char) -8289, (int) key), new Object[0]);
                    final Method messageMethod = ServiceLoader.method(-1052686007270550527L, key);
                    String message;
                    try {
                        message = (String) messageMethod.invoke(null, messageArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // The failure is returned inside a future, so callers see the rejection when
                    // they consume the future, not as an exception from dispatchCall.
                    final Object[] failureArguments = ServiceLoader.args(new IllegalStateException(message));
                    final Method failureMethod = ServiceLoader.method(-967316040089604532L, key);
                    try {
                        return (CompletableFuture) failureMethod.invoke(null, failureArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                // The gate is obtained from a field of this dispatcher, given gateKey, and is
                // expected to be a ConsentGate.
                final Object gateSource = ServiceLoader.field(-958688014834739926L, key).get(this);
                final Object[] gateArguments = ServiceLoader.args(gateKey);
                final Method gateMethod = ServiceLoader.method(-986375966774596394L, key);
                ConsentGate gate;
                try {
                    gate = (ConsentGate) gateMethod.invoke(gateSource, gateArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // The comparison uses != on references, so the request goes ahead only when the
                // gate is the same instance as the value in the static field, not merely an equal
                // one. Any other instance takes the same message-and-failure path as the rejected
                // check, with a different decoded string.
                if (gate != (ConsentGate) ServiceLoader.field(-989254170149946383L, key).get(null)) {
                    final Object[] messageArguments = ServiceLoader.args((short) messageHigh, messageMid, messageLow,
                            decode(-1512678870 - -(char) -16063, 1512678870 - (char) -14855, (int) key), new Object[0]);
                    final Method messageMethod = ServiceLoader.method(-1052686007270550527L, key);
                    String message;
                    try {
                        message = (String) messageMethod.invoke(null, messageArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    final Object[] failureArguments = ServiceLoader.args(new IllegalStateException(message));
                    final Method failureMethod = ServiceLoader.method(-967316040089604532L, key);
                    try {
                        return (CompletableFuture) failureMethod.invoke(null, failureArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                // The CacheKey comes from the same field id that supplied the gate, this time
                // given cacheLookupKey.
                final Object cacheSource = ServiceLoader.field(-958688014834739926L, key).get(this);
                final Object[] cacheArguments = ServiceLoader.args(cacheLookupKey);
                final Method cacheMethod = ServiceLoader.method(-995404271396423163L, key);
                CacheKey cacheKey;
                try {
                    cacheKey = (CacheKey) cacheMethod.invoke(cacheSource, cacheArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Built here on the caller's thread, so the cache key and the list are captured
                // before the computable runs later. The arguments are the short high part, the
                // cache key, a static CallOptions value, the middle part, the list and the low
                // part, in that order.
                final RemoteRequest request = new RemoteRequest((short) requestHigh, cacheKey,
                        (CallOptions) ServiceLoader.field(-986484504069072631L, key).get(null), requestMid, list,
                        requestLow);
                // The computable runs later, when the asynchronous call executes it. lambdaKey is
                // a fixed constant, not the caller's key, so the enqueue and resolve keys inside
                // are the same on every call.
                final Object[] asyncArguments = ServiceLoader.args(asyncKey, (ThrowableComputable) () -> {
                    final long lambdaKey = 51793180758262L;
                    final long enqueueKey = lambdaKey ^ 0x4FD799BF05B4L;
                    final long resolveKey = lambdaKey ^ 0x5C2B787C7316L;
                    // The request is enqueued first, and the same field is then read again and
                    // passed to the resolve call. That order lets resolve see the request that was
                    // just enqueued.
                    final Object queue = ServiceLoader.field(1316704040047406075L, lambdaKey).get(this);
                    final Object[] enqueueArguments = ServiceLoader.args(request, enqueueKey);
                    final Method enqueueMethod = ServiceLoader.method(1254104601452423849L, lambdaKey);
                    try {
                        enqueueMethod.invoke(queue, enqueueArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    final Object[] resolveArguments = ServiceLoader.args(resolveKey,
                            ServiceLoader.field(1316704040047406075L, lambdaKey).get(this));
                    final Method resolveMethod = ServiceLoader.method(1316568589584125154L, lambdaKey);
                    try {
                        // The CallbackSession returned here becomes the value the asynchronous
                        // call produces for this computable.
                        return (CallbackSession) resolveMethod.invoke(this, resolveArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                });
                // Invoked on this dispatcher with asyncKey and the computable, and its
                // CompletableFuture is returned as is; dispatchCall does not wait for it.
                final Method asyncMethod = ServiceLoader.method(-958524399782433017L, key);
                try {
                    return (CompletableFuture) asyncMethod.invoke(this, asyncArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            // Reached only by breaking out of the labelled block, that is, when the flags array is
            // non-null or the handler is missing. The same static member that built the failure
            // futures above is applied to a new EmptyResult.
            final Object[] arguments = ServiceLoader.args(new EmptyResult());
            final Method method = ServiceLoader.method(-967316040089604532L, key);
            try {
                return (CompletableFuture) method.invoke(null, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Needs only the RequestHandler-typed field. The computable reads a value from a field, writes
     * it back into the object from the same field, resolves a CallbackSession, and then makes a
     * release call before returning it.
     */
    public CompletableFuture connect(final long key) {
        try {
            final long asyncKey = key ^ 0x7032E0BD9710L;
            final ExecutionFlag[] flags = NotificationUtil.getFlags();
            // The handler check is made only when the flags array is null. With a non-null array
            // the computable is built even if the handler is missing.
            if (flags == null && (RequestHandler) ServiceLoader.field(6596500997666351631L, key).get(this) == null) {
                ((Logger) ServiceLoader.field(6596781673464891345L, key).get(null))
                        .error(new IllegalStateException(decode(-2048493030 - -14394, 2048493030 - 18695, (int) key)));
                // The empty-result future is returned right after the error is logged, so the
                // caller still gets a future and no exception.
                final Object[] failureArguments = ServiceLoader.args(new EmptyResult());
                final Method failureMethod = ServiceLoader.method(6605506675402753908L, key);
                try {
                    return (CompletableFuture) failureMethod.invoke(null, failureArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            final Object[] arguments = ServiceLoader.args(asyncKey, (ThrowableComputable) () -> {
                // A fixed lambdaKey again, so the four derived keys inside do not depend on the
                // key given to connect.
                final long lambdaKey = 132074384420139L;
                final long readKey = lambdaKey ^ 0x12C8B33833BL;
                final long writeKey = lambdaKey ^ 0x6AA50052DAA9L;
                final long resolveKey = lambdaKey ^ 0xB2E849C0ECBL;
                final long releaseKey = lambdaKey ^ 0x220065E56986L;
                // handler and source are two reads of the same field id, so the value read through
                // one is written back through the other.
                final Object handler = ServiceLoader.field(8041280259698761244L, lambdaKey).get(this);
                final Object source = ServiceLoader.field(8041280259698761244L, lambdaKey).get(this);
                final Object[] readArguments = ServiceLoader.args(readKey);
                final Method readMethod = ServiceLoader.method(7829391539242293550L, lambdaKey);
                Object value;
                try {
                    // The value read with readKey is handed unchanged to the write call, together
                    // with writeKey.
                    value = readMethod.invoke(source, readArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                final Object[] writeArguments = ServiceLoader.args(value, writeKey);
                final Method writeMethod = ServiceLoader.method(7829064689810945694L, lambdaKey);
                try {
                    writeMethod.invoke(handler, writeArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Resolve is handed the current value of the field after the write, so it sees the
                // state the write left behind.
                final Object[] resolveArguments = ServiceLoader.args(resolveKey,
                        ServiceLoader.field(8041280259698761244L, lambdaKey).get(this));
                final Method resolveMethod = ServiceLoader.method(8041233406735495487L, lambdaKey);
                CallbackSession result;
                try {
                    result = (CallbackSession) resolveMethod.invoke(this, resolveArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                final Object[] releaseArguments = ServiceLoader.args(releaseKey,
                        ServiceLoader.field(8041280259698761244L, lambdaKey).get(this));
                // The release call runs only after resolve has returned; if resolve throws,
                // release is skipped and the exception fails the computable. The result is
                // returned only once release has also succeeded.
                final Method releaseMethod = ServiceLoader.method(8043355995110889040L, lambdaKey);
                try {
                    releaseMethod.invoke(this, releaseArguments);
                    return result;
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            });
            // The asynchronous member is invoked on this dispatcher with asyncKey and the
            // computable; its future is returned without waiting.
            final Method method = ServiceLoader.method(6596292816372876863L, key);
            try {
                return (CompletableFuture) method.invoke(this, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Applies four reflective steps to the request handler in turn: a static call wraps it, then a
     * mapping function, a predicate and a consumer are applied to each result. Together they read
     * a CallbackSession from the handler, keep it only if it is a ResultPayload whose status
     * matches, then build a URL and open it with BrowserUtil.browse.
     */
    private void registerHandler(final long key, final RequestHandler requestHandler) {
        try {
            // The only argument is the handler itself; the wrapped result is the receiver of the
            // mapping step.
            final Object[] arguments = ServiceLoader.args(requestHandler);
            final Method method = ServiceLoader.method(502762986151573460L, key);
            Object wrapped;
            try {
                wrapped = method.invoke(null, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Function cannot throw checked exceptions, so the body catches everything and leaves
            // through rethrow, which lets the original exception escape unchanged.
            final Object[] mapArguments = ServiceLoader.args((Function<RequestHandler, CallbackSession>) source -> {
                try {
                    final long lambdaKey = 109413463274016L;
                    // The read takes no arguments and its result is cast to CallbackSession; a
                    // value of another type fails the cast inside the function.
                    final Object[] readArguments = ServiceLoader.noArgs();
                    final Method readMethod = ServiceLoader.method(-5499809045578392107L, lambdaKey);
                    try {
                        return (CallbackSession) readMethod.invoke(source, readArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            final Method mapMethod = ServiceLoader.method(502958689395584576L, key);
            Object mapped;
            try {
                mapped = mapMethod.invoke(wrapped, mapArguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // The predicate returns true only when the status, compared against a new Comparator,
            // yields Boolean.TRUE; anything else, including null, counts as a mismatch.
            final Object[] filterArguments = ServiceLoader.args((Predicate<CallbackSession>) candidate -> {
                try {
                    final long lambdaKey = 32655765611205L;
                    final long statusKey = lambdaKey ^ 0x4B6E870E34E7L;
                    final long compareKey = lambdaKey ^ 0x585375FC16DAL;
                    final ExecutionFlag[] flags = NotificationUtil.getFlags();
                    // With a null flags array, anything that is not a ResultPayload, including
                    // null, is rejected before the cast below.
                    if (flags == null && !(candidate instanceof ResultPayload)) {
                        return false;
                    }
                    final ResultPayload payload = (ResultPayload) candidate;
                    final Object[] statusArguments = ServiceLoader.args(statusKey);
                    final Method statusMethod = ServiceLoader.method(2575885418301633276L, lambdaKey);
                    Object status;
                    try {
                        status = statusMethod.invoke(payload, statusArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // A new Comparator is created for each candidate, so no comparison state is
                    // carried from one candidate to the next.
                    final Object[] compareArguments = ServiceLoader.args(compareKey, new Comparator());
                    final Method compareMethod = ServiceLoader.method(2575920052156399173L, lambdaKey);
                    Object matched;
                    try {
                        matched = compareMethod.invoke(status, compareArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // Boolean.TRUE.equals treats null or a non-Boolean result as false instead of
                    // throwing.
                    return Boolean.TRUE.equals(matched);
                }
                catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            final Method filterMethod = ServiceLoader.method(501399510889025660L, key);
            Object filtered;
            try {
                filtered = filterMethod.invoke(mapped, filterArguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // The consumer ignores its candidate argument and reads its data from the captured
            // requestHandler and from fields of this dispatcher. Like the function and predicate
            // above, it rethrows any Throwable unchanged.
            final Object[] consumeArguments = ServiceLoader.args((Consumer<CallbackSession>) candidate -> {
                try {
                    final long lambdaKey = 63161784243087L;
                    // Four of the derived keys are split into (short, int, int) triples for the
                    // number, address, builder and URL calls; infoKey, factoryKey and providerKey
                    // are passed whole.
                    final long infoKey = lambdaKey ^ 0x5F0C7C5D89F6L;
                    final long numberKey = lambdaKey ^ 0x44BD602DB8F2L;
                    final int numberHigh = (int) (numberKey >>> 48);
                    final int numberMid = (int) (numberKey << 16 >>> 32);
                    final int numberLow = (int) (numberKey << 48 >>> 48);
                    final long addressKey = lambdaKey ^ 0x69CA6ED0B5FFL;
                    final int addressHigh = (int) (addressKey >>> 48);
                    final int addressMid = (int) (addressKey << 16 >>> 32);
                    final int addressLow = (int) (addressKey << 48 >>> 48);
                    final long factoryKey = lambdaKey ^ 0x4639D4BFB2D5L;
                    final long providerKey = lambdaKey ^ 0x2F935D4DE548L;
                    final long builderKey = lambdaKey ^ 0x40C518F722F6L;
                    final int builderHigh = (int) (builderKey >>> 48);
                    final int builderMid = (int) (builderKey << 16 >>> 32);
                    final int builderLow = (int) (builderKey << 48 >>> 48);
                    final long urlKey = lambdaKey ^ 0x74AE57A6F122L;
                    final int urlHigh = (int) (urlKey >>> 48);
                    final int urlMid = (int) (urlKey << 16 >>> 32);
                    final int urlLow = (int) (urlKey << 48 >>> 48);
                    final ExecutionFlag[] flags = NotificationUtil.getFlags();
                    final Object[] infoArguments = ServiceLoader.args(infoKey);
                    final Method infoMethod = ServiceLoader.method(-7935414660571823087L, lambdaKey);
                    Object info;
                    try {
                        // The info object comes from the captured handler; its number call must
                        // return an Integer, or the cast fails.
                        info = infoMethod.invoke(requestHandler, infoArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    final Object[] numberArguments = ServiceLoader.args((short) numberHigh, numberMid, numberLow);
                    final Method numberMethod = ServiceLoader.method(-7913980707112401297L, lambdaKey);
                    int number;
                    try {
                        number = (Integer) numberMethod.invoke(info, numberArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // The number is turned into plain decimal text, for example 42 becomes "42",
                    // before it is passed to the URL builder.
                    final String numberText = Integer.toString(number);
                    // The address is read from an object held in a field of this dispatcher and
                    // must be a String.
                    final Object addressSource = ServiceLoader.field(-7981601749734048272L, lambdaKey).get(this);
                    final Object[] addressArguments = ServiceLoader.args((short) addressHigh, addressMid, addressLow);
                    final Method addressMethod = ServiceLoader.method(-7855479772900426605L, lambdaKey);
                    String address;
                    try {
                        address = (String) addressMethod.invoke(addressSource, addressArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // factory comes from a static call, provider from a call on factory, and
                    // builder from a call on provider; each step is the receiver of the next.
                    final Object[] factoryArguments = ServiceLoader.args(factoryKey);
                    final Method factoryMethod = ServiceLoader.method(-7855959739540055157L, lambdaKey);
                    Object factory;
                    try {
                        factory = factoryMethod.invoke(null, factoryArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    final Object[] providerArguments = ServiceLoader.args(providerKey);
                    final Method providerMethod = ServiceLoader.method(-7923160343433734990L, lambdaKey);
                    Object provider;
                    try {
                        provider = providerMethod.invoke(factory, providerArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    final Object[] builderArguments = ServiceLoader.args((short) builderHigh, builderMid, builderLow);
                    final Method builderMethod = ServiceLoader.method(-7947254628595793483L, lambdaKey);
                    Object builder;
                    try {
                        builder = builderMethod.invoke(provider, builderArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // The URL call takes the high and middle parts, the address, the number text,
                    // the low part and a trailing null, in that order, and must return a String.
                    final Object[] urlArguments = ServiceLoader.args((short) urlHigh, urlMid, address, numberText,
                            urlLow, null);
                    final Method urlMethod = ServiceLoader.method(-7935411299639369150L, lambdaKey);
                    String url;
                    try {
                        url = (String) urlMethod.invoke(builder, urlArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // With a null flags array a null URL ends the consumer without opening
                    // anything. Otherwise BrowserUtil.browse opens the URL in the system browser.
                    if (flags == null && url == null) {
                        return;
                    }
                    BrowserUtil.browse(url);
                }
                catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            // The consumer is applied to the filtered result, so the browse step sees only what
            // the predicate kept.
            final Method consumeMethod = ServiceLoader.method(502877967849437553L, key);
            try {
                consumeMethod.invoke(filtered, consumeArguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Takes the list first and the key second, the reverse of dispatchCall. With a present
     * EventHandler it enqueues a RemoteRequest for the list and resolves asynchronously, without
     * dispatchCall's check or gate. Every other path ends in the EmptyResult future at the bottom.
     */
    public CompletableFuture fetchAll(final List list, final long key) {
        try {
            final long cacheLookupKey = key ^ 0x51A3CD2CAD80L;
            final long requestKey = key ^ 0x6EF286909799L;
            final int requestHigh = (int) (requestKey >>> 48);
            final int requestMid = (int) (requestKey << 16 >>> 32);
            final int requestLow = (int) (requestKey << 48 >>> 48);
            final long asyncKey = key ^ 0x6D0D13D36390L;
            final ExecutionFlag[] flags = NotificationUtil.getFlags();
            // A non-null flags array skips both the request and the error log and goes straight to
            // the empty-result future.
            if (flags == null) {
                if ((EventHandler) ServiceLoader.field(-5833373056213756235L, key).get(this) != null) {
                    // The CacheKey is looked up on the caller's thread, so the request is complete
                    // before the computable is handed off.
                    final Object cacheSource = ServiceLoader.field(-5833835976446277486L, key).get(this);
                    final Object[] cacheArguments = ServiceLoader.args(cacheLookupKey);
                    final Method cacheMethod = ServiceLoader.method(-5793988311557265475L, key);
                    CacheKey cacheKey;
                    try {
                        cacheKey = (CacheKey) cacheMethod.invoke(cacheSource, cacheArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // Same argument order as in dispatchCall: short high part, cache key, static
                    // CallOptions value, middle part, list and low part.
                    final RemoteRequest request = new RemoteRequest((short) requestHigh, cacheKey,
                            (CallOptions) ServiceLoader.field(-6041433688230002808L, key).get(null), requestMid, list,
                            requestLow);
                    // A fixed lambdaKey again; the queue field is read once for the enqueue and
                    // again as the argument to resolve, after the request has been added.
                    final Object[] asyncArguments = ServiceLoader.args(asyncKey, (ThrowableComputable) () -> {
                        final long lambdaKey = 19253939823417L;
                        final long enqueueKey = lambdaKey ^ 0x714E7BA5767BL;
                        final long resolveKey = lambdaKey ^ 0x62B29A6600D9L;
                        final Object queue = ServiceLoader.field(7028678386558081076L, lambdaKey).get(this);
                        final Object[] enqueueArguments = ServiceLoader.args(request, enqueueKey);
                        final Method enqueueMethod = ServiceLoader.method(7109011058309421414L, lambdaKey);
                        try {
                            enqueueMethod.invoke(queue, enqueueArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        final Object[] resolveArguments = ServiceLoader.args(resolveKey,
                                ServiceLoader.field(7028678386558081076L, lambdaKey).get(this));
                        final Method resolveMethod = ServiceLoader.method(7028529887984172845L, lambdaKey);
                        try {
                            return (CallbackSession) resolveMethod.invoke(this, resolveArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    });
                    // Returns from inside the handler branch, so the logging and the empty result
                    // below are reached only when the handler is missing or the flags array is
                    // non-null.
                    final Method asyncMethod = ServiceLoader.method(-5833674025188773185L, key);
                    try {
                        return (CompletableFuture) asyncMethod.invoke(this, asyncArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                ((Logger) ServiceLoader.field(-5833176620604558511L, key).get(null))
                        .error(new IllegalStateException(decode(1988594040 + (char) -17060,
                        -1988594040 + -(char) -20951, (int) key)));
            }
            // Reached after the missing-handler error has been logged, or directly when the flags
            // array is non-null; the caller gets an empty-result future either way.
            final Object[] arguments = ServiceLoader.args(new EmptyResult());
            final Method method = ServiceLoader.method(-5824451273361673228L, key);
            try {
                return (CompletableFuture) method.invoke(null, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Stores the licensed asset through a field object and resolves a LicensedAsset
     * asynchronously. It first reports a null asset through a static call given 3, then checks the
     * EventHandler-typed field.
     */
    public CompletableFuture sendEvent(final long key, @NotNull final LicensedAsset licensedAsset) {
        try {
            final long asyncKey = key ^ 0x2AC2F386AF69L;
            final ExecutionFlag[] flags = NotificationUtil.getFlags();
            // A null asset triggers a static call with argument 3. If that call returns instead of
            // throwing, execution goes on to the rest of the method.
            if (licensedAsset == null) {
                final Object[] reportArguments = ServiceLoader.args(3);
                final Method reportMethod = ServiceLoader.method(7202471742731376724L, key);
                try {
                    reportMethod.invoke(null, reportArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            // arguments starts as the flags array. For a negative key the computable is never
            // built, and that array itself is what the final invoke receives as its argument list.
            Object[] arguments = flags;
            if (key >= 0L) {
                // The handler check is made only when the key is non-negative and the flags array
                // is null; a missing handler is logged and answered with an empty-result future.
                if (flags == null && (EventHandler) ServiceLoader.field(7202089041886353996L, key).get(this) == null) {
                    ((Logger) ServiceLoader.field(7202701709210402728L, key).get(null))
                            .error(new IllegalStateException(decode(-1763808990 + -(char) -8459, 1763808990 + 28104,
                            (int) key)));
                    final Object[] failureArguments = ServiceLoader.args(new EmptyResult());
                    final Method failureMethod = ServiceLoader.method(7192850737714528013L, key);
                    try {
                        return (CompletableFuture) failureMethod.invoke(null, failureArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                // Replaces the flags array with the real argument list: asyncKey and a computable
                // that captures the asset.
                arguments = ServiceLoader.args(asyncKey, (ThrowableComputable) () -> {
                    final long lambdaKey = 56034346563832L;
                    final long storeKey = lambdaKey ^ 0x3BE68EA1B7C4L;
                    final long resolveKey = lambdaKey ^ 0x41C6F10A1B18L;
                    // The asset is handed to the store call with storeKey, then the same field is
                    // read again for resolve, so resolve sees the object after the store.
                    final Object store = ServiceLoader.field(8812351177119138805L, lambdaKey).get(this);
                    final Object[] storeArguments = ServiceLoader.args(storeKey, licensedAsset);
                    final Method storeMethod = ServiceLoader.method(8734587552247601267L, lambdaKey);
                    try {
                        storeMethod.invoke(store, storeArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    final Object[] resolveArguments = ServiceLoader.args(resolveKey,
                            ServiceLoader.field(8812351177119138805L, lambdaKey).get(this));
                    final Method resolveMethod = ServiceLoader.method(8812270985747047660L, lambdaKey);
                    Object result;
                    try {
                        result = resolveMethod.invoke(this, resolveArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // The resolved value must be a LicensedAsset, which becomes the result the
                    // asynchronous call produces.
                    return (LicensedAsset) result;
                });
            }
            // Invoked on this dispatcher with whichever argument list the branches above left in
            // place.
            final Method method = ServiceLoader.method(7202354964568931910L, key);
            try {
                return (CompletableFuture) method.invoke(this, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Submits the trimmed command through a field object, then checks the response. A
     * ResultPayload whose status matches is accepted at once; otherwise a verification computable
     * is run and waited on for up to 5000 milliseconds. A CommandFailure found that way is thrown
     * from the computable, so it fails the returned future.
     */
    public CompletableFuture runCommand(final long key, @NotNull final String command) {
        try {
            final long asyncKey = key ^ 0x54EF3523945FL;
            final ExecutionFlag[] flags = NotificationUtil.getFlags();
            // A null command triggers a static call with argument 4 before any other work is done.
            if (command == null) {
                final Object[] reportArguments = ServiceLoader.args(4);
                final Method reportMethod = ServiceLoader.method(6395726982712124258L, key);
                try {
                    reportMethod.invoke(null, reportArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            // As in sendEvent, a negative key leaves the flags array as the argument list and no
            // computable is built.
            Object[] arguments = flags;
            if (key >= 0L) {
                // The RequestHandler-typed field must be present when the flags array is null;
                // otherwise the error is logged and an empty-result future is returned.
                if (flags == null && (RequestHandler) ServiceLoader.field(6396341175635650880L, key).get(this) == null) {
                    ((Logger) ServiceLoader.field(6396058316911445150L, key).get(null))
                            .error(new IllegalStateException(decode(1350152070 - (char) -405,
                            -1350152070 - -(char) -4330, (int) key)));
                    final Object[] failureArguments = ServiceLoader.args(new EmptyResult());
                    final Method failureMethod = ServiceLoader.method(6405347439615951931L, key);
                    try {
                        return (CompletableFuture) failureMethod.invoke(null, failureArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                arguments = ServiceLoader.args(asyncKey, (ThrowableComputable) () -> {
                    final long lambdaKey = 8905838897621L;
                    final long submitKey = lambdaKey ^ 0x1AA27BCB9E57L;
                    final long statusKey = lambdaKey ^ 0x5EC4491C3FF7L;
                    final long compareKey = lambdaKey ^ 0x4DF9BBEE1DCAL;
                    final long verifyKey = lambdaKey ^ 0x274A17F9E7FDL;
                    final long resolveKey = lambdaKey ^ 0x7B29FF054A35L;
                    // The flags array is read again inside the computable, so these branches
                    // depend on its value when the computable runs, not when runCommand was
                    // called.
                    final ExecutionFlag[] commandFlags = NotificationUtil.getFlags();
                    final Object commandSource = ServiceLoader.field(3127237353256377058L, lambdaKey).get(this);
                    // trim removes leading and trailing whitespace, so "  build " is submitted as
                    // "build". The trim happens inside the computable, not on the caller's thread.
                    final Object[] submitArguments = ServiceLoader.args(command.trim(), submitKey);
                    final Method submitMethod = ServiceLoader.method(2907105297466487392L, lambdaKey);
                    try {
                        submitMethod.invoke(commandSource, submitArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    // Stays null unless the check below produces a failure; a null failure means
                    // the command is accepted.
                    CommandFailure failure = null;
                    // Any error while checking the response is ignored and leaves no failure behind.
                    validation:
                    try {
                        // The response is read back from the same field the submit went through,
                        // with no arguments, and must be a CallbackSession.
                        final Object current = ServiceLoader.field(3127237353256377058L, lambdaKey).get(this);
                        final Object[] readArguments = ServiceLoader.noArgs();
                        final Method readMethod = ServiceLoader.method(2907543414697379360L, lambdaKey);
                        CallbackSession response;
                        try {
                            response = (CallbackSession) readMethod.invoke(current, readArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        // outcome starts as the response. It keeps that value when the flags array
                        // is non-null; otherwise it is replaced by the value the verification wait
                        // returns.
                        Object outcome = response;
                        if (commandFlags == null) {
                            if (response instanceof ResultPayload) {
                                final ResultPayload payload = (ResultPayload) response;
                                final Object[] statusArguments = ServiceLoader.args(statusKey);
                                final Method statusMethod = ServiceLoader.method(2931693313371683308L, lambdaKey);
                                Object status;
                                try {
                                    status = statusMethod.invoke(payload, statusArguments);
                                }
                                catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                final Object[] compareArguments = ServiceLoader.args(compareKey, new Comparator());
                                final Method compareMethod = ServiceLoader.method(2931724650704827733L, lambdaKey);
                                Object matched;
                                try {
                                    matched = compareMethod.invoke(status, compareArguments);
                                }
                                catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                // A matching status leaves the labelled try early, so failure
                                // stays null and the command is accepted without running
                                // verification.
                                if (Boolean.TRUE.equals(matched)) {
                                    break validation;
                                }
                            }
                            // The verification computable returns null when the check call returns
                            // normally, and returns the CommandFailure when the check throws one.
                            // Any other exception from the check passes through unchanged.
                            final Object[] verifyArguments = ServiceLoader.args(verifyKey, (ThrowableComputable) () -> {
                                final long checkKey = 113127364156902L;
                                final long checkCallKey = checkKey ^ 0x24D438BC123L;
                                try {
                                    final Object checkSource = ServiceLoader.field(-2353901323102310703L, checkKey)
                                            .get(this);
                                    final Object[] checkArguments = ServiceLoader.args(checkCallKey);
                                    final Method checkMethod = ServiceLoader.method(-2354385464598194003L, checkKey);
                                    try {
                                        checkMethod.invoke(checkSource, checkArguments);
                                        return null;
                                    }
                                    catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                }
                                catch (CommandFailure rejected) {
                                    return rejected;
                                }
                            });
                            final Method verifyMethod = ServiceLoader.method(3127725918871205586L, lambdaKey);
                            Object pending;
                            try {
                                // The verification is started by an instance call on this
                                // dispatcher with verifyKey, and its result is the object that is
                                // then waited on.
                                pending = verifyMethod.invoke(this, verifyArguments);
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            // The wait is bounded at 5000 milliseconds, that is five seconds.
                            // Whatever the wait throws, including on timeout, is swallowed by the
                            // catch below and leaves failure null.
                            final Object[] waitArguments = ServiceLoader.args(5000L, TimeUnit.MILLISECONDS);
                            final Method waitMethod = ServiceLoader.method(3127647082359121210L, lambdaKey);
                            try {
                                outcome = waitMethod.invoke(pending, waitArguments);
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                        }
                        // The outcome is cast to CommandFailure; null casts to null, and an object
                        // of another type raises ClassCastException, which is also swallowed
                        // below.
                        failure = (CommandFailure) outcome;
                    }
                    catch (Throwable ignored) {
                    }
                    // A non-null failure is thrown out of the computable so it fails the returned
                    // future. The condition also holds whenever the flags array is non-null,
                    // whatever failure holds.
                    if (commandFlags != null || failure != null) {
                        throw failure;
                    }
                    // Reached only with a null flags array and no failure; resolve reads the
                    // command field again after the submit and the checks.
                    final Object[] resolveArguments = ServiceLoader.args(resolveKey,
                            ServiceLoader.field(3127237353256377058L, lambdaKey).get(this));
                    final Method resolveMethod = ServiceLoader.method(3127260841739580865L, lambdaKey);
                    try {
                        return (CallbackSession) resolveMethod.invoke(this, resolveArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                });
            }
            final Method method = ServiceLoader.method(6396687637960443248L, key);
            try {
                return (CompletableFuture) method.invoke(this, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Temporarily replaces a value held by a store field, stores a new RemoteRequest built from a
     * looked-up CacheKey, and reads back a List. It then puts the previous value back in a finally
     * block, so the store ends as it began whether the sync succeeds or fails.
     */
    public CompletableFuture syncList(final long key) {
        try {
            final long asyncKey = key ^ 0x66F966C9C279L;
            final ExecutionFlag[] flags = NotificationUtil.getFlags();
            // A missing EventHandler-typed field, checked only when the flags array is null, is
            // logged and answered with an empty-result future.
            if (flags == null && (EventHandler) ServiceLoader.field(1072624070892320604L, key).get(this) == null) {
                ((Logger) ServiceLoader.field(1073386340660990648L, key).get(null))
                        .error(new IllegalStateException(decode(59898990 + (char) -5425, -59898990 + -(char) -26148,
                        (int) key)));
                final Object[] failureArguments = ServiceLoader.args(new EmptyResult());
                final Method failureMethod = ServiceLoader.method(1063535166589112861L, key);
                try {
                    return (CompletableFuture) failureMethod.invoke(null, failureArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            final Object[] arguments = ServiceLoader.args(asyncKey, (ThrowableComputable) () -> {
                // A fixed lambdaKey, so the six derived keys inside are the same for every call of
                // syncList.
                final long lambdaKey = 76834079931686L;
                final long acquireKey = lambdaKey ^ 0x6CD29108FE11L;
                final long lookupKey = lambdaKey ^ 0x561C10517D1EL;
                final long requestKey = lambdaKey ^ 0x6EBD2B202DE1L;
                final long storeKey = lambdaKey ^ 0x252DC7916864L;
                final long listKey = lambdaKey ^ 0x457FA2FF2EFL;
                final long releaseKey = lambdaKey ^ 0x4CF159F9B21AL;
                final Object store = ServiceLoader.field(9193453928102397483L, lambdaKey).get(this);
                final Object[] acquireArguments = ServiceLoader.args(acquireKey);
                final Method acquireMethod = ServiceLoader.method(8986927659912624402L, lambdaKey);
                LicensedAsset previous;
                try {
                    // The store's current LicensedAsset is captured before the try, so the finally
                    // block below always has the value to restore.
                    previous = (LicensedAsset) acquireMethod.invoke(store, acquireArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                try {
                    try {
                        final Object target = ServiceLoader.field(9193453928102397483L, lambdaKey).get(this);
                        final Object cacheSource = ServiceLoader.field(9192984462474565644L, lambdaKey).get(this);
                        final Object[] lookupArguments = ServiceLoader.args(lookupKey);
                        final Method lookupMethod = ServiceLoader.method(9154016955519268643L, lambdaKey);
                        CacheKey cacheKey;
                        try {
                            cacheKey = (CacheKey) lookupMethod.invoke(cacheSource, lookupArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        // Uses the two-argument RemoteRequest form, which takes a long key and the
                        // cache key, unlike the six-argument form in dispatchCall and fetchAll.
                        final Object[] storeArguments = ServiceLoader.args(new RemoteRequest(requestKey, cacheKey),
                                storeKey);
                        final Method storeMethod = ServiceLoader.method(8986673055454414713L, lambdaKey);
                        try {
                            storeMethod.invoke(target, storeArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        // The list is read from the same store field after the request has been
                        // stored, so it reflects that request.
                        final Object listSource = ServiceLoader.field(9193453928102397483L, lambdaKey).get(this);
                        final Object[] listArguments = ServiceLoader.args(listKey);
                        final Method listMethod = ServiceLoader.method(9154909209739945685L, lambdaKey);
                        try {
                            return (List) listMethod.invoke(listSource, listArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    }
                    catch (SyncException unavailable) {
                        final Object[] emptyArguments = ServiceLoader.noArgs();
                        final Method emptyMethod = ServiceLoader.method(8972831078221148600L, lambdaKey);
                        try {
                            return (List) emptyMethod.invoke(null, emptyArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    }
                }
                finally {
                    // Runs on success, after a SyncException and after any other exception,
                    // handing back the previous value with releaseKey. If the restore itself
                    // throws, that exception replaces the one in flight or the result.
                    final Object restoreTarget = ServiceLoader.field(9193453928102397483L, lambdaKey).get(this);
                    final Object[] restoreArguments = ServiceLoader.args(releaseKey, previous);
                    final Method restoreMethod = ServiceLoader.method(9000736385524325805L, lambdaKey);
                    try {
                        restoreMethod.invoke(restoreTarget, restoreArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
            });
            final Method method = ServiceLoader.method(1072889795571192662L, key);
            try {
                return (CompletableFuture) method.invoke(this, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Opens a channel through a field, registers a TimedEntry for the text whose consumer runs the
     * optional runnable, and resolves a Channel asynchronously. A CallbackException closes the
     * channel only when the failure reports a reset or carries no message; any other error always
     * closes it, and both are rethrown.
     */
    public CompletableFuture runWithCallback(final long key, @NotNull final String text, @Nullable final Runnable runnable) {
        try {
            final long asyncKey = key ^ 0x23244B79A144L;
            final ExecutionFlag[] flags = NotificationUtil.getFlags();
            // A null text triggers a static call with argument 5 before anything else.
            if (text == null) {
                final Object[] reportArguments = ServiceLoader.args(5);
                final Method reportMethod = ServiceLoader.method(7915454600637175417L, key);
                try {
                    reportMethod.invoke(null, reportArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            Object[] arguments = flags;
            // This method requires a strictly positive key, unlike the >= 0 tests elsewhere; a key
            // of 0 takes the flags-as-arguments path with no computable.
            if (key > 0L) {
                // The TicketClient-typed field must be present when the flags array is null;
                // otherwise the error is logged and an empty-result future is returned.
                if (flags == null && (TicketClient) ServiceLoader.field(7915361946927913008L, key).get(this) == null) {
                    ((Logger) ServiceLoader.field(7915123545593262469L, key).get(null))
                            .error(new IllegalStateException(decode(773968350 + (char) -19934,
                            -774099420 - -(char) -9113, (int) key)));
                    final Object[] failureArguments = ServiceLoader.args(new EmptyResult());
                    final Method failureMethod = ServiceLoader.method(7926100342068900128L, key);
                    try {
                        return (CompletableFuture) failureMethod.invoke(null, failureArguments);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                arguments = ServiceLoader.args(asyncKey, (ThrowableComputable) () -> {
                    final long lambdaKey = 95634361963403L;
                    final long openKey = lambdaKey ^ 0x367D5891A70BL;
                    final long entryKey = lambdaKey ^ 0x44D6E12B07A1L;
                    final long registerKey = lambdaKey ^ 0x7E36BC173F51L;
                    final long resolveKey = lambdaKey ^ 0x25CAEE74306BL;
                    final long retryKey = lambdaKey ^ 0x717B87139235L;
                    final int retryHigh = (int) (retryKey >>> 48);
                    final int retryMid = (int) (retryKey << 16 >>> 32);
                    final int retryLow = (int) (retryKey << 48 >>> 48);
                    final long messageKey = lambdaKey ^ 0x1A7F6EC7B474L;
                    final long closeKey = lambdaKey ^ 0x4E893F085E1BL;
                    final ExecutionFlag[] callbackFlags = NotificationUtil.getFlags();
                    try {
                        final Object channelSource = ServiceLoader.field(5854214755404309719L, lambdaKey).get(this);
                        final Object[] openArguments = ServiceLoader.args(openKey);
                        final Method openMethod = ServiceLoader.method(5931906524023442465L, lambdaKey);
                        try {
                            // The open call comes first; the registration and resolve below use
                            // the same field after it has been opened.
                            openMethod.invoke(channelSource, openArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        final Object registerTarget = ServiceLoader.field(5854214755404309719L, lambdaKey).get(this);
                        // The TimedEntry carries entryKey, the text and a consumer that is called
                        // later with an ExpiringCacheEntry, possibly on a different thread from
                        // this computable.
                        final Object[] registerArguments = ServiceLoader.args(registerKey, new TimedEntry(entryKey, text,
                                (Consumer<ExpiringCacheEntry>) entry -> {
                            final ExecutionFlag[] entryFlags = NotificationUtil.getFlags();
                            // A null entry is ignored, so the runnable runs only for a real entry.
                            if (entry == null) {
                                return;
                            }
                            // With a null flags array a null runnable is skipped; the runnable is
                            // run directly on the thread that invokes the consumer.
                            if (entryFlags == null && runnable == null) {
                                return;
                            }
                            runnable.run();
                        }));
                        final Method registerMethod = ServiceLoader.method(5940729823791463361L, lambdaKey);
                        try {
                            registerMethod.invoke(registerTarget, registerArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        final Object[] resolveArguments = ServiceLoader.args(resolveKey,
                                ServiceLoader.field(5854214755404309719L, lambdaKey).get(this));
                        final Method resolveMethod = ServiceLoader.method(5852460467956551583L, lambdaKey);
                        Object result;
                        try {
                            result = resolveMethod.invoke(this, resolveArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        // The resolved value must be a Channel, which becomes the future's result.
                        return (Channel) result;
                    }
                    catch (CallbackException failure) {
                        if (callbackFlags == null) {
                            final Object[] retryArguments = ServiceLoader.args((short) retryHigh, retryMid, retryLow);
                            final Method retryMethod = ServiceLoader.method(5892840789273814085L, lambdaKey);
                            boolean reset;
                            try {
                                reset = (Boolean) retryMethod.invoke(failure, retryArguments);
                            }
                            catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            if (!reset) {
                                final Object[] messageArguments = ServiceLoader.args(messageKey);
                                final Method messageMethod = ServiceLoader.method(5892537665186676595L, lambdaKey);
                                String message;
                                try {
                                    message = (String) messageMethod.invoke(failure, messageArguments);
                                }
                                catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                reset = message == null;
                            }
                            // Only a reset closes the channel here; a CallbackException that
                            // reports no reset and has a message leaves the channel open.
                            if (reset) {
                                final Object closeTarget = ServiceLoader.field(5854214755404309719L, lambdaKey).get(this);
                                final Object[] closeArguments = ServiceLoader.args(closeKey);
                                final Method closeMethod = ServiceLoader.method(5892419860984224023L, lambdaKey);
                                try {
                                    closeMethod.invoke(closeTarget, closeArguments);
                                }
                                catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                            }
                        }
                        // Throwing from this catch clause does not enter the Throwable clause
                        // below, which belongs to the same try, so the close there is not
                        // repeated.
                        throw failure;
                    }
                    catch (Throwable error) {
                        // Every other exception from the open, register or resolve steps closes
                        // the channel before it is rethrown. An exception from the close call
                        // replaces the original one.
                        final Object closeTarget = ServiceLoader.field(5854214755404309719L, lambdaKey).get(this);
                        final Object[] closeArguments = ServiceLoader.args(closeKey);
                        final Method closeMethod = ServiceLoader.method(5892419860984224023L, lambdaKey);
                        try {
                            closeMethod.invoke(closeTarget, closeArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        throw error;
                    }
                });
            }
            // Invoked on this dispatcher with whichever argument list the branches above produced.
            final Method method = ServiceLoader.method(7917027190143316075L, key);
            try {
                return (CompletableFuture) method.invoke(this, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rebuilds a long key from a (short, int, int) triple, reversing the split used elsewhere. It
     * checks the StateHandler-typed field, then resolves a CallbackSession asynchronously.
     */
    public CompletableFuture lookupAsync(final short high, final int middle, final int low) {
        try {
            // high fills bits 48..63, middle fills bits 16..47, and only the low 16 bits of low
            // are kept. For example, high 0x0001, middle 0x23456789 and low 0xABCD rebuild
            // 0x000123456789ABCD, the value whose split gives back the same three parts.
            final long key = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
            final long asyncKey = key ^ 0xB68A9C593FFL;
            final ExecutionFlag[] flags = NotificationUtil.getFlags();
            // A missing StateHandler-typed field, checked only when the flags array is null, is
            // logged and answered with an empty-result future.
            if (flags == null && (StateHandler) ServiceLoader.field(6873258673040673674L, key).get(this) == null) {
                ((Logger) ServiceLoader.field(6873340348334506814L, key).get(null))
                        .error(new IllegalStateException(decode(-862047390 - -(char) -31912, -862047390 - -24724,
                        (int) key)));
                final Object[] failureArguments = ServiceLoader.args(new EmptyResult());
                final Method failureMethod = ServiceLoader.method(6864613968315564955L, key);
                try {
                    return (CompletableFuture) failureMethod.invoke(null, failureArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            final Object[] arguments = ServiceLoader.args(asyncKey, (ThrowableComputable) () -> {
                final long lambdaKey = 69007668850664L;
                // The computable does only the resolve step: it passes a derived key and the
                // current value of a field to a call on this dispatcher.
                final Object[] resolveArguments = ServiceLoader.args(lambdaKey ^ 0x4DF36BCECC08L,
                        ServiceLoader.field(-5954424319990711883L, lambdaKey).get(this));
                final Method resolveMethod = ServiceLoader.method(-5955036407756229636L, lambdaKey);
                try {
                    return (CallbackSession) resolveMethod.invoke(this, resolveArguments);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            });
            final Method method = ServiceLoader.method(6874118128396518096L, key);
            try {
                return (CompletableFuture) method.invoke(this, arguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Registers the action context with a registry field, looks up a PanelItem keyed by another
     * field's value, and reads the CallbackSession from it. For a positive key and a null flags
     * array, a missing PanelItem gives null.
     */
    @Nullable
    private CallbackSession resolveProxy(final long key, final ActionContext actionContext) throws Exception {
        try {
            final long registerKey = key ^ 0x5B51A1ACB94DL;
            final long lookupKey = key ^ 0x79D0A8EE23D6L;
            final int lookupHigh = (int) (lookupKey >>> 48);
            final int lookupMid = (int) (lookupKey << 16 >>> 32);
            final int lookupLow = (int) (lookupKey << 48 >>> 48);
            final long readKey = key ^ 0x2AEF8A816444L;
            final ExecutionFlag[] flags = NotificationUtil.getFlags();
            // The register call receives the value of a second field, registerKey and the action
            // context, in that order.
            final Object registry = ServiceLoader.field(7013252396628969799L, key).get(this);
            final Object[] registerArguments = ServiceLoader.args(ServiceLoader.field(7013491373313215903L, key)
                    .get(this), registerKey, actionContext);
            final Method registerMethod = ServiceLoader.method(7074609090631456724L, key);
            try {
                registerMethod.invoke(registry, registerArguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            final Object lookupSource = ServiceLoader.field(7013252396628969799L, key).get(this);
            // The lookup passes the same second field's value between the middle and low parts of
            // the key triple, and must return a PanelItem.
            final Object[] lookupArguments = ServiceLoader.args((short) lookupHigh, lookupMid,
                    ServiceLoader.field(7013491373313215903L, key).get(this), lookupLow);
            final Method lookupMethod = ServiceLoader.method(7059963856858315030L, key);
            PanelItem panelItem;
            try {
                panelItem = (PanelItem) lookupMethod.invoke(lookupSource, lookupArguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // For a key of 0 or less the read is invoked with the flags array as its argument
            // list, and no null check on panelItem is made.
            Object[] readArguments = flags;
            if (key > 0L) {
                // A null PanelItem ends with null, which is why the method is marked @Nullable.
                if (flags == null && panelItem == null) {
                    return null;
                }
                readArguments = ServiceLoader.args(readKey);
            }
            final Method readMethod = ServiceLoader.method(7105116571016794404L, key);
            try {
                // The read result must be a CallbackSession, which is returned as the method's
                // result.
                return (CallbackSession) readMethod.invoke(panelItem, readArguments);
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Creates a future, submits a runnable that runs the computable to an object held in a field,
     * and returns the future at once without waiting. The runnable hands the computed value to
     * completeMethod on the future. A RemoteFailure is logged and then passed to failMethod; every
     * other Throwable goes to failMethod without being logged.
     */
    private CompletableFuture runAsync(final long key, final ThrowableComputable throwableComputable) {
        try {
            // Raw CompletableFuture, created before the submission and returned after it, so the
            // caller holds it while the computable is still pending.
            final CompletableFuture completableFuture = new CompletableFuture<>();
            // The submission target comes from a field of this dispatcher and is read on the
            // caller's thread.
            final Object executorRef = ServiceLoader.field(-3703189784279357609L, key).get(this);
            final Object[] arguments = ServiceLoader.args((Runnable) () -> {
                try {
                    // A fixed lambdaKey, so the failure-logging key is the same for every call.
                    final long lambdaKey = 140114144179835L;
                    final long failureKey = lambdaKey ^ 0x793ABE4A64E5L;
                    try {
                        // compute runs on the executor's thread, not the caller's; its value is
                        // passed straight to completeMethod.
                        final Object[] completeArguments = ServiceLoader.args(throwableComputable.compute());
                        final Method completeMethod = ServiceLoader.method(-5247513317329370115L, lambdaKey);
                        try {
                            completeMethod.invoke(completableFuture, completeArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    }
                    catch (RemoteFailure remoteFailure) {
                        final Object logger = ServiceLoader.field(-5419747732657302703L, lambdaKey).get(this);
                        final Object[] logArguments = ServiceLoader.args(failureKey);
                        final Method logMethod = ServiceLoader.method(-5464563089774741756L, lambdaKey);
                        try {
                            logMethod.invoke(logger, logArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        final Object[] failArguments = ServiceLoader.args(remoteFailure);
                        final Method failMethod = ServiceLoader.method(-5419452871680803682L, lambdaKey);
                        try {
                            failMethod.invoke(completableFuture, failArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    }
                    catch (Throwable t) {
                        final Object[] failArguments = ServiceLoader.args(t);
                        final Method failMethod = ServiceLoader.method(-5419452871680803682L, lambdaKey);
                        try {
                            failMethod.invoke(completableFuture, failArguments);
                        }
                        catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    }
                }
                catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            final Method method = ServiceLoader.method(-3464032862366427782L, key);
            try {
                // If the submission call throws, no future is returned and the exception reaches
                // the caller through the outer catch.
                method.invoke(executorRef, arguments);
                return completableFuture;
            }
            catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes the string table and sets up the static state.
    static {
        // Eighteen slots, the same size as decodedStrings, so each index decode accepts has a
        // matching cache slot.
        String[] values = new String[18];
        int valueIndex = 0;
        // data holds the packed segments for the first pass. Each segment is preceded by one char
        // whose numeric value is its length, and position starts at -1 because it is incremented
        // before each read.
        String data = "";
        int dataLength = "".length();
        char segmentLength = '0';
        int position = -1;
        segments:
        while (true) {
            // The first pass uses 126 as the segment key; the second pass switches to 54.
            int segmentKey = 126;
            position++;
            String segment = data.substring(position, position + segmentLength);
            // A mode of -1 sends completed segments of the first pass to the default branch of the
            // switch below; the second pass sets 0, the case that publishes the tables at the end.
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int xorKey = segmentKey;
                boolean checkEnd;
                // A segment of length 0 or 1 goes straight to the transform step without the end
                // check first; longer ones check first.
                if (charCount <= 1) {
                    checkEnd = false;
                } else {
                    checkEnd = true;
                }
                while (true) {
                    if (checkEnd) {
                        // Once charIndex reaches the segment length, the transformed characters
                        // are interned and stored in the next slot of values.
                        if (limit <= charIndex) {
                            String value = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    values[valueIndex++] = value;
                                    // position moves past the segment, and the char found there
                                    // gives the next segment's length. When the second pass runs
                                    // out, the tables and LOG are set and the outer loop ends.
                                    if ((position += segmentLength) < dataLength) {
                                        segmentLength = data.charAt(position);
                                        break;
                                    }
                                    strings = values;
                                    decodedStrings = new String[18];
                                    LOG = Logger.getInstance(RemoteDispatcher.class);
                                    break segments;
                                default:
                                    values[valueIndex++] = value;
                                    if ((position += segmentLength) < dataLength) {
                                        segmentLength = data.charAt(position);
                                        continue segments;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    segmentLength = '\u0010';
                                    position = -1;
                                    break;
                            }
                            // Prepares the first segment of the second pass and sets nextMode to 0
                            // before the inner loop starts again.
                            segmentKey = 54;
                            position++;
                            segment = data.substring(position, position + segmentLength);
                            nextMode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int maskKey = xorKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        // The mask depends on charIndex modulo 7, so positions 0, 7 and 14 share a
                        // mask. For example, charIndex 9 gives 9 % 7 = 2 and mask 63; with key 126
                        // the character is XORed with 126 ^ 63, which is 65.
                        switch (charIndex % 7) {
                            case 0:
                                mask = 28;
                                break;
                            case 1:
                                mask = 16;
                                break;
                            case 2:
                                mask = 63;
                                break;
                            case 3:
                                mask = 73;
                                break;
                            case 4:
                                mask = 50;
                                break;
                            case 5:
                                mask = 12;
                                break;
                            default:
                                mask = 75;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (maskKey ^ mask));
                        charIndex++;
                        // With a non-zero key, each pass through this loop transforms one
                        // character and then goes back to the end check.
                        if (xorKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        maskKey = xorKey;
                        target = buffer;
                        targetIndex = xorKey;
                    }
                }
            }
        }
    }
}
