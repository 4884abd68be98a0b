package com.jetbrains.crypto.des.cipher;

import com.intellij.ide.state.StateToken;

/**
 * Holder of the state array that CipherBlockEncoder reads and arms: null on a normal run; once
 * set, every later CipherBlockEncoder construction is refused.
 */
public class BigIntegerEncoder {
  private static StateToken[] cache;

  public static StateToken[] getCache() {
    return cache;
  }

  public static void setCache(StateToken[] value) {
    cache = value;
  }
}
