// Stand-in for the host IDE's RSA key parameters (a public or private RSA key: modulus and exponent).
package com.jetbrains.cert.codec.crypto.engine.params.rsa;

import java.math.BigInteger;

public class RsaKeyParameters {
  private final boolean privateKey;
  private final BigInteger modulus;
  private final BigInteger exponent;

  public RsaKeyParameters(boolean privateKey, BigInteger modulus, long key, BigInteger exponent) {
    this.privateKey = privateKey;
    this.modulus = modulus;
    this.exponent = exponent;
  }
}
