/*
 * Int codes for a span's content kind: 1 is text, 2 is image.
 */
package xc.richtext.data.type;

public class SpannedType {
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
}
