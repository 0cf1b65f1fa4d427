/*
 * Parses a string of enum constant names, split by a separator, into an EnumSet.
 */
package com.xiaomi.miliao.utils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.lang.Validate;

public class EnumUtil {
    public <E extends Enum<E>> EnumSet<E> parse(Class<E> enumType, String text, String separator) {
        Validate.notNull(text, "input");
        Validate.notNull(separator, "separator");

        // The separator is a regular expression, so "|" or "." must be escaped; "A, B" with ","
        // gives "A" and " B".
        String [] elements = text.split(separator);
        List<E> enumList = new ArrayList<E>();
        for (String s : elements) {
            // An unknown name throws IllegalArgumentException.
            enumList.add(Enum.valueOf(enumType, s.trim()));
        }
        
        // Duplicate names collapse into one element.
        return EnumSet.copyOf(enumList);
    }

}
