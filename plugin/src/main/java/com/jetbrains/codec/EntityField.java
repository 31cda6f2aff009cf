package com.jetbrains.codec;

import java.lang.reflect.Method;

/** One field of a response entity: its name, type and accessors. */
public final class EntityField {
    final String name;
    final Class<?> type;
    final Method getter;
    final Method setter;

    EntityField(String name, Class<?> type, Method getter, Method setter) {
        this.name = name;
        this.type = type;
        this.getter = getter;
        this.setter = setter;
    }
}
