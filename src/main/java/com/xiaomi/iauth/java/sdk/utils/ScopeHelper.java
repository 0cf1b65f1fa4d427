/*
 * Converts scope ids between a list and a space-separated string, sorting ascending and dropping
 * duplicates in both directions.
 */
package com.xiaomi.iauth.java.sdk.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class ScopeHelper {
    private ScopeHelper() {
    }

    public static String scopeListToString(List<Integer> scopes) {
        if (scopes == null || scopes.isEmpty()) {
            return "";
        }
        // The TreeSet sorts and de-duplicates before joining. For example, [3, 1, 3] becomes "1
        // 3".
        return StringUtils.join(new TreeSet(scopes).iterator(), " ");
    }

    public static List<Integer> scopeStringToList(String scopesStr) {
        if (StringUtils.isBlank(scopesStr)) {
            // Returns an immutable empty list for null, empty or whitespace-only input.
            return Collections.emptyList();
        }
        String[] scopeStrArr = StringUtils.split(scopesStr, " ");
        Set<Integer> arr = new TreeSet<Integer>();
        for (String s : scopeStrArr) {
            // Tokens that are not numbers are skipped. isNumber also accepts forms such as "1.5",
            // which toInt cannot parse as an int and so maps to 0.
            if (NumberUtils.isNumber(s)) {
                arr.add(NumberUtils.toInt(s));
            }
        }
        return new ArrayList(arr);
    }
}
