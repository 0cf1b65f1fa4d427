package com.miui.notes.ai.utils;

import java.util.Locale;

/**
 * The language the AI panels are shown in.
 */
public class LocaleUtils {
    public static boolean isChineseLocale() {
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
