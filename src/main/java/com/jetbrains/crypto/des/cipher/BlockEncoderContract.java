package com.jetbrains.crypto.des.cipher;

import com.jetbrains.crypto.des.EncodingContext;

/**
 * The two contexts an owner record is built in (CipherBlockEncoder uses them unqualified):
 * PRIMARY for the default owner, FALLBACK for an accepted one.
 */
public interface BlockEncoderContract {
  EncodingContext PRIMARY_CONTEXT = new EncodingContext();
  EncodingContext FALLBACK_CONTEXT = new EncodingContext();
}
