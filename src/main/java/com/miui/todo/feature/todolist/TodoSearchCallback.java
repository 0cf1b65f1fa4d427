/*
 * Runs a search action mode and reports what the user types. The caller calls setup first, so the
 * anchor and animated views are ready when onCreateActionMode takes the mode's search input. That
 * method caps the input at 32 characters and attaches a watcher that stores each edit and forwards
 * it to the query listener. Create, destroy and animation events go to an OnSearchListener.
 * isSearchOn and getSearchText depend on mActionMode, which is set on create and cleared on
 * destroy; destroy also feeds the watcher an empty string so the listener ends with a cleared
 * query.
 */
package com.miui.todo.feature.todolist;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.miui.common.tool.Utils;
import com.miui.notes.R;

import miuix.view.ActionModeAnimationListener;
import miuix.view.SearchActionMode;

public class TodoSearchCallback implements SearchActionMode.Callback {
    /**
     * Used as the input's length filter and as the limit for shortening text in setSearchText.
     */
    private static final int MAX_SEARCH_LENGTH = 32;
    private static final String MULT_PHONE_NUMBER_SUFFIX = "...";
    /**
     * Non-null exactly while the search mode is active; isSearchOn and getSearchText read it.
     */
    private ActionMode mActionMode;
    private Context mContext;
    private View mAnchorView;
    private View mAnimView;
    /**
     * Taken from the mode in onCreateActionMode; methods that use it do nothing until then.
     */
    private EditText mSearchInput;
    private String mSearchText;
    private SearchView.OnQueryTextListener mOnQueryTextListener;

    private OnSearchListener mOnSearchListener;

    /**
     * Only afterTextChanged acts; the other two callbacks are intentionally empty.
     */
    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stored so getSearchText can return the latest query without reading the view.
            mSearchText = s.toString();
            if (mOnQueryTextListener != null) {
                String queryString = mSearchText;
                mOnQueryTextListener.onQueryTextChange(queryString);
            }
            if (mAnimView != null) {
                mAnimView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
    };

    /**
     * Hides the keyboard on any editor action; returning false leaves the event unconsumed, so
     * default handling still runs.
     */
    private TextView.OnEditorActionListener mEditorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Utils.hideSoftInput(v);
                    return false;
                }
            };

    public TodoSearchCallback(Context context,
                              SearchView.OnQueryTextListener l,
                              OnSearchListener onSearchListener) {
        mContext = context;
        mOnQueryTextListener = l;
        mOnSearchListener = onSearchListener;
        mSearchText = "";
    }

    public void setup(View anchorView, View animView) {
        mAnchorView = anchorView;
        mAnimView = animView;
    }

    public boolean isSearchOn() {
        return mActionMode != null;
    }

    public String getSearchText() {
        // Returns null while no mode is active, even though mSearchText keeps its last value.
        return isSearchOn() ? mSearchText : null;
    }

    /**
     * With alterInputType false the input becomes a fixed label: drawables removed, focus cleared,
     * and focusable and enabled set to altEditable. Long text is cut to 29 characters, trimmed,
     * then given "...". For example, a 40-character text shows at most 32 characters, which fits
     * the length filter. With alterInputType true the text is set as given, and the length filter
     * still applies. Either path fires the watcher, so the query listener sees the new text.
     */
    public void setSearchText(String text, boolean alterInputType, boolean altEditable) {
        if (mSearchInput != null) {
            if (!alterInputType) {
                mSearchInput.setCompoundDrawables(null, null, null, null);
                mSearchInput.clearFocus();
                mSearchInput.setFocusable(altEditable);
                mSearchInput.setEnabled(altEditable);

                String contactName = text;
                if (text.length() > MAX_SEARCH_LENGTH) {
                    String substring = text.substring(0, MAX_SEARCH_LENGTH - 3).trim();
                    contactName = substring + MULT_PHONE_NUMBER_SUFFIX;
                }

                mSearchInput.setText(contactName);
                // Puts the cursor after the last character of the shown text.
                mSearchInput.setSelection(mSearchInput.length());
            } else {
                mSearchInput.setText(text);
            }
        }
    }

    public void removeTextChangedListener() {
        if (mSearchInput != null) {
            mSearchInput.removeTextChangedListener(mSearchTextWatcher);
        }
        // Clearing the listener also stops the empty-string reset in onDestroyActionMode from
        // reaching it.
        mOnQueryTextListener = null;
    }

    public ActionMode getActionMode() {
        return mActionMode;
    }

    public void finish() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mActionMode = mode;
        // The mode must be a SearchActionMode; the casts here and in the other callbacks depend on
        // it.
        SearchActionMode searchable = (SearchActionMode) mode;
        searchable.setAnchorView(mAnchorView);
        searchable.setAnimateView(mAnimView);
        mSearchInput = searchable.getSearchInput();
        // Replaces any filters the input already had with the single length cap.
        mSearchInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_SEARCH_LENGTH)
        });
        mSearchInput.setHint("");
        int textColor = mContext.getResources().getColor(
                R.color.search_hint_color);
        mSearchInput.setHintTextColor(textColor);
        // The watcher is attached only here, so edits made before the mode exists are not
        // recorded.
        mSearchInput.addTextChangedListener(mSearchTextWatcher);
        mSearchInput.setOnEditorActionListener(mEditorActionListener);
        if (mOnSearchListener != null) {
            mOnSearchListener.onCreateSearchMode(mode, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        ((SearchActionMode) mode).addAnimationListener(new ActionModeAnimationListener() {
            @Override
            public void onStart(boolean fadeIn) {
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchModeAnimStart(fadeIn);
                }
            }

            @Override
            public void onUpdate(boolean fadeIn, float progress) {
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchModeAnimUpdate(fadeIn, progress);
                }
            }

            @Override
            public void onStop(boolean fadeIn) {
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchModeAnimStop(fadeIn);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // No menu items are handled here.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleared first so isSearchOn is false and getSearchText returns null from here on.
        mActionMode = null;
        SearchActionMode searchable = (SearchActionMode) mode;
        EditText searchInput = searchable.getSearchInput();
        // The watcher is detached before the manual call below, so only that call resets the
        // stored text and tells the query listener the query is now empty.
        searchInput.removeTextChangedListener(mSearchTextWatcher);
        mSearchTextWatcher.afterTextChanged(
                Editable.Factory.getInstance().newEditable(""));
        if (mOnSearchListener != null) {
            mOnSearchListener.onDestroySearchMode(mode);
        }
    }

    public void restoreFocus() {
        if (mSearchInput != null) {
            // Does nothing before the mode has been created.
            mSearchInput.requestFocus();
        }
    }

    /**
     * Callbacks for the search mode's lifecycle and its enter and exit animation.
     */
    public interface OnSearchListener {
        void onCreateSearchMode(ActionMode mode, Menu menu);

        void onSearchModeAnimStart(boolean fadeIn);

        void onSearchModeAnimUpdate(boolean fadeIn, float progress);

        void onSearchModeAnimStop(boolean fadeIn);

        void onDestroySearchMode(ActionMode mode);
    }
}
