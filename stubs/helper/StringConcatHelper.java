// Stands for the shrinker's outlined string-concatenation helper that the compiled app carried in package "helper";
// the shrinker merged a floating-window callback into it too.
package helper;

public final class StringConcatHelper implements miuix.appcompat.app.AppCompatActivity.OnFloatingWindowCallback {

    public static String concat(String str, String str2) {
        return str + str2;
    }
}
