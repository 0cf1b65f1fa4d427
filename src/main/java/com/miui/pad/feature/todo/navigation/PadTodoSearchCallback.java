package com.miui.pad.feature.todo.navigation;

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

public class PadTodoSearchCallback implements SearchActionMode.Callback{
    /**
     * Appended to text that setSearchText shortens, counted inside the MAX_SEARCH_LENGTH budget.
     */
    private static final String MULT_PHONE_NUMBER_SUFFIX = "...";
    /**
     * Used both by the input LengthFilter and by the truncation in setSearchText.
     */
    private static final int MAX_SEARCH_LENGTH = 32;

    private ActionMode mActionMode;
    private Context mContext;
    private View mAnchorView;
    private View mAnimView;
    private View mResultView;
    private SearchView.OnQueryTextListener mOnQueryTextListener;
    private EditText mSearchInput;
    private String mSearchText;
    private OnSearchListener mOnSearchListener;

    /**
     * mSearchText starts empty, but getSearchText still reports null until a mode has been
     * created.
     */
    public PadTodoSearchCallback(Context context, SearchView.OnQueryTextListener queryTextListener, OnSearchListener onSearchListener) {
        this.mContext = context;
        this.mOnQueryTextListener = queryTextListener;
        this.mOnSearchListener = onSearchListener;
        this.mSearchText = "";
    }

    /**
     * The views are read only in onCreateActionMode, so this must run before the mode starts;
     * later calls don't affect a running mode.
     */
    public void setup(View anchorView, View animView, View resultView) {
        this.mAnchorView = anchorView;
        this.mAnimView = animView;
        this.mResultView = resultView;
    }

    public boolean isSearchOn() {
        return mActionMode != null;
    }

    /**
     * Gives null rather than an empty string when no mode is active, so callers can tell "no
     * search" from "empty search".
     */
    public String getSearchText() {
        return isSearchOn() ? mSearchText : null;
    }

    /**
     * Does nothing until onCreateActionMode has set mSearchInput. When not visible, the field
     * loses its drawables and focus, and stays focusable and editable only for a deep link. Long
     * text is cut: 40 characters become the first 29, trimmed, plus the 3-character suffix, so at
     * most 32.
     */
    public void setSearchText(String text, boolean visible, boolean isFromDeepLink) {
        if (mSearchInput != null) {
            if (!visible) {
                mSearchInput.setCompoundDrawables(null, null, null, null);
                mSearchInput.clearFocus();
                mSearchInput.setFocusable(isFromDeepLink);
                mSearchInput.setEnabled(isFromDeepLink);
                String searchText = text;
                if (text.length() > MAX_SEARCH_LENGTH) {
                    searchText = text.substring(0,MAX_SEARCH_LENGTH - MULT_PHONE_NUMBER_SUFFIX.length()).trim() + MULT_PHONE_NUMBER_SUFFIX;
                }
                mSearchInput.setText(searchText);
                // Puts the caret after the shown text.
                mSearchInput.setSelection(mSearchInput.length());
            } else {
                mSearchInput.setText(text);
            }
        }
    }

    /**
     * Also nulls the query listener, so later edits and the empty query sent on destroy reach no
     * one.
     */
    public void removeTextChangedListener() {
        if (mSearchInput != null) {
            mSearchInput.removeTextChangedListener(mSearchTextWatcher);
        }
        this.mOnQueryTextListener = null;
    }

    public ActionMode getActionMode() {
        return mActionMode;
    }

    /**
     * No-op without a mode; the state reset happens in onDestroyActionMode.
     */
    public void finish() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        SearchActionMode searchActionMode = (SearchActionMode) mode;
        // Relays the mode's show/hide animation start, progress and stop to OnSearchListener when
        // one is set.
        searchActionMode.addAnimationListener(new ActionModeAnimationListener() {
            @Override
            public void onStart(boolean show) {
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchModeAnimStart(show);
                }
            }

            @Override
            public void onUpdate(boolean show, float progress) {
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchModeAnimUpdate(show, progress);
                }
            }

            @Override
            public void onStop(boolean show) {
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchModeAnimStop(show);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Stored first so isSearchOn is already true while onCreateSearchMode runs.
        mActionMode = mode;
        SearchActionMode searchActionMode = (SearchActionMode) mode;
        searchActionMode.setAnchorView(mAnchorView);
        searchActionMode.setAnimateView(mAnimView);
        searchActionMode.setResultView(mResultView);
        mSearchInput = searchActionMode.getSearchInput();
        // The filter blocks typing past MAX_SEARCH_LENGTH characters; the hint is blanked.
        mSearchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_SEARCH_LENGTH)});
        mSearchInput.setHint("");
        int color = mContext.getResources().getColor(R.color.search_hint_color);
        mSearchInput.setHintTextColor(color);
        mSearchInput.addTextChangedListener(mSearchTextWatcher);
        mSearchInput.setOnEditorActionListener(mEditorActionListener);
        if (mOnSearchListener != null) {
            mOnSearchListener.onCreateSearchMode(mode, menu);
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleared before notifying, so listeners see isSearchOn false and getSearchText null.
        mActionMode = null;
        SearchActionMode searchActionMode = (SearchActionMode) mode;
        // The watcher is detached first, so the direct call below is what delivers the empty
        // query.
        searchActionMode.getSearchInput().removeTextChangedListener(mSearchTextWatcher);
        if (mOnSearchListener != null) {
            mOnSearchListener.updateExitSearch();
        }
        // Sets mSearchText to "" and sends "" to the query listener, unless
        // removeTextChangedListener has already dropped that listener.
        mSearchTextWatcher.afterTextChanged(Editable.Factory.getInstance().newEditable(""));
        if (mOnSearchListener != null) {
            mOnSearchListener.onDestroySearchMode(mode);
        }
        mSearchText = "";
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // No menu items are handled, so every click is reported as unhandled.
        return false;
    }

    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming keeps surrounding spaces out of the query, e.g. " milk " becomes "milk".
            mSearchText = s.toString().trim();
            if (mOnQueryTextListener != null) {
                String text = mSearchText;
                mOnQueryTextListener.onQueryTextChange(text);
            }
        }
    };

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Hides the keyboard on any editor action; returning false leaves the action to
            // default handling.
            Utils.hideSoftInput(v);
            return false;
        }
    };

    /**
     * Lifecycle callbacks for the host; on destroy, updateExitSearch is called before the empty
     * query is sent and onDestroySearchMode after it.
     */
    public interface OnSearchListener {
        void onCreateSearchMode(ActionMode mode, Menu menu);

        void onDestroySearchMode(ActionMode mode);

        void onSearchModeAnimStart(boolean show);

        void onSearchModeAnimStop(boolean show);

        void onSearchModeAnimUpdate(boolean show, float progress);

        void updateExitSearch();
    }
}
