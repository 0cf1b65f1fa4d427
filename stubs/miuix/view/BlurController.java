// Stand-in for miuix's background-blur controller of a view (minified there as m, named here after its use), which
// no registry serves. The blur renderer is a system service that is not rebuilt: the controller keeps what it is
// told (supported, enabled, applied) and tells its callback when blur is switched, but never blurs.
package miuix.view;

import android.content.Context;
import android.view.View;

public class BlurController {
    /** Told whether the view's blur is now applied. */
    public interface BlurStateCallback {
        void onBlurApplied(boolean applied);
    }

    private final View mView;
    private final BlurStateCallback mCallback;
    /** Whether the view may blur. */
    public boolean blurable;
    /** Whether the device supports blur for this view. */
    public boolean supportBlur;
    public int[] l;
    public int[] m;
    public int n_2;
    private boolean mEnabled;
    private boolean mApplied;

    public BlurController(Context context, View view, boolean followConfig, boolean followDarkMode, BlurStateCallback callback) {
        mView = view;
        mCallback = callback;
    }

    /** Switches blur on or off; only a supported blur can be on. */
    public void setEnableBlur(boolean enable) {
        mEnabled = enable && supportBlur;
    }

    public void applyBlur(boolean apply) {
        boolean applied = apply && mEnabled;
        if (applied != mApplied) {
            mApplied = applied;
            if (mCallback != null) {
                mCallback.onBlurApplied(applied);
            }
        }
    }

    /** Re-applies the blur after a configuration change. */
    public void onConfigurationChanged() {
        applyBlur(mApplied);
        mView.invalidate();
    }
}
