/*
 * Picks the server environment: a preview marker file on the device wins; otherwise the isGlobal
 * flag chooses global over CN formal.
 */
package com.android.noteasr.base;

import java.io.File;

public class NoteEnvironmentUtils {
    private static final String PREVIEW_ENVIRONMENT_CONFIG_FILE_PATH = "data/system/xiaomi_account_preview";
    public static final int CN_ENVIRONMENT_FORMAL_FLAG = 0;
    public static final int ENVIRONMENT_PREVIEW_FLAG = 1;
    public static final int GLOBAL_ENVIRONMENT_FORMAL_FLAG = 2;

    private NoteEnvironmentUtils() {}

    /**
     * Returns the values of the flag constants: 1 if the file exists, else 2 when isGlobal is
     * true, else 0.
     */
    public static int getSystemEnvironment(boolean isGlobal) {
        if (new File(PREVIEW_ENVIRONMENT_CONFIG_FILE_PATH).exists()) {
            return 1;
        }
        if (isGlobal) {
            return 2;
        }
        return 0;
    }
}
