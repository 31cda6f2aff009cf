package com.intellij.ide.consent;

/** The kind of screen the consent panel is shown in (it picks the title and first card); reached only by hidden keys. */
public interface DialogFactory {
}
