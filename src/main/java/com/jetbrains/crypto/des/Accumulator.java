package com.jetbrains.crypto.des;

import java.util.Arrays;

/**
 * Growable list of record elements; a Frame takes its elements from it. The long/int/char
 * arguments are key parts chosen by the caller.
 */
public class Accumulator {
  static final Cursor2[] EMPTY = new Cursor2[0];
  private Cursor2[] items;
  private int count;

  public Accumulator(int capacity, long seed, int salt) {
    this.items = new Cursor2[capacity];
  }

  public void add(int seq, Cursor2 element, char tag, int salt) {
    if (this.count == this.items.length) {
      this.items = Arrays.copyOf(this.items, this.count * 2 + 1);
    }
    this.items[this.count++] = element;
  }

  Cursor2[] elements() {
    return this.count == 0 ? EMPTY : Arrays.copyOf(this.items, this.count);
  }

  static Cursor2[] copyOf(Cursor2[] elements) {
    return elements.length == 0 ? EMPTY : elements.clone();
  }
}
