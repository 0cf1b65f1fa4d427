// Stand-in for miuix.appcompat.app.ActionBar (MIUI's miuix appcompat library): AndroidX's ActionBar with
// miuix's extras (start/end views, expandable title, coordinated scroll views, tab text appearances).
package miuix.appcompat.app;

import android.view.View;
import android.widget.TextView;

import miuix.appcompat.app.strategy.ActionBarConfig;
import miuix.appcompat.app.strategy.ActionBarSpec;
import miuix.appcompat.app.strategy.ActionBarStrategy;

public abstract class ActionBar extends androidx.appcompat.app.ActionBar {
    public static final int STATE_COLLAPSE = 0;
    public static final int STATE_EXPAND = 1;

    public abstract void setStartView(View view);

    public abstract View getStartView();

    public abstract void setEndView(View view);

    public abstract View getEndView();

    public abstract void setExpandState(int state);

    public abstract int getExpandState();

    public abstract void setResizable(boolean resizable);

    public abstract boolean isResizable();

    public abstract void registerCoordinatedScrollView(View view);

    public abstract void unregisterCoordinatedScrollView(View view);

    /** The short names that the screens call: home-as-up, start view and end view. */
    public void s(boolean showHomeAsUp) {
        setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void e0(View view) {
        setStartView(view);
    }

    public void W(View view) {
        setEndView(view);
    }

    /** Title by resource id or text (z, A), show and hide (S, h). */
    public void z(int titleResId) {
        setTitle(titleResId);
    }

    public void A(CharSequence title) {
        setTitle(title);
    }

    public void S() {
        show();
    }

    public void h() {
        hide();
    }

    /** Shows the bar before a screen sets it up (C). */
    public void C() {
        show();
    }

    /** Expand state: 0 collapses the bar, any other value expands it. */
    public void X(int state) {
        setExpandState(state == 0 ? STATE_COLLAPSE : STATE_EXPAND);
    }

    /** Whether the bar may resize between its collapsed and expanded heights. */
    public void c0(boolean resizable) {
        setResizable(resizable);
    }

    /** Asks the strategy how the bar should behave here and applies its answer (resizable). */
    public void setActionBarStrategy(ActionBarStrategy strategy) {
        ActionBarSpec spec = new ActionBarSpec();
        spec.resizable = isResizable();
        ActionBarConfig config = strategy != null ? strategy.config(this, spec) : null;
        if (config != null) {
            setResizable(config.resizable);
        }
    }

    /** Shows the tab's text in a TextView of the given text appearance. */
    public void setTabTextAppearance(int position, int resId) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        Tab tab = getTabAt(position);
        TextView text = tab.getCustomView() instanceof TextView
                ? (TextView) tab.getCustomView() : new TextView(getThemedContext());
        text.setText(tab.getText());
        text.setTextAppearance(resId);
        tab.setCustomView(text);
    }

    /** The text appearance of the tab while the bar is expanded. */
    public void setExpandTabTextAppearance(int position, int resId) {
        if (getExpandState() == STATE_EXPAND) {
            setTabTextAppearance(position, resId);
        }
    }
}
