/*
 * Font name strings for three weights; NORMAL maps to the medium one.
 */
package com.miui.richeditor.constant;

public interface MiuiFontName {
    public static final String NORMAL = "mipro-medium";
    public static final String REGULAR = "mipro-regular";
    public static final String SEMIBOLD = "mipro-semibold";
}
