// Stands for the shrinker's outlined string helpers that the compiled app carried in androidx.activity
// (AndroidX itself has no such class): append the pieces to the builder and return or log the text.
package androidx.activity;

import android.util.Log;

public final class StringBuilderUtils {
    private StringBuilderUtils() {
    }

    public static String appendToString(StringBuilder sb, String str, char c) {
        sb.append(str);
        sb.append(c);
        return sb.toString();
    }

    public static String appendToString(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static void appendAndLog(StringBuilder sb, String str, String tag) {
        sb.append(str);
        Log.d(tag, sb.toString());
    }
}
