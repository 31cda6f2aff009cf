package com.jetbrains.codec2;

/** A value shown as a hexadecimal string. */
public interface Keyed {
    String toHexString(short sourceCluster, int sourceDictionary, int s) throws IllegalAccessException;
}
