package decor;

import android.content.res.Configuration;

import com.miui.notes.ai.ui.FloatingDecorView;

import miuix.autodensity.DensityMonitor;

/**
 * Runs after a floating window's layout pass: when the window's screen size changed meanwhile,
 * its configuration callback hears of the new configuration with the captured bounds.
 */
public class DecorLayoutTask implements Runnable {
    private final FloatingDecorView mView;
    private final int mWidthDp;
    private final int mHeightDp;
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    public DecorLayoutTask(FloatingDecorView view, DensityMonitor densityMonitor, int widthDp, int heightDp,
                           int left, int top, int right, int bottom, int unused) {
        mView = view;
        mWidthDp = widthDp;
        mHeightDp = heightDp;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void run() {
        Configuration config = mView.getResources().getConfiguration();
        if ((config.screenWidthDp != mWidthDp || config.screenHeightDp != mHeightDp)
                && mView.getConfigurationChangedCallback() != null) {
            mView.getConfigurationChangedCallback().onConfigurationChanged(config, mLeft, mTop, mRight, mBottom);
        }
    }
}
