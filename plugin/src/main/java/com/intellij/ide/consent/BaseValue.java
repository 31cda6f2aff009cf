package com.intellij.ide.consent;

/** A value the consent panel holds while it is alive (it is released on dispose); reached only by hidden keys. */
public interface BaseValue {
}
