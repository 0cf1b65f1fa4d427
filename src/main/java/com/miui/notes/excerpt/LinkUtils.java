package com.miui.notes.excerpt;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Web-link checks for clipped and excerpted text.
 */
public class LinkUtils {

    /**
     * True when a web URL is found in the text (anywhere in it).
     */
    public static boolean isClipUrlAccurateValid(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(urlString);
        return matcher.find() && urlString.contains(matcher.group());
    }

    /**
     * True when the whole text, leading and trailing blanks aside, is one web URL.
     */
    public static boolean isAccurateValidUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text.trim()).matches();
    }
}
