// Stand-in for the maker's settings helper of the mirror SDK: reads an int flag from Settings.Secure.
package com.xiaomi.mirror;

import android.content.Context;
import android.provider.Settings;

public class SystemSettingsUtils {
    public static int getInt(Context context, String key, int defaultValue) {
        return Settings.Secure.getInt(context.getContentResolver(), key, defaultValue);
    }
}
