package com.intellij.ide.consent;

/** What drives the consent panel's steps; reached only by hidden keys. */
public interface PanelController {
}
