package com.intellij.ide.access;

/** Tells whether an object passes a product's checks (it may also refuse it by throwing). */
@FunctionalInterface
public interface Validator {
  boolean validate(Object obj);
}
