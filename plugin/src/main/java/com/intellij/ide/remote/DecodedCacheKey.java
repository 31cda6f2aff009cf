package com.intellij.ide.remote;

import com.intellij.ide.dialog.CacheKey;

/**
 * A cache key read back from its encoded form: the encoded text and the five payload values, named by the
 * order in which {@link ExpiringCacheEntry#parseKey} looks them up (their own names are hidden keys).
 */
final class DecodedCacheKey implements CacheKey {
  final String first;
  final String encoded;
  final String third;
  final String fourth;
  final String second;
  final String fifth;

  DecodedCacheKey(String first, String encoded, String third, String fourth, String second, String fifth) {
    this.first = first;
    this.encoded = encoded;
    this.third = third;
    this.fourth = fourth;
    this.second = second;
    this.fifth = fifth;
  }
}
