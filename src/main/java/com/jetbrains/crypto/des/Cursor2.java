package com.jetbrains.crypto.des;

/**
 * Anything that can be put in a record (Accumulator, AbstractElementArray): it gives its value
 * form on request. The char and long are key parts chosen by the caller.
 */
public interface Cursor2 {
  BaseArray encodeChunk(char kind, long key);
}
