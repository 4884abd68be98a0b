// Stand-in (stubs/): replaces the licence library class of this name, which cannot be had here; only the members the com/jetbrains files call.
package com.jetbrains.crypto.license.core;

/**
 * Owner (licence holder) data that CipherBlockEncoder checks with OwnerService and then packs
 * as two parts into its record. This build carries no owner data: both parts are null.
 */
public class LicenseBase {
  public byte[] firstPart() {
    return null;
  }

  public byte[] secondPart() {
    return null;
  }
}
