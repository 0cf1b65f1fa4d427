package aitext;

import android.app.Activity;

import miuix.springback.view.SpringBackLayout;

/**
 * Scroll of the AI settings' spring-back layout. The action bar follows the registered nested
 * scroll view itself, so the spring-back scroll needs no more handling.
 */
public final class ScrollChangeListener implements SpringBackLayout.OnScrollListener {
    private final Activity mActivity;

    public ScrollChangeListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onStateChanged(int oldState, int newState, boolean fromUser) {
    }

    @Override
    public void onScrolled(SpringBackLayout layout, int dx, int dy) {
    }
}
