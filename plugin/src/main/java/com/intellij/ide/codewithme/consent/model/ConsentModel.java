package com.intellij.ide.codewithme.consent.model;

/** The consent model a Code With Me consent section is built from; its members are reached only by hidden keys. */
public interface ConsentModel {
}
