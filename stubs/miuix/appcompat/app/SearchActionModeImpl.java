// Stand-in for miuix's search action mode (MIUI's miuix appcompat library): the action mode that a
// SearchActionMode.Callback is started with. Its custom view is the search input; while the mode lasts the
// anchor view (the list's search bar) is hidden and the result view shown, and both are put back at its end.
package miuix.appcompat.app;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import miuix.view.SearchActionMode;

public class SearchActionModeImpl extends EditActionModeImpl implements SearchActionMode {
    private final EditText mSearchInput;
    private View mAnchorView;
    private View mAnimateView;
    private View mResultView;

    public SearchActionModeImpl(Context context, ActionMode.Callback callback) {
        super(context, callback);
        mSearchInput = new EditText(context);
        mSearchInput.setSingleLine(true);
    }

    @Override
    public ActionMode.Callback getWrappedCallback() {
        ActionMode.Callback base = super.getWrappedCallback();
        return new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.setCustomView(mSearchInput);
                boolean created = base.onCreateActionMode(mode, menu);
                if (created) {
                    setShown(mAnchorView, false);
                    setShown(mResultView, true);
                    mSearchInput.requestFocus();
                }
                return created;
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
                setShown(mResultView, false);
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
        return mSearchInput;
    }

    @Override
    public void setAnchorView(View view) {
        mAnchorView = view;
    }

    @Override
    public void setAnimateView(View view) {
        mAnimateView = view;
    }

    @Override
    public void setResultView(View view) {
        mResultView = view;
    }
}
