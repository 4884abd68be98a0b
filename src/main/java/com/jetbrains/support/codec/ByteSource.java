/*
 * Supplies length bytes read from a given position, possibly throwing IOException.
 */
package com.jetbrains.support.codec;

import java.io.IOException;

public interface ByteSource {
  byte[] read(long position, int length) throws IOException;
}
