/*
 * ROM families whose marker the user agent parser looks for.
 */
package com.xiaomi.utils.ua;

public enum RomType {
    MIUI,
    MiTV,
    XMS,
}
