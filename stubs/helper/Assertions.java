// Stands for the shrinker's outlined string-concatenation helper that the compiled app carried in package "helper".
package helper;

public final class Assertions {
    private Assertions() {
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }
}
