package com.jetbrains.crypto.strings;

/**
 * Marker interface of the stream codecs (HexCodec); no member of it is called.
 */
public interface StreamEncoder {
}
