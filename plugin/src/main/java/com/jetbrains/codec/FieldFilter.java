package com.jetbrains.codec;

import java.util.function.Predicate;

/** Chooses the entity fields that a description writes. */
public interface FieldFilter extends Predicate<EntityField> {
}
