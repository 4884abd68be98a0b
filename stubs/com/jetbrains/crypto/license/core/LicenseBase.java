// Stand-in (stubs/): replaces the licence library class of this name, which cannot be had here; only the members the com/jetbrains files call.
package com.jetbrains.crypto.license.core;

/**
 * Owner (licence holder) data that CipherBlockEncoder checks with OwnerService and then packs
 * as two parts into its record.
 */
public class LicenseBase {
  private final byte[] firstPart;
  private final byte[] secondPart;

  public LicenseBase(byte[] firstPart, byte[] secondPart) {
    this.firstPart = firstPart;
    this.secondPart = secondPart;
  }

  public byte[] firstPart() {
    return this.firstPart;
  }

  public byte[] secondPart() {
    return this.secondPart;
  }
}
