package com.miui.todo.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splitting and stripping of single characters in todo text, such as the line breaks that turn
 * one todo into list items.
 */
public class CharUtils {

    /**
     * Splits at each c; a trailing c adds no empty last item, so "a\n" gives one item.
     */
    public static String[] getStringArrayByChar(String text, char c) {
        List<String> items = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                items.add(text.substring(start, i));
                start = i + 1;
            }
        }
        items.add(text.substring(start));
        int size = items.size();
        while (size > 1 && items.get(size - 1).isEmpty()) {
            size--;
        }
        return items.subList(0, size).toArray(new String[0]);
    }

    /**
     * The text without any c.
     */
    public static StringBuilder getStringBuilder(CharSequence text, char c) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != c) {
                builder.append(text.charAt(i));
            }
        }
        return builder;
    }

    public static String removeCharFromString(String text, char c) {
        return getStringBuilder(text, c).toString();
    }

    /**
     * Drops the blank lines before the first line with text, keeping the spans of the rest.
     */
    public static CharSequence removeLeadingEmptyLines(CharSequence text) {
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\n') {
                start = i + 1;
            } else if (!Character.isWhitespace(ch)) {
                break;
            }
        }
        return text.subSequence(start, text.length());
    }
}
