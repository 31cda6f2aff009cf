/*
 * Supplies the texts, dialogs and browser links for a set of error notices. It shows modal error
 * and choice dialogs on the event dispatch thread, builds lists of message lines from a session
 * object and a store it queries, and opens a URL picked from the user's button choice. The strings
 * come from a(int,int,int), which decodes slots of the static table a into the cache b on first
 * use, and most other steps invoke Method objects obtained from q.d, unwrapping
 * InvocationTargetException so the target's own exception propagates. Many methods xor a long key
 * with fixed constants and split the results into a short and two ints, and several branches turn
 * on whether L.z() returned null and on the sign of key. Failures are rethrown unchanged through
 * rethrow$, except around some dialogs, where they are caught and dropped.
 */
package com.intellij.ide.F.I;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.F.C.ze;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.EdtInvocationManager;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

public class zP implements com.intellij.ide.F.A {
    /**
     * Instance field of type s. The constructor passes this and the session to set on the accessor
     * that q.c returns for its key, and z(short,int,int) reads an s back from this through an
     * accessor obtained the same way.
     */
    protected s z;
    /**
     * Encoded source strings, one per table slot, filled by the static initializer. a(int,int,int)
     * only reads the slot it decodes and never changes this array.
     */
    private static final String[] a;
    /**
     * Lazy cache of decoded strings, parallel to a and created with the same length of 48. A slot
     * stays null until a(int,int,int) first decodes it, and every later request for that slot
     * returns the same interned string.
     */
    private static final String[] b;

    /**
     * Looks up an accessor with q.c from a fixed constant and the caller's key, then calls set on
     * it with this and session. Any failure, checked or not, leaves the constructor unchanged
     * through rethrow$.
     */
    public zP(long key, s session) {
        try {
            com.jetbrains.codeWithMe.model.q.c(462233780853787581L, key).set(this, session);
        } catch (Throwable thr) {
            // throw rethrow$(...) compiles as a terminating statement because rethrow$ is declared
            // to return RuntimeException, but it actually throws thr itself, so the caller sees
            // the original exception type.
            throw rethrow$(thr);
        }
    }

    /**
     * Shows a modal error dialog whose message and title are both decoded table strings, and
     * blocks until the dialog is closed. invokeAndWaitIfNeeded runs the runnable at once when
     * already on the event dispatch thread, and otherwise posts it there and waits. Unlike the
     * three-argument variant, this one catches and drops any Throwable raised while building or
     * showing the dialog, so it always returns normally.
     */
    @Override
    public void z(long x, com.intellij.ide.F.o action) {
        try {
            EdtInvocationManager.invokeAndWaitIfNeeded(
                    (Runnable) () -> {
                        try {
                            // l0 is a fixed value here, not taken from x. The three parts below
                            // and every table index in this runnable are therefore the same on
                            // each call.
                            long l0 = 124400016099593L;
                            long packed = l0 ^ 0x14d6690dbb67L;
                            // Splits packed into its top 16 bits, bits 16 to 47, and its low 16
                            // bits. For a packed value of 0x0001000000020003 this gives hv = 1,
                            // hv2 = 2 and hv3 = 3. Each >>> that follows a << drops the higher
                            // bits, so the three parts do not overlap.
                            short hv = (short) (packed >>> 48);
                            int hv2 = (int) (packed << 16 >>> 32);
                            int hv3 = (int) (packed << 48 >>> 48);

                            // JOptionPane.getRootFrame() supplies an owner frame, so the caller
                            // does not need to have a window open.
                            Frame owner = JOptionPane.getRootFrame();
                            // The arguments pair the three parts with one decoded table string and
                            // an empty array. The Method from q.d is then invoked with a null
                            // receiver, which Method.invoke allows only for a static method.
                            Object[] messageArgs = com.jetbrains.codeWithMe.model.q.a(hv, hv2, hv3,
                                    a(-583392570 - -25733, -583392570 - -30101, (int) l0), new Object[0]);
                            Method messageMethod = com.jetbrains.codeWithMe.model.q.d(607189487276043528L, l0);
                            String message;
                            try {
                                message = (String) messageMethod.invoke(null, messageArgs);
                            } catch (InvocationTargetException e) {
                                // Method.invoke wraps anything the target throws in
                                // InvocationTargetException. Throwing getTargetException() instead
                                // lets callers see the target's own exception, which the catch at
                                // the end of the runnable passes on through rethrow$.
                                throw e.getTargetException();
                            }
                            Object[] titleArgs = com.jetbrains.codeWithMe.model.q.a(hv, hv2, hv3,
                                    a(-583392570 - -25732, -583392570 - -27384, (int) l0), new Object[0]);
                            // The title is fetched with the same constant pair as the message, so
                            // the two calls differ only in the decoded string they pass.
                            Method titleMethod = com.jetbrains.codeWithMe.model.q.d(607189487276043528L, l0);
                            String title;
                            try {
                                title = (String) titleMethod.invoke(null, titleArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }

                            // Both strings must be ready before this call, because
                            // showMessageDialog returns only when the user closes the dialog.
                            Messages.showMessageDialog(owner, message, title, Messages.getErrorIcon());
                        } catch (Throwable thr) {
                            // run() cannot declare checked exceptions, so rethrow$ lets them leave
                            // the runnable unchanged. The outer catch of this method then discards
                            // them.
                            throw rethrow$(thr);
                        }
                    }
            );
        } catch (Throwable throwable) {
        }
    }

    /**
     * Shows a modal error dialog for rce with a decoded text and title, using the same owner and
     * icon as the two-argument variant. This method has no catch around invokeAndWaitIfNeeded, so
     * a Throwable that rethrow$ raises inside the runnable is not caught here.
     */
    @Override
    public void z(long x, com.intellij.ide.F.o action, com.intellij.ide.F.C.z1 rce) {
        EdtInvocationManager.invokeAndWaitIfNeeded(
                (Runnable) () -> {
                    try {
                        long l0 = 17951948007750L;
                        long packed = l0 ^ 0x75a188b35b28L;
                        short hv = (short) (packed >>> 48);
                        int hv2 = (int) (packed << 16 >>> 32);
                        int hv3 = (int) (packed << 48 >>> 48);

                        com.intellij.ide.F.d[] context = L.z();
                        Throwable cause = rce.getCause();
                        String message = context != null || cause != null ? cause.getMessage() : rce.getMessage();
                        Frame owner = JOptionPane.getRootFrame();
                        // The text and title use the same q.d constant pair and the same three
                        // parts, and differ only in the decoded table string passed with them.
                        Object[] textArgs = com.jetbrains.codeWithMe.model.q.a(hv, hv2, hv3,
                                a(1015268220 + (char) -23670, -1015268220 + -(char) -26752, (int) l0), new Object[]{});
                        Method textMethod = com.jetbrains.codeWithMe.model.q.d(-1719729744090608313L, l0);
                        String text;
                        try {
                            text = (String) textMethod.invoke(null, textArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] titleArgs = com.jetbrains.codeWithMe.model.q.a(hv, hv2, hv3,
                                a(1015268220 + (char) -23669, 1015268220 + 30901, (int) l0), new Object[0]);
                        Method titleMethod = com.jetbrains.codeWithMe.model.q.d(-1719729744090608313L, l0);
                        String title;
                        try {
                            title = (String) titleMethod.invoke(null, titleArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }

                        // The dialog shows the decoded text rather than a message taken from rce
                        // or its cause.
                        Messages.showMessageDialog(owner, text, title, Messages.getErrorIcon());
                    } catch (Throwable thr) {
                        throw rethrow$(thr);
                    }
                }
        );
    }

    /**
     * Builds the list of text lines for action and callbackSession. When L.z() returns null and
     * the session is not an L, the lines come from one string assembled in a StringBuilder and
     * passed to a static call, whose result is returned as the list. Otherwise the session is cast
     * to L, a store is read from it and queried twice, and notice, status and text lines are
     * collected in result before a final static call produces the returned list. Which lines are
     * added depends on the sign of key, which gates several of the appends.
     */
    @Override
    public List z(com.intellij.ide.F.o action, long key, com.intellij.jbaccount.C.j callbackSession) {
        try {
            // Each derived key is key xored with its own fixed constant, so all of them change
            // together with key. The keys used as three-part arguments are split the same way as
            // in the dialog methods.
            long storeKey = key ^ 0x5756ee0d8629L;
            long productKey = key ^ 0x5130bb2ab67bL;
            int hvField = (int) (productKey >>> 48);
            int hvField2 = (int) (productKey << 16 >>> 32);
            int hvField3 = (int) (productKey << 48 >>> 48);
            long licenseDateKey = key ^ 0x6a368e298025L;
            long recordKey = key ^ 0x466ca1d593b5L;
            long queryKey = key ^ 0x446b1cffa414L;
            long messageKey = key ^ 0x647961842265L;
            int hvField4 = (int) (messageKey >>> 48);
            int hvField5 = (int) (messageKey << 16 >>> 32);
            int hvField6 = (int) (messageKey << 48 >>> 48);
            long dateKey = key ^ 0x7a8561e95591L;
            long requestKey = key ^ 0x69bbd06b8da2L;
            long textKey = key ^ 0x4523efceb3b0L;
            long firstCheckKey = key ^ 0x66f6df5fb87fL;
            int hvField7 = (int) (firstCheckKey >>> 48);
            int hvField8 = (int) (firstCheckKey << 16 >>> 32);
            int hvField9 = (int) (firstCheckKey << 48 >>> 48);
            long secondCheckKey = key ^ 0xfbdc3f0439fL;
            long thirdCheckKey = key ^ 0x36a466063802L;
            // flags is read once and never reassigned, so every later test of it in this method
            // sees the same value.
            com.intellij.ide.F.d[] flags = L.z();

            ArrayList result = new ArrayList<>();

            // An L session skips this block even when flags is null and goes on to the store
            // queries below. When flags is non-null the session must be an L, or the cast after
            // this block fails with ClassCastException.
            if (flags == null && !(callbackSession instanceof com.intellij.ide.F.C.L)) {
                StringBuilder builder = new StringBuilder();
                Object[] dateArgs = com.jetbrains.codeWithMe.model.q.a(dateKey);
                Method dateMethod = com.jetbrains.codeWithMe.model.q.d(-7924605646034332392L, key);
                Date expireDate;
                try {
                    expireDate = (Date) dateMethod.invoke(callbackSession, dateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                boolean checkFallback;
                // A negative key or a null date skips every line-building check and selects the
                // fallback path, so builder stays empty until the text step below. For example,
                // key = -5 sets checkFallback to true whatever the date is.
                if (key < 0L || expireDate == null) {
                    checkFallback = true;
                } else {
                    // Inside this block flags is always null, so the negation below always runs
                    // and notZe ends up true exactly when callbackSession is not a ze.
                    boolean notZe = callbackSession instanceof ze;
                    if (flags == null) {
                        notZe = !notZe;
                    }
                    // The date line is decoded and formatted once, up front, because three of the
                    // later branches may append it.
                    String dateLineKey = a(-709744050 - -(char) -3050, -709744050 - -(char) -271, (int) key);
                    Object[] formatArgs = com.jetbrains.codeWithMe.model.q.a(expireDate);
                    Method formatMethod = com.jetbrains.codeWithMe.model.q.d(-7816318074877470033L, key);
                    String formattedDate;
                    try {
                        formattedDate = (String) formatMethod.invoke(null, formatArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // formattedDate is passed as the single format argument here, while the other
                    // decoded lines in this block pass an empty array.
                    Object[] dateLineArgs = com.jetbrains.codeWithMe.model.q.a((short) hvField4, hvField5, hvField6,
                            dateLineKey, new Object[]{formattedDate});
                    Method dateLineMethod = com.jetbrains.codeWithMe.model.q.d(-7967048953324030966L, key);
                    String dateLine;
                    try {
                        dateLine = (String) dateLineMethod.invoke(null, dateLineArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    // Up to three boolean checks on callbackSession pick the lines, made in order
                    // and only as far as needed: firstCheck takes priority, then secondCheck, then
                    // the notZe default.
                    Object[] firstCheckArgs = com.jetbrains.codeWithMe.model.q.a((short) hvField7, hvField8, hvField9);
                    Method firstCheckMethod = com.jetbrains.codeWithMe.model.q.d(-7919086067058939420L, key);
                    boolean firstCheck;
                    try {
                        firstCheck = (Boolean) firstCheckMethod.invoke(callbackSession, firstCheckArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (flags != null) {
                        if (firstCheck) {
                            builder.append(dateLine);
                        }
                        checkFallback = true;
                    } else if (firstCheck) {
                        String lineKey = notZe
                                ? a(-709744050 - -(char) -3051, -709612980 + -(char) -19282, (int) key)
                                : a(-709744050 - -(char) -3052, -709612980 + -(char) -10974, (int) key);
                        Object[] lineArgs = com.jetbrains.codeWithMe.model.q.a((short) hvField4, hvField5, hvField6,
                                lineKey, new Object[0]);
                        Method lineMethod = com.jetbrains.codeWithMe.model.q.d(-7967048953324030966L, key);
                        String line;
                        try {
                            line = (String) lineMethod.invoke(null, lineArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        builder.append(line);
                        checkFallback = false;
                    } else {
                        Object[] secondCheckArgs = com.jetbrains.codeWithMe.model.q.a(secondCheckKey);
                        Method secondCheckMethod = com.jetbrains.codeWithMe.model.q.d(-7919540188773747360L, key);
                        boolean secondCheck;
                        try {
                            secondCheck = (Boolean) secondCheckMethod.invoke(callbackSession, secondCheckArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // key cannot be negative at this point, so this test holds only for key ==
                        // 0. In that case the date line is added when secondCheck is true, and the
                        // fallback path is taken.
                        if (key <= 0L) {
                            if (secondCheck) {
                                builder.append(dateLine);
                            }
                            checkFallback = true;
                        } else if (secondCheck) {
                            String lineKey = notZe
                                    ? a(-709744050 - -(char) -3053, -709612980 + -(char) -6498, (int) key)
                                    : a(-709744050 - -(char) -3054, 709612980 + (char) -17065, (int) key);
                            Object[] lineArgs = com.jetbrains.codeWithMe.model.q.a((short) hvField4, hvField5, hvField6,
                                    lineKey, new Object[0]);
                            Method lineMethod = com.jetbrains.codeWithMe.model.q.d(-7967048953324030966L, key);
                            String line;
                            try {
                                line = (String) lineMethod.invoke(null, lineArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            builder.append(line);
                            checkFallback = false;
                        } else {
                            // Neither check passed. The date line is added only for sessions that
                            // are not a ze, and the fallback stays off.
                            if (notZe) {
                                builder.append(dateLine);
                            }
                            checkFallback = false;
                        }
                    }
                }

                Object[] textArgs;
                // Chooses the text arguments. Without the fallback, or with it and a positive key,
                // the textKey arguments are used. With the fallback and key <= 0, flags is passed,
                // which is null here, and Method.invoke accepts a null array only for a method
                // that takes no parameters.
                if (!checkFallback) {
                    textArgs = com.jetbrains.codeWithMe.model.q.a(textKey);
                } else if (key <= 0L) {
                    textArgs = flags;
                } else {
                    // Only on the fallback path with a positive key does a third check run on the
                    // session, adding one more decoded line when it returns true.
                    if (flags == null) {
                        Object[] thirdCheckArgs = com.jetbrains.codeWithMe.model.q.a(thirdCheckKey);
                        Method thirdCheckMethod = com.jetbrains.codeWithMe.model.q.d(-7918980104024200954L, key);
                        boolean thirdCheck;
                        try {
                            thirdCheck = (Boolean) thirdCheckMethod.invoke(callbackSession, thirdCheckArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (thirdCheck) {
                            Object[] lineArgs = com.jetbrains.codeWithMe.model.q.a((short) hvField4, hvField5, hvField6,
                                    a(-709744050 - -(char) -3039, 709744050 - (char) -667, (int) key), new Object[0]);
                            Method lineMethod = com.jetbrains.codeWithMe.model.q.d(-7967048953324030966L, key);
                            String line;
                            try {
                                line = (String) lineMethod.invoke(null, lineArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            builder.append(line);
                        }
                    }
                    textArgs = com.jetbrains.codeWithMe.model.q.a(textKey);
                }
                // The session's text is fetched after all the lines in builder, so it can only
                // come after them in the joined string.
                Method textMethod = com.jetbrains.codeWithMe.model.q.d(-7910101277239654550L, key);
                String text;
                try {
                    text = (String) textMethod.invoke(callbackSession, textArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                Object lines = text;
                // A null or empty text leaves builder unchanged. Otherwise, for key >= 0 a decoded
                // separator goes between any existing lines and the text, and the text itself is
                // appended only for key > 0. For example, a builder holding one line, key = 3 and
                // a non-empty text gives the line, the separator, then the text.
                if (flags == null) {
                    if (text != null && !text.isEmpty()) {
                        boolean notEmpty = !builder.isEmpty();
                        if (key >= 0L) {
                            if (notEmpty) {
                                builder.append(a(-709744050 - -(char) -3040, 709744050 - (char) -7502, (int) key));
                            }
                            if (key > 0L) {
                                builder.append(text);
                            }
                        }
                        if (notEmpty) {
                            if (key < 0L) {
                                return (List) lines;
                            }
                            if (!text.endsWith("")) {
                                builder.append("");
                            }
                        }
                    }
                    // lines becomes the whole builder. When text is non-empty and key is 0, the
                    // text is therefore left out, and only the earlier lines and the separator
                    // remain.
                    lines = builder.toString();
                }
                // The joined string goes to a static method, and its return value is cast to List,
                // so that method must return a List or null.
                Object[] splitArgs = com.jetbrains.codeWithMe.model.q.a(lines);
                Method splitMethod = com.jetbrains.codeWithMe.model.q.d(-7904151382964486922L, key);
                try {
                    lines = splitMethod.invoke(null, splitArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return (List) lines;
            }

            // From here on the session must be an L. The store is read from it once and used for
            // both queries below.
            com.intellij.ide.F.C.L license = (com.intellij.ide.F.C.L) callbackSession;
            Object[] storeArgs = com.jetbrains.codeWithMe.model.q.a(storeKey);
            Method storeMethod = com.jetbrains.codeWithMe.model.q.d(-7966447609215090638L, key);
            com.intellij.ide.F.C.n store;
            try {
                store = (com.intellij.ide.F.C.n) storeMethod.invoke(license, storeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Comparing through Boolean.TRUE.equals means a null or non-Boolean answer counts as
            // not matched, without throwing.
            Boolean expected = Boolean.TRUE;
            Object[] productArgs = com.jetbrains.codeWithMe.model.q.a((short) hvField, hvField2, hvField3);
            Method productMethod = com.jetbrains.codeWithMe.model.q.d(-7962502410919018729L, key);
            String productCode;
            try {
                productCode = (String) productMethod.invoke(action, productArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] licenseDateArgs = com.jetbrains.codeWithMe.model.q.a(licenseDateKey);
            Method licenseDateMethod = com.jetbrains.codeWithMe.model.q.d(-7965541143925975999L, key);
            Date licenseDate;
            try {
                licenseDate = (Date) licenseDateMethod.invoke(license, licenseDateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The first query passes queryKey together with a y built from the product code,
            // recordKey and the session date.
            Object[] queryArgs = com.jetbrains.codeWithMe.model.q.a(queryKey,
                    new com.intellij.ide.F.C.y(productCode, recordKey, licenseDate));
            Method queryMethod = com.jetbrains.codeWithMe.model.q.d(-7966412973179286389L, key);
            Object answer;
            try {
                answer = queryMethod.invoke(store, queryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            boolean matched = expected.equals(answer);
            // The notice is added only when flags is null and the store answered TRUE. Because
            // result is still empty at this point, the notice is always its first entry when
            // present.
            if (flags == null && matched) {
                Object[] noticeArgs = com.jetbrains.codeWithMe.model.q.a((short) hvField4, hvField5, hvField6,
                        a(-709744050 - -(char) -3047, 709612980 + (char) -21819, (int) key), new Object[0]);
                Method noticeMethod = com.jetbrains.codeWithMe.model.q.d(-7967048953324030966L, key);
                Object notice;
                try {
                    notice = noticeMethod.invoke(null, noticeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] addArgs = com.jetbrains.codeWithMe.model.q.a(notice);
                Method addMethod = com.jetbrains.codeWithMe.model.q.d(-7952068500858568538L, key);
                try {
                    addMethod.invoke(result, addArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            // The session date is read again here, as in the first branch. It is used only to
            // decide whether the status block runs.
            Object[] dateArgs = com.jetbrains.codeWithMe.model.q.a(dateKey);
            Method dateMethod = com.jetbrains.codeWithMe.model.q.d(-7924605646034332392L, key);
            Date expireDate;
            try {
                expireDate = (Date) dateMethod.invoke(callbackSession, dateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] requestProductArgs = com.jetbrains.codeWithMe.model.q.a((short) hvField, hvField2, hvField3);
            Method requestProductMethod = com.jetbrains.codeWithMe.model.q.d(-7962502410919018729L, key);
            String requestProductCode;
            try {
                requestProductCode = (String) requestProductMethod.invoke(action, requestProductArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The second query reuses queryKey with a zK made from requestKey and the product
            // code. Its answer is cast to Date, so the store must return a Date or null for this
            // request.
            Object[] requestArgs = com.jetbrains.codeWithMe.model.q.a(queryKey,
                    new com.intellij.ide.F.C.zK(requestKey, requestProductCode));
            Method requestMethod = com.jetbrains.codeWithMe.model.q.d(-7966412973179286389L, key);
            Object requestAnswer;
            try {
                requestAnswer = requestMethod.invoke(store, requestArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Date validUntil = (Date) requestAnswer;

            // value starts as the store's date. For key > 0, with flags null and that date
            // present, it switches to the session date. value only decides whether the status
            // block runs, since the time check below uses validUntil. For example, key = 1, flags
            // null, a store date present and a null session date skip the status line.
            Object value = validUntil;
            if (key > 0L && flags == null && validUntil != null) {
                value = expireDate;
            }
            if (key > 0L) {
                if (value != null) {
                    // now is taken on each call. A boolean method invoked on it with validUntil
                    // picks between two decoded status lines, so the status can change with the
                    // current time.
                    Date now = new Date();
                    Object[] afterArgs = com.jetbrains.codeWithMe.model.q.a(validUntil);
                    Method afterMethod = com.jetbrains.codeWithMe.model.q.d(-7910280567784144725L, key);
                    boolean passed;
                    try {
                        passed = (Boolean) afterMethod.invoke(now, afterArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    String statusKey = passed
                            ? a(-709744050 - -(char) -3048, 709612980 + (char) -14354, (int) key)
                            : a(-709744050 - -(char) -3049, -709612980 + -(char) -13757, (int) key);
                    Object[] statusArgs = com.jetbrains.codeWithMe.model.q.a((short) hvField4, hvField5, hvField6,
                            statusKey, new Object[]{});
                    Method statusMethod = com.jetbrains.codeWithMe.model.q.d(-7967048953324030966L, key);
                    String status;
                    try {
                        status = (String) statusMethod.invoke(null, statusArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] addArgs = com.jetbrains.codeWithMe.model.q.a(status);
                    Method addMethod = com.jetbrains.codeWithMe.model.q.d(-7952068500858568538L, key);
                    try {
                        addMethod.invoke(result, addArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // For key > 0, value is then replaced by the session's text, so the status step
                // above is its last use as a date.
                Object[] textArgs = com.jetbrains.codeWithMe.model.q.a(textKey);
                Method textMethod = com.jetbrains.codeWithMe.model.q.d(-7910101277239654550L, key);
                try {
                    value = textMethod.invoke(callbackSession, textArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String text = (String) value;

            Object lines = text;
            // For key > 0 a non-empty text becomes the last entry of result, and the whole list
            // goes to a static method whose result is returned.
            if (key > 0L) {
                if (!StringUtil.isEmpty(text)) {
                    String line = flags == null && text.endsWith("") ? text : text + "";
                    Object[] addArgs = com.jetbrains.codeWithMe.model.q.a(line);
                    Method addMethod = com.jetbrains.codeWithMe.model.q.d(-7952068500858568538L, key);
                    try {
                        addMethod.invoke(result, addArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object[] wrapArgs = com.jetbrains.codeWithMe.model.q.a(result);
                Method wrapMethod = com.jetbrains.codeWithMe.model.q.d(-7876313194126733776L, key);
                try {
                    lines = wrapMethod.invoke(null, wrapArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return (List) lines;
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Shows a two-button error dialog, and opens a page in the browser when the second button is
     * chosen and key is not negative. The URL is resolved first, outside the dialog. For
     * isException a page object from action is mapped through the accessor read from this;
     * otherwise a default page key is used. The dialog texts depend on L.z(), isException and
     * alternate. The return value comes from a static accessor and does not depend on the user's
     * choice.
     */
    @Override
    public com.intellij.ide.F.i z(com.intellij.ide.F.o action, long key, boolean isException, boolean alternate) {
        try {
            long pageKey = key ^ 0x4104f57fbe2dL;
            short hv0 = (short) (pageKey >>> 48);
            int hv02 = (int) (pageKey << 16 >>> 32);
            int hv2 = (int) (pageKey << 48 >>> 48);
            long urlKey = key ^ 0x701d611daeddL;
            short hv3 = (short) (urlKey >>> 48);
            int hv4 = (int) (urlKey << 16 >>> 32);
            int hv5 = (int) (urlKey << 48 >>> 48);
            long defaultPageKey = key ^ 0x22d2eb488e1cL;

            // A one-element array lets the lambda, which can capture only effectively final
            // locals, hand back the exit code. The value stays -1 if the dialog never sets one.
            final int[] ch = {-1};

            String url;

            try {
                if (isException) {
                    // Both branches read the same accessor from this. They differ only in the
                    // method invoked on it and in its arguments.
                    Object urls = com.jetbrains.codeWithMe.model.q.c(-7218374924445919740L, key).get(this);
                    Object[] pageArgs = com.jetbrains.codeWithMe.model.q.a(hv0, hv02, hv2);
                    Method pageMethod = com.jetbrains.codeWithMe.model.q.d(-7410231136461260991L, key);
                    Object page;
                    try {
                        page = pageMethod.invoke(action, pageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] urlArgs = com.jetbrains.codeWithMe.model.q.a(hv3, hv4, hv5, page);
                    Method urlMethod = com.jetbrains.codeWithMe.model.q.d(-7218322714720352664L, key);
                    try {
                        url = (String) urlMethod.invoke(urls, urlArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } else {
                    Object urls = com.jetbrains.codeWithMe.model.q.c(-7218374924445919740L, key).get(this);
                    Object[] urlArgs = com.jetbrains.codeWithMe.model.q.a(defaultPageKey);
                    Method urlMethod = com.jetbrains.codeWithMe.model.q.d(-7218261623095654820L, key);
                    try {
                        url = (String) urlMethod.invoke(urls, urlArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (Throwable e) {
                // A failure while resolving the URL is rethrown unchanged through a(Throwable), so
                // no dialog is shown when the URL cannot be built.
                throw a(e);
            }

            String pageUrl = url;

            try {

                EdtInvocationManager.invokeAndWaitIfNeeded(
                        (Runnable) () -> {
                            try {
                                long l0 = 19847145001811L;
                                long nameKey = l0 ^ 0x73621a538485L;
                                long messageKey = l0 ^ 0x77ff4dcfa13dL;
                                short hvField3 = (short) (messageKey >>> 48);
                                int hvField4 = (int) (messageKey << 16 >>> 32);
                                int hvField5 = (int) (messageKey << 48 >>> 48);
                                long dialogKey = l0 ^ 0x6b3fe3ec3876L;
                                short dialogHv0 = (short) (dialogKey >>> 48);
                                int dialogHv1 = (int) (dialogKey << 16 >>> 32);
                                int dialogHv2 = (int) (dialogKey << 48 >>> 48);

                                // c is read inside the runnable, on the dispatch thread, and
                                // decides both the message and the title.
                                com.intellij.ide.F.d[] c = L.z();

                                // The name lookup gets action, isException and a derived key. Its
                                // result is the single format argument of the message.
                                Object[] nameArgs = com.jetbrains.codeWithMe.model.q.a(action, isException, nameKey);
                                Method nameMethod = com.jetbrains.codeWithMe.model.q.d(1215346691811732797L, l0);
                                String siteName;
                                try {
                                    siteName = (String) nameMethod.invoke(null, nameArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                // Chooses the message. With c null and isException true, alternate
                                // picks one of two strings. Otherwise the third string applies
                                // when isException is true (c non-null) or when alternate is true
                                // (c null), and the fourth covers the rest. For example, c null,
                                // isException false and alternate true give the third string.
                                String messageText;
                                if (c == null && isException) {
                                    messageText = alternate
                                            ? a(-101186040 - -(char) -26855, -101186040 - -(char) -23704, (int) l0)
                                            : a(-101186040 - -(char) -26856, -101186040 - -(char) -27695, (int) l0);
                                } else if (c != null ? isException : alternate) {
                                    messageText = a(-101186040 - -(char) -26857, -101186040 - -(char) -9115, (int) l0);
                                } else {
                                    messageText = a(-101186040 - -(char) -26858, -101186040 - -(char) -22814, (int) l0);
                                }
                                Object[] messageArgs = com.jetbrains.codeWithMe.model.q.a(hvField3, hvField4, hvField5,
                                        messageText, new Object[]{siteName});
                                Method messageMethod = com.jetbrains.codeWithMe.model.q.d(1312597762934749010L, l0);
                                String message;
                                try {
                                    message = (String) messageMethod.invoke(null, messageArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                String title;
                                // The labelled block lets alternate with a null c keep the first
                                // title and leave early. In every other case, including alternate
                                // with a non-null c, the second title is fetched and replaces any
                                // earlier one.
                                titleChosen:
                                {
                                    if (alternate) {
                                        Object[] titleArgs = com.jetbrains.codeWithMe.model.q.a(hvField3, hvField4, hvField5,
                                                a(-101186040 - -(char) -26866, -101186040 - -(char) -5903, (int) l0),
                                                new Object[]{});
                                        Method titleMethod = com.jetbrains.codeWithMe.model.q.d(1312597762934749010L, l0);
                                        try {
                                            title = (String) titleMethod.invoke(null, titleArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        if (c == null) {
                                            break titleChosen;
                                        }
                                    }
                                    Object[] titleArgs = com.jetbrains.codeWithMe.model.q.a(hvField3, hvField4, hvField5,
                                            a(-101186040 - -(char) -26867, 101186040 - (char) -11521, (int) l0),
                                            new Object[]{});
                                    Method titleMethod = com.jetbrains.codeWithMe.model.q.d(1312597762934749010L, l0);
                                    try {
                                        title = (String) titleMethod.invoke(null, titleArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                }

                                // Two button labels are fetched. The dialog below uses option 0 as
                                // its default and shows the error icon.
                                String[] options = new String[2];
                                Object[] firstOptionArgs = com.jetbrains.codeWithMe.model.q.a(hvField3, hvField4, hvField5,
                                        a(-101186040 - -(char) -26868, 101186040 - (char) -18906, (int) l0), new Object[0]);
                                Method firstOptionMethod = com.jetbrains.codeWithMe.model.q.d(1312597762934749010L, l0);
                                try {
                                    options[0] = (String) firstOptionMethod.invoke(null, firstOptionArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] secondOptionArgs = com.jetbrains.codeWithMe.model.q.a(hvField3, hvField4, hvField5,
                                        a(-101186040 - -(char) -26862, -101186040 - -(char) -5424, (int) l0), new Object[0]);
                                Method secondOptionMethod = com.jetbrains.codeWithMe.model.q.d(1312597762934749010L, l0);
                                try {
                                    options[1] = (String) secondOptionMethod.invoke(null, secondOptionArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                // The three parts of dialogKey are passed to O along with the
                                // owner, title, message, options, default index and icon.
                                O optionDialog = new O(dialogHv0, JOptionPane.getRootFrame(), title, message, dialogHv1,
                                        dialogHv2, options, 0, Messages.getErrorIcon());

                                ((EventId2) com.jetbrains.codeWithMe.model.q.c(1214959288063822289L, l0).get(null))
                                        .log(isException, alternate);

                                // The event is logged with isException and alternate before this
                                // call, so it is recorded even if showing the dialog fails. The
                                // dialog is then invoked with the arguments from q.d(), and its
                                // exit code is copied into ch[0].
                                Object[] showArgs = com.jetbrains.codeWithMe.model.q.d();
                                Method showMethod = com.jetbrains.codeWithMe.model.q.d(1214996329168229156L, l0);
                                try {
                                    showMethod.invoke(optionDialog, showArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                ch[0] = optionDialog.getExitCode();
                            } catch (Throwable thr) {
                                throw rethrow$(thr);
                            }
                        }
                );

            } catch (Throwable throwable) {
            }
            // Any exception from the runnable was dropped by the empty catch above, so result may
            // still be -1. Only result == 1 with key >= 0 opens pageUrl. For example, the second
            // button with key = 7 opens the browser, while key = -7 never does.
            int result = ch[0];
            try {
                if (key >= 0L) {
                    if (result == 1) {
                        BrowserUtil.browse(pageUrl);
                    }
                }
            } catch (Throwable e) {
                throw a(e);
            }
            // The returned value is read through a static accessor with get(null), so it does not
            // depend on result.
            return (com.intellij.ide.F.i) com.jetbrains.codeWithMe.model.q.c(-7218476895004714261L, key).get(null);
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Shows one or two choice dialogs and returns true or false, derived from the last button
     * picked, and may open a page in the browser between the two dialogs. The choice leaves the
     * runnable through a Ref. The answer is the low bit of that choice, after 0 and non-zero are
     * swapped when L.z() returned null.
     */
    @Override
    public boolean z(com.intellij.ide.F.o action, boolean isException, long key, boolean alternate) {
        try {
            com.intellij.ide.F.d[] c = L.z();
            // Ref holds the choice because the lambda cannot assign a local. It stays empty if no
            // dialog stores a value, and choice.get() then yields null.
            final Ref<Integer> choice = new Ref<>();

            try {
                EdtInvocationManager.invokeAndWaitIfNeeded(
                        (Runnable) () -> {
                            try {
                                long j0 = 130099442392162L;
                                long nameKey = j0 ^ 0x173c3f580bb4L;
                                long messageKey = j0 ^ 0x13a168c42e0cL;
                                short hv0 = (short) (messageKey >>> 48);
                                int hv1 = (int) (messageKey << 16 >>> 32);
                                int hv2 = (int) (messageKey << 48 >>> 48);
                                long pageKey = j0 ^ 0x26e8b26aba12L;
                                short hv3 = (short) (pageKey >>> 48);
                                int hv4 = (int) (pageKey << 16 >>> 32);
                                int hv5 = (int) (pageKey << 48 >>> 48);
                                long urlKey = j0 ^ 0x6b376c54f878L;
                                // flags is a second L.z() read, made inside the runnable and
                                // separate from c. flags drives the dialogs, while c drives the
                                // final answer.
                                com.intellij.ide.F.d[] flags = L.z();

                                Object[] nameArgs = com.jetbrains.codeWithMe.model.q.a(action, isException, nameKey);
                                Method nameMethod = com.jetbrains.codeWithMe.model.q.d(-6922979037783924212L, j0);
                                String siteName;
                                try {
                                    siteName = (String) nameMethod.invoke(null, nameArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                // The title follows the same scheme as the message in the
                                // two-button method. With flags null and isException true,
                                // alternate picks one of two strings. The middle case turns on
                                // isException or alternate, depending on flags, and the last
                                // string covers the rest.
                                String titleText;
                                if (flags == null && isException) {
                                    titleText = alternate
                                            ? a(-588111090 - -(char) -4350, -587980020 + -(char) -821, (int) j0)
                                            : a(-588111090 - -(char) -4349, -588111090 - -(char) -3110, (int) j0);
                                } else if (flags != null ? isException : alternate) {
                                    titleText = a(-588111090 - -(char) -4320, -587980020 + -(char) -19024, (int) j0);
                                } else {
                                    titleText = a(-588111090 - -(char) -4319, -587980020 + -(char) -207, (int) j0);
                                }
                                Object[] titleArgs = com.jetbrains.codeWithMe.model.q.a(hv0, hv1, hv2, titleText,
                                        new Object[]{siteName});
                                Method titleMethod = com.jetbrains.codeWithMe.model.q.d(-7131963584317671325L, j0);
                                String title;
                                try {
                                    title = (String) titleMethod.invoke(null, titleArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                // The reason text depends only on alternate. Both title and reason
                                // take siteName as their one format argument.
                                String reasonText = alternate
                                        ? a(-588111090 - -(char) -4322, -587980020 + -(char) -6662, (int) j0)
                                        : a(-588111090 - -(char) -4321, -588111090 - -(char) -6956, (int) j0);
                                Object[] reasonArgs = com.jetbrains.codeWithMe.model.q.a(hv0, hv1, hv2, reasonText,
                                        new Object[]{siteName});
                                Method reasonMethod = com.jetbrains.codeWithMe.model.q.d(-7131963584317671325L, j0);
                                String reason;
                                try {
                                    reason = (String) reasonMethod.invoke(null, reasonArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                // The three-button dialog and the browser step run only when flags
                                // is non-null or isException is true. With flags null the user's
                                // pick decides. With flags non-null, selected is 1 exactly when
                                // isException is true. Any value other than 1 ends the runnable
                                // without a second dialog.
                                if (flags != null || isException) {
                                    int selected = isException ? 1 : 0;
                                    if (flags == null) {
                                        Frame owner = JOptionPane.getRootFrame();
                                        String[] options = new String[3];
                                        Object[] firstArgs = com.jetbrains.codeWithMe.model.q.a(hv0, hv1, hv2,
                                                a(-588111090 - -(char) -4324, -588111090 - -(char) -7958, (int) j0),
                                                new Object[0]);
                                        Method firstMethod = com.jetbrains.codeWithMe.model.q.d(-7131963584317671325L, j0);
                                        try {
                                            options[0] = (String) firstMethod.invoke(null, firstArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Object[] secondArgs = com.jetbrains.codeWithMe.model.q.a(hv0, hv1, hv2,
                                                a(-588111090 - -(char) -4323, -587980020 + -(char) -23773, (int) j0),
                                                new Object[0]);
                                        Method secondMethod = com.jetbrains.codeWithMe.model.q.d(-7131963584317671325L, j0);
                                        try {
                                            options[1] = (String) secondMethod.invoke(null, secondArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        Object[] thirdArgs = com.jetbrains.codeWithMe.model.q.a(hv0, hv1, hv2,
                                                a(-588111090 - -(char) -4326, -587980020 + -(char) -15465, (int) j0),
                                                new Object[0]);
                                        Method thirdMethod = com.jetbrains.codeWithMe.model.q.d(-7131963584317671325L, j0);
                                        try {
                                            options[2] = (String) thirdMethod.invoke(null, thirdArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        choice.set(Messages.showDialog(owner, reason, title, options, 0,
                                                Messages.getErrorIcon()));
                                        selected = choice.get();
                                    }

                                    // return leaves only the runnable, so the method still goes on
                                    // to read choice below.
                                    if (selected != 1) {
                                        return;
                                    }

                                    // The page URL is built from the action's page and the
                                    // accessor read from this, the same way as in the two-button
                                    // method.
                                    Object urls = com.jetbrains.codeWithMe.model.q.c(-6923077522149780933L, j0).get(this);
                                    Object[] pageArgs = com.jetbrains.codeWithMe.model.q.a(hv3, hv4, hv5);
                                    Method pageMethod = com.jetbrains.codeWithMe.model.q.d(-7127238989513559170L, j0);
                                    Object page;
                                    try {
                                        page = pageMethod.invoke(action, pageArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    Object[] urlArgs = com.jetbrains.codeWithMe.model.q.a(urlKey, page);
                                    Method urlMethod = com.jetbrains.codeWithMe.model.q.d(-6922793373467484123L, j0);
                                    String url;
                                    try {
                                        url = (String) urlMethod.invoke(urls, urlArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    // After the page is opened, a null flags ends the runnable
                                    // here, and a non-null flags falls through to the two-button
                                    // dialog.
                                    BrowserUtil.browse(url);
                                    if (flags == null) {
                                        return;
                                    }
                                }

                                Frame owner = JOptionPane.getRootFrame();
                                String[] options = new String[2];
                                Object[] firstArgs = com.jetbrains.codeWithMe.model.q.a(hv0, hv1, hv2,
                                        a(-588111090 - -(char) -4325, -587980020 + -(char) -21927, (int) j0), new Object[0]);
                                Method firstMethod = com.jetbrains.codeWithMe.model.q.d(-7131963584317671325L, j0);
                                try {
                                    options[0] = (String) firstMethod.invoke(null, firstArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] secondArgs = com.jetbrains.codeWithMe.model.q.a(hv0, hv1, hv2,
                                        a(-588111090 - -(char) -4328, -587980020 + -(char) -17131, (int) j0), new Object[0]);
                                Method secondMethod = com.jetbrains.codeWithMe.model.q.d(-7131963584317671325L, j0);
                                try {
                                    options[1] = (String) secondMethod.invoke(null, secondArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                // The two-button result replaces any earlier choice, so the last
                                // dialog shown decides the return value.
                                choice.set(Messages.showDialog(owner, reason, title, options, 0, Messages.getErrorIcon()));
                            } catch (Throwable thr) {
                                throw rethrow$(thr);
                            }
                        }
                );
            } catch (Throwable throwable) {
            }
            try {
                // selected is the stored choice. A null c turns 0 into 1 and anything else into 0,
                // and the answer is then the low bit. For example, with c null, choice 0 gives
                // true and choice 2 gives false; with c non-null, choice 1 gives true and choice 2
                // gives false.
                int selected = choice.get();
                if (c == null) {
                    selected = selected == 0 ? 1 : 0;
                }
                return (selected & 1) != 0;
            } catch (Throwable e) {
                throw a(e);
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Shows a two-button question dialog, then opens either a page-specific or a default URL in
     * the browser. The title and question strings are picked from isException, alternate, L.z()
     * and the sign of key. Failures while building or showing the dialog are dropped and count as
     * selection 1. Failures anywhere else propagate through rethrow$.
     */
    @Override
    public void z_3(com.intellij.ide.F.o action, boolean isException, long key, boolean alternate) {
        try {
            long nameKey = key ^ 0x77d3a0db9ab9L;
            long messageKey = key ^ 0x734ef747bf01L;
            short hv18 = (short) (messageKey >>> 48);
            int hv19 = (int) (messageKey << 16 >>> 32);
            int hv20 = (int) (messageKey << 48 >>> 48);
            long pageKey = key ^ 0x46072de92b1fL;
            short hv21 = (short) (pageKey >>> 48);
            int hv22 = (int) (pageKey << 16 >>> 32);
            int hv23 = (int) (pageKey << 48 >>> 48);
            long urlKey = key ^ 0x771eb98b3befL;
            short hv24 = (short) (urlKey >>> 48);
            int hv25 = (int) (urlKey << 16 >>> 32);
            int hv26 = (int) (urlKey << 48 >>> 48);
            long defaultPageKey = key ^ 0x25d133de1b2eL;
            com.intellij.ide.F.d[] c = L.z();

            Object[] nameArgs = com.jetbrains.codeWithMe.model.q.a(action, isException, nameKey);
            Method nameMethod = com.jetbrains.codeWithMe.model.q.d(1072353489762022145L, key);
            String siteName;
            try {
                siteName = (String) nameMethod.invoke(null, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Chooses the title. For key >= 0 with c null and isException true, alternate picks
            // one of two strings. Otherwise selector is set to 1 or 0 from isException or
            // alternate. For key >= 0, a selector of 1 picks a third string and 0 a fourth. For a
            // negative key, the selector value 0 or 1 is itself passed as the first argument to a,
            // which changes the table index.
            String titleText;
            if (key >= 0L && c == null && isException) {
                titleText = alternate
                        ? a(1131396240 + (char) -14727, 1131527310 - (char) -4811, (int) key)
                        : a(1131396240 + (char) -14728, 1131527310 - (char) -4713, (int) key);
            } else {
                int selector = (key < 0L || c != null ? isException : alternate) ? 1 : 0;
                if (key >= 0L && selector != 0) {
                    titleText = a(1131396240 + (char) -14721, -1131396240 + -(char) -10473, (int) key);
                } else {
                    if (key >= 0L) {
                        selector = 1131396240 + (char) -14722;
                    }
                    titleText = a(selector, -1131396240 + -(char) -11522, (int) key);
                }
            }
            Object[] titleArgs = com.jetbrains.codeWithMe.model.q.a(hv18, hv19, hv20, titleText, new Object[]{siteName});
            Method titleMethod = com.jetbrains.codeWithMe.model.q.d(867870949271841134L, key);
            String title;
            try {
                title = (String) titleMethod.invoke(null, titleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // The question uses the same scheme, with key > 0 in place of key >= 0. So key == 0,
            // with c null and isException true, takes the first branch for the title but the
            // selector branch here.
            String questionText;
            if (key > 0L && c == null && isException) {
                questionText = alternate
                        ? a(1131396240 + (char) -14723, -1131527310 - -(char) -16799, (int) key)
                        : a(1131396240 + (char) -14724, 1131527310 - (char) -3893, (int) key);
            } else {
                int selector = (key <= 0L || c != null ? isException : alternate) ? 1 : 0;
                if (key > 0L && selector != 0) {
                    questionText = a(1131396240 + (char) -14717, -1131396240 + -(char) -12800, (int) key);
                } else {
                    if (key > 0L) {
                        selector = 1131396240 + (char) -14718;
                    }
                    questionText = a(selector, -1131396240 + -(char) -6961, (int) key);
                }
            }
            Object[] questionArgs = com.jetbrains.codeWithMe.model.q.a(hv18, hv19, hv20, questionText,
                    new Object[]{siteName});
            Method questionMethod = com.jetbrains.codeWithMe.model.q.d(867870949271841134L, key);
            String question;
            try {
                question = (String) questionMethod.invoke(null, questionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // selection starts at 1, so a failure anywhere in building or showing the dialog,
            // which the empty catch drops, acts like picking the second button.
            int selection = 1;
            try {
                Frame owner = JOptionPane.getRootFrame();
                String[] options = new String[2];
                Object[] button1Args = com.jetbrains.codeWithMe.model.q.a(hv18, hv19, hv20,
                        a(1131396240 + (char) -14719, 1131527310 - (char) -14818, (int) key), new Object[0]);
                Method button1Method = com.jetbrains.codeWithMe.model.q.d(867870949271841134L, key);
                try {
                    options[0] = (String) button1Method.invoke(null, button1Args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] button2Args = com.jetbrains.codeWithMe.model.q.a(hv18, hv19, hv20,
                        a(1131396240 + (char) -14720, -1131527310 - -(char) -14775, (int) key), new Object[0]);
                Method button2Method = com.jetbrains.codeWithMe.model.q.d(867870949271841134L, key);
                try {
                    options[1] = (String) button2Method.invoke(null, button2Args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                selection = Messages.showDialog(owner, question, title, options, 0, Messages.getErrorIcon());
            } catch (Throwable e) {
            }

            int choice;
            try {
                choice = selection;
                // With key >= 0 and c null, only the first button continues, and choice then
                // becomes 1 for isException and 0 otherwise. In all other cases the raw selection
                // is used. For example, c null, key = 2, the first button and isException true
                // give choice 1 and the page URL.
                if (key >= 0L && c == null) {
                    if (choice != 0) {
                        return;
                    }
                    choice = isException ? 1 : 0;
                }
            } catch (Throwable e) {
                throw a(e);
            }

            String url;
            // A non-zero choice resolves the URL from the action's page, and zero resolves it from
            // the default page key. Either URL is then opened.
            if (choice != 0) {
                Object urls = com.jetbrains.codeWithMe.model.q.c(1072183557994496822L, key).get(this);
                Object[] pageArgs = com.jetbrains.codeWithMe.model.q.a(hv21, hv22, hv23);
                Method pageMethod = com.jetbrains.codeWithMe.model.q.d(872454818834768499L, key);
                Object page;
                try {
                    page = pageMethod.invoke(action, pageArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] urlArgs = com.jetbrains.codeWithMe.model.q.a(hv24, hv25, hv26, page);
                Method urlMethod = com.jetbrains.codeWithMe.model.q.d(1072237966474302298L, key);
                try {
                    url = (String) urlMethod.invoke(urls, urlArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } else {
                Object urls = com.jetbrains.codeWithMe.model.q.c(1072183557994496822L, key).get(this);
                Object[] urlArgs = com.jetbrains.codeWithMe.model.q.a(defaultPageKey);
                Method urlMethod = com.jetbrains.codeWithMe.model.q.d(1072299058101097326L, key);
                try {
                    url = (String) urlMethod.invoke(urls, urlArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            BrowserUtil.browse(url);
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Returns a title string. For isException it is a decoded template formatted with a name
     * looked up for action, with false rather than isException in the lookup arguments. Otherwise
     * it is a plain decoded title. Both paths use the same q.d constant pair and the same
     * three-part key.
     */
    @Override
    public String j(com.intellij.ide.F.o action, long key, boolean isException) {
        try {
            long v0 = key ^ 0x53449720a13dL;
            long hv0 = key ^ 0x57d9c0bc8485L;

            short hvField = (short) (hv0 >>> 48);
            int hvField2 = (int) (hv0 << 16 >>> 32);
            int hvField3 = (int) (hv0 << 48 >>> 48);
            try {
                if (isException) {
                    String titleText = a(1955302260 + 11551, 1955302260 + 23505, (int) key);
                    Object[] nameArgs = com.jetbrains.codeWithMe.model.q.a(action, false, v0);
                    Method nameMethod = com.jetbrains.codeWithMe.model.q.d(3847735744643811461L, key);
                    String productName;
                    try {
                        productName = (String) nameMethod.invoke(null, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] titleArgs = com.jetbrains.codeWithMe.model.q.a(hvField, hvField2, hvField3, titleText,
                            new Object[]{productName});
                    Method titleMethod = com.jetbrains.codeWithMe.model.q.d(4003533563818513130L, key);
                    try {
                        return (String) titleMethod.invoke(null, titleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (Throwable thr) {
                // A failure in the isException path is rethrown unchanged, so the code never falls
                // back to the plain title.
                throw a(thr);
            }
            Object[] titleArgs = com.jetbrains.codeWithMe.model.q.a(hvField, hvField2, hvField3,
                    a(1955302260 + 11550, 1955302260 + 682, (int) key), new Object[0]);
            Method titleMethod = com.jetbrains.codeWithMe.model.q.d(4003533563818513130L, key);
            try {
                return (String) titleMethod.invoke(null, titleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Formats date in the long DateFormat style with the English locale, so the output does not
     * change with the default locale. A new formatter is requested on each call.
     */
    private static String z(Date date22) {
        return DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(date22);
    }

    /**
     * Returns a URL without showing anything. For isException it maps the action's page through
     * the accessor read from this; otherwise it asks that accessor for the default page key. The
     * two-button method makes the same two-way choice before its dialog.
     */
    @Override
    public String F(com.intellij.ide.F.o action, boolean isException, long key) {
        try {
            long pageKey = key ^ 0x736b0eb64557L;
            short hvField = (short) (pageKey >>> 48);
            int hvField2 = (int) (pageKey << 16 >>> 32);
            int hvField3 = (int) (pageKey << 48 >>> 48);
            long urlKey = key ^ 0x42729ad455a7L;
            short hvField4 = (short) (urlKey >>> 48);
            int hvField5 = (int) (urlKey << 16 >>> 32);
            int hvField6 = (int) (urlKey << 48 >>> 48);
            long defaultPageKey = key ^ 0x10bd10817566L;
            try {
                if (isException) {
                    Object urls = com.jetbrains.codeWithMe.model.q.c(6965129290368789886L, key).get(this);
                    Object[] pageArgs = com.jetbrains.codeWithMe.model.q.a(hvField, hvField2, hvField3);
                    Method pageMethod = com.jetbrains.codeWithMe.model.q.d(7085182995046730811L, key);
                    Object page;
                    try {
                        page = pageMethod.invoke(action, pageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] urlArgs = com.jetbrains.codeWithMe.model.q.a(hvField4, hvField5, hvField6, page);
                    Method urlMethod = com.jetbrains.codeWithMe.model.q.d(6965221253975915794L, key);
                    try {
                        return (String) urlMethod.invoke(urls, urlArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (Throwable thr) {
                throw a(thr);
            }
            Object urls = com.jetbrains.codeWithMe.model.q.c(6965129290368789886L, key).get(this);
            Object[] urlArgs = com.jetbrains.codeWithMe.model.q.a(defaultPageKey);
            Method urlMethod = com.jetbrains.codeWithMe.model.q.d(6965282070696656166L, key);
            try {
                return (String) urlMethod.invoke(urls, urlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Rebuilds the long key from its three parts. Unless isException is true, it reads a target
     * from this, obtains text by invoking a method on this with vp0, and returns the String from a
     * call on the target with formatKey and that text. For example, hv = 1, hv2 = 2 and hv3 = 3
     * rebuild to 0x0001000000020003.
     */
    @Override
    public String C(short hv, com.intellij.ide.F.o action, boolean isException, int hv2, int hv3) {
        try {
            // (long) hv2 << 32 >>> 16 first drops the sign-extension bits above bit 31, then
            // places hv2 in bits 16 to 47. << 48 >>> 48 keeps only the low 16 bits of hv3, so a
            // negative value cannot spill into the other parts.
            long v = (long) hv << 48 | (long) hv2 << 32 >>> 16 | (long) hv3 << 48 >>> 48;

            long vp0 = v ^ 0x51d8a74eab95L;
            long formatKey = v ^ 0x19e4400d11b3L;

            try {
                // isException returns null before any lookup, so callers must handle a null
                // result.
                if (isException) {
                    return null;
                }
            } catch (Throwable thr) {
                throw a(thr);
            }
            Object target = com.jetbrains.codeWithMe.model.q.c(-4572476497441911460L, v).get(this);
            Object[] textArgs = com.jetbrains.codeWithMe.model.q.a(vp0);
            Method textMethod = com.jetbrains.codeWithMe.model.q.d(-4569609470448428148L, v);
            Object text;
            try {
                text = textMethod.invoke(this, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] formatArgs = com.jetbrains.codeWithMe.model.q.a(formatKey, text);
            Method formatMethod = com.jetbrains.codeWithMe.model.q.d(-4569717659624009156L, v);
            try {
                return (String) formatMethod.invoke(target, formatArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Returns one decoded table string, with the slot chosen from the low 32 bits of key. Being
     * protected, it can be overridden by a subclass.
     */
    protected String z(long key) {
        return a(174060960 - 3766, -174060960 - -17036, (int) key);
    }

    /**
     * Returns the String from a static call given one decoded table string and the three parts of
     * pw, which is derived from key.
     */
    @Override
    public String z(com.intellij.ide.F.o action, long key, boolean isException) {
        try {
            long pw = key ^ 0x5cdb8177fe3aL;

            Object[] footerArgs = com.jetbrains.codeWithMe.model.q.a((short) (pw >>> 48), (int) (pw << 16 >>> 32),
                    (int) (pw << 48 >>> 48), a(893373120 + (char) -2193, 893504190 - (char) -13219, (int) key),
                    new Object[0]);
            Method footerMethod = com.jetbrains.codeWithMe.model.q.d(5562055021942204501L, key);
            try {
                return (String) footerMethod.invoke(null, footerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Returns one decoded label through the same three-part static call pattern, with the parts
     * taken from jn.
     */
    @Override
    public String I(long key, com.intellij.ide.F.o action, boolean flag) {
        try {
            long jn = key ^ 0x1b47b0a0f967L;

            Object[] labelArgs = com.jetbrains.codeWithMe.model.q.a((short) (jn >>> 48), (int) (jn << 16 >>> 32),
                    (int) (jn << 48 >>> 48), a(77069160 - 13803, -77069160 - -31033, (int) key), new Object[0]);
            Method labelMethod = com.jetbrains.codeWithMe.model.q.d(5362982378075451144L, key);
            try {
                return (String) labelMethod.invoke(null, labelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Reads an s from this through an accessor chosen by the rebuilt long key. The cast fails with
     * ClassCastException if the stored value is not an s.
     */
    @Override
    public s z(short hv0, int hv1, int hv2) {
        try {
            return (s) com.jetbrains.codeWithMe.model.q.c(-5550890724695179488L,
                    (long) hv0 << 48 | (long) hv1 << 32 >>> 16 | (long) hv2 << 48 >>> 48).get(this);
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Picks a display name. For isException the name comes from a method on action; otherwise it
     * is the full product name from ApplicationNamesInfo. When L.z() is non-null that first name
     * is returned even if it is null. When L.z() is null, a null name falls back to the action
     * lookup. For example, isException false, L.z() null and a null product name end with the
     * action's name.
     */
    private static String b(com.intellij.ide.F.o action, boolean isException, long key) {
        try {
            long nameKey = key ^ 0x6bbed634944bL;
            com.intellij.ide.F.d[] c = L.z();
            String name;
            try {
                if (isException) {
                    Object[] nameArgs = com.jetbrains.codeWithMe.model.q.a(nameKey);
                    Method nameMethod = com.jetbrains.codeWithMe.model.q.d(-7614894008963454116L, key);
                    try {
                        name = (String) nameMethod.invoke(action, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } else {
                    name = ApplicationNamesInfo.getInstance().getFullProductName();
                }
                if (c != null) {
                    return name;
                }
                if (name != null) {
                    return name;
                }
            } catch (Throwable thr) {
                throw a(thr);
            }
            // This is the fallback lookup, reached only when c is null and the first name was
            // null. It uses the same method and arguments as the isException branch.
            Object[] nameArgs = com.jetbrains.codeWithMe.model.q.a(nameKey);
            Method nameMethod = com.jetbrains.codeWithMe.model.q.d(-7614894008963454116L, key);
            try {
                name = (String) nameMethod.invoke(action, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            return name;
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Returns one decoded text through the three-part static call pattern, with the parts taken
     * from textKey.
     */
    @Override
    public String C(com.intellij.ide.F.o action, long key) {
        try {
            long textKey = key ^ 0x60f2da2dd327L;
            Object[] textArgs = com.jetbrains.codeWithMe.model.q.a((short) (textKey >>> 48), (int) (textKey << 16 >>> 32),
                    (int) (textKey << 48 >>> 48), a(1847300580 - (char) -23896, -1847300580 - -(char) -18282, (int) key),
                    new Object[0]);
            Method textMethod = com.jetbrains.codeWithMe.model.q.d(6930300660895237448L, key);
            try {
                return (String) textMethod.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Rebuilds the long key from hv0, hv1 and hv2 and uses it both to derive the message parts and
     * to choose the table slot and method.
     */
    @Override
    public String I(com.intellij.ide.F.o action, short hv0, int hv1, int hv2) {
        try {
            long hv0_1 = (long) hv0 << 48 | (long) hv1 << 32 >>> 16 | (long) hv2 << 48 >>> 48;
            long messageKey = hv0_1 ^ 0x2263861af03aL;
            Object[] messageArgs = com.jetbrains.codeWithMe.model.q.a((short) (messageKey >>> 48),
                    (int) (messageKey << 16 >>> 32), (int) (messageKey << 48 >>> 48),
                    a(841862610 - 432, 841862610 - 18888, (int) hv0_1), new Object[0]);
            Method messageMethod = com.jetbrains.codeWithMe.model.q.d(4841401669061699157L, hv0_1);
            try {
                return (String) messageMethod.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Returns one decoded prefix string through the same three-part static call, with the parts
     * taken from prefixKey.
     */
    @Override
    public String z_4(long key, com.intellij.ide.F.o action) {
        try {
            long prefixKey = key ^ 0x6b7462bf6c37L;
            Object[] prefixArgs = com.jetbrains.codeWithMe.model.q.a((short) (prefixKey >>> 48),
                    (int) (prefixKey << 16 >>> 32), (int) (prefixKey << 48 >>> 48),
                    a(-695719560 - -9910, -695719560 - -21674, (int) key), new Object[0]);
            Method prefixMethod = com.jetbrains.codeWithMe.model.q.d(-2360638007901259176L, key);
            try {
                return (String) prefixMethod.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Returns one decoded label through the three-part static call, with the parts taken from
     * labelKey.
     */
    @Override
    public String z(long key, com.intellij.ide.F.o action, String fa1) {
        try {
            long labelKey = key ^ 0x44f584b26518L;
            Object[] labelArgs = com.jetbrains.codeWithMe.model.q.a((short) (labelKey >>> 48),
                    (int) (labelKey << 16 >>> 32), (int) (labelKey << 48 >>> 48),
                    a(814075770 - 30324, -814075770 - -(char) -22388, (int) key), new Object[]{});
            Method labelMethod = com.jetbrains.codeWithMe.model.q.d(-3021216349242297481L, key);
            try {
                return (String) labelMethod.invoke(null, labelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Rebuilds the long key from its parts, as C(short, ...) does, and returns one decoded text
     * through the three-part static call.
     */
    @Override
    public String z(short hv0, int hv1, int hv2, String fa1) {
        try {
            long hv0_1 = (long) hv0 << 48 | (long) hv1 << 32 >>> 16 | (long) hv2 << 48 >>> 48;
            long textKey = hv0_1 ^ 0x3d73670eaa41L;
            Object[] textArgs = com.jetbrains.codeWithMe.model.q.a((short) (textKey >>> 48), (int) (textKey << 16 >>> 32),
                    (int) (textKey << 48 >>> 48), a(-751162170 + -(char) -27032, 751162170 + 29448, (int) hv0_1),
                    new Object[]{});
            Method textMethod = com.jetbrains.codeWithMe.model.q.d(1822552923045084206L, hv0_1);
            try {
                return (String) textMethod.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Returns thr unchanged, so throw a(e) rethrows the caught exception as it is. Its static type
     * is Throwable, so checked exceptions reach the enclosing catch (Throwable), which hands them
     * to rethrow$.
     */
    private static Throwable a(Throwable thr) {
        return thr;
    }

    // decodes the string at the index derived from the first and third argument and caches it
    private static String a(int dk, int fa, int ps5) {
        // index keeps only the low 16 bits of dk ^ ps5 ^ 0xffff8e6c. b has 48 slots, so that value
        // must fall in 0 to 47, or the lookup throws ArrayIndexOutOfBoundsException. ps5 is the
        // caller's key cut to int, so the same dk selects a different slot for a different key.
        int index = (dk ^ ps5 ^ 0xffff8e6c) & 0xffff;
        // Each slot is decoded only once, and later calls return the cached string. Two threads
        // decoding the same slot at once may both do the work, but intern() makes them store the
        // same instance.
        if (b[index] == null) {
            char[] dst = a[index].toCharArray();
            int seed;
            // The low byte of the first encoded character selects the seed from a fixed 256-way
            // switch. Cases 0 to 254 are explicit, and 255 falls to the default.
            switch (dst[0] & 0xff) {
                case 0: seed = 220; break;
                case 1: seed = 36; break;
                case 2: seed = 118; break;
                case 3: seed = 133; break;
                case 4: seed = 163; break;
                case 5: seed = 200; break;
                case 6: seed = 224; break;
                case 7: seed = 127; break;
                case 8: seed = 33; break;
                case 9: seed = 40; break;
                case 10: seed = 246; break;
                case 11: seed = 26; break;
                case 12: seed = 250; break;
                case 13: seed = 247; break;
                case 14: seed = 64; break;
                case 15: seed = 65; break;
                case 16: seed = 236; break;
                case 17: seed = 218; break;
                case 18: seed = 48; break;
                case 19: seed = 187; break;
                case 20: seed = 50; break;
                case 21: seed = 4; break;
                case 22: seed = 208; break;
                case 23: seed = 23; break;
                case 24: seed = 0; break;
                case 25: seed = 49; break;
                case 26: seed = 85; break;
                case 27: seed = 186; break;
                case 28: seed = 122; break;
                case 29: seed = 72; break;
                case 30: seed = 230; break;
                case 31: seed = 241; break;
                case 32: seed = 154; break;
                case 33: seed = 245; break;
                case 34: seed = 110; break;
                case 35: seed = 59; break;
                case 36: seed = 81; break;
                case 37: seed = 31; break;
                case 38: seed = 74; break;
                case 39: seed = 235; break;
                case 40: seed = 32; break;
                case 41: seed = 207; break;
                case 42: seed = 145; break;
                case 43: seed = 24; break;
                case 44: seed = 28; break;
                case 45: seed = 234; break;
                case 46: seed = 192; break;
                case 47: seed = 75; break;
                case 48: seed = 90; break;
                case 49: seed = 143; break;
                case 50: seed = 115; break;
                case 51: seed = 44; break;
                case 52: seed = 92; break;
                case 53: seed = 63; break;
                case 54: seed = 204; break;
                case 55: seed = 62; break;
                case 56: seed = 88; break;
                case 57: seed = 17; break;
                case 58: seed = 169; break;
                case 59: seed = 206; break;
                case 60: seed = 107; break;
                case 61: seed = 167; break;
                case 62: seed = 37; break;
                case 63: seed = 86; break;
                case 64: seed = 226; break;
                case 65: seed = 54; break;
                case 66: seed = 176; break;
                case 67: seed = 211; break;
                case 68: seed = 189; break;
                case 69: seed = 135; break;
                case 70: seed = 248; break;
                case 71: seed = 94; break;
                case 72: seed = 152; break;
                case 73: seed = 111; break;
                case 74: seed = 82; break;
                case 75: seed = 53; break;
                case 76: seed = 213; break;
                case 77: seed = 184; break;
                case 78: seed = 89; break;
                case 79: seed = 79; break;
                case 80: seed = 96; break;
                case 81: seed = 95; break;
                case 82: seed = 99; break;
                case 83: seed = 2; break;
                case 84: seed = 232; break;
                case 85: seed = 201; break;
                case 86: seed = 97; break;
                case 87: seed = 251; break;
                case 88: seed = 203; break;
                case 89: seed = 43; break;
                case 90: seed = 46; break;
                case 91: seed = 77; break;
                case 92: seed = 188; break;
                case 93: seed = 80; break;
                case 94: seed = 198; break;
                case 95: seed = 239; break;
                case 96: seed = 237; break;
                case 97: seed = 253; break;
                case 98: seed = 191; break;
                case 99: seed = 12; break;
                case 100: seed = 153; break;
                case 101: seed = 66; break;
                case 102: seed = 165; break;
                case 103: seed = 7; break;
                case 104: seed = 157; break;
                case 105: seed = 225; break;
                case 106: seed = 249; break;
                case 107: seed = 3; break;
                case 108: seed = 217; break;
                case 109: seed = 119; break;
                case 110: seed = 47; break;
                case 111: seed = 194; break;
                case 112: seed = 87; break;
                case 113: seed = 212; break;
                case 114: seed = 162; break;
                case 115: seed = 182; break;
                case 116: seed = 9; break;
                case 117: seed = 131; break;
                case 118: seed = 106; break;
                case 119: seed = 5; break;
                case 120: seed = 181; break;
                case 121: seed = 102; break;
                case 122: seed = 105; break;
                case 123: seed = 57; break;
                case 124: seed = 41; break;
                case 125: seed = 139; break;
                case 126: seed = 205; break;
                case 127: seed = 73; break;
                case 128: seed = 21; break;
                case 129: seed = 222; break;
                case 130: seed = 98; break;
                case 131: seed = 252; break;
                case 132: seed = 179; break;
                case 133: seed = 11; break;
                case 134: seed = 210; break;
                case 135: seed = 240; break;
                case 136: seed = 16; break;
                case 137: seed = 140; break;
                case 138: seed = 56; break;
                case 139: seed = 117; break;
                case 140: seed = 112; break;
                case 141: seed = 190; break;
                case 142: seed = 42; break;
                case 143: seed = 128; break;
                case 144: seed = 175; break;
                case 145: seed = 121; break;
                case 146: seed = 83; break;
                case 147: seed = 160; break;
                case 148: seed = 51; break;
                case 149: seed = 180; break;
                case 150: seed = 151; break;
                case 151: seed = 244; break;
                case 152: seed = 174; break;
                case 153: seed = 27; break;
                case 154: seed = 156; break;
                case 155: seed = 116; break;
                case 156: seed = 147; break;
                case 157: seed = 138; break;
                case 158: seed = 183; break;
                case 159: seed = 254; break;
                case 160: seed = 68; break;
                case 161: seed = 120; break;
                case 162: seed = 223; break;
                case 163: seed = 29; break;
                case 164: seed = 137; break;
                case 165: seed = 178; break;
                case 166: seed = 13; break;
                case 167: seed = 168; break;
                case 168: seed = 255; break;
                case 169: seed = 76; break;
                case 170: seed = 55; break;
                case 171: seed = 67; break;
                case 172: seed = 123; break;
                case 173: seed = 114; break;
                case 174: seed = 227; break;
                case 175: seed = 84; break;
                case 176: seed = 91; break;
                case 177: seed = 196; break;
                case 178: seed = 146; break;
                case 179: seed = 129; break;
                case 180: seed = 35; break;
                case 181: seed = 100; break;
                case 182: seed = 149; break;
                case 183: seed = 221; break;
                case 184: seed = 69; break;
                case 185: seed = 134; break;
                case 186: seed = 229; break;
                case 187: seed = 141; break;
                case 188: seed = 231; break;
                case 189: seed = 209; break;
                case 190: seed = 155; break;
                case 191: seed = 20; break;
                case 192: seed = 132; break;
                case 193: seed = 113; break;
                case 194: seed = 19; break;
                case 195: seed = 10; break;
                case 196: seed = 233; break;
                case 197: seed = 199; break;
                case 198: seed = 60; break;
                case 199: seed = 103; break;
                case 200: seed = 170; break;
                case 201: seed = 219; break;
                case 202: seed = 159; break;
                case 203: seed = 6; break;
                case 204: seed = 39; break;
                case 205: seed = 93; break;
                case 206: seed = 148; break;
                case 207: seed = 185; break;
                case 208: seed = 34; break;
                case 209: seed = 238; break;
                case 210: seed = 197; break;
                case 211: seed = 161; break;
                case 212: seed = 171; break;
                case 213: seed = 214; break;
                case 214: seed = 173; break;
                case 215: seed = 70; break;
                case 216: seed = 126; break;
                case 217: seed = 78; break;
                case 218: seed = 144; break;
                case 219: seed = 177; break;
                case 220: seed = 15; break;
                case 221: seed = 136; break;
                case 222: seed = 193; break;
                case 223: seed = 195; break;
                case 224: seed = 108; break;
                case 225: seed = 142; break;
                case 226: seed = 18; break;
                case 227: seed = 172; break;
                case 228: seed = 166; break;
                case 229: seed = 202; break;
                case 230: seed = 243; break;
                case 231: seed = 242; break;
                case 232: seed = 101; break;
                case 233: seed = 71; break;
                case 234: seed = 228; break;
                case 235: seed = 109; break;
                case 236: seed = 45; break;
                case 237: seed = 130; break;
                case 238: seed = 1; break;
                case 239: seed = 125; break;
                case 240: seed = 8; break;
                case 241: seed = 22; break;
                case 242: seed = 52; break;
                case 243: seed = 216; break;
                case 244: seed = 38; break;
                case 245: seed = 58; break;
                case 246: seed = 30; break;
                case 247: seed = 14; break;
                case 248: seed = 164; break;
                case 249: seed = 104; break;
                case 250: seed = 215; break;
                case 251: seed = 158; break;
                case 252: seed = 150; break;
                case 253: seed = 25; break;
                case 254: seed = 61; break;
                default: seed = 124; break;
            }
            int checkSum = seed;
            // The two running keys start from the lowest and second-lowest bytes of fa ^ ps5, each
            // reduced by the seed modulo 256. For example, a low byte of 10 and a seed of 20 give
            // -10, which is corrected to 246.
            int xorVal = fa ^ ps5;
            int addVal = (xorVal & 0xff) - checkSum;
            if (addVal < 0) {
                addVal += 256;
            }
            int addVal2 = ((xorVal & 0xffff) >>> 8) - checkSum;
            if (addVal2 < 0) {
                addVal2 += 256;
            }
            // Even and odd positions use separate running keys. After each character is restored,
            // its key becomes the old key rotated right by 3 within 8 bits, xored with the
            // restored character, so each output depends on every earlier character of the same
            // parity. For example, a key of 1 rotates to 32 before the xor. Because the keys stay
            // below 256, only the low byte of each character changes.
            for (int i = 0; i < dst.length; i++) {
                if (i % 2 == 0) {
                    dst[i] ^= addVal;
                    addVal = ((addVal >>> 3 | addVal << 5) ^ dst[i]) & 0xff;
                } else {
                    dst[i] ^= addVal2;
                    addVal2 = ((addVal2 >>> 3 | addVal2 << 5) ^ dst[i]) & 0xff;
                }
            }
            // intern() returns the canonical instance, so equal decoded strings are shared and
            // compare equal by identity.
            b[index] = new String(dst).intern();
        }
        return b[index];
    }

    // builds the encoded string table read by a(int, int, int)
    static {
        // outer has 48 slots to match b, and k counts the filled slots, so the sources may yield
        // at most 48 chunks.
        String[] outer = new String[48];
        int k = 0;
        String str = "";
        int cnt = "".length();
        // enc_len is the length of the next chunk. The first length is fixed, and each later one
        // is read from the character just after the previous chunk.
        char enc_len = '<';
        int h = -1;
        int key = 29;
        boolean lastBlock = false;
        while (true) {
            // ++h skips over the length character, so each chunk starts just after it. On the
            // first pass h moves from -1 to 0.
            String enc = str.substring(++h, h + enc_len);
            char[] chs = enc.toCharArray();
            int pos = 0;
            do {
                int mask;
                // Each character is xored with key ^ mask, where the mask cycles through seven
                // fixed values by position, so the same source character comes out differently at
                // different positions.
                switch (pos % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chs[pos] = (char) (chs[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chs.length);
            outer[k++] = new String(chs).intern();
            // While characters remain, the next length is read and the loop continues with the
            // same source. Otherwise the second source is loaded once, with its own initial length
            // and key, and the loop ends when that source is also used up.
            if ((h += enc_len) < cnt) {
                enc_len = str.charAt(h);
                continue;
            }
            if (lastBlock) {
                break;
            }
            str = "";
            cnt = "".length();
            enc_len = '\u001c';
            h = -1;
            key = 42;
            lastBlock = true;
        }
        // a gets the chunks produced above, which a(int,int,int) still transforms before use. b
        // gets an empty cache of the same size.
        a = outer;
        b = new String[48];
    }

    /**
     * Throws thrown as it is, even a checked exception. The cast to the type variable T is erased
     * at run time, and at call sites T is inferred as an unchecked type, so no throws clause is
     * needed. The return type exists only so that callers can write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
