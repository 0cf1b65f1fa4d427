/*
 * Header strings and a version number for the page-level format.
 */
package xc.engine.storage.ent.constants;

public class PageEntConstants {
    public static final String UNKNOWN = "unknown";

    public static final String GALNOLIA_OLD_SINGLE_PAGE_FORMAT_HEAD = "OLDSINGLEPAG";

    /**
     * Aliases InkEntConstants.FORMAT_HEADER, so the two values always stay equal.
     */
    public static final String GALNOLIA_SINGLE_PAGE_FORMAT_HEAD = InkEntConstants.FORMAT_HEADER;

    public static final String FORMAT_HEAD = "ENTPAGEINFO";

    public static final int DATA_VERSION = 3;

    public static final String ENT_INK = "ent_ink";
}
