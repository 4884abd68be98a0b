/*
 * An Iterable of T that restates iterator with the same signature.
 */
package com.jetbrains.support.codec;

import java.util.Iterator;

public interface Items<T> extends Iterable<T> {
  Iterator<T> iterator();
}
