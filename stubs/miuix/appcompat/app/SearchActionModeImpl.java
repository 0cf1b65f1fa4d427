// Stand-in for miuix's search action mode (MIUI's miuix appcompat library): the action mode that the
// activity starts, which a SearchActionMode.Callback uses as a search. Its search input becomes the mode's
// custom view when the callback asks for it; the anchor view (the list's search bar) is hidden and the
// result view shown while the mode lasts, and both are put back as they were at its end.
package miuix.appcompat.app;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import miuix.view.SearchActionMode;

public class SearchActionModeImpl extends EditActionModeImpl implements SearchActionMode {
    private final Context mContext;
    private EditText mSearchInput;
    private View mAnchorView;
    private View mAnimateView;
    private View mResultView;
    private boolean mResultShown;

    public SearchActionModeImpl(Context context, ActionMode.Callback callback) {
        super(context, callback);
        mContext = context;
    }

    @Override
    public ActionMode.Callback getWrappedCallback() {
        ActionMode.Callback base = super.getWrappedCallback();
        return new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return base.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return base.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return base.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                base.onDestroyActionMode(mode);
                setShown(mAnchorView, true);
                setShown(mResultView, mResultShown);
            }
        };
    }

    private static void setShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public EditText getSearchInput() {
        if (mSearchInput == null) {
            mSearchInput = new EditText(mContext);
            mSearchInput.setId(android.R.id.input);
            mSearchInput.setSingleLine(true);
            // Callers find the input in the window as search_panel's android:id/input.
            FrameLayout panel = new FrameLayout(mContext);
            panel.setId(miuix.appcompat.R.id.search_panel);
            panel.addView(mSearchInput);
            if (mInner != null) {
                mInner.setCustomView(panel);
            }
            mSearchInput.requestFocus();
        }
        return mSearchInput;
    }

    @Override
    public void setAnchorView(View view) {
        mAnchorView = view;
        setShown(view, false);
    }

    @Override
    public void setAnimateView(View view) {
        mAnimateView = view;
    }

    @Override
    public void setResultView(View view) {
        mResultView = view;
        mResultShown = view != null && view.getVisibility() == View.VISIBLE;
        setShown(view, true);
    }
}
