package com.intellij.ide.consent;

/** The consent panel's model: a value filled in later (the feedback text, the scheme link); reached only by hidden keys. */
public interface DeferredValue extends BaseValue {
}
