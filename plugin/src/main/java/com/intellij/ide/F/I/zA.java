/*
 * Holds static helpers that find methods and fields by numeric keys and call them reflectively.
 * Each per-call key is the caller's long key XORed with a fixed constant, and it is often split
 * into a short high part, an int middle part and a 16-bit low part. Strings come from a table that
 * the static initializer fills once and a() decodes on first use, caching each result in b. Null
 * parameters and null results pass an index to z(int), which picks the message and the exception
 * type. Most methods read L.z() first, and a null result selects the main path.
 */
package com.intellij.ide.F.I;

import com.intellij.ide.gdpr.localConsents.LocalConsentOptions;
import com.intellij.ide.gdpr.trace.TraceConsentManager;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.ide.bootstrap.StartupUtil;
import com.intellij.util.containers.ContainerUtil;

import com.jetbrains.codeWithMe.model.q;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

// Most calls are dispatched reflectively: q.d(...) resolves a method and q.c(...) a field from numeric keys.
public final class zA {
    /**
     * Assigned once, at the end of the static initializer, from a static reflective call. That
     * call receives the split init key and two strings from the table. If the call throws, the
     * initializer rethrows the exception, so loading zA fails.
     */
    @NotNull
    public static final com.intellij.ide.F.o z;
    // encoded string table and the cache of decoded entries
    private static final String[] a;
    /**
     * Lazily filled cache that runs parallel to a and has the same 26 slots. A slot stays null
     * until a() first decodes that entry, and later lookups return the interned string stored
     * there.
     */
    private static final String[] b;

    static {
        try {
            long key = 59725346306636L;
            // The init key is the base key XORed with a fixed constant. It is split into three
            // pieces because the reflective call at the end of this block takes them as separate
            // short and int arguments.
            long initKey = key ^ 0xf8dd898bb23L;
            // Split layout: high is bits 48 to 63, middle is bits 16 to 47 and low is bits 0 to
            // 15. For 0x0001_0000_0002_0003 this gives high 1, middle 2 and low 3, which the
            // reassembly in C and z turns back into the same long.
            int initHigh = (int) (initKey >>> 48);
            int initMiddle = (int) (initKey << 16 >>> 32);
            int initLow = (int) (initKey << 48 >>> 48);
            // The two blobs together must yield no more chunks than these 26 slots, because count
            // indexes this array directly.
            String[] decoded = new String[26];
            int count = 0;
            String blob = "";
            int blobLength = blob.length();
            // Only the first chunk length is fixed here. Every later length is the character that
            // sits just before its chunk, and it is read after the previous chunk is consumed.
            int chunkLength = 4;
            // Starts at -1 because the loop increments before slicing, so the first chunk begins
            // at 0. Later, position is left on the length character, and the increment steps past
            // it to the chunk's first character.
            int position = -1;
            int mask = 35;
            boolean lastBlob = false;
            // each chunk is preceded by its length; two blobs are decoded with different masks
            while (true) {
                position++;
                char[] chars = blob.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int salt;
                    // The salt cycles through seven values by index % 7 and is combined with the
                    // blob's mask. Characters 0 and 7 of a chunk are therefore XORed with the same
                    // value. With mask 35 at index 0, that value is 35 ^ 116 = 87.
                    switch (index % 7) {
                        case 0:
                            salt = 116;
                            break;
                        case 1:
                            salt = 61;
                            break;
                        case 2:
                            salt = 30;
                            break;
                        case 3:
                            salt = 22;
                            break;
                        case 4:
                            salt = 23;
                            break;
                        case 5:
                            salt = 42;
                            break;
                        default:
                            salt = 109;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (mask ^ salt));
                    index++;
                } while (index < chars.length);
                // Each decoded chunk becomes one table entry, in blob order, and is interned so
                // equal strings share one instance.
                decoded[count++] = new String(chars).intern();
                // Moves past the chunk just decoded. If data remains, the character at the new
                // position is the next chunk's length, and the loop continues inside the same
                // blob.
                if ((position += chunkLength) < blobLength) {
                    chunkLength = blob.charAt(position);
                    continue;
                }
                // The flag is set only after the first blob ends, so the loop stops after the
                // second blob instead of restarting it.
                if (lastBlob) {
                    break;
                }
                // Switches to the second blob. It starts with a fixed chunk length of 24 and mask
                // 94, so its entries decode with different XOR values than the first blob's.
                blob = "";
                blobLength = blob.length();
                chunkLength = 24;
                position = -1;
                mask = 94;
                lastBlob = true;
            }
            a = decoded;
            // The cache is sized to match a, so any slot that a() computes for a valid entry is
            // valid in both arrays.
            b = new String[26];
            // The short cast keeps the high 16 bits as a short argument. The two strings are
            // looked up with the full key truncated to its low 32 bits, as every a() call in this
            // class does.
            Object[] args = q.a((short) initHigh,
                    a(-468968460 - -(char) -30549, -468968460 - -(char) -12253, (int) key),
                    initMiddle, initLow,
                    a(-468968460 - -(char) -30564, 468968460 - (char) -19614, (int) key));
            Method method = q.d(-534737928613499361L, key);
            com.intellij.ide.F.o value;
            try {
                // Invoked with a null receiver, so the resolved method must be static.
                value = (com.intellij.ide.F.o) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the exception thrown by the target method
                // itself propagates. Every reflective call in this class repeats this step.
                throw e.getTargetException();
            }
            z = value;
        } catch (Throwable t) {
            // Rethrows any failure unchanged. Because sneakyThrow never returns, the throw
            // statement also satisfies the compiler's check that z is definitely assigned.
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs three reflective steps in a fixed order. First comes a static call keyed by holderKey.
     * Next, a handler is chosen by comparing a table string with a looked-up string, and its
     * method is applied to session. Last, the finally block makes the static call again and
     * invokes a release method on its result, even when the apply step throws.
     */
    public static void z(long key, zH session) {
        try {
            // Three derived keys come from the same base key. holderKey is passed whole, applyKey
            // goes along with session, and releaseKey is split so the release call gets it as
            // short, int and int parts.
            long holderKey = key ^ 0x499219b59993L;
            long applyKey = key ^ 0x423c5af5137cL;
            long releaseKey = key ^ 0x421fb1f6574dL;
            int releaseHigh = (int) (releaseKey >>> 48);
            int releaseMiddle = (int) (releaseKey << 16 >>> 32);
            int releaseLow = (int) (releaseKey << 48 >>> 48);
            // The result of this first static call is discarded. The finally block repeats the
            // same call, with the same method key and arguments, and uses that second result as
            // the release receiver.
            Object[] args = q.a(holderKey);
            Method method = q.d(3878152371056528349L, key);
            try {
                method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            try {
                // The expected string and the argument of the lookup both come from the table.
                // Their ids differ by one, so they resolve to neighbouring slots unless the key
                // bits change the mapping.
                String expected = a(217576200 - (char) -30619, 217576200 - (char) -10739, (int) key);
                Object[] propertyArgs = q.a(a(217576200 - (char) -30618, 217576200 - 30414, (int) key));
                Method propertyMethod = q.d(3872637304122502570L, key);
                String actual;
                try {
                    actual = (String) propertyMethod.invoke(null, propertyArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The comparison ignores case, and equalsIgnoreCase returns false for a null
                // argument. A missing lookup result therefore selects an h instance rather than an
                // f instance.
                Object handler = expected.equalsIgnoreCase(actual) ? new f() : new h();
                Object[] applyArgs = q.a(session, applyKey);
                Method applyMethod = q.d(3936761488121243520L, key);
                try {
                    // Calls the resolved instance method on the chosen handler with session and
                    // applyKey. The method key is the same for both handler types, so whatever it
                    // resolves to must be invokable on either one.
                    applyMethod.invoke(handler, applyArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } finally {
                Object[] holderArgs = q.a(holderKey);
                Method holderMethod = q.d(3878152371056528349L, key);
                Object holder;
                try {
                    holder = holderMethod.invoke(null, holderArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] releaseArgs = q.a((short) releaseHigh, releaseMiddle, releaseLow);
                Method releaseMethod = q.d(3877740754246994067L, key);
                try {
                    releaseMethod.invoke(holder, releaseArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns true as soon as it finds a visible Frame among all windows the toolkit reports, and
     * false when there are no windows or none qualifies. When L.z() is non-null, the loop stops on
     * its first pass and the result is false.
     */
    public static boolean z(long key) {
        com.intellij.ide.F.d[] markers = L.z();
        Window[] windows = Window.getWindows();
        int index = 0;
        while (index < windows.length) {
            Window window = windows[index];
            // The index advances only inside this branch, so the scan moves forward only while the
            // key is non-negative and L.z() returned null.
            if (key >= 0L && markers == null) {
                if (window instanceof Frame && window.isVisible()) {
                    return true;
                }
                index++;
            }
            if (markers != null) {
                break;
            }
        }
        return false;
    }

    /**
     * With L.z() null, returns true while StartupUtil.isInitialStart is still pending, and false
     * once it has completed. When the key is non-negative and isInitialStart is null, returns
     * false without reading it.
     */
    public static boolean C(long key) {
        com.intellij.ide.F.d[] markers = L.z();
        CompletableDeferred<?> initialStart = StartupUtil.isInitialStart;
        if (key >= 0L && markers == null && initialStart == null) {
            return false;
        }
        boolean completed = initialStart.isCompleted();
        if (markers != null) {
            // When L.z() is non-null, the completion state is returned as is, the inverse of the
            // main path.
            return completed;
        }
        return !completed;
    }

    /**
     * Returns whether entry is the very object held in a static field found through q.c. The
     * comparison uses identity, so an equal but distinct instance gives false.
     */
    public static boolean F(@NotNull long key, @NotNull com.intellij.ide.F.o entry) {
        try {
            com.intellij.ide.F.d[] markers = L.z();
            Object current;
            if (key < 0L) {
                current = markers;
            } else {
                // On the main path, a null entry is reported with index 0, which z(int) maps to
                // IllegalArgumentException.
                if (markers == null && entry == null) {
                    Object[] reportArgs = q.a(0);
                    Method reportMethod = q.d(8869122300897718258L, key);
                    try {
                        reportMethod.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // A null receiver in get reads a static field. The field is read again on every
                // call, so later changes to it are seen.
                current = q.c(8870054667566992933L, key).get(null);
            }
            return entry == (com.intellij.ide.F.o) current;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The key arrives in three pieces and is reassembled first. After the null checks, returns
     * true when the table string equals the looked-up string, ignoring case. Otherwise it defers
     * to a static check that receives entry, a derived key and session.
     */
    public static boolean C(@NotNull short keyHigh, @NotNull com.intellij.ide.F.o entry, int keyMiddle, @NotNull zH session, int keyLow) {
        try {
            // Each cast and shift rebuilds one part: the short sign-extends, but shifting left by
            // 48 drops the extension bits. The middle int is shifted up 32 and back down 16 to
            // land in bits 16 to 47, and the low part is masked to 16 bits. High 1, middle 2 and
            // low 3 rebuild 0x0001_0000_0002_0003.
            long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long checkKey = key ^ 0x2ed9ce32433bL;
            int checkHigh = (int) (checkKey >>> 48);
            int checkMiddle = (int) (checkKey << 16 >>> 32);
            int checkLow = (int) (checkKey << 48 >>> 48);
            com.intellij.ide.F.d[] markers = L.z();
            if (entry == null) {
                Object[] reportArgs = q.a(1);
                Method reportMethod = q.d(4267786132259254237L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // The session check runs only when the high part is non-negative. Index 2 maps to
            // IllegalArgumentException in z(int).
            if (keyHigh >= 0 && session == null) {
                Object[] reportArgs = q.a(2);
                Method reportMethod = q.d(4267786132259254237L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String expected = a(1616093100 + (char) -14451, -1616093100 + -(char) -23927, (int) key);
            Object[] propertyArgs = q.a(a(1616093100 + (char) -14452, 1616093100 + (char) -27020, (int) key));
            Method propertyMethod = q.d(4045979332806893618L, key);
            String actual;
            try {
                actual = (String) propertyMethod.invoke(null, propertyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A null lookup result gives false here instead of throwing, because equalsIgnoreCase
            // accepts null.
            boolean matches = expected.equalsIgnoreCase(actual);
            // When L.z() is non-null, the match result is returned directly, and the delegated
            // check below never runs.
            if (markers != null) {
                return matches;
            }
            if (matches) {
                return true;
            }
            // The derived key goes out split again, and its argument order (entry, high, middle,
            // low, session) must match the resolved method's parameters.
            Object[] checkArgs = q.a(entry, (short) checkHigh, checkMiddle, checkLow, session);
            Method checkMethod = q.d(4305138306119691401L, key);
            boolean result;
            try {
                result = (Boolean) checkMethod.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns true when entry differs from the entry that session currently reports, and when, on
     * the main path with a positive key middle, a second check on session also returns false. Null
     * entry and null session are reported with indices 3 and 4.
     */
    public static boolean z(@NotNull com.intellij.ide.F.o entry, @NotNull short keyHigh, int keyMiddle, int keyLow, @NotNull zH session) {
        try {
            long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long entryKey = key ^ 0x10ea2fdf7064L;
            long explicitKey = key ^ 0x7f55363e4878L;
            com.intellij.ide.F.d[] markers = L.z();
            if (entry == null) {
                Object[] reportArgs = q.a(3);
                Method reportMethod = q.d(8647217197499084006L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (keyLow > 0 && session == null) {
                Object[] reportArgs = q.a(4);
                Method reportMethod = q.d(8647217197499084006L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] entryArgs = q.a(entryKey);
            Method entryMethod = q.d(8704705705046751329L, key);
            com.intellij.ide.F.o current;
            try {
                // This method is resolved as an instance method and invoked on session. A null
                // session would already have been reported above when keyLow is positive.
                current = (com.intellij.ide.F.o) entryMethod.invoke(session, entryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Uses equals on the passed entry, so a null current value simply gives false.
            boolean same = entry.equals(current);
            // If the entries match, the result is false at once. If they differ, the second check
            // on session decides, and its result is then inverted below. For example, a differing
            // entry plus a true second check returns false.
            if (keyMiddle > 0 && markers == null) {
                if (same) {
                    return false;
                }
                Object[] explicitArgs = q.a(explicitKey, entry);
                Method explicitMethod = q.d(8650511541243068042L, key);
                try {
                    same = (Boolean) explicitMethod.invoke(session, explicitArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (markers != null) {
                return same;
            }
            // Inversion on the main path: true means the entry is new to session by both checks.
            return !same;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Asks session for an object tied to entry and then asks that object for a Boolean. Returns
     * false when session yields nothing. Null entry and null session are reported with indices 5
     * and 6.
     */
    public static boolean F(@NotNull long key, @NotNull com.intellij.ide.F.o entry, @NotNull zH session) {
        try {
            long panelKey = key ^ 0x51cb1eb04c99L;
            int panelHigh = (int) (panelKey >>> 48);
            int panelMiddle = (int) (panelKey << 16 >>> 32);
            int panelLow = (int) (panelKey << 48 >>> 48);
            // panelKey and checkKey both come from the same base key with different constants, and
            // each is split because the resolved methods take short, int and int parts.
            long checkKey = key ^ 0x7c850be3b895L;
            int checkHigh = (int) (checkKey >>> 48);
            int checkMiddle = (int) (checkKey << 16 >>> 32);
            int checkLow = (int) (checkKey << 48 >>> 48);
            com.intellij.ide.F.d[] markers = L.z();
            if (entry == null) {
                Object[] reportArgs = q.a(5);
                Method reportMethod = q.d(1043214461377485469L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] panelArgs;
            if (key < 0L) {
                panelArgs = markers;
            } else {
                if (markers == null && session == null) {
                    Object[] reportArgs = q.a(6);
                    Method reportMethod = q.d(1043214461377485469L, key);
                    try {
                        reportMethod.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // Argument order is high, middle, entry, low, with entry placed between the key
                // parts. Changing it would break the match with the resolved method's parameter
                // list.
                panelArgs = q.a((short) panelHigh, panelMiddle, entry, panelLow);
            }
            Method panelMethod = q.d(1059805665540478553L, key);
            com.intellij.ide.F.B panel;
            try {
                panel = (com.intellij.ide.F.B) panelMethod.invoke(session, panelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] checkArgs;
            if (key < 0L) {
                checkArgs = markers;
            } else {
                // A null result from session ends the check with false instead of invoking on a
                // null receiver.
                if (markers == null && panel == null) {
                    return false;
                }
                checkArgs = q.a((short) checkHigh, checkMiddle, checkLow);
            }
            Method checkMethod = q.d(949548541294876016L, key);
            boolean result;
            try {
                result = (Boolean) checkMethod.invoke(panel, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Resolves one of eight static values by a fixed sequence. It gets an entry from session, then
     * an object for that entry, then a task object from it. Boolean checks on the task are then
     * tested one at a time, and the first true check picks its field. A missing entry, object or
     * task returns the same fallback field. Every null field read is reported with its own index
     * from 8 to 17.
     */
    @NotNull
    static com.intellij.ide.F.j.j z(@NotNull zH session, long key) {
        try {
            // Every step gets its own derived key. Only panelKey and stateKey are split, because
            // the methods that take them expect short, int and int parts.
            long entryKey = key ^ 0x7b33a171ce37L;
            long panelKey = key ^ 0x122dfa7e84b1L;
            int panelHigh = (int) (panelKey >>> 48);
            int panelMiddle = (int) (panelKey << 16 >>> 32);
            int panelLow = (int) (panelKey << 48 >>> 48);
            long panelCheckKey = key ^ 0x6d89c35d5851L;
            long taskKey = key ^ 0x4112d811c323L;
            long taskCheckKey = key ^ 0x380de8eddb7eL;
            long stateKey = key ^ 0x7fb0d5dbecf3L;
            int stateHigh = (int) (stateKey >>> 48);
            int stateMiddle = (int) (stateKey << 16 >>> 32);
            int stateLow = (int) (stateKey << 48 >>> 48);
            long modeKey = key ^ 0x16fbc9741713L;
            long optionKey = key ^ 0x2fe26c826c8eL;
            long featureKey = key ^ 0x3684b226ef7L;
            com.intellij.ide.F.d[] markers = L.z();
            // A null session is reported with index 7 before any call on it.
            if (markers == null && session == null) {
                Object[] reportArgs = q.a(7);
                Method reportMethod = q.d(-4156121103368301899L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] entryArgs = q.a(entryKey);
            Method entryMethod = q.d(-4134805416182938062L, key);
            com.intellij.ide.F.o entry;
            try {
                entry = (com.intellij.ide.F.o) entryMethod.invoke(session, entryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object panelValue;
            if (key < 0L) {
                panelValue = entry;
            } else {
                // A missing entry ends the search with the shared fallback field, read through q.c
                // with a null receiver. The same field key is used again below for a missing
                // object and a missing task.
                if (entry == null) {
                    com.intellij.ide.F.j.j fallback = (com.intellij.ide.F.j.j) q.c(-4155989096306934895L, key)
                            .get(null);
                    // If the fallback field itself is null, the report uses index 8, which z(int)
                    // maps to IllegalStateException. The same pattern with indices 9 to 17 guards
                    // every later field read.
                    if (fallback == null) {
                        Object[] reportArgs = q.a(8);
                        Method reportMethod = q.d(-4156121103368301899L, key);
                        try {
                            reportMethod.invoke(null, reportArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    return fallback;
                }
                // Same argument layout as in F(long, o, zH): high part, middle part, entry, low
                // part. The method is invoked on session.
                Object[] panelArgs = q.a((short) panelHigh, panelMiddle, entry, panelLow);
                Method panelMethod = q.d(-4135029836467773839L, key);
                try {
                    panelValue = panelMethod.invoke(session, panelArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            com.intellij.ide.F.B panel = (com.intellij.ide.F.B) panelValue;
            Object[] taskArgs;
            if (key <= 0L) {
                taskArgs = markers;
            } else {
                if (markers == null) {
                    if (panel == null) {
                        com.intellij.ide.F.j.j fallback = (com.intellij.ide.F.j.j) q.c(-4155989096306934895L, key)
                                .get(null);
                        if (fallback == null) {
                            Object[] reportArgs = q.a(9);
                            Method reportMethod = q.d(-4156121103368301899L, key);
                            try {
                                reportMethod.invoke(null, reportArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        return fallback;
                    }
                    Object[] panelCheckArgs = q.a(panelCheckKey);
                    Method panelCheckMethod = q.d(-4250814987265072223L, key);
                    boolean panelFlag;
                    try {
                        panelFlag = (Boolean) panelCheckMethod.invoke(panel, panelCheckArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // A true flag from the object skips the task entirely and returns its own
                    // field. This check is tested before any check on the task.
                    if (panelFlag) {
                        com.intellij.ide.F.j.j value = (com.intellij.ide.F.j.j) q.c(-4156514246663938708L, key)
                                .get(null);
                        if (value == null) {
                            Object[] reportArgs = q.a(10);
                            Method reportMethod = q.d(-4156121103368301899L, key);
                            try {
                                reportMethod.invoke(null, reportArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        return value;
                    }
                }
                // The task is fetched only after the object check returned false.
                taskArgs = q.a(taskKey);
            }
            Method taskMethod = q.d(-4180156166642190781L, key);
            com.intellij.jbaccount.C.j task;
            try {
                task = (com.intellij.jbaccount.C.j) taskMethod.invoke(panel, taskArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] taskCheckArgs;
            if (key <= 0L) {
                taskCheckArgs = markers;
            } else {
                if (markers == null && task == null) {
                    com.intellij.ide.F.j.j fallback = (com.intellij.ide.F.j.j) q.c(-4155989096306934895L, key)
                            .get(null);
                    if (fallback == null) {
                        Object[] reportArgs = q.a(11);
                        Method reportMethod = q.d(-4156121103368301899L, key);
                        try {
                            reportMethod.invoke(null, reportArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    return fallback;
                }
                taskCheckArgs = q.a(taskCheckKey);
            }
            // Starts the cascade. Each later block runs its check only if the previous flag was
            // false, so a true flag returns that check's field and ends the method. The order is
            // taskCheck, state, mode, option, feature, and reordering the blocks would change
            // which field wins when several checks are true.
            Method taskCheckMethod = q.d(-4137610043393265241L, key);
            boolean flag;
            try {
                flag = (Boolean) taskCheckMethod.invoke(task, taskCheckArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (key >= 0L && markers == null) {
                if (flag) {
                    com.intellij.ide.F.j.j value = (com.intellij.ide.F.j.j) q.c(-4156407269310539627L, key)
                            .get(null);
                    if (value == null) {
                        Object[] reportArgs = q.a(12);
                        Method reportMethod = q.d(-4156121103368301899L, key);
                        try {
                            reportMethod.invoke(null, reportArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    return value;
                }
                // The state check is the only one in the cascade that takes a split key, so its
                // key is passed as short, int and int.
                Object[] stateArgs = q.a((short) stateHigh, stateMiddle, stateLow);
                Method stateMethod = q.d(-4137162725078811288L, key);
                try {
                    flag = (Boolean) stateMethod.invoke(task, stateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (key > 0L && markers == null) {
                if (flag) {
                    com.intellij.ide.F.j.j value = (com.intellij.ide.F.j.j) q.c(-4156797281007276015L, key)
                            .get(null);
                    if (value == null) {
                        Object[] reportArgs = q.a(13);
                        Method reportMethod = q.d(-4156121103368301899L, key);
                        try {
                            reportMethod.invoke(null, reportArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    return value;
                }
                Object[] modeArgs = q.a(modeKey);
                Method modeMethod = q.d(-4137614613158977044L, key);
                try {
                    flag = (Boolean) modeMethod.invoke(task, modeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (key > 0L && markers == null) {
                if (flag) {
                    com.intellij.ide.F.j.j value = (com.intellij.ide.F.j.j) q.c(-4156328921200368389L, key)
                            .get(null);
                    if (value == null) {
                        Object[] reportArgs = q.a(14);
                        Method reportMethod = q.d(-4156121103368301899L, key);
                        try {
                            reportMethod.invoke(null, reportArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    return value;
                }
                Object[] optionArgs = q.a(optionKey);
                Method optionMethod = q.d(-4137056761976439414L, key);
                try {
                    flag = (Boolean) optionMethod.invoke(task, optionArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (markers == null) {
                if (flag) {
                    com.intellij.ide.F.j.j value = (com.intellij.ide.F.j.j) q.c(-4156699673025995245L, key)
                            .get(null);
                    if (value == null) {
                        Object[] reportArgs = q.a(15);
                        Method reportMethod = q.d(-4156121103368301899L, key);
                        try {
                            reportMethod.invoke(null, reportArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    return value;
                }
                Object[] featureArgs = q.a(featureKey);
                Method featureMethod = q.d(-4137517146211765532L, key);
                try {
                    flag = (Boolean) featureMethod.invoke(task, featureArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // Here flag holds the feature check's result, the last one tested on the main path.
            if (flag) {
                com.intellij.ide.F.j.j value = (com.intellij.ide.F.j.j) q.c(-4156631695994488744L, key)
                        .get(null);
                if (value == null) {
                    Object[] reportArgs = q.a(16);
                    Method reportMethod = q.d(-4156121103368301899L, key);
                    try {
                        reportMethod.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return value;
            }
            // Default field, returned when no check in the cascade is true. It is reported with
            // index 17 when null and the key is positive.
            com.intellij.ide.F.j.j result = (com.intellij.ide.F.j.j) q.c(-4156364396229306232L, key).get(null);
            if (key > 0L && result == null) {
                Object[] reportArgs = q.a(17);
                Method reportMethod = q.d(-4156121103368301899L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * With L.z() null, returns true when the Application-level Boolean is false. Otherwise it
     * returns whether a static count call gives a non-zero result. When L.z() is non-null, the
     * Application Boolean is returned directly.
     */
    public static boolean F(long key) {
        try {
            long countKey = key ^ 0x37b0cc8a1d87L;
            int countHigh = (int) (countKey >>> 48);
            int countMiddle = (int) (countKey << 16 >>> 32);
            int countLow = (int) (countKey << 48 >>> 48);
            com.intellij.ide.F.d[] markers = L.z();
            Application application = ApplicationManager.getApplication();
            // q.d with no arguments supplies the argument array for the Application call, in
            // contrast to the two-long q.d calls that resolve methods.
            Object[] stateArgs = q.d();
            Method stateMethod = q.d(-4031115659755998757L, key);
            boolean state;
            try {
                state = ((Boolean) stateMethod.invoke(application, stateArgs)).booleanValue();
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (markers != null) {
                return state;
            }
            if (!state) {
                return true;
            }
            Object[] countArgs = q.a((short) countHigh, countMiddle, countLow);
            Method countMethod = q.d(-3799803074204418999L, key);
            int count;
            try {
                count = (Integer) countMethod.invoke(null, countArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Any non-zero count, including a negative one, gives true.
            return count != 0;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Fetches an object through a static call keyed by serviceKey. It then returns a static check
     * that receives that object, checkKey and entry, in that order. A null entry is reported with
     * index 18.
     */
    public static boolean z(@NotNull com.intellij.ide.F.o entry, long key) {
        try {
            long serviceKey = key ^ 0x413607f71e3dL;
            long checkKey = key ^ 0x68096362caa8L;
            if (entry == null) {
                Object[] reportArgs = q.a(18);
                Method reportMethod = q.d(4445716195987728725L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] serviceArgs = q.a(serviceKey);
            Method serviceMethod = q.d(4472638696368732003L, key);
            Object service;
            try {
                service = serviceMethod.invoke(null, serviceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] checkArgs = q.a(service, checkKey, entry);
            Method checkMethod = q.d(4461906163371044617L, key);
            try {
                return (Boolean) checkMethod.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * On the main path, returns true only when a keyed check on entry is true and a keyed check on
     * context is false. A null context with a positive key returns false without calling it. A
     * null entry is reported with index 19.
     */
    public static boolean z(@Nullable com.intellij.ide.F.d context, @NotNull long key, @NotNull com.intellij.ide.F.o entry) {
        try {
            long entryCheckKey = key ^ 0x520d2b231bdfL;
            int entryCheckHigh = (int) (entryCheckKey >>> 48);
            int entryCheckMiddle = (int) (entryCheckKey << 16 >>> 32);
            int entryCheckLow = (int) (entryCheckKey << 48 >>> 48);
            long contextKey = key ^ 0x78d053f25badL;
            com.intellij.ide.F.d[] markers = L.z();
            if (markers == null && entry == null) {
                Object[] reportArgs = q.a(19);
                Method reportMethod = q.d(-641143535148571651L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] entryArgs = q.a((short) entryCheckHigh, entryCheckMiddle, entryCheckLow);
            Method entryMethod = q.d(-642039953288435795L, key);
            boolean entryFlag;
            try {
                entryFlag = (Boolean) entryMethod.invoke(entry, entryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (markers != null) {
                return entryFlag;
            }
            // A false entry check ends the method early, so the context is never queried in that
            // case.
            if (!entryFlag) {
                return false;
            }
            Object[] contextArgs;
            if (key <= 0L) {
                contextArgs = markers;
            } else {
                if (markers == null && context == null) {
                    return false;
                }
                contextArgs = q.a(contextKey);
            }
            Method contextMethod = q.d(-844732611497224744L, key);
            boolean contextFlag;
            try {
                contextFlag = (Boolean) contextMethod.invoke(context, contextArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (markers != null) {
                return contextFlag;
            }
            // Inverted so that a true context check turns a passing entry into false.
            return !contextFlag;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds a display string for session. The value is mapped through session and the supplier
     * below provides the version name, then a blank result or an over-long title is handled and
     * the outcome is formatted into a table pattern. A blank title gives the formatted pattern
     * with no arguments. A title over 25 characters is cut to 24 plus a table suffix. Null
     * formatter results are reported with indices 21 and 22.
     */
    @Nls
    @NotNull
    static String buildProductTitle(@NotNull long key, @NotNull zH session) {
        try {
            long sourceKey = key ^ 0x2c0dc88d282bL;
            long formatKey = key ^ 0x2a0102fc90f5L;
            int formatHigh = (int) (formatKey >>> 48);
            int formatMiddle = (int) (formatKey << 16 >>> 32);
            int formatLow = (int) (formatKey << 48 >>> 48);
            com.intellij.ide.F.d[] markers = L.z();
            // Stays as session only when L.z() is non-null. On the main path, it is replaced by
            // the result of the map and fallback steps below.
            Object value = session;
            if (markers == null) {
                if (session == null) {
                    Object[] reportArgs = q.a(20);
                    Method reportMethod = q.d(2327845190632912041L, key);
                    try {
                        reportMethod.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object[] sourceArgs = q.a(sourceKey);
                Method sourceMethod = q.d(2342557214175322158L, key);
                Object source;
                try {
                    source = sourceMethod.invoke(session, sourceArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] wrapArgs = q.a(source);
                Method wrapMethod = q.d(2363327300089565666L, key);
                Object wrapped;
                try {
                    wrapped = wrapMethod.invoke(null, wrapArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The lambda captures session and asks it for a String per item. It uses its own
                // fixed key instead of the enclosing key, because the resolution needs a long and
                // the lambda does not take the outer key as a parameter.
                Object[] mapArgs = q.a((Function<com.intellij.ide.F.o, String>) item -> {
                    try {
                        long lambdaKey = 73127858474160L;
                        Object[] itemArgs = q.a(item);
                        Method itemMethod = q.d(1045457730539356215L, lambdaKey);
                        try {
                            return (String) itemMethod.invoke(session, itemArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Throwable t) {
                        throw sneakyThrow(t);
                    }
                });
                Method mapMethod = q.d(2363487855735179382L, key);
                Object mapped;
                try {
                    mapped = mapMethod.invoke(wrapped, mapArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // This supplier gives ApplicationInfoImpl's version name. Its result, or whatever
                // the resolved method returns in its place, becomes value.
                Object[] fallbackArgs = q.a((Supplier<String>) () -> ApplicationInfoImpl.getShadowInstance()
                        .getVersionName());
                Method fallbackMethod = q.d(2328044678870587529L, key);
                try {
                    value = fallbackMethod.invoke(mapped, fallbackArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String title = (String) value;
            // holds the blank flag or the title length first, then part of the message lookup key
            int selector = StringUtil.isEmptyOrSpaces(title) ? 1 : 0;
            if (markers == null) {
                // A blank or whitespace-only title, including null, skips truncation. It formats a
                // table pattern with an empty argument array, so the message does not include the
                // title.
                if (selector != 0) {
                    String pattern = a(1228125900 + (char) -14977, 1228125900 + (char) -20346, (int) key);
                    // With a negative key, the unformatted pattern is returned instead of the
                    // formatter's output.
                    if (key < 0L) {
                        return pattern;
                    }
                    Object[] formatArgs = q.a((short) formatHigh, formatMiddle, formatLow, pattern, new Object[0]);
                    Method formatMethod = q.d(2593815310704412314L, key);
                    String message;
                    try {
                        message = (String) formatMethod.invoke(null, formatArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (message == null) {
                        Object[] reportArgs = q.a(21);
                        Method reportMethod = q.d(2327845190632912041L, key);
                        try {
                            reportMethod.invoke(null, reportArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    return message;
                }
                if (key < 0L) {
                    return title;
                }
                selector = title.length();
            }
            int limit = 25;
            if (key >= 0L) {
                // Titles longer than 25 characters are cut to their first 24 characters plus a
                // table suffix. A 30-character title becomes 24 characters plus the suffix, and a
                // title of exactly 25 characters is kept whole.
                if (selector > limit) {
                    title = title.substring(0, 24) + a(1228125900 + (char) -14978, 1228125900 + 25184, (int) key);
                }
                // From here on, selector and limit serve as the id and seed for the pattern
                // lookup, not as a length and a limit.
                selector = 1228125900 + (char) -14979;
                limit = 1228125900 + (char) -15704;
            }
            String pattern = a(selector, limit, (int) key);
            if (key < 0L) {
                return pattern;
            }
            if (markers != null) {
                Object[] reportArgs = q.a(1);
                Method reportMethod = q.d(2327845190632912041L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return pattern;
            }
            // The title is the single format argument. The split key goes first, because the
            // resolved static formatter takes the key parts before the pattern.
            Object[] formatArgs = q.a((short) formatHigh, formatMiddle, formatLow, pattern, new Object[]{title});
            Method formatMethod = q.d(2593815310704412314L, key);
            String message;
            try {
                message = (String) formatMethod.invoke(null, formatArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (message == null) {
                Object[] reportArgs = q.a(22);
                Method reportMethod = q.d(2327845190632912041L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return message;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @NotNull
    public static @Unmodifiable List<IdeaPluginDescriptor> getDisabledProductPlugins(long key) {
        try {
            // Keeps plugins that have a product code. On the main path, enabled plugins are
            // dropped first, so the list holds disabled product plugins in the order
            // PluginManager.getPlugins returns them. When L.z() is non-null, enabled plugins with
            // a product code are kept as well.
            List<IdeaPluginDescriptor> plugins = ContainerUtil.filter(PluginManager.getPlugins(),
                    (IdeaPluginDescriptor descriptor) -> {
                        com.intellij.ide.F.d[] markers = L.z();
                        if (markers == null && descriptor.isEnabled()) {
                            return false;
                        }
                        return descriptor.getProductCode() != null;
                    });
            // A null filter result is reported with index 23, which z(int) maps to
            // IllegalStateException.
            if (key >= 0L && plugins == null) {
                Object[] reportArgs = q.a(23);
                Method reportMethod = q.d(4776641812541658797L, key);
                try {
                    reportMethod.invoke(null, reportArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return plugins;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sets the local non-commercial trace permission to true when TraceConsentManager reports that
     * trace consent can be collected. It never sets the permission to false, so a permission that
     * is already granted stays granted.
     */
    public static void enableTraceConsent(long key) {
        com.intellij.ide.F.d[] markers = L.z();
        TraceConsentManager manager = TraceConsentManager.getInstance();
        // The early return for a null manager applies only on the main path with a non-negative
        // key.
        if (key >= 0L && markers == null && manager == null) {
            return;
        }
        if (manager.canCollectTraceConsent()) {
            LocalConsentOptions.INSTANCE.setTraceDataCollectionNonComPermission(true);
        }
    }

    // builds and throws the exception for a rejected argument or result
    private static void z(int index) {
        long key = 24243191380785L;
        com.intellij.ide.F.d[] markers = L.z();
        String format;
        // Indices 8 to 17 and 21 to 23 (null results in this class) share one format string. All
        // other indices (null parameters) use the other one.
        switch (index) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 21:
            case 22:
            case 23:
                format = a(-1899073230 - -(char) -19267, 1899073230 - (char) -21135, (int) key);
                break;
            default:
                format = a(-1899073230 - -(char) -19270, 1899073230 - (char) -24780, (int) key);
                break;
        }
        int size;
        // The null-result group formats two arguments and every other index formats three. For
        // example, index 12 gives a two-slot array, and index 5 gives a three-slot array.
        if (markers != null) {
            size = index;
        } else {
            switch (index) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 21:
                case 22:
                case 23:
                    size = 2;
                    break;
                default:
                    size = 3;
                    break;
            }
        }
        Object[] args = new Object[size];
        // The first argument falls into one of four groups: {2, 4, 6, 7, 20}, the null-result
        // indices, {18, 19}, and everything else, which is {0, 1, 3, 5}.
        if (markers == null) {
            switch (index) {
                case 2:
                case 4:
                case 6:
                case 7:
                case 20:
                    args[0] = a(-1899073230 - -(char) -19273, 1899073230 - (char) -11467, (int) key);
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 21:
                case 22:
                case 23:
                    args[0] = a(-1899073230 - -(char) -19274, 1899073230 - (char) -1474, (int) key);
                    break;
                case 18:
                case 19:
                    args[0] = a(-1899073230 - -(char) -19271, -1899073230 - -(char) -16697, (int) key);
                    break;
                default:
                    args[0] = a(-1899073230 - -(char) -19268, -1899073230 - -(char) -24162, (int) key);
                    break;
            }
        }
        // With L.z() null, every case breaks right after its assignment, so each index gets
        // exactly one second argument. Indices 8 to 17, 21 and 22, and 23 each have their own
        // string, and all other indices share the default.
        switch (index) {
            default:
                args[1] = a(-1899073230 - -(char) -19272, 1899073230 - (char) -7870, (int) key);
                if (markers == null) {
                    break;
                }
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                args[1] = a(-1899073230 - -(char) -19261, -1899073230 - -(char) -12565, (int) key);
                if (markers == null) {
                    break;
                }
            case 21:
            case 22:
                args[1] = a(-1899073230 - -(char) -19262, 1899073230 - (char) -13754, (int) key);
                if (markers == null) {
                    break;
                }
            case 23:
                args[1] = a(-1899073230 - -(char) -19259, -1899073230 - -(char) -23064, (int) key);
        }
        // Only the three-slot indices write a third argument. The null-result group reaches its
        // break without writing, which keeps its two-slot array within bounds. For example, index
        // 5 gets the string shared with 6, and index 0 gets the default string.
        switch (index) {
            default:
                args[2] = a(-1899073230 - -(char) -19260, -1899073230 - -(char) -20608, (int) key);
                if (markers == null) {
                    break;
                }
            case 1:
            case 2:
                args[2] = a(-1899073230 - -(char) -19265, 1899073230 - (char) -25713, (int) key);
                if (markers == null) {
                    break;
                }
            case 3:
            case 4:
                args[2] = a(-1899073230 - -(char) -19266, -1899073230 - -(char) -20195, (int) key);
                if (markers == null) {
                    break;
                }
            case 5:
            case 6:
                args[2] = a(-1899073230 - -(char) -19263, -1899073230 - -(char) -26285, (int) key);
                if (markers == null) {
                    break;
                }
            case 7:
                args[2] = a(-1899073230 - -(char) -19264, 1899073230 - (char) -3467, (int) key);
                if (markers == null) {
                    break;
                }
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 21:
            case 22:
            case 23:
                if (markers == null) {
                    break;
                }
            case 18:
            case 19:
                args[2] = a(-1899073230 - -(char) -19253, -1899073230 - -(char) -3435, (int) key);
                if (markers == null) {
                    break;
                }
            case 20:
                args[2] = a(-1899073230 - -(char) -19254, 1899073230 - (char) -19535, (int) key);
        }
        // String.format fills the placeholders in order from args. If there are more arguments
        // than placeholders, the extra ones are ignored.
        String message = String.format(format, args);
        RuntimeException exception;
        // Null results throw IllegalStateException and null parameters throw
        // IllegalArgumentException. The exception is thrown here rather than returned.
        switch (index) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 21:
            case 22:
            case 23:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }
        throw exception;
    }

    // decodes the table entry selected by id and key, caching the result
    private static String a(int id, int seed, int key) {
        // Only the low 16 bits select the slot, and the result must fall in 0 to 25 because both
        // tables have 26 entries. The caller's id and key must therefore XOR to one of those
        // values.
        int slot = (id ^ key ^ 0x5ed4) & 0xffff;
        if (b[slot] == null) {
            char[] chars = a[slot].toCharArray();
            int shift;
            // The low byte of the entry's first character picks a shift from a fixed 256-case
            // table. The first character is still XORed during decoding, like every other
            // character.
            switch (chars[0] & 0xff) {
                case 0: shift = 140; break;
                case 1: shift = 244; break;
                case 2: shift = 215; break;
                case 3: shift = 57; break;
                case 4: shift = 36; break;
                case 5: shift = 81; break;
                case 6: shift = 183; break;
                case 7: shift = 251; break;
                case 8: shift = 190; break;
                case 9: shift = 44; break;
                case 10: shift = 126; break;
                case 11: shift = 4; break;
                case 12: shift = 253; break;
                case 13: shift = 75; break;
                case 14: shift = 80; break;
                case 15: shift = 59; break;
                case 16: shift = 104; break;
                case 17: shift = 176; break;
                case 18: shift = 180; break;
                case 19: shift = 186; break;
                case 20: shift = 125; break;
                case 21: shift = 56; break;
                case 22: shift = 227; break;
                case 23: shift = 116; break;
                case 24: shift = 241; break;
                case 25: shift = 230; break;
                case 26: shift = 155; break;
                case 27: shift = 214; break;
                case 28: shift = 62; break;
                case 29: shift = 84; break;
                case 30: shift = 43; break;
                case 31: shift = 224; break;
                case 32: shift = 23; break;
                case 33: shift = 162; break;
                case 34: shift = 107; break;
                case 35: shift = 188; break;
                case 36: shift = 173; break;
                case 37: shift = 110; break;
                case 38: shift = 199; break;
                case 39: shift = 9; break;
                case 40: shift = 20; break;
                case 41: shift = 120; break;
                case 42: shift = 19; break;
                case 43: shift = 90; break;
                case 44: shift = 14; break;
                case 45: shift = 25; break;
                case 46: shift = 5; break;
                case 47: shift = 61; break;
                case 48: shift = 160; break;
                case 49: shift = 91; break;
                case 50: shift = 121; break;
                case 51: shift = 113; break;
                case 52: shift = 232; break;
                case 53: shift = 240; break;
                case 54: shift = 82; break;
                case 55: shift = 152; break;
                case 56: shift = 161; break;
                case 57: shift = 63; break;
                case 58: shift = 119; break;
                case 59: shift = 233; break;
                case 60: shift = 41; break;
                case 61: shift = 222; break;
                case 62: shift = 151; break;
                case 63: shift = 69; break;
                case 64: shift = 238; break;
                case 65: shift = 45; break;
                case 66: shift = 165; break;
                case 67: shift = 108; break;
                case 68: shift = 166; break;
                case 69: shift = 83; break;
                case 70: shift = 93; break;
                case 71: shift = 55; break;
                case 72: shift = 141; break;
                case 73: shift = 15; break;
                case 74: shift = 106; break;
                case 75: shift = 255; break;
                case 76: shift = 192; break;
                case 77: shift = 220; break;
                case 78: shift = 12; break;
                case 79: shift = 40; break;
                case 80: shift = 235; break;
                case 81: shift = 219; break;
                case 82: shift = 200; break;
                case 83: shift = 89; break;
                case 84: shift = 249; break;
                case 85: shift = 131; break;
                case 86: shift = 2; break;
                case 87: shift = 242; break;
                case 88: shift = 182; break;
                case 89: shift = 129; break;
                case 90: shift = 73; break;
                case 91: shift = 133; break;
                case 92: shift = 122; break;
                case 93: shift = 28; break;
                case 94: shift = 236; break;
                case 95: shift = 145; break;
                case 96: shift = 70; break;
                case 97: shift = 3; break;
                case 98: shift = 92; break;
                case 99: shift = 103; break;
                case 100: shift = 114; break;
                case 101: shift = 187; break;
                case 102: shift = 97; break;
                case 103: shift = 22; break;
                case 104: shift = 191; break;
                case 105: shift = 115; break;
                case 106: shift = 212; break;
                case 107: shift = 1; break;
                case 108: shift = 202; break;
                case 109: shift = 49; break;
                case 110: shift = 37; break;
                case 111: shift = 18; break;
                case 112: shift = 170; break;
                case 113: shift = 26; break;
                case 114: shift = 6; break;
                case 115: shift = 85; break;
                case 116: shift = 228; break;
                case 117: shift = 65; break;
                case 118: shift = 76; break;
                case 119: shift = 169; break;
                case 120: shift = 136; break;
                case 121: shift = 52; break;
                case 122: shift = 51; break;
                case 123: shift = 179; break;
                case 124: shift = 254; break;
                case 125: shift = 167; break;
                case 126: shift = 157; break;
                case 127: shift = 68; break;
                case 128: shift = 86; break;
                case 129: shift = 218; break;
                case 130: shift = 8; break;
                case 131: shift = 32; break;
                case 132: shift = 67; break;
                case 133: shift = 175; break;
                case 134: shift = 30; break;
                case 135: shift = 88; break;
                case 136: shift = 213; break;
                case 137: shift = 229; break;
                case 138: shift = 171; break;
                case 139: shift = 197; break;
                case 140: shift = 193; break;
                case 141: shift = 42; break;
                case 142: shift = 134; break;
                case 143: shift = 7; break;
                case 144: shift = 209; break;
                case 145: shift = 174; break;
                case 146: shift = 27; break;
                case 147: shift = 245; break;
                case 148: shift = 74; break;
                case 149: shift = 17; break;
                case 150: shift = 223; break;
                case 151: shift = 16; break;
                case 152: shift = 38; break;
                case 153: shift = 105; break;
                case 154: shift = 149; break;
                case 155: shift = 53; break;
                case 156: shift = 143; break;
                case 157: shift = 33; break;
                case 158: shift = 123; break;
                case 159: shift = 177; break;
                case 160: shift = 217; break;
                case 161: shift = 99; break;
                case 162: shift = 163; break;
                case 163: shift = 35; break;
                case 164: shift = 156; break;
                case 165: shift = 128; break;
                case 166: shift = 112; break;
                case 167: shift = 138; break;
                case 168: shift = 64; break;
                case 169: shift = 250; break;
                case 170: shift = 102; break;
                case 171: shift = 96; break;
                case 172: shift = 194; break;
                case 173: shift = 11; break;
                case 174: shift = 210; break;
                case 175: shift = 34; break;
                case 176: shift = 48; break;
                case 177: shift = 142; break;
                case 178: shift = 206; break;
                case 179: shift = 178; break;
                case 180: shift = 184; break;
                case 181: shift = 153; break;
                case 182: shift = 39; break;
                case 183: shift = 181; break;
                case 184: shift = 10; break;
                case 185: shift = 94; break;
                case 186: shift = 72; break;
                case 187: shift = 77; break;
                case 188: shift = 21; break;
                case 189: shift = 101; break;
                case 190: shift = 132; break;
                case 191: shift = 147; break;
                case 192: shift = 98; break;
                case 193: shift = 95; break;
                case 194: shift = 252; break;
                case 195: shift = 216; break;
                case 196: shift = 208; break;
                case 197: shift = 154; break;
                case 198: shift = 201; break;
                case 199: shift = 205; break;
                case 200: shift = 66; break;
                case 201: shift = 158; break;
                case 202: shift = 164; break;
                case 203: shift = 159; break;
                case 204: shift = 127; break;
                case 205: shift = 243; break;
                case 206: shift = 111; break;
                case 207: shift = 0; break;
                case 208: shift = 146; break;
                case 209: shift = 150; break;
                case 210: shift = 100; break;
                case 211: shift = 172; break;
                case 212: shift = 185; break;
                case 213: shift = 87; break;
                case 214: shift = 144; break;
                case 215: shift = 211; break;
                case 216: shift = 50; break;
                case 217: shift = 239; break;
                case 218: shift = 226; break;
                case 219: shift = 237; break;
                case 220: shift = 60; break;
                case 221: shift = 29; break;
                case 222: shift = 246; break;
                case 223: shift = 234; break;
                case 224: shift = 24; break;
                case 225: shift = 31; break;
                case 226: shift = 247; break;
                case 227: shift = 54; break;
                case 228: shift = 196; break;
                case 229: shift = 130; break;
                case 230: shift = 198; break;
                case 231: shift = 46; break;
                case 232: shift = 135; break;
                case 233: shift = 248; break;
                case 234: shift = 137; break;
                case 235: shift = 124; break;
                case 236: shift = 195; break;
                case 237: shift = 109; break;
                case 238: shift = 117; break;
                case 239: shift = 189; break;
                case 240: shift = 139; break;
                case 241: shift = 71; break;
                case 242: shift = 221; break;
                case 243: shift = 168; break;
                case 244: shift = 118; break;
                case 245: shift = 203; break;
                case 246: shift = 13; break;
                case 247: shift = 231; break;
                case 248: shift = 225; break;
                case 249: shift = 78; break;
                case 250: shift = 148; break;
                case 251: shift = 47; break;
                case 252: shift = 58; break;
                case 253: shift = 204; break;
                case 254: shift = 207; break;
                default: shift = 79; break;
            }
            // The even and odd lanes start from the low byte and the second byte of seed ^ key,
            // each reduced by the shift. If the low byte is 52 and the shift is 140, then 52 - 140
            // = -88, and adding 256 gives 168.
            int mixed = seed ^ key;
            int evenKey = (mixed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions are decoded in two separate lanes, each with its own evolving
            // key. A change to one character affects only the later characters in its own lane.
            for (int index = 0; index < chars.length; index++) {
                char c = chars[index];
                if (index % 2 == 0) {
                    chars[index] = (char) (c ^ evenKey);
                    // Rotates the lane key right by 3 within one byte, then XORs it with the
                    // character just decoded. For 168, 168 >>> 3 is 21 and the bits shifted left
                    // land above the byte, so the rotated value is 21. Because the next key
                    // depends on decoded output, characters must be processed strictly in order.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
                } else {
                    chars[index] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
                }
            }
            // Interned and cached, so later calls with the same slot return this same instance
            // without decoding again.
            b[slot] = new String(chars).intern();
        }
        return b[slot];
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so any throwable, checked or not, is thrown
        // unchanged. Callers write throw sneakyThrow(t) so the compiler treats the path as ending
        // there.
        throw (T) thrown;
    }
}
