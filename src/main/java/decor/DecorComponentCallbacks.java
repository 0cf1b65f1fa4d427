package decor;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.miui.notes.ai.ui.FloatingDecorView;

/**
 * Hands the configuration changes of the context a floating window was added from to the
 * window's root view, which the window system does not re-dispatch for overlay windows.
 */
public class DecorComponentCallbacks implements ComponentCallbacks {
    private final FloatingDecorView mView;

    public DecorComponentCallbacks(FloatingDecorView view, int unused) {
        mView = view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mView.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
    }
}
