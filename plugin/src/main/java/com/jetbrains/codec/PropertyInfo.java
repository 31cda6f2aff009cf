package com.jetbrains.codec;

import java.lang.reflect.Method;

/** One bean property of a described class: its name, type and accessors. */
public final class PropertyInfo {
    final String name;
    final Class<?> type;
    final Method readMethod;
    final Method writeMethod;

    public PropertyInfo(String name, Class<?> type, Method readMethod, long key, Method writeMethod) {
        this.name = name;
        this.type = type;
        this.readMethod = readMethod;
        this.writeMethod = writeMethod;
    }
}
