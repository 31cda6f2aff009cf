package com.intellij.ide.remote;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.intellij.ide.dialog.CacheKey;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExpiringCacheEntry {
    private static final TypedKey<String> CACHE_KEY_SEPARATOR;
    private static final TypedKey<String> LABEL_KEY;
    private static final TypedKey<String> OWNER_KEY;
    private static final TypedKey<Number> TTL_KEY;
    private static final TypedKey<String> SOURCE_KEY;
    private static final TypedKey<String> SUFFIX_KEY;
    private static final TypedKey<String> TYPE_KEY;
    private static final TypedKey<String> HOST_KEY;
    private static final TypedKey<String> SCOPE_KEY;
    private final long timeout;
    @NotNull
    private final Map<String, String> attributes;
    private final String label;
    private final String prefix;
    private final String suffix;
    private final String owner;
    private final long ttl;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the encoded string table, then creates the typed keys through the reflection bridge.
    static {
        try {
            long seed = 5458249354122L;
            String[] decoded = new String[19];
            int count = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            char chunkLength = '\r';
            int offset = -1;
            unpack: while (true) {
                int mask = 88;
                offset++;
                String chunk = packed.substring(offset, offset + chunkLength);
                int nextStage = -1;
                while (true) {
                    int stage = nextStage;
                    char[] chars = chunk.toCharArray();
                    int charCount = chars.length;
                    int index = 0;
                    int limit = charCount;
                    char[] buffer = chars;
                    int chunkMask = mask;
                    int decoding;
                    if (charCount <= 1) {
                        decoding = 0;
                    } else {
                        decoding = 1;
                    }
                    while (true) {
                        if (decoding != 0) {
                            if (limit <= index) {
                                String value = new String(buffer).intern();
                                switch (stage) {
                                    case 0:
                                        {
                                            decoded[count++] = value;
                                            if ((offset += chunkLength) < packedLength) {
                                                chunkLength = packed.charAt(offset);
                                                break;
                                            }
                                            encodedStrings = decoded;
                                            decodedStrings = new String[19];
                                            Object[] separatorArgs = ReflectionBridge.args(decryptString(654039300 + 27016,
                                                    -654039300 + -(char) -24320, (int) seed), String.class);
                                            Method separatorFactory = ReflectionBridge.findMethod(-8434290914391198637L, seed);
                                            TypedKey separatorKey;
                                            try {
                                                separatorKey = (TypedKey) separatorFactory.invoke(null, separatorArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            CACHE_KEY_SEPARATOR = separatorKey;
                                            Object[] labelArgs = ReflectionBridge.args(decryptString(654039300 + 27015,
                                                    -654039300 - 13747, (int) seed), String.class);
                                            Method labelFactory = ReflectionBridge.findMethod(-8434290914391198637L,
                                                    seed);
                                            TypedKey labelKey;
                                            try {
                                                labelKey = (TypedKey) labelFactory.invoke(null, labelArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            LABEL_KEY = labelKey;
                                            Object[] ownerArgs = ReflectionBridge.args(decryptString(654039300 + 27014,
                                                    654039300 + 28377, (int) seed), String.class);
                                            Method ownerFactory = ReflectionBridge.findMethod(-8434290914391198637L,
                                                    seed);
                                            TypedKey ownerKey;
                                            try {
                                                ownerKey = (TypedKey) ownerFactory.invoke(null, ownerArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            OWNER_KEY = ownerKey;
                                            Object[] ttlArgs = ReflectionBridge.args(decryptString(654039300 + 27013,
                                                    -654039300 - 30529, (int) seed), Number.class);
                                            Method ttlFactory = ReflectionBridge.findMethod(-8434290914391198637L,
                                                    seed);
                                            TypedKey ttlKey;
                                            try {
                                                ttlKey = (TypedKey) ttlFactory.invoke(null, ttlArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            TTL_KEY = ttlKey;
                                            Object[] sourceArgs = ReflectionBridge.args(decryptString(654039300 + 27012,
                                                    654039300 + 23766, (int) seed), String.class);
                                            Method sourceFactory = ReflectionBridge.findMethod(-8434290914391198637L,
                                                    seed);
                                            TypedKey sourceKey;
                                            try {
                                                sourceKey = (TypedKey) sourceFactory.invoke(null, sourceArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            SOURCE_KEY = sourceKey;
                                            Object[] suffixArgs = ReflectionBridge.args(decryptString(654039300 + 27011,
                                                    654039300 + 30251, (int) seed), String.class);
                                            Method suffixFactory = ReflectionBridge.findMethod(-8434290914391198637L,
                                                    seed);
                                            TypedKey suffixKey;
                                            try {
                                                suffixKey = (TypedKey) suffixFactory.invoke(null, suffixArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            SUFFIX_KEY = suffixKey;
                                            Object[] typeArgs = ReflectionBridge.args(decryptString(654039300 + 27010,
                                                    654039300 + 21058, (int) seed), String.class);
                                            Method typeFactory = ReflectionBridge.findMethod(-8434290914391198637L,
                                                    seed);
                                            TypedKey typeKey;
                                            try {
                                                typeKey = (TypedKey) typeFactory.invoke(null, typeArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            TYPE_KEY = typeKey;
                                            Object[] hostArgs = ReflectionBridge.args(decryptString(654039300 + 27009,
                                                    654039300 + 11576, (int) seed), String.class);
                                            Method hostFactory = ReflectionBridge.findMethod(-8434290914391198637L,
                                                    seed);
                                            TypedKey hostKey;
                                            try {
                                                hostKey = (TypedKey) hostFactory.invoke(null, hostArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            HOST_KEY = hostKey;
                                            Object[] scopeArgs = ReflectionBridge.args(decryptString(654039300 + 27008,
                                                    -654039300 - 21943, (int) seed), String.class);
                                            Method scopeFactory = ReflectionBridge.findMethod(-8434290914391198637L,
                                                    seed);
                                            TypedKey scopeKey;
                                            try {
                                                scopeKey = (TypedKey) scopeFactory.invoke(null, scopeArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            SCOPE_KEY = scopeKey;
                                            break unpack;
                                        }
                                    default:
                                        decoded[count++] = value;
                                        if ((offset += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(offset);
                                            continue unpack;
                                        }
                                        packed = "";
                                        packedLength = ""
                                                .length();
                                        chunkLength = '\u000e';
                                        offset = -1;
                                        break;
                                }
                                mask = 78;
                                offset++;
                                chunk = packed.substring(offset, offset + chunkLength);
                                nextStage = 0;
                                break;
                            }
                            decoding = 0;
                            continue;
                        }
                        int currentMask = chunkMask;
                        char[] target = buffer;
                        int position = index;
                        while (true) {
                            char original = target[position];
                            int keyByte;
                            switch (index % 7) {
                                case 0:
                                    keyByte = 95;
                                    break;
                                case 1:
                                    keyByte = 58;
                                    break;
                                case 2:
                                    keyByte = 2;
                                    break;
                                case 3:
                                    keyByte = 76;
                                    break;
                                case 4:
                                    keyByte = 42;
                                    break;
                                case 5:
                                    keyByte = 113;
                                    break;
                                default:
                                    keyByte = 113;
                                    break;
                            }
                            target[position] = (char) (original ^ (currentMask ^ keyByte));
                            index++;
                            if (chunkMask != 0) {
                                decoding = 1;
                                break;
                            }
                            currentMask = chunkMask;
                            target = buffer;
                            position = chunkMask;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    ExpiringCacheEntry(long timeout, String value, @Nullable String label, String prefix, String suffix, String owner, long ttl, long seed) {
        this(timeout, value == null ? Collections.emptyMap()
                : Map.of(decryptString(463201380 + (char) -16363, 463201380 + (char) -4711, (int) seed), value), label, seed ^ 0xb22515c6dfbL,
                prefix, suffix, owner, ttl);
    }

    ExpiringCacheEntry(@NotNull Map attributes, long seed) {
        this(0L, Map.copyOf(requireAttributes(attributes)), null, seed ^ 0x5954b18d0b0dL, null, null, null, 3600L);
    }

    private ExpiringCacheEntry(long timeout, @NotNull Map attributes, @Nullable String label, long seed, String prefix, String suffix, String owner, long ttl) {
        if (attributes == null) {
            fail(1);
        }
        this.timeout = Math.max(timeout, 0L);
        this.attributes = attributes;
        this.label = label;
        this.prefix = prefix;
        this.suffix = suffix;
        this.owner = owner;
        this.ttl = ttl;
    }

    private static Map requireAttributes(Map attributes) {
        if (attributes == null) {
            fail(0);
        }
        return attributes;
    }

    public boolean isMissing(long seed) {
        try {
            String[] flags = StringTable.strings();
            IllegalArgumentException earlyFailure;
            IllegalArgumentException lateFailure;
            failedEarly: {
                Object current;
                skipped: {
                    readValue: {
                        IllegalArgumentException pending;
                        try {
                            current = this;
                            if (seed < 0L) {
                                break skipped;
                            }
                            if (flags == null) {
                                break readValue;
                            }
                            Object target = ReflectionBridge.findField(8128807679637545655L, seed).get(current);
                            Object[] noArgs = ReflectionBridge.noArgs();
                            Method method = ReflectionBridge.findMethod(8278751565735114715L, seed);
                            boolean matched;
                            try {
                                matched = (Boolean) method.invoke(target, noArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (matched) {
                                return false;
                            }
                        } catch (IllegalArgumentException caught) {
                            try {
                                throw unwrap(caught);
                            } catch (IllegalArgumentException rethrown) {
                                pending = rethrown;
                                throw unwrap(pending);
                            }
                        }
                        try {
                            current = this;
                            break readValue;
                        } catch (IllegalArgumentException caught) {
                            pending = caught;
                        }
                        throw unwrap(pending);
                    }
                    try {
                        current = ReflectionBridge.findField(8128771450364796814L, seed).get(current);
                    } catch (IllegalArgumentException caught) {
                        earlyFailure = caught;
                        break failedEarly;
                    }
                }
                IllegalArgumentException secondFailure;
                IllegalArgumentException thirdFailure;
                failedLate: {
                    String value;
                    String[] currentFlags;
                    firstResolved: {
                        secondRead: {
                            try {
                                value = (String) current;
                                currentFlags = flags;
                                if (seed <= 0L) {
                                    break firstResolved;
                                }
                                if (currentFlags == null) {
                                    break secondRead;
                                }
                                if (value != null) {
                                    return false;
                                }
                            } catch (IllegalArgumentException caught) {
                                earlyFailure = caught;
                                break failedEarly;
                            }
                            try {
                                value = (String) ReflectionBridge.findField(8128936864146513393L, seed).get(this);
                            } catch (IllegalArgumentException caught) {
                                lateFailure = caught;
                                throw unwrap(lateFailure);
                            }
                        }
                        try {
                            currentFlags = flags;
                        } catch (IllegalArgumentException caught) {
                            secondFailure = caught;
                            break failedLate;
                        }
                    }
                    resolved: {
                        IllegalArgumentException fourthFailure;
                        IllegalArgumentException fifthFailure;
                        failedCheck: {
                            lastCheck: {
                                thirdRead: {
                                    try {
                                        if (seed <= 0L) {
                                            break lastCheck;
                                        }
                                        if (currentFlags == null) {
                                            break thirdRead;
                                        }
                                        if (value != null) {
                                            return false;
                                        }
                                    } catch (IllegalArgumentException caught) {
                                        secondFailure = caught;
                                        break failedLate;
                                    }
                                    try {
                                        value = (String) ReflectionBridge.findField(8128860341678138847L, seed)
                                                .get(this);
                                    } catch (IllegalArgumentException caught) {
                                        thirdFailure = caught;
                                        throw unwrap(thirdFailure);
                                    }
                                }
                                try {
                                    if (seed < 0L) {
                                        break resolved;
                                    }
                                    currentFlags = flags;
                                } catch (IllegalArgumentException caught) {
                                    fourthFailure = caught;
                                    break failedCheck;
                                }
                            }
                            try {
                                if (currentFlags == null) {
                                    break resolved;
                                }
                                if (value != null) {
                                    return false;
                                }
                            } catch (IllegalArgumentException caught) {
                                fourthFailure = caught;
                                break failedCheck;
                            }
                            try {
                                value = (String) ReflectionBridge.findField(8126820489694409772L, seed).get(this);
                                break resolved;
                            } catch (IllegalArgumentException caught) {
                                fifthFailure = caught;
                                throw unwrap(fifthFailure);
                            }
                        }
                        try {
                            throw unwrap(fourthFailure);
                        } catch (IllegalArgumentException caught) {
                            fifthFailure = caught;
                        }
                        throw unwrap(fifthFailure);
                    }
                    try {
                        if (value == null) {
                            return true;
                        }
                        return false;
                    } catch (IllegalArgumentException caught) {
                        throw unwrap(caught);
                    }
                }
                try {
                    throw unwrap(secondFailure);
                } catch (IllegalArgumentException caught) {
                    thirdFailure = caught;
                }
                throw unwrap(thirdFailure);
            }
            try {
                throw unwrap(earlyFailure);
            } catch (IllegalArgumentException caught) {
                lateFailure = caught;
            }
            throw unwrap(lateFailure);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @NotNull
    public Map getAttributes(long seed) {
        try {
            try {
                Map map = (Map) ReflectionBridge.findField(-8260360741779890395L, seed).get(this);
                if (seed >= 0L && map == null) {
                    Object[] args = ReflectionBridge.args(2);
                    Method method = ReflectionBridge.findMethod(-8261761736146284078L, seed);
                    try {
                        method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return map;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String getLabel(long seed) {
        try {
            Object target = ReflectionBridge.findField(6189398704802711453L, seed).get(this);
            Object[] args = ReflectionBridge.args(decryptString(1680710610 - (char) -984, -1680579540 + -(char) -1313,
                    (int) seed));
            Method method = ReflectionBridge.findMethod(6326829424293041353L, seed);
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (String) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public String getPrefix(short parameters, int crypto, int expiration) {
        try {
            return (String) ReflectionBridge.findField(-9202450403976712437L,
                    (long) parameters << 48 | (long) crypto << 32 >>> 16 | (long) expiration << 48 >>> 48).get(this);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String getHost(short parameters, int crypto, int expiration) {
        try {
            return (String) ReflectionBridge.findField(5892894973665148153L,
                    (long) parameters << 48 | (long) crypto << 32 >>> 16 | (long) expiration << 48 >>> 48).get(this);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String getOwner(long seed) {
        try {
            return (String) ReflectionBridge.findField(819535755530411599L, seed).get(this);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String getSuffix(long seed) {
        try {
            return (String) ReflectionBridge.findField(-5883005612656874817L, seed).get(this);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public long getTtl(long seed) {
        try {
            return ReflectionBridge.findField(-1861614670431990613L, seed).getLong(this);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public long remainingTime(long seed) {
        try {
            TimeUnit unit = TimeUnit.NANOSECONDS;
            Object[] clockArgs = ReflectionBridge.noArgs();
            Method clock = ReflectionBridge.findMethod(-6967856740996175260L, seed);
            long now;
            try {
                now = (Long) clock.invoke(null, clockArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] convertArgs = ReflectionBridge.args(now
                    - ReflectionBridge.findField(-7106783679736905806L, seed).getLong(this));
            Method convert = ReflectionBridge.findMethod(-6968166477392512953L, seed);
            try {
                return (Long) convert.invoke(unit, convertArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public CacheKey toKey(long seed) {
        try {
            long derived = seed ^ 0x40fa8161798bL;
            Object[] args = ReflectionBridge.args(ReflectionBridge.findField(-3652085707372158448L,
                    seed).get(this), (short) (int) (derived >>> 48), (int) (derived << 16 >>> 32), (int) (derived << 48 >>> 48));
            Method method = ReflectionBridge.findMethod(-3659597931485471927L, seed);
            try {
                return (CacheKey) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public static CacheKey parseKey(String encoded, short parameters, int crypto, int expiration) {
        long seed = (long) parameters << 48 | (long) crypto << 32 >>> 16 | (long) expiration << 48 >>> 48;
        long parseSeed = seed ^ 0x5b3610d6e08cL;
        int parseHigh = (int) (parseSeed >>> 48);
        int parseMiddle = (int) (parseSeed << 16 >>> 32);
        int parseLow = (int) (parseSeed << 48 >>> 48);
        long lookupSeed = seed ^ 0x75896e6fd4b5L;
        int lookupHigh = (int) (lookupSeed >>> 48);
        int lookupMiddle = (int) (lookupSeed << 16 >>> 32);
        int lookupLow = (int) (lookupSeed << 48 >>> 48);
        try {
            if (encoded == null) {
                return null;
            }
            String[] parts = encoded.split(decryptString(1703910000 + (char) -7130, 1703910000 + 26636, (int) seed));
            if (parts.length != 3) {
                return null;
            }
            Object[] decoderArgs = ReflectionBridge.noArgs();
            Method decoderFactory = ReflectionBridge.findMethod(-5268891204914625215L, seed);
            Object decoder;
            try {
                decoder = decoderFactory.invoke(null, decoderArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] decodeArgs = ReflectionBridge.args(parts[1].getBytes(StandardCharsets.UTF_8));
            Method decode = ReflectionBridge.findMethod(-5260525511490148265L, seed);
            byte[] payloadBytes;
            try {
                payloadBytes = (byte[]) decode.invoke(decoder, decodeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] parseArgs = ReflectionBridge.args((short) parseHigh, parseMiddle, new String(payloadBytes, StandardCharsets.UTF_8),
                    parseLow);
            Method parse = ReflectionBridge.findMethod(-5268827073482129556L, seed);
            ParsedPayload payload;
            try {
                payload = (ParsedPayload) parse.invoke(null, parseArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] firstArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                    ReflectionBridge.findField(-5415337878218735489L, seed).get(null), lookupLow);
            Method firstLookup = ReflectionBridge.findMethod(-5268658969670003053L, seed);
            Object firstResult;
            try {
                firstResult = firstLookup.invoke(payload, firstArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String firstValue = (String) firstResult;
            Object secondResult = firstValue;
            if (expiration >= 0) {
                if (secondResult == null) {
                    return null;
                }
                Object[] secondArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                        ReflectionBridge.findField(-5414699312011663684L, seed).get(null), lookupLow);
                Method secondLookup = ReflectionBridge.findMethod(-5268658969670003053L, seed);
                try {
                    secondResult = secondLookup.invoke(payload, secondArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String secondValue = (String) secondResult;
            Object[] thirdArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                    ReflectionBridge.findField(-5414601476740927116L, seed).get(null), lookupLow);
            Method thirdLookup = ReflectionBridge.findMethod(-5268658969670003053L, seed);
            Object thirdResult;
            try {
                thirdResult = thirdLookup.invoke(payload, thirdArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String thirdValue = (String) thirdResult;
            Object[] fourthArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                    ReflectionBridge.findField(-5414571960868754391L, seed).get(null), lookupLow);
            Method fourthLookup = ReflectionBridge.findMethod(-5268658969670003053L, seed);
            Object fourthResult;
            try {
                fourthResult = fourthLookup.invoke(payload, fourthArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String fourthValue = (String) fourthResult;
            Object[] fifthArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                    ReflectionBridge.findField(-5414453863284414192L, seed).get(null), lookupLow);
            Method fifthLookup = ReflectionBridge.findMethod(-5268658969670003053L, seed);
            Object fifthResult;
            try {
                fifthResult = fifthLookup.invoke(payload, fifthArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String fifthValue = (String) fifthResult;
            return new DecodedCacheKey(firstValue, encoded, thirdValue, fourthValue, secondValue, fifthValue);
        } catch (Throwable e) {
            return null;
        }
    }

    public ExpiringCacheEntry copyWith(String prefix, short parameters, int crypto, String suffix, int expiration, Number ttl) {
        try {
            long seed = (long) parameters << 48 | (long) crypto << 32 >>> 16 | (long) expiration << 48 >>> 48;
            long labelSeed = seed ^ 0x4978a87f2aacL;
            long copySeed = seed ^ 0x6e96d7cf117eL;
            long timestamp;
            resolved: {
                try {
                    if (prefix != null) {
                        Object[] clockArgs = ReflectionBridge.noArgs();
                        Method clock = ReflectionBridge.findMethod(9033186208474744949L, seed);
                        try {
                            timestamp = (Long) clock.invoke(null, clockArgs);
                            break resolved;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    throw unwrap(e);
                }
                timestamp = ReflectionBridge.findField(9173480789310447011L, seed).getLong(this);
            }
            String value;
            if (prefix != null) {
                value = prefix;
            } else {
                Object[] labelArgs = ReflectionBridge.args(labelSeed);
                Method labelGetter = ReflectionBridge.findMethod(9040401423137863929L, seed);
                try {
                    value = (String) labelGetter.invoke(this, labelArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return new ExpiringCacheEntry(timestamp, value, (String) ReflectionBridge.findField(9171863457126912008L, seed).get(this),
                    suffix != null ? suffix : (String) ReflectionBridge.findField(9172137726588015223L, seed).get(this),
                    (String) ReflectionBridge.findField(9172056460623309401L, seed).get(this),
                    (String) ReflectionBridge.findField(9173400906876779434L, seed).get(this),
                    ttl != null ? ttl.longValue()
                    : ReflectionBridge.findField(9173300510215263695L, seed).getLong(this), copySeed);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static ExpiringCacheEntry withPrefix(long seed, ExpiringCacheEntry that, String expected) {
        try {
            long parseSeed = seed ^ 0x3b53d872fac6L;
            int parseHigh = (int) (parseSeed >>> 48);
            int parseMiddle = (int) (parseSeed << 16 >>> 32);
            int parseLow = (int) (parseSeed << 48 >>> 48);
            long lookupSeed = seed ^ 0x15eca6cbceffL;
            int lookupHigh = (int) (lookupSeed >>> 48);
            int lookupMiddle = (int) (lookupSeed << 16 >>> 32);
            int lookupLow = (int) (lookupSeed << 48 >>> 48);
            long copySeed = seed ^ 0xec16167d1d9L;
            int copyHigh = (int) (copySeed >>> 48);
            int copyMiddle = (int) (copySeed << 16 >>> 32);
            int copyLow = (int) (copySeed << 48 >>> 48);
            Object[] parseArgs = ReflectionBridge.args((short) parseHigh, parseMiddle, expected, parseLow);
            Method parse = ReflectionBridge.findMethod(-6004637693558463194L, seed);
            ParsedPayload payload;
            try {
                payload = (ParsedPayload) parse.invoke(null, parseArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] valueArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                    ReflectionBridge.findField(-5866062437984001074L, seed).get(null), lookupLow);
            Method valueLookup = ReflectionBridge.findMethod(-6004539715556946727L, seed);
            Object valueResult;
            try {
                valueResult = valueLookup.invoke(payload, valueArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String value = (String) valueResult;
            Object[] suffixArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                    ReflectionBridge.findField(-5866428505215068776L, seed).get(null), lookupLow);
            Method suffixLookup = ReflectionBridge.findMethod(-6004539715556946727L, seed);
            Object suffixResult;
            try {
                suffixResult = suffixLookup.invoke(payload, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            short copyParameters = (short) copyHigh;
            String suffix = (String) suffixResult;
            Object[] ttlArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                    ReflectionBridge.findField(-5866433365854668729L, seed).get(null), lookupLow);
            Method ttlLookup = ReflectionBridge.findMethod(-6004539715556946727L, seed);
            Object ttlResult;
            try {
                ttlResult = ttlLookup.invoke(payload, ttlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] copyArgs = ReflectionBridge.args(value, copyParameters, copyMiddle, suffix, copyLow, (Number) ttlResult);
            Method copy = ReflectionBridge.findMethod(-5866253068257065469L, seed);
            try {
                return (ExpiringCacheEntry) copy.invoke(that, copyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static ExpiringCacheEntry create(String encoded, String tag, String scope, long descriptor) {
        try {
            long parseSeed = descriptor ^ 0x517b285a6b9fL;
            int parseHigh = (int) (parseSeed >>> 48);
            int parseMiddle = (int) (parseSeed << 16 >>> 32);
            int parseLow = (int) (parseSeed << 48 >>> 48);
            long lookupSeed = descriptor ^ 0x7fc456e35fa6L;
            int lookupHigh = (int) (lookupSeed >>> 48);
            int lookupMiddle = (int) (lookupSeed << 16 >>> 32);
            int lookupLow = (int) (lookupSeed << 48 >>> 48);
            long copySeed = descriptor ^ 0xa7f468051feL;
            String[] flags = StringTable.strings();
            Object[] clockArgs = ReflectionBridge.noArgs();
            Method clock = ReflectionBridge.findMethod(4457497202450172149L, descriptor);
            long now;
            try {
                now = (Long) clock.invoke(null, clockArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            long timestamp = now;
            String[] currentFlags = flags;
            Object[] parseArgs = ReflectionBridge.args((short) parseHigh, parseMiddle, encoded, parseLow);
            Method parse = ReflectionBridge.findMethod(4463726920901489791L, descriptor);
            ParsedPayload payload;
            try {
                payload = (ParsedPayload) parse.invoke(null, parseArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] valueArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                    ReflectionBridge.findField(4597864479359447703L, descriptor).get(null), lookupLow);
            Method valueLookup = ReflectionBridge.findMethod(4463908193351261568L, descriptor);
            Object valueResult;
            try {
                valueResult = valueLookup.invoke(payload, valueArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String value = (String) valueResult;
            String prefixValue;
            prefixRead: {
                prefixPresent: {
                    IllegalArgumentException pending;
                    try {
                        prefixValue = value;
                        if (currentFlags == null) {
                            break prefixRead;
                        }
                        if (prefixValue != null) {
                            break prefixPresent;
                        }
                    } catch (IllegalArgumentException caught) {
                        try {
                            throw unwrap(caught);
                        } catch (IllegalArgumentException rethrown) {
                            pending = rethrown;
                            throw unwrap(pending);
                        }
                    }
                    try {
                        return null;
                    } catch (IllegalArgumentException caught) {
                        pending = caught;
                    }
                    throw unwrap(pending);
                }
                Object[] prefixArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                        ReflectionBridge.findField(4597938222684079297L, descriptor).get(null), lookupLow);
                Method prefixLookup = ReflectionBridge.findMethod(4463908193351261568L, descriptor);
                Object prefixResult;
                try {
                    prefixResult = prefixLookup.invoke(payload, prefixArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                prefixValue = (String) prefixResult;
            }
            String prefix = prefixValue;
            Object ttlValue;
            ttlRead: {
                ttlPresent: {
                    IllegalArgumentException pending;
                    try {
                        ttlValue = prefix;
                        if (currentFlags == null) {
                            break ttlRead;
                        }
                        if (ttlValue != null) {
                            break ttlPresent;
                        }
                    } catch (IllegalArgumentException caught) {
                        try {
                            throw unwrap(caught);
                        } catch (IllegalArgumentException rethrown) {
                            pending = rethrown;
                            throw unwrap(pending);
                        }
                    }
                    try {
                        return null;
                    } catch (IllegalArgumentException caught) {
                        pending = caught;
                    }
                    throw unwrap(pending);
                }
                Object[] ttlArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                        ReflectionBridge.findField(4597990259086797086L, descriptor).get(null), lookupLow);
                Method ttlLookup = ReflectionBridge.findMethod(4463908193351261568L, descriptor);
                try {
                    ttlValue = ttlLookup.invoke(payload, ttlArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Number ttlNumber = (Number) ttlValue;
            String label;
            long ttl;
            try {
                Object[] labelArgs = ReflectionBridge.args((short) lookupHigh, lookupMiddle,
                        ReflectionBridge.findField(4598173903331448055L, descriptor).get(null), lookupLow);
                Method labelLookup = ReflectionBridge.findMethod(4463908193351261568L, descriptor);
                Object labelResult;
                try {
                    labelResult = labelLookup.invoke(payload, labelArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                label = (String) labelResult;
                ttl = ttlNumber != null ? ttlNumber.longValue() : 3600L;
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
            return new ExpiringCacheEntry(timestamp, value, label, prefix, tag, scope, ttl, copySeed);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String toString() {
        try {
            long seed = 25574097279176L;
            Object[] args = ReflectionBridge.args(seed ^ 0x14ebf5288e66L);
            Method method = ReflectionBridge.findMethod(-2756299035868996557L, seed);
            String head;
            try {
                head = (String) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return head + "" + (String) ReflectionBridge.findField(-2629155866213337918L, seed).get(this) + ""
                    + (String) ReflectionBridge.findField(-2629073890752891203L, seed).get(this) + ""
                    + (String) ReflectionBridge.findField(-2628996820909371757L, seed).get(this) + ""
                    + (String) ReflectionBridge.findField(-2628930004306272416L, seed).get(this) + ""
                    + ReflectionBridge.findField(-2628904103872433915L, seed).getLong(this);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean equals(Object o) {
        try {
            long seed = 114949776659186L;
            String[] flags = StringTable.strings();
            Object subject;
            sameChecked: {
                notSame: {
                    IllegalArgumentException pending;
                    try {
                        subject = this;
                        if (flags == null) {
                            break sameChecked;
                        }
                        if (subject != o) {
                            break notSame;
                        }
                    } catch (IllegalArgumentException caught) {
                        try {
                            throw unwrap(caught);
                        } catch (IllegalArgumentException rethrown) {
                            pending = rethrown;
                            throw unwrap(pending);
                        }
                    }
                    try {
                        return true;
                    } catch (IllegalArgumentException caught) {
                        pending = caught;
                    }
                    throw unwrap(pending);
                }
                subject = o;
            }
            IllegalArgumentException failure;
            mismatch: {
                Object candidate;
                typeChecked: {
                    IllegalArgumentException pending;
                    typeFailed: {
                        try {
                            if (subject == null) {
                                break mismatch;
                            }
                            candidate = getClass();
                            if (flags == null) {
                                break typeChecked;
                            }
                        } catch (IllegalArgumentException caught) {
                            try {
                                throw unwrap(caught);
                            } catch (IllegalArgumentException rethrown) {
                                pending = rethrown;
                                break typeFailed;
                            }
                        }
                        try {
                            try {
                                if (candidate != o.getClass()) {
                                    break mismatch;
                                }
                                candidate = o;
                                break typeChecked;
                            } catch (IllegalArgumentException caught) {
                                pending = caught;
                            }
                        } catch (IllegalArgumentException caught) {
                            failure = caught;
                            throw unwrap(failure);
                        }
                    }
                    try {
                        throw unwrap(pending);
                    } catch (IllegalArgumentException rethrown) {
                        failure = rethrown;
                        throw unwrap(failure);
                    }
                }
                ExpiringCacheEntry other = (ExpiringCacheEntry) candidate;
                int result;
                decided: {
                    ordered: {
                        IllegalArgumentException pending;
                        try {
                            long own = ReflectionBridge.findField(-3333158036897465537L, seed).getLong(this);
                            long theirs = ReflectionBridge.findField(-3333158036897465537L, seed).getLong(other);
                            result = own < theirs ? -1 : own == theirs ? 0 : 1;
                            if (flags == null) {
                                break ordered;
                            }
                            if (result != 0) {
                                break decided;
                            }
                        } catch (IllegalArgumentException caught) {
                            try {
                                throw unwrap(caught);
                            } catch (IllegalArgumentException rethrown) {
                                pending = rethrown;
                                throw unwrap(pending);
                            }
                        }
                        try {
                            result = ((Map) ReflectionBridge.findField(-3334560974344633407L, seed).get(this))
                                    .equals((Map) ReflectionBridge.findField(-3334560974344633407L, seed).get(other))
                                    ? 1 : 0;
                            break ordered;
                        } catch (IllegalArgumentException caught) {
                            pending = caught;
                        }
                        throw unwrap(pending);
                    }
                    firstMatched: {
                        IllegalArgumentException pending;
                        try {
                            if (flags == null) {
                                break firstMatched;
                            }
                            if (result == 0) {
                                break decided;
                            }
                        } catch (IllegalArgumentException caught) {
                            try {
                                throw unwrap(caught);
                            } catch (IllegalArgumentException rethrown) {
                                pending = rethrown;
                                throw unwrap(pending);
                            }
                        }
                        try {
                            Object[] args = ReflectionBridge.args(ReflectionBridge.findField(-3334595141563760904L,
                                    seed).get(this), ReflectionBridge.findField(-3334595141563760904L, seed).get(other));
                            Method method = ReflectionBridge.findMethod(-3222703979003819014L, seed);
                            try {
                                result = ((Boolean) method.invoke(null, args)).booleanValue() ? 1 : 0;
                                break firstMatched;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (IllegalArgumentException caught) {
                            pending = caught;
                        }
                        throw unwrap(pending);
                    }
                    secondMatched: {
                        IllegalArgumentException pending;
                        try {
                            if (flags == null) {
                                break secondMatched;
                            }
                            if (result == 0) {
                                break decided;
                            }
                        } catch (IllegalArgumentException caught) {
                            try {
                                throw unwrap(caught);
                            } catch (IllegalArgumentException rethrown) {
                                pending = rethrown;
                                throw unwrap(pending);
                            }
                        }
                        try {
                            Object[] args = ReflectionBridge.args(ReflectionBridge.findField(-3334395521790215033L,
                                    seed).get(this), ReflectionBridge.findField(-3334395521790215033L, seed).get(other));
                            Method method = ReflectionBridge.findMethod(-3222703979003819014L, seed);
                            try {
                                result = ((Boolean) method.invoke(null, args)).booleanValue() ? 1 : 0;
                                break secondMatched;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (IllegalArgumentException caught) {
                            pending = caught;
                        }
                        throw unwrap(pending);
                    }
                    thirdMatched: {
                        IllegalArgumentException pending;
                        try {
                            if (flags == null) {
                                break thirdMatched;
                            }
                            if (result == 0) {
                                break decided;
                            }
                        } catch (IllegalArgumentException caught) {
                            try {
                                throw unwrap(caught);
                            } catch (IllegalArgumentException rethrown) {
                                pending = rethrown;
                                throw unwrap(pending);
                            }
                        }
                        try {
                            Object[] args = ReflectionBridge.args(ReflectionBridge.findField(-3334472851511982935L,
                                    seed).get(this), ReflectionBridge.findField(-3334472851511982935L, seed).get(other));
                            Method method = ReflectionBridge.findMethod(-3222703979003819014L, seed);
                            try {
                                result = ((Boolean) method.invoke(null, args)).booleanValue() ? 1 : 0;
                                break thirdMatched;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (IllegalArgumentException caught) {
                            pending = caught;
                        }
                        throw unwrap(pending);
                    }
                    fourthMatched: {
                        IllegalArgumentException pending;
                        try {
                            if (flags == null) {
                                break fourthMatched;
                            }
                            if (result == 0) {
                                break decided;
                            }
                        } catch (IllegalArgumentException caught) {
                            try {
                                throw unwrap(caught);
                            } catch (IllegalArgumentException rethrown) {
                                pending = rethrown;
                                throw unwrap(pending);
                            }
                        }
                        try {
                            Object[] args = ReflectionBridge.args(ReflectionBridge.findField(-3333132256807725734L,
                                    seed).get(this), ReflectionBridge.findField(-3333132256807725734L, seed).get(other));
                            Method method = ReflectionBridge.findMethod(-3222703979003819014L, seed);
                            try {
                                result = ((Boolean) method.invoke(null, args)).booleanValue() ? 1 : 0;
                                break fourthMatched;
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        } catch (IllegalArgumentException caught) {
                            pending = caught;
                        }
                        throw unwrap(pending);
                    }
                    try {
                        if (flags == null) {
                            return (result & 1) != 0;
                        }
                        if (result != 0) {
                            return true;
                        }
                    } catch (IllegalArgumentException caught) {
                        throw unwrap(caught);
                    }
                }
                result = 0;
                return (result & 1) != 0;
            }
            try {
                return false;
            } catch (IllegalArgumentException caught) {
                failure = caught;
            }
            throw unwrap(failure);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public int hashCode() {
        try {
            long seed = 23791546513077L;
            Object[] args = ReflectionBridge.args(new Object[]{});
            Method method = ReflectionBridge.findMethod(-5333594491359648649L, seed);
            try {
                return (Integer) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Codes 0 and 1 report a null argument, code 2 a null return value.
    private static void fail(int code) {
        long seed = 23516525797962L;
        String[] flags = StringTable.strings();
        String template;
        templateChosen: {
            try {
                switch (code) {
                    case 2:
                        break;
                    default:
                        template = decryptString(-1579786710 + -(char) -3353, -1579917780 - -(char) -17335, (int) seed);
                        break templateChosen;
                }
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
            template = decryptString(-1579786710 + -(char) -3352, 1579917780 - (char) -21200, (int) seed);
        }
        int argCount;
        counted: {
            IllegalArgumentException pending;
            try {
                argCount = code;
                if (flags == null) {
                    break counted;
                }
                switch (argCount) {
                    case 2:
                        argCount = 2;
                        break counted;
                    default:
                        break;
                }
            } catch (IllegalArgumentException caught) {
                try {
                    throw unwrap(caught);
                } catch (IllegalArgumentException rethrown) {
                    pending = rethrown;
                    throw unwrap(pending);
                }
            }
            try {
                argCount = 3;
                break counted;
            } catch (IllegalArgumentException caught) {
                pending = caught;
            }
            throw unwrap(pending);
        }
        Object[] formatArgs;
        firstFilled: {
            IllegalArgumentException failure;
            returnValue: {
                IllegalArgumentException pending;
                failed: {
                    try {
                        formatArgs = new Object[argCount];
                        if (flags == null) {
                            break firstFilled;
                        }
                        switch (code) {
                            case 2:
                                break returnValue;
                            default:
                                break;
                        }
                    } catch (IllegalArgumentException caught) {
                        try {
                            throw unwrap(caught);
                        } catch (IllegalArgumentException rethrown) {
                            pending = rethrown;
                            break failed;
                        }
                    }
                    try {
                        try {
                            formatArgs[0] = decryptString(-1579786710 + -(char) -3351, -1579917780 - -(char) -17156, (int) seed);
                            if (flags == null) {
                                break returnValue;
                            }
                            break firstFilled;
                        } catch (IllegalArgumentException caught) {
                            pending = caught;
                        }
                    } catch (IllegalArgumentException caught) {
                        failure = caught;
                        throw unwrap(failure);
                    }
                }
                try {
                    throw unwrap(pending);
                } catch (IllegalArgumentException rethrown) {
                    failure = rethrown;
                    throw unwrap(failure);
                }
            }
            try {
                formatArgs[0] = decryptString(-1579786710 + -(char) -3350, -1579786710 + -(char) -5733, (int) seed);
                break firstFilled;
            } catch (IllegalArgumentException caught) {
                failure = caught;
            }
            throw unwrap(failure);
        }
        secondFilled: {
            IllegalArgumentException failure;
            try {
                switch (code) {
                    case 2:
                        break;
                    default:
                        formatArgs[1] = decryptString(-1579786710 + -(char) -3381, 1579917780 - (char) -2552, (int) seed);
                        if (flags == null) {
                            break;
                        }
                        break secondFilled;
                }
            } catch (IllegalArgumentException caught) {
                try {
                    throw unwrap(caught);
                } catch (IllegalArgumentException rethrown) {
                    failure = rethrown;
                    throw unwrap(failure);
                }
            }
            try {
                formatArgs[1] = decryptString(-1579786710 + -(char) -3380, 1579917780 - (char) -13009, (int) seed);
                break secondFilled;
            } catch (IllegalArgumentException caught) {
                failure = caught;
            }
            throw unwrap(failure);
        }
        try {
            switch (code) {
                case 2:
                    break;
                default:
                    formatArgs[2] = decryptString(-1579786710 + -(char) -3379, -1579917780 - -(char) -6864, (int) seed);
                    break;
            }
        } catch (IllegalArgumentException e) {
            try {
                throw unwrap(e);
            } catch (IllegalArgumentException rethrown) {
                throw unwrap(rethrown);
            }
        }
        RuntimeException failure;
        built: {
            String message;
            try {
                message = String.format(template, formatArgs);
                switch (code) {
                    case 2:
                        break;
                    default:
                        failure = new IllegalArgumentException(message);
                        break built;
                }
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
            failure = new IllegalStateException(message);
        }
        throw failure;
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException e) {
        return e;
    }

    // Decodes the table entry selected by the arguments once and caches the result.
    private static String decryptString(int id, int salt, int seed) {
        int slot = (id ^ seed ^ 0xffffc905) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 108;
                    break;
                case 1:
                    shift = 137;
                    break;
                case 2:
                    shift = 19;
                    break;
                case 3:
                    shift = 169;
                    break;
                case 4:
                    shift = 130;
                    break;
                case 5:
                    shift = 229;
                    break;
                case 6:
                    shift = 202;
                    break;
                case 7:
                    shift = 23;
                    break;
                case 8:
                    shift = 38;
                    break;
                case 9:
                    shift = 182;
                    break;
                case 10:
                    shift = 49;
                    break;
                case 11:
                    shift = 22;
                    break;
                case 12:
                    shift = 152;
                    break;
                case 13:
                    shift = 233;
                    break;
                case 14:
                    shift = 77;
                    break;
                case 15:
                    shift = 83;
                    break;
                case 16:
                    shift = 146;
                    break;
                case 17:
                    shift = 141;
                    break;
                case 18:
                    shift = 84;
                    break;
                case 19:
                    shift = 234;
                    break;
                case 20:
                    shift = 204;
                    break;
                case 21:
                    shift = 215;
                    break;
                case 22:
                    shift = 232;
                    break;
                case 23:
                    shift = 211;
                    break;
                case 24:
                    shift = 124;
                    break;
                case 25:
                    shift = 62;
                    break;
                case 26:
                    shift = 206;
                    break;
                case 27:
                    shift = 56;
                    break;
                case 28:
                    shift = 226;
                    break;
                case 29:
                    shift = 8;
                    break;
                case 30:
                    shift = 228;
                    break;
                case 31:
                    shift = 117;
                    break;
                case 32:
                    shift = 190;
                    break;
                case 33:
                    shift = 97;
                    break;
                case 34:
                    shift = 246;
                    break;
                case 35:
                    shift = 167;
                    break;
                case 36:
                    shift = 199;
                    break;
                case 37:
                    shift = 162;
                    break;
                case 38:
                    shift = 198;
                    break;
                case 39:
                    shift = 80;
                    break;
                case 40:
                    shift = 123;
                    break;
                case 41:
                    shift = 64;
                    break;
                case 42:
                    shift = 145;
                    break;
                case 43:
                    shift = 157;
                    break;
                case 44:
                    shift = 30;
                    break;
                case 45:
                    shift = 7;
                    break;
                case 46:
                    shift = 37;
                    break;
                case 47:
                    shift = 46;
                    break;
                case 48:
                    shift = 138;
                    break;
                case 49:
                    shift = 192;
                    break;
                case 50:
                    shift = 71;
                    break;
                case 51:
                    shift = 115;
                    break;
                case 52:
                    shift = 241;
                    break;
                case 53:
                    shift = 218;
                    break;
                case 54:
                    shift = 81;
                    break;
                case 55:
                    shift = 111;
                    break;
                case 56:
                    shift = 223;
                    break;
                case 57:
                    shift = 94;
                    break;
                case 58:
                    shift = 70;
                    break;
                case 59:
                    shift = 10;
                    break;
                case 60:
                    shift = 133;
                    break;
                case 61:
                    shift = 217;
                    break;
                case 62:
                    shift = 166;
                    break;
                case 63:
                    shift = 163;
                    break;
                case 64:
                    shift = 173;
                    break;
                case 65:
                    shift = 41;
                    break;
                case 66:
                    shift = 195;
                    break;
                case 67:
                    shift = 181;
                    break;
                case 68:
                    shift = 18;
                    break;
                case 69:
                    shift = 96;
                    break;
                case 70:
                    shift = 6;
                    break;
                case 71:
                    shift = 0;
                    break;
                case 72:
                    shift = 92;
                    break;
                case 73:
                    shift = 160;
                    break;
                case 74:
                    shift = 65;
                    break;
                case 75:
                    shift = 74;
                    break;
                case 76:
                    shift = 59;
                    break;
                case 77:
                    shift = 27;
                    break;
                case 78:
                    shift = 52;
                    break;
                case 79:
                    shift = 110;
                    break;
                case 80:
                    shift = 132;
                    break;
                case 81:
                    shift = 63;
                    break;
                case 82:
                    shift = 196;
                    break;
                case 83:
                    shift = 248;
                    break;
                case 84:
                    shift = 79;
                    break;
                case 85:
                    shift = 134;
                    break;
                case 86:
                    shift = 170;
                    break;
                case 87:
                    shift = 5;
                    break;
                case 88:
                    shift = 174;
                    break;
                case 89:
                    shift = 243;
                    break;
                case 90:
                    shift = 231;
                    break;
                case 91:
                    shift = 122;
                    break;
                case 92:
                    shift = 98;
                    break;
                case 93:
                    shift = 254;
                    break;
                case 94:
                    shift = 155;
                    break;
                case 95:
                    shift = 76;
                    break;
                case 96:
                    shift = 34;
                    break;
                case 97:
                    shift = 209;
                    break;
                case 98:
                    shift = 135;
                    break;
                case 99:
                    shift = 93;
                    break;
                case 100:
                    shift = 3;
                    break;
                case 101:
                    shift = 251;
                    break;
                case 102:
                    shift = 125;
                    break;
                case 103:
                    shift = 43;
                    break;
                case 104:
                    shift = 168;
                    break;
                case 105:
                    shift = 9;
                    break;
                case 106:
                    shift = 31;
                    break;
                case 107:
                    shift = 12;
                    break;
                case 108:
                    shift = 57;
                    break;
                case 109:
                    shift = 193;
                    break;
                case 110:
                    shift = 154;
                    break;
                case 111:
                    shift = 189;
                    break;
                case 112:
                    shift = 161;
                    break;
                case 113:
                    shift = 238;
                    break;
                case 114:
                    shift = 210;
                    break;
                case 115:
                    shift = 208;
                    break;
                case 116:
                    shift = 225;
                    break;
                case 117:
                    shift = 213;
                    break;
                case 118:
                    shift = 90;
                    break;
                case 119:
                    shift = 247;
                    break;
                case 120:
                    shift = 82;
                    break;
                case 121:
                    shift = 136;
                    break;
                case 122:
                    shift = 244;
                    break;
                case 123:
                    shift = 186;
                    break;
                case 124:
                    shift = 205;
                    break;
                case 125:
                    shift = 239;
                    break;
                case 126:
                    shift = 197;
                    break;
                case 127:
                    shift = 116;
                    break;
                case 128:
                    shift = 113;
                    break;
                case 129:
                    shift = 72;
                    break;
                case 130:
                    shift = 103;
                    break;
                case 131:
                    shift = 33;
                    break;
                case 132:
                    shift = 26;
                    break;
                case 133:
                    shift = 15;
                    break;
                case 134:
                    shift = 219;
                    break;
                case 135:
                    shift = 171;
                    break;
                case 136:
                    shift = 104;
                    break;
                case 137:
                    shift = 11;
                    break;
                case 138:
                    shift = 159;
                    break;
                case 139:
                    shift = 158;
                    break;
                case 140:
                    shift = 214;
                    break;
                case 141:
                    shift = 69;
                    break;
                case 142:
                    shift = 66;
                    break;
                case 143:
                    shift = 45;
                    break;
                case 144:
                    shift = 28;
                    break;
                case 145:
                    shift = 221;
                    break;
                case 146:
                    shift = 78;
                    break;
                case 147:
                    shift = 88;
                    break;
                case 148:
                    shift = 24;
                    break;
                case 149:
                    shift = 140;
                    break;
                case 150:
                    shift = 178;
                    break;
                case 151:
                    shift = 1;
                    break;
                case 152:
                    shift = 185;
                    break;
                case 153:
                    shift = 102;
                    break;
                case 154:
                    shift = 183;
                    break;
                case 155:
                    shift = 101;
                    break;
                case 156:
                    shift = 222;
                    break;
                case 157:
                    shift = 106;
                    break;
                case 158:
                    shift = 35;
                    break;
                case 159:
                    shift = 91;
                    break;
                case 160:
                    shift = 51;
                    break;
                case 161:
                    shift = 153;
                    break;
                case 162:
                    shift = 176;
                    break;
                case 163:
                    shift = 61;
                    break;
                case 164:
                    shift = 114;
                    break;
                case 165:
                    shift = 44;
                    break;
                case 166:
                    shift = 87;
                    break;
                case 167:
                    shift = 156;
                    break;
                case 168:
                    shift = 212;
                    break;
                case 169:
                    shift = 85;
                    break;
                case 170:
                    shift = 148;
                    break;
                case 171:
                    shift = 13;
                    break;
                case 172:
                    shift = 224;
                    break;
                case 173:
                    shift = 235;
                    break;
                case 174:
                    shift = 237;
                    break;
                case 175:
                    shift = 194;
                    break;
                case 176:
                    shift = 240;
                    break;
                case 177:
                    shift = 179;
                    break;
                case 178:
                    shift = 236;
                    break;
                case 179:
                    shift = 172;
                    break;
                case 180:
                    shift = 129;
                    break;
                case 181:
                    shift = 68;
                    break;
                case 182:
                    shift = 184;
                    break;
                case 183:
                    shift = 109;
                    break;
                case 184:
                    shift = 99;
                    break;
                case 185:
                    shift = 17;
                    break;
                case 186:
                    shift = 149;
                    break;
                case 187:
                    shift = 29;
                    break;
                case 188:
                    shift = 180;
                    break;
                case 189:
                    shift = 150;
                    break;
                case 190:
                    shift = 112;
                    break;
                case 191:
                    shift = 139;
                    break;
                case 192:
                    shift = 126;
                    break;
                case 193:
                    shift = 165;
                    break;
                case 194:
                    shift = 40;
                    break;
                case 195:
                    shift = 151;
                    break;
                case 196:
                    shift = 200;
                    break;
                case 197:
                    shift = 32;
                    break;
                case 198:
                    shift = 14;
                    break;
                case 199:
                    shift = 131;
                    break;
                case 200:
                    shift = 53;
                    break;
                case 201:
                    shift = 249;
                    break;
                case 202:
                    shift = 177;
                    break;
                case 203:
                    shift = 220;
                    break;
                case 204:
                    shift = 201;
                    break;
                case 205:
                    shift = 245;
                    break;
                case 206:
                    shift = 55;
                    break;
                case 207:
                    shift = 250;
                    break;
                case 208:
                    shift = 100;
                    break;
                case 209:
                    shift = 253;
                    break;
                case 210:
                    shift = 121;
                    break;
                case 211:
                    shift = 42;
                    break;
                case 212:
                    shift = 48;
                    break;
                case 213:
                    shift = 25;
                    break;
                case 214:
                    shift = 54;
                    break;
                case 215:
                    shift = 143;
                    break;
                case 216:
                    shift = 216;
                    break;
                case 217:
                    shift = 36;
                    break;
                case 218:
                    shift = 120;
                    break;
                case 219:
                    shift = 230;
                    break;
                case 220:
                    shift = 147;
                    break;
                case 221:
                    shift = 95;
                    break;
                case 222:
                    shift = 119;
                    break;
                case 223:
                    shift = 175;
                    break;
                case 224:
                    shift = 58;
                    break;
                case 225:
                    shift = 144;
                    break;
                case 226:
                    shift = 47;
                    break;
                case 227:
                    shift = 252;
                    break;
                case 228:
                    shift = 73;
                    break;
                case 229:
                    shift = 128;
                    break;
                case 230:
                    shift = 60;
                    break;
                case 231:
                    shift = 191;
                    break;
                case 232:
                    shift = 207;
                    break;
                case 233:
                    shift = 39;
                    break;
                case 234:
                    shift = 164;
                    break;
                case 235:
                    shift = 20;
                    break;
                case 236:
                    shift = 242;
                    break;
                case 237:
                    shift = 75;
                    break;
                case 238:
                    shift = 118;
                    break;
                case 239:
                    shift = 16;
                    break;
                case 240:
                    shift = 86;
                    break;
                case 241:
                    shift = 67;
                    break;
                case 242:
                    shift = 187;
                    break;
                case 243:
                    shift = 127;
                    break;
                case 244:
                    shift = 89;
                    break;
                case 245:
                    shift = 2;
                    break;
                case 246:
                    shift = 188;
                    break;
                case 247:
                    shift = 203;
                    break;
                case 248:
                    shift = 50;
                    break;
                case 249:
                    shift = 227;
                    break;
                case 250:
                    shift = 107;
                    break;
                case 251:
                    shift = 4;
                    break;
                case 252:
                    shift = 105;
                    break;
                case 253:
                    shift = 142;
                    break;
                case 254:
                    shift = 255;
                    break;
                default:
                    shift = 21;
                    break;
            }
            int mixed = salt ^ seed;
            int evenKey = (mixed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int index = 0; index < chars.length; index++) {
                char original = chars[index];
                if (index % 2 == 0) {
                    chars[index] = (char) (original ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
                } else {
                    chars[index] = (char) (original ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
