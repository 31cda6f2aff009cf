package com.intellij.ide.F.C;

import com.intellij.ide.F.A;
import com.intellij.ide.F.B;
import com.intellij.ide.F.i;
import com.intellij.ide.F.o;
import com.intellij.ide.F.I.s;
import com.intellij.ide.F.I.zP;
import com.intellij.jbaccount.C.j;
import com.jetbrains.codeWithMe.model.q;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Forwards each call to the handler resolved for its key; methods are looked up and invoked through reflection.
 */
class Fu implements A {

    final zP val$defaultMessages;
    final zH this$0;
    // Encrypted string table, decoded on demand into b
    private static final String[] a;
    private static final String[] b;

    Fu(zH outer, zP messages) {
        this$0 = outer;
        val$defaultMessages = messages;
    }

    @Override
    public i z(o key, long seed, boolean flag, boolean strict) {
        try {
            // Resolve the delegate for this key
            Object[] args1 = q.a(seed ^ 0x2015d386eeacL, key, flag);
            Method m1 = q.d(-7368825191373235842L, seed);
            Object real;
            try {
                real = m1.invoke(this, args1);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            // Call on the delegate
            Object[] args2 = q.a(key, seed ^ 0L, flag, strict);
            Method m2 = q.d(-7367280304679127766L, seed);
            try {
                return (i) m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    public boolean z(o ctx, boolean flag, long seed, boolean strict) {
        try {
            Object[] args1 = q.a(seed ^ 0x566bae7e4caaL, ctx, flag);
            Method m1 = q.d(4303993160205810552L, seed);
            Object real;
            try {
                real = m1.invoke(this, args1);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            Object[] args2 = q.a(ctx, flag, seed ^ 0L, strict);
            Method m2 = q.d(4314136940956220342L, seed);
            try {
                return (Boolean) m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    public void z_3(o ctx, boolean flag, long seed, boolean strict) {
        try {
            Object[] args1 = q.a(seed ^ 0x27160b107b9eL, ctx, flag);
            Method m1 = q.d(904849160193772620L, seed);
            Object real;
            try {
                real = m1.invoke(this, args1);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            Object[] args2 = q.a(ctx, flag, seed ^ 0L, strict);
            Method m2 = q.d(930146823492171537L, seed);
            try {
                m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    public void z(long seed, o ctx) {
        try {
            Object[] args1 = q.a(ctx, seed ^ 0x59597a5ba014L);
            Method m1 = q.d(1409028586800141149L, seed);
            Object real;
            try {
                real = m1.invoke(this, args1);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            Object[] args2 = q.a(seed ^ 0L, ctx);
            Method m2 = q.d(1437366534132125557L, seed);
            try {
                m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    public void z(long seed, o ctx, z1 event) {
        try {
            Object[] args1 = q.a(ctx, seed ^ 0x5dfbe3a0d110L);
            Method m1 = q.d(7100457707721499225L, seed);
            Object real;
            try {
                real = m1.invoke(this, args1);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            Object[] args2 = q.a(seed ^ 0L, ctx, event);
            Method m2 = q.d(7111414465280122523L, seed);
            try {
                m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    public List z(o ctx, long seed, j session) {
        try {
            Object[] args1 = q.a(ctx, seed ^ 0x74ddf8c12273L);
            Method m1 = q.d(-7932301791271759558L, seed);
            Object real;
            try {
                real = m1.invoke(this, args1);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            Object[] args2 = q.a(ctx, seed ^ 0L, session);
            Method m2 = q.d(-7950837667097394037L, seed);
            try {
                return (List) m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    public String j(o ctx, long seed, boolean brief) {
        try {
            Object[] args1 = q.a(ctx, seed ^ 0x477d59f98493L);
            Method m1 = q.d(3966261890697787354L, seed);
            Object real;
            try {
                real = m1.invoke(this, args1);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            Object[] args2 = q.a(ctx, seed ^ 0L, brief);
            Method m2 = q.d(3995934355717975919L, seed);
            try {
                return (String) m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    public String F(o ctx, boolean flag, long seed) {
        try {
            Object[] args1 = q.a(seed ^ 0x127a284f15d6L, ctx, flag);
            Method m1 = q.d(7117550981515469316L, seed);
            Object real;
            try {
                real = m1.invoke(this, args1);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            Object[] args2 = q.a(ctx, flag, seed ^ 0L);
            Method m2 = q.d(7106726804854757628L, seed);
            try {
                return (String) m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    public String C(short keyHigh, o ctx, boolean flag, int keyMid, int keyLow) {
        try {
            // Packs the three key parts into one long
            long seed = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long k = seed ^ 0x428fe571b5f4L;
            long k2 = seed ^ 0L;
            int hi = (int) (k2 >>> 48);
            int mid = (int) (k2 << 16 >>> 32);
            int lo = (int) (k2 << 48 >>> 48);
            Object[] args1 = q.a(k, ctx, flag);
            Method m1 = q.d(-4403167909316607450L, seed);
            Object real;
            try {
                real = m1.invoke(this, args1);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            Object[] args2 = q.a((short) hi, ctx, flag, mid, lo);
            Method m2 = q.d(-4402461019954316432L, seed);
            try {
                return (String) m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    public String z(o ctx, long seed, boolean flag) {
        try {
            Object real = q.c(5599410098549265008L, seed).get(this);
            // Call on the delegate
            Object[] args2 = q.a(ctx, seed ^ 0L, flag);
            Method m2 = q.d(5600125687046981135L, seed);
            try {
                return (String) m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    public String I(long seed, o ctx, boolean flag) {
        try {
            Object real = q.c(5397667839854548269L, seed).get(this);
            // Call on the delegate
            Object[] args2 = q.a(seed ^ 0L, ctx, flag);
            Method m2 = q.d(5398336358012118590L, seed);
            try {
                return (String) m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    public s z(short keyHigh, int keyMid, int keyLow) {
        try {
            long seed = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long k = seed ^ 0L;
            int hi = (int) (k >>> 48);
            int mid = (int) (k << 16 >>> 32);
            int lo = (int) (k << 48 >>> 48);
            Object real = q.c(-5721725141503873187L, seed).get(this);
            // Call on the delegate
            Object[] args2 = q.a((short) hi, mid, lo);
            Method m2 = q.d(-5720333096619472716L, seed);
            try {
                return (s) m2.invoke(real, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    @NotNull
    public String C(@Nullable o ctx, long seed) {
        try {
            long k = seed ^ 0x70564368d331L;
            try {
                Object[] args1 = q.a(ctx, k);
                Method m1 = q.d(6965037859718078584L, seed);
                Object real;
                try {
                    real = m1.invoke(this, args1);
                } catch (InvocationTargetException ite) {
                    throw ite.getTargetException();
                }
                Object[] args2 = q.a(ctx, seed ^ 0L);
                Method m2 = q.d(6965771200756719393L, seed);
                String res;
                try {
                    res = (String) m2.invoke(real, args2);
                } catch (InvocationTargetException ite) {
                    throw ite.getTargetException();
                }
                if (seed > 0L && res == null) {
                    Object[] args3 = q.a(0);
                    Method m3 = q.d(6965849422434782599L, seed);
                    try {
                        m3.invoke(null, args3);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                }
                return res;
            } catch (IllegalStateException ex) {
                throw a(ex);
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    @NotNull
    public String I(@Nullable o ctx, short keyHigh, int keyMid, int keyLow) {
        try {
            long seed = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long k = seed ^ 0x32c71f5ff02cL;
            long k2 = seed ^ 0L;
            int hi = (int) (k2 >>> 48);
            int mid = (int) (k2 << 16 >>> 32);
            int lo = (int) (k2 << 48 >>> 48);
            try {
                Object[] args1 = q.a(ctx, k);
                Method m1 = q.d(4878959250632835941L, seed);
                Object real;
                try {
                    real = m1.invoke(this, args1);
                } catch (InvocationTargetException ite) {
                    throw ite.getTargetException();
                }
                Object[] args2 = q.a(ctx, (short) hi, mid, lo);
                Method m2 = q.d(4879249390361132688L, seed);
                String res;
                try {
                    res = (String) m2.invoke(real, args2);
                } catch (InvocationTargetException ite) {
                    throw ite.getTargetException();
                }
                if (keyLow > 0 && res == null) {
                    Object[] args3 = q.a(1);
                    Method m3 = q.d(4879344213174709914L, seed);
                    try {
                        m3.invoke(null, args3);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                }
                return res;
            } catch (IllegalStateException ex) {
                throw a(ex);
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    @NotNull
    public String z_4(@Nullable long seed, @Nullable o ctx) {
        try {
            long k = seed ^ 0x7bd0fbfa6c21L;
            try {
                Object[] args1 = q.a(ctx, k);
                Method m1 = q.d(-2325895346968453272L, seed);
                Object real;
                try {
                    real = m1.invoke(this, args1);
                } catch (InvocationTargetException ite) {
                    throw ite.getTargetException();
                }
                Object[] args2 = q.a(seed ^ 0L, ctx);
                Method m2 = q.d(-2325510727395300407L, seed);
                String res;
                try {
                    res = (String) m2.invoke(real, args2);
                } catch (InvocationTargetException ite) {
                    throw ite.getTargetException();
                }
                if (seed > 0L && res == null) {
                    Object[] args3 = q.a(2);
                    Method m3 = q.d(-2325088164298394985L, seed);
                    try {
                        m3.invoke(null, args3);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                }
                return res;
            } catch (IllegalStateException ex) {
                throw a(ex);
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    @NotNull
    public String z(@Nullable long seed, @Nullable @NotNull o ctx, @NotNull String value) {
        try {
            long k = seed ^ 0x54511df7650eL;
            String[] table = zG.z();
            String res = value;
            try {
                if (table != null) {
                    if (value == null) {
                        Object[] args = q.a(3);
                        Method m = q.d(-2984603269306090568L, seed);
                        try {
                            m.invoke(null, args);
                        } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                        }
                    }

                    Object[] args1 = q.a(ctx, k);
                    Method m1 = q.d(-2983655640947550649L, seed);
                    Object real;
                    try {
                        real = m1.invoke(this, args1);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                    Object[] args2 = q.a(seed ^ 0L, ctx, value);
                    Method m2 = q.d(-2984393933824495989L, seed);
                    try {
                        res = (String) m2.invoke(real, args2);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                }
            } catch (IllegalStateException ex) {
                throw a(ex);
            }

            try {
                if (seed >= 0L && res == null) {
                    Object[] args3 = q.a(4);
                    Method m3 = q.d(-2984603269306090568L, seed);
                    try {
                        m3.invoke(null, args3);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                }
                return res;
            } catch (IllegalStateException ex) {
                throw a(ex);
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    @Override
    @NotNull
    public String z(short keyHigh, int keyMid, int keyLow, String value) {
        try {
            long seed = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long k = seed ^ 0L;
            int hi = (int) (k >>> 48);
            int mid = (int) (k << 16 >>> 32);
            int lo = (int) (k << 48 >>> 48);
            try {
                Object real = q.c(1859556160285885963L, seed).get(this);
                // Call on the delegate
                Object[] args2 = q.a((short) hi, mid, lo, value);
                Method m2 = q.d(1858585741316231967L, seed);
                String res;
                try {
                    res = (String) m2.invoke(real, args2);
                } catch (InvocationTargetException ite) {
                    throw ite.getTargetException();
                }
                if (keyMid > 0 && res == null) {
                    Object[] args3 = q.a(5);
                    Method m3 = q.d(1859413410277930209L, seed);
                    try {
                        m3.invoke(null, args3);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                }
                return res;
            } catch (IllegalStateException ex) {
                throw a(ex);
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    private A z(o ctx, long seed) {
        try {
            long k = seed ^ 0x44fc6512c489L;
            String[] table = zG.z();
            Object[] args1 = q.a(k, ctx, false);
            Method m1 = q.d(-5505148694465629349L, seed);
            A val;
            try {
                val = (A) m1.invoke(this, args1);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            // Looks up again with the flag set when the first lookup gave the fallback instance
            try {
                Object fallback = table;
                if (seed > 0L) {
                    if (fallback == null) {
                        return val;
                    }
                    fallback = q.c(-5505274862396937124L, seed).get(this);
                }
                if (val != (zP) fallback) {
                    return val;
                }
            } catch (IllegalStateException ex) {
                throw a(ex);
            }
            Object[] args2 = q.a(k, ctx, true);
            Method m2 = q.d(-5505148694465629349L, seed);
            try {
                return (A) m2.invoke(this, args2);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    private A z(long seed, o ctx, boolean flag) {
        try {
            long k1 = seed ^ 0x6d18ea07279eL;
            long k2 = seed ^ 0x67f28eb7862dL;
            int hi = (int) (k2 >>> 48);
            int mid = (int) (k2 << 16 >>> 32);
            int lo = (int) (k2 << 48 >>> 48);
            long k3 = seed ^ 0x274815640036L;
            long k4 = seed ^ 0x53bb318945f8L;
            String[] table = zG.z();
            if (ctx == null) {
                return (zP) q.c(8579376334812457173L, seed).get(this);
            }
            Object outer = q.c(8579439821509928032L, seed).get(this);
            Object holder = q.c(8587592858399241095L, seed).get(outer);
            Object[] entriesArgs = q.d();
            Method entriesMethod = q.d(8587771769227274124L, seed);
            Object entries;
            try {
                entries = entriesMethod.invoke(holder, entriesArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            Object[] iteratorArgs = q.d();
            Method iteratorMethod = q.d(8624013635856014305L, seed);
            Iterator iterator;
            try {
                iterator = (Iterator) iteratorMethod.invoke(entries, iteratorArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }

            nextEntry:
            while (true) {
                Object[] hasNextArgs = q.d();
                Method hasNext = q.d(8621229255654471678L, seed);
                boolean more;
                try {
                    more = (Boolean) hasNext.invoke(iterator, hasNextArgs);
                } catch (InvocationTargetException ite) {
                    throw ite.getTargetException();
                }
                Object entry = null;
                boolean exhausted;
                if (more) {
                    Object[] nextArgs = q.d();
                    Method next = q.d(8621861556948440292L, seed);
                    try {
                        entry = next.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                    exhausted = false;
                } else {
                    exhausted = true;
                }

                while (true) {
                    if (exhausted) {
                        entry = (zP) q.c(8579376334812457173L, seed).get(this);
                        if (seed > 0L) {
                            return (A) entry;
                        }
                    }
                    zG group = (zG) entry;
                    boolean matched = flag;
                    if (seed > 0L && table != null) {
                        if (matched) {
                            // Match the key against each child of the group
                            Object[] childrenArgs = q.a(k1);
                            Method childrenMethod = q.d(8606562450667284739L, seed);
                            Iterable children;
                            try {
                                children = (Iterable) childrenMethod.invoke(group, childrenArgs);
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }
                            Iterator childIterator = children.iterator();
                            while (true) {
                                Object[] childHasNextArgs = q.d();
                                Method childHasNext = q.d(8621229255654471678L, seed);
                                boolean childMore;
                                try {
                                    childMore = (Boolean) childHasNext.invoke(childIterator, childHasNextArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getTargetException();
                                }
                                if (!childMore) {
                                    continue nextEntry;
                                }
                                Object[] childNextArgs = q.d();
                                Method childNext = q.d(8621861556948440292L, seed);
                                Object childEntry;
                                try {
                                    childEntry = childNext.invoke(childIterator, childNextArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getTargetException();
                                }
                                B child = (B) childEntry;
                                Object[] keyArgs = q.a((short) hi, mid, lo);
                                Method keyMethod = q.d(8614259253979481123L, seed);
                                o childKey;
                                try {
                                    childKey = (o) keyMethod.invoke(child, keyArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getTargetException();
                                }
                                if (ctx.equals(childKey)) {
                                    Object[] resultArgs = q.a(k3);
                                    Method resultMethod = q.d(8607873666430169548L, seed);
                                    try {
                                        return (A) resultMethod.invoke(group, resultArgs);
                                    } catch (InvocationTargetException ite) {
                                        throw ite.getTargetException();
                                    }
                                }
                            }
                        }
                        // Match the key against the group's own item
                        Object[] itemArgs = q.a(k4);
                        Method itemMethod = q.d(8606790898909475222L, seed);
                        Object item;
                        try {
                            item = itemMethod.invoke(group, itemArgs);
                        } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                        }
                        Object[] keyArgs = q.a((short) hi, mid, lo);
                        Method keyMethod = q.d(8614259253979481123L, seed);
                        o itemKey;
                        try {
                            itemKey = (o) keyMethod.invoke(item, keyArgs);
                        } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                        }
                        matched = ctx.equals(itemKey);
                    }
                    if (matched) {
                        Object[] resultArgs = q.a(k3);
                        Method resultMethod = q.d(8607873666430169548L, seed);
                        try {
                            return (A) resultMethod.invoke(group, resultArgs);
                        } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                        }
                    }
                    if (table != null) {
                        continue nextEntry;
                    }
                    exhausted = true;
                }
            }
        } catch (Throwable __t) {
            throw rethrow(__t);
        }
    }

    // Throws IllegalArgumentException for code 3 and IllegalStateException otherwise
    private static void z(int code) {
        long k = 128234982656906L;
        String[] table = zG.z();

        String fmt;
        try {
            switch (code) {
                case 3:
                    fmt = a(144045930 + (char) -19323, 144045930 + (char) -13902, (int) k);
                    break;
                default:
                    fmt = a(144045930 + (char) -19324, 144045930 + (char) -21781, (int) k);
            }
        } catch (IllegalStateException ex) {
            throw a(ex);
        }

        int size = code;
        if (table != null) {
            switch (code) {
                case 3:
                    size = 3;
                    break;
                default:
                    size = 2;
            }
        }

        Object[] args = new Object[size];
        try {
            if (table != null) {
                switch (code) {
                    case 3:
                        args[0] = a(144045930 + (char) -19325, -144045930 + -(char) -2172, (int) k);
                        break;
                    default:
                        args[0] = a(144045930 + (char) -19326, 144045930 + (char) -19745, (int) k);
                }
            }
        } catch (IllegalStateException ex) {
            throw a(ex);
        }

        try {
            switch (code) {
                default:
                    args[1] = a(144045930 + (char) -19328, 144045930 + (char) -14751, (int) k);
                    if (table != null) {
                        break;
                    }
                case 1:
                    args[1] = a(144045930 + (char) -19327, -144045930 + -(char) -21978, (int) k);
                    if (table != null) {
                        break;
                    }
                case 2:
                    args[1] = a(144045930 + (char) -19330, -144045930 + -(char) -30445, (int) k);
                    if (table != null) {
                        break;
                    }
                case 3:
                    args[1] = a(144045930 + (char) -19329, -144045930 + -(char) -23917, (int) k);
                    if (table != null) {
                        break;
                    }
                case 4:
                    args[1] = a(144045930 + (char) -19332, -144045930 + -(char) -29187, (int) k);
                    if (table != null) {
                        break;
                    }
                case 5:
                    args[1] = a(144045930 + (char) -19331, -144045930 + -(char) -14280, (int) k);
            }
        } catch (IllegalStateException ex) {
            throw a(ex);
        }

        try {
            if (code == 3 || table == null) {
                args[2] = a(144045930 + (char) -19334, 144045930 + (char) -15969, (int) k);
            }
        } catch (IllegalStateException ex) {
            throw a(ex);
        }

        String raw = String.format(fmt, args);
        RuntimeException err;
        if (code != 3) {
            err = new IllegalStateException(raw);
        } else {
            err = new IllegalArgumentException(raw);
        }

        throw err;
    }

    private static IllegalStateException a(IllegalStateException ex) {
        return ex;
    }

    // Decodes the table entry selected by the keys and caches the result
    private static String a(int index, int keyBits, int seed) {
        int slot = (index ^ seed ^ 0x6064) & 0xffff;
        if (b[slot] == null) {
            char[] chars = a[slot].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 145; break;
                case 1: shift = 205; break;
                case 2: shift = 8; break;
                case 3: shift = 151; break;
                case 4: shift = 249; break;
                case 5: shift = 181; break;
                case 6: shift = 206; break;
                case 7: shift = 9; break;
                case 8: shift = 243; break;
                case 9: shift = 116; break;
                case 10: shift = 196; break;
                case 11: shift = 71; break;
                case 12: shift = 198; break;
                case 13: shift = 183; break;
                case 14: shift = 254; break;
                case 15: shift = 203; break;
                case 16: shift = 74; break;
                case 17: shift = 234; break;
                case 18: shift = 251; break;
                case 19: shift = 219; break;
                case 20: shift = 115; break;
                case 21: shift = 72; break;
                case 22: shift = 23; break;
                case 23: shift = 136; break;
                case 24: shift = 103; break;
                case 25: shift = 30; break;
                case 26: shift = 255; break;
                case 27: shift = 199; break;
                case 28: shift = 22; break;
                case 29: shift = 104; break;
                case 30: shift = 117; break;
                case 31: shift = 159; break;
                case 32: shift = 235; break;
                case 33: shift = 62; break;
                case 34: shift = 12; break;
                case 35: shift = 98; break;
                case 36: shift = 228; break;
                case 37: shift = 45; break;
                case 38: shift = 14; break;
                case 39: shift = 108; break;
                case 40: shift = 215; break;
                case 41: shift = 139; break;
                case 42: shift = 64; break;
                case 43: shift = 36; break;
                case 44: shift = 214; break;
                case 45: shift = 221; break;
                case 46: shift = 10; break;
                case 47: shift = 32; break;
                case 48: shift = 68; break;
                case 49: shift = 50; break;
                case 50: shift = 110; break;
                case 51: shift = 142; break;
                case 52: shift = 100; break;
                case 53: shift = 109; break;
                case 54: shift = 213; break;
                case 55: shift = 1; break;
                case 56: shift = 77; break;
                case 57: shift = 86; break;
                case 58: shift = 233; break;
                case 59: shift = 73; break;
                case 60: shift = 223; break;
                case 61: shift = 48; break;
                case 62: shift = 19; break;
                case 63: shift = 123; break;
                case 64: shift = 90; break;
                case 65: shift = 83; break;
                case 66: shift = 79; break;
                case 67: shift = 97; break;
                case 68: shift = 146; break;
                case 69: shift = 87; break;
                case 70: shift = 120; break;
                case 71: shift = 137; break;
                case 72: shift = 21; break;
                case 73: shift = 99; break;
                case 74: shift = 88; break;
                case 75: shift = 193; break;
                case 76: shift = 34; break;
                case 77: shift = 200; break;
                case 78: shift = 161; break;
                case 79: shift = 150; break;
                case 80: shift = 220; break;
                case 81: shift = 216; break;
                case 82: shift = 157; break;
                case 83: shift = 222; break;
                case 84: shift = 65; break;
                case 85: shift = 186; break;
                case 86: shift = 241; break;
                case 87: shift = 238; break;
                case 88: shift = 165; break;
                case 89: shift = 55; break;
                case 90: shift = 2; break;
                case 91: shift = 204; break;
                case 92: shift = 248; break;
                case 93: shift = 209; break;
                case 94: shift = 53; break;
                case 95: shift = 121; break;
                case 96: shift = 128; break;
                case 97: shift = 43; break;
                case 98: shift = 240; break;
                case 99: shift = 212; break;
                case 100: shift = 70; break;
                case 101: shift = 197; break;
                case 102: shift = 218; break;
                case 103: shift = 163; break;
                case 104: shift = 217; break;
                case 105: shift = 118; break;
                case 106: shift = 185; break;
                case 107: shift = 124; break;
                case 108: shift = 52; break;
                case 109: shift = 95; break;
                case 110: shift = 144; break;
                case 111: shift = 169; break;
                case 112: shift = 5; break;
                case 113: shift = 4; break;
                case 114: shift = 155; break;
                case 115: shift = 154; break;
                case 116: shift = 113; break;
                case 117: shift = 253; break;
                case 118: shift = 16; break;
                case 119: shift = 207; break;
                case 120: shift = 125; break;
                case 121: shift = 229; break;
                case 122: shift = 111; break;
                case 123: shift = 152; break;
                case 124: shift = 31; break;
                case 125: shift = 156; break;
                case 126: shift = 131; break;
                case 127: shift = 191; break;
                case 128: shift = 250; break;
                case 129: shift = 187; break;
                case 130: shift = 102; break;
                case 131: shift = 107; break;
                case 132: shift = 192; break;
                case 133: shift = 141; break;
                case 134: shift = 247; break;
                case 135: shift = 26; break;
                case 136: shift = 168; break;
                case 137: shift = 201; break;
                case 138: shift = 188; break;
                case 139: shift = 28; break;
                case 140: shift = 29; break;
                case 141: shift = 210; break;
                case 142: shift = 24; break;
                case 143: shift = 33; break;
                case 144: shift = 13; break;
                case 145: shift = 244; break;
                case 146: shift = 47; break;
                case 147: shift = 189; break;
                case 148: shift = 17; break;
                case 149: shift = 96; break;
                case 150: shift = 84; break;
                case 151: shift = 132; break;
                case 152: shift = 56; break;
                case 153: shift = 35; break;
                case 154: shift = 252; break;
                case 155: shift = 82; break;
                case 156: shift = 58; break;
                case 157: shift = 180; break;
                case 158: shift = 37; break;
                case 159: shift = 80; break;
                case 160: shift = 173; break;
                case 161: shift = 63; break;
                case 162: shift = 3; break;
                case 163: shift = 175; break;
                case 164: shift = 232; break;
                case 165: shift = 51; break;
                case 166: shift = 194; break;
                case 167: shift = 76; break;
                case 168: shift = 85; break;
                case 169: shift = 61; break;
                case 170: shift = 143; break;
                case 171: shift = 202; break;
                case 172: shift = 93; break;
                case 173: shift = 106; break;
                case 174: shift = 112; break;
                case 175: shift = 89; break;
                case 176: shift = 60; break;
                case 177: shift = 170; break;
                case 178: shift = 184; break;
                case 179: shift = 67; break;
                case 180: shift = 230; break;
                case 181: shift = 130; break;
                case 182: shift = 236; break;
                case 183: shift = 162; break;
                case 184: shift = 11; break;
                case 185: shift = 172; break;
                case 186: shift = 134; break;
                case 187: shift = 153; break;
                case 188: shift = 164; break;
                case 189: shift = 147; break;
                case 190: shift = 239; break;
                case 191: shift = 190; break;
                case 192: shift = 39; break;
                case 193: shift = 211; break;
                case 194: shift = 177; break;
                case 195: shift = 75; break;
                case 196: shift = 92; break;
                case 197: shift = 6; break;
                case 198: shift = 7; break;
                case 199: shift = 66; break;
                case 200: shift = 158; break;
                case 201: shift = 69; break;
                case 202: shift = 119; break;
                case 203: shift = 101; break;
                case 204: shift = 94; break;
                case 205: shift = 42; break;
                case 206: shift = 18; break;
                case 207: shift = 225; break;
                case 208: shift = 138; break;
                case 209: shift = 149; break;
                case 210: shift = 59; break;
                case 211: shift = 49; break;
                case 212: shift = 208; break;
                case 213: shift = 114; break;
                case 214: shift = 40; break;
                case 215: shift = 20; break;
                case 216: shift = 148; break;
                case 217: shift = 160; break;
                case 218: shift = 140; break;
                case 219: shift = 44; break;
                case 220: shift = 46; break;
                case 221: shift = 122; break;
                case 222: shift = 81; break;
                case 223: shift = 129; break;
                case 224: shift = 15; break;
                case 225: shift = 246; break;
                case 226: shift = 237; break;
                case 227: shift = 91; break;
                case 228: shift = 135; break;
                case 229: shift = 174; break;
                case 230: shift = 57; break;
                case 231: shift = 25; break;
                case 232: shift = 178; break;
                case 233: shift = 182; break;
                case 234: shift = 167; break;
                case 235: shift = 0; break;
                case 236: shift = 166; break;
                case 237: shift = 38; break;
                case 238: shift = 126; break;
                case 239: shift = 195; break;
                case 240: shift = 242; break;
                case 241: shift = 54; break;
                case 242: shift = 226; break;
                case 243: shift = 224; break;
                case 244: shift = 27; break;
                case 245: shift = 105; break;
                case 246: shift = 176; break;
                case 247: shift = 227; break;
                case 248: shift = 41; break;
                case 249: shift = 245; break;
                case 250: shift = 133; break;
                case 251: shift = 231; break;
                case 252: shift = 179; break;
                case 253: shift = 171; break;
                case 254: shift = 127; break;
                default: shift = 78; break;
            }
            int mixed;
            int evenKey = ((mixed = keyBits ^ seed) & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int pos = 0; pos < chars.length; pos++) {
                char c = chars[pos];
                if (pos % 2 == 0) {
                    chars[pos] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            b[slot] = new String(chars).intern();
        }
        return b[slot];
    }

    // Unpacks the XOR-masked string table into a
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '*';
        int pos = -1;
        nextChunk:
        while (true) {
            int xorKey = 46;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int key = xorKey;
                boolean ready = charCount > 1;
                while (true) {
                    if (ready) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        break;
                                    }
                                    a = decoded;
                                    b = new String[11];
                                    break nextChunk;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        continue nextChunk;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0014';
                                    pos = -1;
                                    break;
                            }
                            xorKey = 46;
                            pos++;
                            chunk = packed.substring(pos, pos + chunkLength);
                            pass = 0;
                            break;
                        }
                        ready = false;
                        continue;
                    }
                    int keyNow = key;
                    int slot = index;
                    while (true) {
                        char c = chars[slot];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 46;
                                break;
                            case 1:
                                mask = 108;
                                break;
                            case 2:
                                mask = 123;
                                break;
                            case 3:
                                mask = 34;
                                break;
                            case 4:
                                mask = 124;
                                break;
                            case 5:
                                mask = 1;
                                break;
                            default:
                                mask = 59;
                                break;
                        }
                        chars[slot] = (char) (c ^ (keyNow ^ mask));
                        index++;
                        if (key != 0) {
                            ready = true;
                            break;
                        }
                        keyNow = key;
                        slot = key;
                    }
                }
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(
            Throwable t
    ) throws T {
        throw (T) t;
    }
}
