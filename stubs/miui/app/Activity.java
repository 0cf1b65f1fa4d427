// Stand-in for miui.app.Activity (MIUI's platform-based activity): a platform Activity whose action bar is
// the miui.app.ActionBar wrapper of the window's platform action bar (null when the window has none).
package miui.app;

public class Activity extends android.app.Activity {
    private ActionBar mActionBar;
    private int mTranslucentStatus;

    @Override
    public ActionBar getActionBar() {
        android.app.ActionBar base = super.getActionBar();
        if (base == null) {
            return null;
        }
        if (mActionBar == null) {
            mActionBar = new ActionBar(base);
        }
        return mActionBar;
    }

    /** The status bar style this activity asks for (applied to the window by the caller). */
    public void setTranslucentStatus(int translucentStatus) {
        mTranslucentStatus = translucentStatus;
    }

    public int getTranslucentStatus() {
        return mTranslucentStatus;
    }
}
