// Stands for a minified static that the compiled app kept in androidx.activity (AndroidX itself has
// no such class): current holds which handwriting screen set it last (0 the doodle editor, 1 the pad's
// handwriting preview).
package androidx.activity;

public final class HandwritingScreen {
    public static int current;

    private HandwritingScreen() {
    }
}
