package com.jetbrains.codec.descriptor;

/** One configuration entry of a connection descriptor. */
public final class ConfigEntry {
    final String key;
    final String first;
    final String second;
    final String value;

    ConfigEntry(String key, String first, String second, String value) {
        this.key = key;
        this.first = first;
        this.second = second;
        this.value = value;
    }
}
