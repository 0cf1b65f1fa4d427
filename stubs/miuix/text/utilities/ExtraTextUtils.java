// Stand-in for miuix.text.utilities.ExtraTextUtils (MIUI's miuix text utilities): bytes as lowercase
// hexadecimal text, two digits a byte.
package miuix.text.utilities;

public class ExtraTextUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ExtraTextUtils() {
    }

    public static String toHexReadable(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
