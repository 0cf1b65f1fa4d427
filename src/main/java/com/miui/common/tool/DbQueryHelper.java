/*
 * Builds SQL text fragments for keyword search: it escapes a keyword for a LIKE pattern, forms the
 * LIKE test, and wraps selections in AND, OR or plain brackets. The wrappers pad with spaces so
 * fragments can be concatenated directly.
 */
package com.miui.common.tool;

public class DbQueryHelper {

    /**
     * Escapes LIKE wildcards with '/' and doubles single quotes.
     */
    public static String formattedKeyWords(String likeQuery) {
        // Prefixes _, % and / with '/', the escape character that createLikeSelection declares,
        // then doubles single quotes for the string literal. Example: 50%_a'b becomes 50/%/_a''b.
        likeQuery = likeQuery.replaceAll("([_%/])", "/$1");
        likeQuery = likeQuery.replaceAll("'", "''");
        return likeQuery;
    }

    /**
     * Uses SQLite's three-argument like(pattern, value, escape) form. The keyword is placed
     * between quotes unchanged, so it should first pass through formattedKeyWords.
     */
    public static String createLikeSelection(String column, String keyword) {
        StringBuilder builder = new StringBuilder();
        builder.append("LIKE ('%").append(keyword).append("%',").append(column).append(",")
                .append("'").append("/").append("')");
        return builder.toString();
    }

    public static StringBuilder wrapAndSelection(String selection) {
        StringBuilder builder = new StringBuilder();
        builder.append(" AND ( ")
                .append(selection)
                .append(" ) ");
        return builder;
    }

    public static StringBuilder wrapOrSelection(String selection) {
        StringBuilder builder = new StringBuilder();
        builder.append(" OR ( ")
                .append(selection)
                .append(" ) ");
        return builder;
    }

    public static StringBuilder wrapBracketSelection(String selection) {
        StringBuilder builder = new StringBuilder();
        builder.append(" ( ")
                .append(selection)
                .append(" ) ");
        return builder;
    }
}
