package editor;

/**
 * State of the handwriting editor screen that outlives one instance of it.
 */
public final class EditorState {
    /** Set once an editor screen has been destroyed. */
    public static boolean isDestroyed;

    private EditorState() {
    }
}
