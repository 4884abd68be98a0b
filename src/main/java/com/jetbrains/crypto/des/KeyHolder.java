package com.jetbrains.crypto.des;

/**
 * Marker interface of the byte-string values (DesKeyBase); no member of it is called.
 */
public interface KeyHolder {
}
