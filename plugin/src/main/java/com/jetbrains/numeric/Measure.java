/*
 * Adds no members to Quantity; implementations still provide value() and bitCount().
 */
package com.jetbrains.numeric;

public interface Measure extends Quantity {
}
