// Stand-in for miuix.navigator.draganddrop.DragStartFeedback (MIUI's miuix navigator library): a
// category's answer, when a drag starts, whether it takes drops.
package miuix.navigator.draganddrop;

public class DragStartFeedback {
    private boolean mCanAccept;

    public void setCanAccept(boolean canAccept) {
        mCanAccept = canAccept;
    }
}
