/*
 * Adds no members to Measure, so implementers supply value() and bitCount() inherited through
 * Measure from Quantity.
 */
package com.jetbrains.numeric;

public interface ConnectionException extends Measure {
}
