/*
 * Adds 0.5 and truncates toward zero, so 2.5 gives 3 and -1.7 gives -1.
 */
package xc.engine.utils;

public class NumUtil {
    public static int round(float value) {
        return (int) (value + 0.5f);
    }
}
