package com.intellij.ide.remote;

/** The record of the machine's WMI query in {@code MachineIdProvider}; its properties are hidden members. */
enum WmiRecord {
}
