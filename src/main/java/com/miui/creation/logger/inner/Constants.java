/*
 * Package-private string constants shared by the inner logging classes.
 */
package com.miui.creation.logger.inner;

public class Constants {

    static final String APPLICATION_TAG = "XCreation";
    static final String IP_ADDRESS_REPLACEMENT = "*.*.*.*";
}
