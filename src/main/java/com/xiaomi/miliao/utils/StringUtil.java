package com.xiaomi.miliao.utils;

public class StringUtil {

    /**
     * Joins the non-empty parts with the separator, trimming the separator from each part's ends
     * so that none doubles. The flags put one separator before and after the result.
     */
    public static String join(boolean withLeading, boolean withTrailing, String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            while (part.startsWith(separator)) {
                part = part.substring(separator.length());
            }
            while (part.endsWith(separator)) {
                part = part.substring(0, part.length() - separator.length());
            }
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        if (withLeading) {
            sb.insert(0, separator);
        }
        if (withTrailing && sb.length() > 0 && !sb.toString().equals(separator)) {
            sb.append(separator);
        }
        return sb.toString();
    }
}
