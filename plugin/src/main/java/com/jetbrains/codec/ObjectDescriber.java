package com.jetbrains.codec;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.jetbrains.codeWithMe.model.ReflectionTable;
import org.jetbrains.annotations.Nullable;

/**
 * Утилита для формирования строкового описания объектов по их свойствам.
 */
public class ObjectDescriber {

    /** Кэш списков свойств для каждого класса. */
    private static final ConcurrentHashMap<Class, List<PropertyInfo>> propertyCache;

    /** Кэш MethodHandle для каждого класса. */
    private static final ConcurrentHashMap<Class, MethodHandle> handleCache;

    /** Имена игнорируемых свойств. */
    private static Set<String> ignoredNames;

    /** Закодированные строки. */
    private static final String[] stringTable;

    /** Уже декодированные строки. */
    private static final String[] stringCache;

    static {
        try {
            long key = 29902922694079L;
            // Распаковка таблицы строк: два блока, каждый из фрагментов с длиной в префиксе
            String[] table = new String[10];
            int count = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            char chunkLength = '\u0016';
            int position = -1;
            int xorKey = 86;
            boolean lastBlock = false;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 13;
                            break;
                        case 1:
                            mask = 73;
                            break;
                        case 2:
                            mask = 75;
                            break;
                        case 3:
                            mask = 124;
                            break;
                        case 4:
                            mask = 70;
                            break;
                        case 5:
                            mask = 38;
                            break;
                        default:
                            mask = 102;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                    index++;
                } while (index < chars.length);
                table[count++] = new String(chars).intern();
                if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                packed = "";
                packedLength = ""
                        .length();
                chunkLength = '\u0007';
                position = -1;
                xorKey = 72;
                lastBlock = true;
            }
            stringTable = table;
            stringCache = new String[10];
            propertyCache = new ConcurrentHashMap<>();
            handleCache = new ConcurrentHashMap<>();
            // Заполнение набора игнорируемых имён
            HashSet set = new HashSet<>(Arrays.asList(new String[]{
                    decodeString(-1360375530 - 5370, -1360375530 - 15949, (int) key),
                    decodeString(-1360375530 - 5369, 1360375530 - 10335, (int) key),
                    decodeString(-1360375530 - 5368, -1360375530 - -1092, (int) key),
                    decodeString(-1360375530 - 5367, 1360375530 + 17754, (int) key),
                    decodeString(-1360375530 - 5382, 1360375530 + 12219, (int) key),
                    decodeString(-1360375530 - 5381, -1360375530 - 4787, (int) key)}));
            ReflectionTable.field(-4721750824435250043L, key).set(null, set);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Проверяет, входит ли имя в набор игнорируемых.
     *
     * @param name       имя свойства
     * @param keyHigh    старшая часть ключа
     * @param keyMiddle  средняя часть ключа
     * @param keyLow     младшая часть ключа
     * @return true, если имя следует игнорировать
     */
    public static boolean isIgnored(String name, short keyHigh, int keyMiddle, int keyLow) {
        try {
            return ((Set) ReflectionTable.field(7705938965291915277L,
                    (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48).get(null)).contains(name);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Возвращает список свойств класса, результат кэширует.
     *
     * @param key  ключ
     * @param type тип объекта для сканирования
     * @return список свойств
     */
    public static List getProperties(long key, Class type) {
        try {
            long scanKey = key ^ 0x3ab954972ba4L;
            int scanHigh = (int) (scanKey >>> 48);
            int scanMiddle = (int) (scanKey << 16 >>> 32);
            int scanLow = (int) (scanKey << 48 >>> 48);
            com.intellij.ide.F.d[] guard = FlowGuard.state();
            List cached = (List) ((ConcurrentHashMap) ReflectionTable.field(5201449126273595374L, key)
                    .get(null)).get(type);

            if (guard != null || cached != null) {
                return cached;
            }

            Object[] scanArgs = ReflectionTable.args(type, (short) scanHigh, scanMiddle, scanLow);
            Method scanMethod = ReflectionTable.method(5201420418856961806L, key);
            List properties;
            try {
                properties = (List) scanMethod.invoke(null, scanArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            ((ConcurrentHashMap) ReflectionTable.field(5201449126273595374L, key).get(null)).put(type, properties);
            return properties;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Собирает свойства класса через Introspector, пропуская игнорируемые имена.
     *
     * @param type      тип объекта для сканирования
     * @param keyHigh   старшая часть ключа
     * @param keyMiddle средняя часть ключа
     * @param keyLow    младшая часть ключа
     * @return список свойств
     */
    private static List scanProperties(Class type, short keyHigh, int keyMiddle, int keyLow) {
        try {
            long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long ignoreKey = key ^ 0x7cae83d90974L;
            int ignoreHigh = (int) (ignoreKey >>> 48);
            int ignoreMiddle = (int) (ignoreKey << 16 >>> 32);
            int ignoreLow = (int) (ignoreKey << 48 >>> 48);
            long infoKey = key ^ 0x7a7edefdafc7L;
            com.intellij.ide.F.d[] guard = FlowGuard.state();

            try {
                ArrayList list = new ArrayList<>();
                PropertyDescriptor[] descriptors = Introspector.getBeanInfo(type).getPropertyDescriptors();
                int length = descriptors.length;
                int index = 0;
                com.intellij.ide.F.d[] loopGuard;

                do {
                    if (index >= length) {
                        return list;
                    }
                    PropertyDescriptor descriptor = descriptors[index];
                    String name = descriptor.getName();
                    Object[] ignoreArgs = ReflectionTable.args(name, (short) ignoreHigh, ignoreMiddle, ignoreLow);
                    Method ignoreMethod = ReflectionTable.method(7173106420614159769L, key);
                    boolean ignored;
                    try {
                        ignored = (Boolean) ignoreMethod.invoke(null, ignoreArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    if (guard == null) {
                        if (!ignored) {
                            list.add(new PropertyInfo(name, descriptor.getPropertyType(), descriptor.getReadMethod(), infoKey,
                                    descriptor.getWriteMethod()));
                        } else if (keyMiddle <= 0) {
                            // индекс не увеличивается
                            loopGuard = guard;
                            continue;
                        }
                    }

                    index++;
                    loopGuard = guard;
                } while (loopGuard == null);

                return list;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Находит или создаёт MethodHandle для класса type и кэширует его.
     *
     * @param type тип, для которого ищется MethodHandle
     * @param key  ключ
     * @return MethodHandle или null, если его не удалось получить
     * @throws NoSuchMethodException если метод не найден
     * @throws IllegalAccessException если доступ запрещён
     */
    @Nullable
    private static MethodHandle findHandle(Class type, long key) throws NoSuchMethodException, IllegalAccessException {
        try {
            com.intellij.ide.F.d[] guard = FlowGuard.state();
            Object cached;

            found:
            {
                Class lookupType;

                cachedEntry:
                {
                    cached = (ConcurrentHashMap) ReflectionTable.field(7916289300111609882L, key).get(null);
                    if (key < 0L) {
                        break found;
                    }

                    lookupType = type;
                    if (guard != null) {
                        break cachedEntry;
                    }

                    if (((ConcurrentHashMap) cached).containsKey(lookupType)) {
                        cached = (ConcurrentHashMap) ReflectionTable.field(7916289300111609882L, key).get(null);
                        lookupType = type;
                        break cachedEntry;
                    }

                    Object[] lookupArgs = ReflectionTable.noArgs();
                    Method lookupMethod = ReflectionTable.method(7900428053219386577L, key);
                    MethodHandles.Lookup lookup;
                    try {
                        lookup = (MethodHandles.Lookup) lookupMethod.invoke(null, lookupArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    try {
                        String methodName = decodeString(1369681500 - (char) -16737, 1369681500 - (char) -3140, (int) key);
                        Object[] typeArgs = ReflectionTable.args(String.class, String.class, new Class[]{});
                        Method typeMethod = ReflectionTable.method(7916225546409988940L, key);
                        Object methodType;
                        try {
                            methodType = typeMethod.invoke(null, typeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }

                        Object[] findArgs = ReflectionTable.args(type, methodName, methodType);
                        Method findMethod = ReflectionTable.method(7916478466171695057L, key);
                        MethodHandle handle;
                        try {
                            handle = (MethodHandle) findMethod.invoke(lookup, findArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }

                        ((ConcurrentHashMap) ReflectionTable.field(7916289300111609882L, key).get(null)).put(type, handle);
                        return handle;
                    } catch (ReflectiveOperationException e) {
                        return null;
                    }
                }

                cached = ((ConcurrentHashMap) cached).get(lookupType);
            }

            return (MethodHandle) cached;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Формирует строковое описание объекта по его свойствам.
     *
     * @param key ключ
     * @param obj объект для описания
     * @return строковое представление объекта
     */
    public static String describe(long key, Object obj) {
        try {
            long propertiesKey = key ^ 0x11b415bc5755L;
            long nameKey = key ^ 0x366d2ab3994L;
            long readMethodKey = key ^ 0x17c9b48c6d4aL;
            long handleKey = key ^ 0x20255d0b72a8L;
            StringBuilder builder = new StringBuilder();
            Class type = obj.getClass();
            builder.append(type.getSimpleName());
            builder.append("");
            com.intellij.ide.F.d[] guard = FlowGuard.state();
            Boolean first = true;

            Object[] propertiesArgs = ReflectionTable.args(propertiesKey, type);
            Method propertiesMethod = ReflectionTable.method(2192429688290167563L, key);
            List properties;
            try {
                properties = (List) propertiesMethod.invoke(null, propertiesArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Iterator iterator = properties.iterator();

            elements:
            while (true) {
                if (iterator.hasNext()) {
                    PropertyInfo property = (PropertyInfo) iterator.next();

                    element:
                    {
                        try {
                            Object[] nameArgs = ReflectionTable.args(nameKey);
                            Method nameMethod = ReflectionTable.method(2192631095038585051L, key);
                            String propertyName;
                            try {
                                propertyName = (String) nameMethod.invoke(property, nameArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }

                            Object[] readMethodArgs = ReflectionTable.args(readMethodKey);
                            Method readMethodGetter = ReflectionTable.method(2192607470435036909L, key);
                            Method readMethod;
                            try {
                                readMethod = (Method) readMethodGetter.invoke(property, readMethodArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (readMethod == null) {
                                continue elements;
                            }

                            Object[] valueArgs = ReflectionTable.args(obj, new Object[0]);
                            Method valueMethod = ReflectionTable.method(2215528310374219772L, key);
                            Object value;
                            try {
                                value = valueMethod.invoke(readMethod, valueArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }

                            String valueString;

                            valueDone:
                            {
                                viaHandle:
                                {
                                    String text;

                                    textDone:
                                    {
                                        emptyText:
                                        {
                                            Object source;

                                            sourceDone:
                                            {
                                                com.intellij.ide.F.d[] innerGuard;

                                                guardChecked:
                                                {
                                                    afterAnnotation:
                                                    {
                                                        Object annotationSource = guard;
                                                        if (key >= 0L) {
                                                            if (annotationSource != null) {
                                                                break elements;
                                                            }
                                                            Object[] annotationArgs = ReflectionTable.args(Masked.class);
                                                            Method annotationMethod = ReflectionTable.method(2266588219472957970L, key);
                                                            try {
                                                                annotationSource = annotationMethod.invoke(readMethod, annotationArgs);
                                                            } catch (InvocationTargetException e) {
                                                                throw e.getTargetException();
                                                            }
                                                        }

                                                        source = (Annotation) annotationSource;
                                                        innerGuard = guard;
                                                        if (key < 0L) {
                                                            break guardChecked;
                                                        }
                                                        if (innerGuard != null) {
                                                            break afterAnnotation;
                                                        }
                                                        // без аннотации значение берётся через MethodHandle
                                                        if (source == null) {
                                                            break viaHandle;
                                                        }
                                                        source = value;
                                                    }

                                                    if (key <= 0L) {
                                                        break sourceDone;
                                                    }
                                                    innerGuard = guard;
                                                }

                                                if (innerGuard != null) {
                                                    break sourceDone;
                                                }
                                                if (source == null) {
                                                    break emptyText;
                                                }
                                                source = value;
                                            }

                                            text = source.toString();
                                            if (guard != null) {
                                                break textDone;
                                            }
                                            // непустое значение заменяется фиксированной строкой
                                            if (!text.isEmpty()) {
                                                text = decodeString(212464470 - 22082, -212464470 - -26389, (int) key);
                                                break textDone;
                                            }
                                        }

                                        text = "";
                                    }

                                    valueString = text;
                                    if (key < 0L || guard == null) {
                                        break valueDone;
                                    }
                                }

                                Object[] handleArgs = ReflectionTable.args(type, handleKey);
                                Method handleMethod = ReflectionTable.method(2266810624671196427L, key);
                                MethodHandle handle;
                                try {
                                    handle = (MethodHandle) handleMethod.invoke(null, handleArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }

                                Object printed;

                                printedDone:
                                {
                                    noHandle:
                                    {
                                        printed = handle;
                                        if (guard != null) {
                                            break printedDone;
                                        }
                                        if (printed == null) {
                                            break noHandle;
                                        }

                                        Object[] bindArgs = ReflectionTable.args(obj);
                                        Method bindMethod = ReflectionTable.method(2266757916535488109L, key);
                                        Object bound;
                                        try {
                                            bound = bindMethod.invoke(handle, bindArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }

                                        Object[] callArgs = ReflectionTable.args(Arrays.asList(propertyName, value));
                                        Method callMethod = ReflectionTable.method(2266981330139781884L, key);
                                        Object result;
                                        try {
                                            result = callMethod.invoke(bound, callArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }

                                        valueString = (String) result;
                                        if (key <= 0L || guard == null) {
                                            break valueDone;
                                        }
                                    }

                                    printed = value;
                                }

                                valueString = String.valueOf(printed);
                            }

                            // разделитель ставится перед всеми свойствами, кроме первого
                            separatorDone:
                            {
                                Boolean nextFirst;

                                flagDone:
                                {
                                    boolean isFirst;

                                    flagComputed:
                                    {
                                        markSeen:
                                        {
                                            nextFirst = first;
                                            if (key <= 0L) {
                                                break flagDone;
                                            }
                                            isFirst = nextFirst;
                                            if (guard != null) {
                                                break flagComputed;
                                            }
                                            if (!isFirst) {
                                                builder.append(decodeString(212464470 - 22079, 212464470 - 10112, (int) key));
                                                if (key >= 0L) {
                                                    if (guard != null) {
                                                        break markSeen;
                                                    }
                                                    break separatorDone;
                                                }
                                                break element;
                                            }
                                        }

                                        isFirst = false;
                                    }

                                    nextFirst = isFirst;
                                }

                                first = nextFirst;
                            }

                            builder.append(propertyName).append(decodeString(212464470 - 22080, -212464470 - -8306, (int) key))
                                    .append(valueString).append("");
                        } catch (ReflectiveOperationException e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            throw new RuntimeException(e);
                        }
                    }

                    if (guard == null) {
                        continue;
                    }
                }

                builder.append("");
                break;
            }

            return builder.toString();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Декодирует строку из таблицы и кэширует результат.
     *
     * @param indexKey ключ индекса строки
     * @param seedKey  ключ начального значения
     * @param key      общий ключ
     * @return декодированная строка
     */
    private static String decodeString(int indexKey, int seedKey, int key) {
        int index = (indexKey ^ key ^ 0xffff81a7) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = stringTable[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 87;
                    break;
                case 1:
                    shift = 142;
                    break;
                case 2:
                    shift = 229;
                    break;
                case 3:
                    shift = 105;
                    break;
                case 4:
                    shift = 81;
                    break;
                case 5:
                    shift = 160;
                    break;
                case 6:
                    shift = 42;
                    break;
                case 7:
                    shift = 1;
                    break;
                case 8:
                    shift = 15;
                    break;
                case 9:
                    shift = 73;
                    break;
                case 10:
                    shift = 198;
                    break;
                case 11:
                    shift = 190;
                    break;
                case 12:
                    shift = 70;
                    break;
                case 13:
                    shift = 143;
                    break;
                case 14:
                    shift = 117;
                    break;
                case 15:
                    shift = 13;
                    break;
                case 16:
                    shift = 176;
                    break;
                case 17:
                    shift = 76;
                    break;
                case 18:
                    shift = 22;
                    break;
                case 19:
                    shift = 50;
                    break;
                case 20:
                    shift = 249;
                    break;
                case 21:
                    shift = 14;
                    break;
                case 22:
                    shift = 25;
                    break;
                case 23:
                    shift = 221;
                    break;
                case 24:
                    shift = 195;
                    break;
                case 25:
                    shift = 232;
                    break;
                case 26:
                    shift = 153;
                    break;
                case 27:
                    shift = 185;
                    break;
                case 28:
                    shift = 46;
                    break;
                case 29:
                    shift = 43;
                    break;
                case 30:
                    shift = 59;
                    break;
                case 31:
                    shift = 94;
                    break;
                case 32:
                    shift = 84;
                    break;
                case 33:
                    shift = 168;
                    break;
                case 34:
                    shift = 144;
                    break;
                case 35:
                    shift = 197;
                    break;
                case 36:
                    shift = 147;
                    break;
                case 37:
                    shift = 238;
                    break;
                case 38:
                    shift = 222;
                    break;
                case 39:
                    shift = 225;
                    break;
                case 40:
                    shift = 90;
                    break;
                case 41:
                    shift = 246;
                    break;
                case 42:
                    shift = 44;
                    break;
                case 43:
                    shift = 74;
                    break;
                case 44:
                    shift = 134;
                    break;
                case 45:
                    shift = 132;
                    break;
                case 46:
                    shift = 67;
                    break;
                case 47:
                    shift = 126;
                    break;
                case 48:
                    shift = 217;
                    break;
                case 49:
                    shift = 184;
                    break;
                case 50:
                    shift = 69;
                    break;
                case 51:
                    shift = 163;
                    break;
                case 52:
                    shift = 214;
                    break;
                case 53:
                    shift = 93;
                    break;
                case 54:
                    shift = 138;
                    break;
                case 55:
                    shift = 234;
                    break;
                case 56:
                    shift = 8;
                    break;
                case 57:
                    shift = 201;
                    break;
                case 58:
                    shift = 113;
                    break;
                case 59:
                    shift = 121;
                    break;
                case 60:
                    shift = 175;
                    break;
                case 61:
                    shift = 204;
                    break;
                case 62:
                    shift = 248;
                    break;
                case 63:
                    shift = 150;
                    break;
                case 64:
                    shift = 112;
                    break;
                case 65:
                    shift = 164;
                    break;
                case 66:
                    shift = 171;
                    break;
                case 67:
                    shift = 149;
                    break;
                case 68:
                    shift = 136;
                    break;
                case 69:
                    shift = 159;
                    break;
                case 70:
                    shift = 128;
                    break;
                case 71:
                    shift = 152;
                    break;
                case 72:
                    shift = 182;
                    break;
                case 73:
                    shift = 21;
                    break;
                case 74:
                    shift = 178;
                    break;
                case 75:
                    shift = 104;
                    break;
                case 76:
                    shift = 107;
                    break;
                case 77:
                    shift = 33;
                    break;
                case 78:
                    shift = 215;
                    break;
                case 79:
                    shift = 54;
                    break;
                case 80:
                    shift = 36;
                    break;
                case 81:
                    shift = 186;
                    break;
                case 82:
                    shift = 156;
                    break;
                case 83:
                    shift = 115;
                    break;
                case 84:
                    shift = 119;
                    break;
                case 85:
                    shift = 210;
                    break;
                case 86:
                    shift = 244;
                    break;
                case 87:
                    shift = 193;
                    break;
                case 88:
                    shift = 236;
                    break;
                case 89:
                    shift = 20;
                    break;
                case 90:
                    shift = 180;
                    break;
                case 91:
                    shift = 255;
                    break;
                case 92:
                    shift = 125;
                    break;
                case 93:
                    shift = 97;
                    break;
                case 94:
                    shift = 55;
                    break;
                case 95:
                    shift = 251;
                    break;
                case 96:
                    shift = 101;
                    break;
                case 97:
                    shift = 0;
                    break;
                case 98:
                    shift = 237;
                    break;
                case 99:
                    shift = 11;
                    break;
                case 100:
                    shift = 243;
                    break;
                case 101:
                    shift = 86;
                    break;
                case 102:
                    shift = 208;
                    break;
                case 103:
                    shift = 37;
                    break;
                case 104:
                    shift = 49;
                    break;
                case 105:
                    shift = 39;
                    break;
                case 106:
                    shift = 194;
                    break;
                case 107:
                    shift = 253;
                    break;
                case 108:
                    shift = 242;
                    break;
                case 109:
                    shift = 19;
                    break;
                case 110:
                    shift = 162;
                    break;
                case 111:
                    shift = 235;
                    break;
                case 112:
                    shift = 41;
                    break;
                case 113:
                    shift = 72;
                    break;
                case 114:
                    shift = 158;
                    break;
                case 115:
                    shift = 139;
                    break;
                case 116:
                    shift = 151;
                    break;
                case 117:
                    shift = 239;
                    break;
                case 118:
                    shift = 45;
                    break;
                case 119:
                    shift = 240;
                    break;
                case 120:
                    shift = 124;
                    break;
                case 121:
                    shift = 192;
                    break;
                case 122:
                    shift = 3;
                    break;
                case 123:
                    shift = 166;
                    break;
                case 124:
                    shift = 199;
                    break;
                case 125:
                    shift = 216;
                    break;
                case 126:
                    shift = 27;
                    break;
                case 127:
                    shift = 60;
                    break;
                case 128:
                    shift = 183;
                    break;
                case 129:
                    shift = 223;
                    break;
                case 130:
                    shift = 131;
                    break;
                case 131:
                    shift = 135;
                    break;
                case 132:
                    shift = 83;
                    break;
                case 133:
                    shift = 24;
                    break;
                case 134:
                    shift = 200;
                    break;
                case 135:
                    shift = 120;
                    break;
                case 136:
                    shift = 5;
                    break;
                case 137:
                    shift = 129;
                    break;
                case 138:
                    shift = 40;
                    break;
                case 139:
                    shift = 241;
                    break;
                case 140:
                    shift = 250;
                    break;
                case 141:
                    shift = 247;
                    break;
                case 142:
                    shift = 230;
                    break;
                case 143:
                    shift = 89;
                    break;
                case 144:
                    shift = 31;
                    break;
                case 145:
                    shift = 9;
                    break;
                case 146:
                    shift = 61;
                    break;
                case 147:
                    shift = 123;
                    break;
                case 148:
                    shift = 203;
                    break;
                case 149:
                    shift = 38;
                    break;
                case 150:
                    shift = 233;
                    break;
                case 151:
                    shift = 95;
                    break;
                case 152:
                    shift = 100;
                    break;
                case 153:
                    shift = 66;
                    break;
                case 154:
                    shift = 80;
                    break;
                case 155:
                    shift = 207;
                    break;
                case 156:
                    shift = 191;
                    break;
                case 157:
                    shift = 173;
                    break;
                case 158:
                    shift = 209;
                    break;
                case 159:
                    shift = 99;
                    break;
                case 160:
                    shift = 77;
                    break;
                case 161:
                    shift = 30;
                    break;
                case 162:
                    shift = 196;
                    break;
                case 163:
                    shift = 48;
                    break;
                case 164:
                    shift = 17;
                    break;
                case 165:
                    shift = 188;
                    break;
                case 166:
                    shift = 18;
                    break;
                case 167:
                    shift = 202;
                    break;
                case 168:
                    shift = 52;
                    break;
                case 169:
                    shift = 6;
                    break;
                case 170:
                    shift = 108;
                    break;
                case 171:
                    shift = 10;
                    break;
                case 172:
                    shift = 110;
                    break;
                case 173:
                    shift = 85;
                    break;
                case 174:
                    shift = 245;
                    break;
                case 175:
                    shift = 211;
                    break;
                case 176:
                    shift = 172;
                    break;
                case 177:
                    shift = 157;
                    break;
                case 178:
                    shift = 213;
                    break;
                case 179:
                    shift = 220;
                    break;
                case 180:
                    shift = 122;
                    break;
                case 181:
                    shift = 252;
                    break;
                case 182:
                    shift = 219;
                    break;
                case 183:
                    shift = 29;
                    break;
                case 184:
                    shift = 56;
                    break;
                case 185:
                    shift = 92;
                    break;
                case 186:
                    shift = 161;
                    break;
                case 187:
                    shift = 254;
                    break;
                case 188:
                    shift = 146;
                    break;
                case 189:
                    shift = 140;
                    break;
                case 190:
                    shift = 133;
                    break;
                case 191:
                    shift = 118;
                    break;
                case 192:
                    shift = 177;
                    break;
                case 193:
                    shift = 7;
                    break;
                case 194:
                    shift = 26;
                    break;
                case 195:
                    shift = 103;
                    break;
                case 196:
                    shift = 231;
                    break;
                case 197:
                    shift = 32;
                    break;
                case 198:
                    shift = 127;
                    break;
                case 199:
                    shift = 111;
                    break;
                case 200:
                    shift = 228;
                    break;
                case 201:
                    shift = 227;
                    break;
                case 202:
                    shift = 71;
                    break;
                case 203:
                    shift = 12;
                    break;
                case 204:
                    shift = 91;
                    break;
                case 205:
                    shift = 79;
                    break;
                case 206:
                    shift = 82;
                    break;
                case 207:
                    shift = 187;
                    break;
                case 208:
                    shift = 169;
                    break;
                case 209:
                    shift = 35;
                    break;
                case 210:
                    shift = 155;
                    break;
                case 211:
                    shift = 88;
                    break;
                case 212:
                    shift = 96;
                    break;
                case 213:
                    shift = 145;
                    break;
                case 214:
                    shift = 165;
                    break;
                case 215:
                    shift = 154;
                    break;
                case 216:
                    shift = 58;
                    break;
                case 217:
                    shift = 28;
                    break;
                case 218:
                    shift = 64;
                    break;
                case 219:
                    shift = 205;
                    break;
                case 220:
                    shift = 137;
                    break;
                case 221:
                    shift = 51;
                    break;
                case 222:
                    shift = 114;
                    break;
                case 223:
                    shift = 4;
                    break;
                case 224:
                    shift = 206;
                    break;
                case 225:
                    shift = 16;
                    break;
                case 226:
                    shift = 106;
                    break;
                case 227:
                    shift = 34;
                    break;
                case 228:
                    shift = 224;
                    break;
                case 229:
                    shift = 181;
                    break;
                case 230:
                    shift = 226;
                    break;
                case 231:
                    shift = 116;
                    break;
                case 232:
                    shift = 109;
                    break;
                case 233:
                    shift = 68;
                    break;
                case 234:
                    shift = 174;
                    break;
                case 235:
                    shift = 65;
                    break;
                case 236:
                    shift = 47;
                    break;
                case 237:
                    shift = 141;
                    break;
                case 238:
                    shift = 167;
                    break;
                case 239:
                    shift = 62;
                    break;
                case 240:
                    shift = 148;
                    break;
                case 241:
                    shift = 2;
                    break;
                case 242:
                    shift = 78;
                    break;
                case 243:
                    shift = 170;
                    break;
                case 244:
                    shift = 189;
                    break;
                case 245:
                    shift = 102;
                    break;
                case 246:
                    shift = 75;
                    break;
                case 247:
                    shift = 130;
                    break;
                case 248:
                    shift = 218;
                    break;
                case 249:
                    shift = 98;
                    break;
                case 250:
                    shift = 212;
                    break;
                case 251:
                    shift = 57;
                    break;
                case 252:
                    shift = 63;
                    break;
                case 253:
                    shift = 179;
                    break;
                case 254:
                    shift = 53;
                    break;
                default:
                    shift = 23;
                    break;
            }

            int seed = seedKey ^ key;
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }

            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }

            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }

            stringCache[index] = new String(chars).intern();
        }

        return stringCache[index];
    }

    /**
     * Пробрасывает любое исключение без объявления его в сигнатуре.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
