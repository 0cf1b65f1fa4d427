// Stand-in for miuix.util.Patterns (MIUI's miuix text patterns): the web address pattern, Android's.
package miuix.util;

import java.util.regex.Pattern;

public class Patterns {
    public static final Pattern WEB_URL = android.util.Patterns.WEB_URL;

    private Patterns() {
    }
}
