package util;

import java.util.Collection;

/**
 * Collection helpers for log lines.
 */
public class CollectionUtils {

    /**
     * "null" for null, otherwise the size and the elements, e.g. "2 [a, b]".
     */
    public static String describe(Collection<?> collection) {
        if (collection == null) {
            return "null";
        }
        return collection.size() + " " + collection;
    }
}
