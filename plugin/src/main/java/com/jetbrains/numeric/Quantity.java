/*
 * Contract for a quantity exposed as an arbitrary-precision BigInteger value plus a separate int
 * bit count.
 */
package com.jetbrains.numeric;

import java.math.BigInteger;

public interface Quantity {
    BigInteger value();

    int bitCount();
}
