/*
 * Keeps a static String array with accessors and wraps Integer.rotateLeft; the static block swaps
 * in a four-slot array only if one is already set.
 */
package com.jetbrains.support.codec;

public class BitOps {

    private static String[] values;
    
    static {
        if (getValues() != null) {
            setValues(new String[4]);
        }
    }

    public static int rotateBits(int bits, int shift) {
        return Integer.rotateLeft(bits, shift);
    }

    public static void setValues(String[] value) {
        values = value;
    }

    public static String[] getValues() {
        return values;
    }


}
