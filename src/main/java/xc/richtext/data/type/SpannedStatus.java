/*
 * Int codes for a span's state: normal, selected, invisible or deleted.
 */
package xc.richtext.data.type;

public class SpannedStatus {
    public static final int NORMAL = 0;
    public static final int SELECTED = 1;
    public static final int INVISIBLE = 2;
    public static final int DELETE = 3;
}
