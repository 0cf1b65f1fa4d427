/*
 * Small helpers for locale-aware plural formatting and for looking up a resource id by field name
 * through reflection.
 */
package com.miui.notes.ai.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Locale;

public class StringUtils {
    public static String obtainLocalInteger(int number, int resId, Context context) {
        // Picks the plural form for number, then formats number into it using the default locale.
        String s = context.getResources().getQuantityText(resId, number).toString();
        String format = String.format(Locale.getDefault(), s, number);
        return format;
    }

    public static int getResId(String resName, Class<?> c) {
        try {
            // Reads the static int field named resName from c, typically a generated R class; any
            // failure yields -1.
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
