// Stand-in for miuix's edit action mode (MIUI's miuix appcompat library): an EditActionMode over the
// platform action mode that the window starts; its title buttons are items of that mode's menu, so a tap
// reaches the callback's onActionItemClicked with the button's id; Cancel (button1) is the mode's own close
// button, which ends the mode.
package miuix.appcompat.app;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import miuix.view.ActionModeAnimationListener;
import miuix.view.EditActionMode;

public class EditActionModeImpl extends ActionMode implements EditActionMode, miui.view.EditActionMode {
    private final android.content.Context mContext;
    private final ActionMode.Callback mCallback;
    private final List<ActionModeAnimationListener> mListeners = new ArrayList<>();
    ActionMode mInner;
    private boolean mShown;

    public EditActionModeImpl(android.content.Context context, ActionMode.Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    /** The callback the platform mode is started with: it hands this mode on to the real callback. */
    public ActionMode.Callback getWrappedCallback() {
        return new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mInner = mode;
                return mCallback.onCreateActionMode(EditActionModeImpl.this, menu);
            }

            /** The mode shows once first prepared: listeners added until then hear its show. */
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                boolean prepared = mCallback.onPrepareActionMode(EditActionModeImpl.this, menu);
                if (!mShown) {
                    mShown = true;
                    for (ActionModeAnimationListener l : mListeners) {
                        l.onStart(true);
                        l.onStop(true);
                    }
                }
                return prepared;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return mCallback.onActionItemClicked(EditActionModeImpl.this, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                mCallback.onDestroyActionMode(EditActionModeImpl.this);
                for (ActionModeAnimationListener l : new ArrayList<>(mListeners)) {
                    l.onStart(false);
                    l.onStop(false);
                }
            }
        };
    }

    @Override
    public void setButton(int id, CharSequence text) {
        setButton(id, text, 0);
    }

    @Override
    public void setButton(int id, int textResId) {
        setButton(id, mContext.getText(textResId), 0);
    }

    @Override
    public void setButton(int id, CharSequence text, int iconResId) {
        Menu menu = getMenu();
        // The mode's own close button is button1 (Cancel): it ends the mode, and the title keeps the room.
        if (menu == null || id == android.R.id.button1) {
            return;
        }
        MenuItem item = menu.findItem(id);
        if (item == null) {
            item = menu.add(Menu.NONE, id, id == android.R.id.button1 ? 0 : 1, text);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        item.setTitle(text);
        if (iconResId != 0) {
            item.setIcon(iconResId);
        }
    }

    @Override
    public void addAnimationListener(ActionModeAnimationListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeAnimationListener(ActionModeAnimationListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mInner != null) {
            mInner.setTitle(title);
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(mContext.getText(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (mInner != null) {
            mInner.setSubtitle(subtitle);
        }
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(mContext.getText(resId));
    }

    @Override
    public void setCustomView(View view) {
        if (mInner != null) {
            mInner.setCustomView(view);
        }
    }

    @Override
    public void invalidate() {
        if (mInner != null) {
            mInner.invalidate();
        }
    }

    @Override
    public void finish() {
        if (mInner != null) {
            mInner.finish();
        }
    }

    @Override
    public Menu getMenu() {
        return mInner == null ? null : mInner.getMenu();
    }

    @Override
    public CharSequence getTitle() {
        return mInner == null ? null : mInner.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return mInner == null ? null : mInner.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return mInner == null ? null : mInner.getCustomView();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new MenuInflater(mContext);
    }
}
