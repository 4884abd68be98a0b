// Stand-in (stubs/): replaces the licence library class of this name, which cannot be had here; only the members the com/jetbrains files call.
package com.jetbrains.crypto.license.core;

/**
 * The owner/licence check (CipherBlockEncoder runs it in its constructor; the property actions
 * in com.jetbrains.util.cipher.strings hold one). This build carries no owner keys, so the
 * check always refuses: no owner is the default one and none is accepted.
 */
public final class OwnerService {

  public static boolean isDefault(LicenseBase owner) {
    return false;
  }

  public static boolean isAccepted(int seq, LicenseBase owner, long key) {
    return false;
  }
}
