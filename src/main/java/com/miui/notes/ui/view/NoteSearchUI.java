/*
 * Drives the notes search mode. Starting it launches a SearchActionMode on the given search view;
 * the mode's callback binds a NoteSearchFragment to android.R.id.content and sets it as the result
 * view, and its destroy hook removes that fragment again. Typed text flows from the mode's input
 * through mSearchTextWatcher into NoteSearchFragment.query, while query and item-click events from
 * the fragment are relayed to OnSearchUIListener. mSearchActionMode doubles as the in-search flag:
 * it is set when the mode is created and cleared when it is destroyed.
 */
package com.miui.notes.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.tool.Logger;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.search.NoteSearchFragment;

import miuix.view.SearchActionMode;

public class NoteSearchUI {

    private static final String TAG = "NoteSearchUI";
    private final Fragment mHostFragment;
    private final FragmentManager mFragmentManager;
    private final OnSearchUIListener mListener;
    private final BindContext mBindContext;
    private View mSearchView;
    private View mAnimView;
    private SearchActionMode mSearchActionMode;
    private NoteSearchFragment mSearchFragment;

    /**
     * Passed to the fragment only when updateSearchFragment binds it, so changing it during an
     * active search does not reach the current fragment.
     */
    private boolean mPrivateSearchMode = false;

    private final TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A null CharSequence becomes an empty query, so the fragment always gets a string;
            // text changes that arrive before the fragment exists are dropped.
            String key = s != null ? s.toString() : null;
            if (mSearchFragment == null) {
                return;
            }
            mSearchFragment.query(key != null ? key : "");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final SearchActionMode.Callback mSearchActionModeCallback = new SearchActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Logger.INSTANCE.d(TAG, "onCreateActionMode");
            // The fragment is bound at most once per session; onDestroyActionMode resets
            // mSearchFragment to null, so the next session binds again and reuses any fragment
            // already tagged in the manager.
            if (mSearchFragment == null) {
                updateSearchFragment(true, false, true);
            }
            // Storing the mode here is what makes isSearchMode true and stops startSearchMode and
            // searchByBody from launching a second action mode.
            mSearchActionMode = (SearchActionMode) mode;
            mSearchActionMode.setAnchorView(mSearchView);
            if (mAnimView != null) {
                mSearchActionMode.setAnimateView(mAnimView);
            }
            // The result view is set only if the fragment already has a view; the synchronous
            // commit in updateSearchFragment gives a newly added fragment its chance to have one
            // by this point.
            if (mSearchFragment != null && mSearchFragment.getView() != null) {
                mSearchActionMode.setResultView(mSearchFragment.getView());
            }
            EditText editText = mSearchActionMode.getSearchInput();
            if (editText != null) {
                editText.setHint(R.string.search_hint);
                // The same watcher is removed in onDestroyActionMode, so each session attaches it
                // exactly once.
                editText.addTextChangedListener(mSearchTextWatcher);
            }
            if (mListener != null) {
                mListener.onEnterSearchMode();
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            Logger.INSTANCE.d(TAG, "onDestroyActionMode");
            EditText editText = ((SearchActionMode) mode).getSearchInput();
            if (editText != null) {
                editText.removeTextChangedListener(mSearchTextWatcher);
            }
            // This null check makes the teardown run once: the fragment is removed with (false,
            // true, false) and the exit callback fires only while this object still holds an
            // active mode.
            if (mSearchActionMode != null) {
                mSearchActionMode = null;
                if (mSearchFragment != null) {
                    updateSearchFragment(false, true, false);
                }
                mSearchFragment = null;
                if (mListener != null) {
                    mListener.onExitSearchMode();
                }
            }
        }
    };

    public NoteSearchUI(Fragment hostFragment, FragmentManager fragmentManager, OnSearchUIListener listener, BindContext bindContext) {
        mHostFragment = hostFragment;
        mFragmentManager = fragmentManager;
        mListener = listener;
        mBindContext = bindContext;
    }

    public void setPrivateSearchMode(boolean privateSearchMode) {
        mPrivateSearchMode = privateSearchMode;
    }

    public void startSearchMode(View searchView, View animView) {
        if (searchView == null) {
            return;
        }
        mSearchView = searchView;
        mAnimView = animView;
        if (mSearchActionMode == null) {
            searchView.startActionMode(mSearchActionModeCallback);
        }
    }

    /**
     * Starts search when none is active, then fills the input with body and puts the cursor at its
     * end. The second check succeeds only if the mode was created during startActionMode;
     * otherwise the text is not applied. body must be non-null because its length is read.
     */
    public void searchByBody(View searchView, View animView, String body) {
        if (searchView == null) {
            return;
        }
        mSearchView = searchView;
        mAnimView = animView;
        if (mSearchActionMode == null) {
            searchView.startActionMode(mSearchActionModeCallback);
        }
        if (mSearchActionMode != null) {
            EditText editText = mSearchActionMode.getSearchInput();
            editText.setText(body);
            editText.setSelection(body.length());
            editText.requestFocus();
        }
    }

    public boolean isSearchMode() {
        return mSearchActionMode != null;
    }

    /**
     * Finishing the mode leads to onDestroyActionMode, which removes the fragment and notifies the
     * listener; returns false when no search is active.
     */
    public boolean finishSearchMode() {
        if (mSearchActionMode != null) {
            ((ActionMode) mSearchActionMode).finish();
            return true;
        }
        return false;
    }

    /**
     * Only one flag takes effect, checked in the order add, remove, show, else hide; for example,
     * (true, false, true) from onCreateActionMode only adds and its show flag is ignored. Adding
     * first looks up a fragment by tag, so an existing one is reused rather than duplicated, and
     * listeners, bind context and the private flag are set either way. The transaction is
     * committed at once, allowing state loss, even when it holds no operation.
     */
    private void updateSearchFragment(boolean add, boolean remove, boolean show) {
        FragmentManager manager = mFragmentManager;
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (add) {
            String fragmentTag = "NoteSearchFragment";
            mSearchFragment = (NoteSearchFragment) mFragmentManager.findFragmentByTag(fragmentTag);
            if (mSearchFragment == null) {
                mSearchFragment = new NoteSearchFragment();
                fragmentTransaction.add(android.R.id.content, mSearchFragment, fragmentTag);
            }
            mSearchFragment.setQueryListener(key -> {
                if (mListener != null) {
                    mListener.onSearchQuery(key);
                }
            });
            mSearchFragment.setItemClickListener((view, cache, position) -> {
                if (mListener != null) {
                    mListener.onSearchItemClick(view, cache, position);
                }
            });
            mSearchFragment.setBindContext(mBindContext);
            mSearchFragment.setPrivateSearchMode(mPrivateSearchMode);
        } else if (remove) {
            if (mSearchFragment != null) {
                fragmentTransaction.remove(mSearchFragment);
            }
        } else if (show) {
            if (mSearchFragment != null) {
                fragmentTransaction.show(mSearchFragment);
            }
        } else {
            if (mSearchFragment != null) {
                fragmentTransaction.hide(mSearchFragment);
            }
        }
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * Enter and exit bracket one action-mode session; onSearchQuery relays the fragment's query
     * listener, and onSearchItemClick relays result taps with the fragment's view, cache object
     * and position.
     */
    public interface OnSearchUIListener {
        void onEnterSearchMode();

        void onExitSearchMode();

        void onSearchQuery(String query);

        void onSearchItemClick(View view, Object cache, int position);
    }
}
