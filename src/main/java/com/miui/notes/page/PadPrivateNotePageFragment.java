/*
 * Shows the hidden (private) notes list and its search. The page marks itself private and
 * selected, blocks screenshots while resumed, and can open a note passed by id in the launch
 * intent: the note is handed to HomeViewModel, its folder is opened, and a deferred task scrolls
 * the list to it on resume. Search text flows from the SearchCallback or onTextSearch into the
 * shared bind context. requestListData moves that token aside and starts a query, and
 * onNotesLoadFinished wraps the result in a SearchCursorAdapter built with the remembered search
 * string. The multi-select mode turns hide into unhide and hides the move action.
 */
package com.miui.notes.page;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;

import com.miui.notes.R;
import com.miui.notes.adapter.SearchCursorAdapter;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.provider.NoteProviderAccessUtils;
import com.miui.notes.store.ItemStore;
import com.miui.notes.ui.view.SearchCallback;

public class PadPrivateNotePageFragment extends PadNotePageFragment implements
        SearchView.OnQueryTextListener,
        SearchCallback.OnSearchListener,
        SearchCallback.TextSearch {

    public static final String TAG = "NewPrivateNoteListFragment";
    /**
     * Deferred scroll to the note opened by openNote; it stays set until a run finds the note's
     * position, so each resume posts it again.
     */
    private Runnable mOpenNotePostTask = null;
    /**
     * Last non-null search token, passed to the cursor adapter on each load; reset to empty when
     * search mode closes.
     */
    private String mSearchString = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds while the parent's onCreate runs.
        mIsFromPrivate = true;
        super.onCreate(savedInstanceState);
        setThemeRes(getThemeRes());
        this.mIsSelected = true;
        this.mIsInPrivate = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null && "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID".equals((intent.getAction()))) {
            // -1 is the default when the extra is absent; then no note is opened, but the intent
            // is still cleared.
            long noteId = intent.getLongExtra(Intent.EXTRA_UID, -1);
            if (noteId != -1) {
                openNote(noteId, -4, 1);
            }

            // Clear the notes opening intent,
            // otherwise it will be triggered again if user does some operations.
            getActivity().setIntent(null);
        }
    }

    @Override
    public void openNote(long noteId, long folderId, int type) {
        // A note id of -1 means only the folder is shown.
        if (noteId == -1) {
            openFolder(folderId);
            return;
        }

        Cursor c = NoteProviderAccessUtils.queryPrivateNote(getContext(), noteId);
        c.moveToFirst();

        // An empty result falls back to opening just the folder, with no scroll task.
        if (c.getCount() > 0) {
            NoteCache cache = new NoteCache(ItemStore.parseNote(c));
            homeViewModel.onOpenNote(folderId, cache, mBindContext.getSearchToken());
            openFolder(folderId);
            // The list is not positioned yet, so the scroll is stored and run from onResume after
            // a 50 ms delay.
            mOpenNotePostTask = new Runnable() {
                @Override
                public void run() {
                    // While the adapter does not hold the note (position below 0), the task is
                    // kept for a later resume.
                    int cursorPosition = mAdapter.getSearchCursorPositionById(noteId);
                    if (cursorPosition >= 0 && mRvLayoutManager != null) {
                        mRvLayoutManager.scrollToPosition(cursorPosition);
                        mOpenNotePostTask = null;
                    }
                }
            };
        } else {
            openFolder(folderId);
        }
        c.close();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!isAdded() || getActivity() == null) {
                return true;
            }
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.new_phone_note_list_fragment_private;
    }

    @Override protected void initView(View view) {
        super.initView(view);
        mBtnContentAdd.
                setBackgroundColor(
                        getResources().
                                getColor(R.color.subfolder_actionbar_background_color1,null));
        mBtnHandWriteAdd.
                setBackgroundColor(
                        getResources().
                                getColor(R.color.subfolder_actionbar_background_color1,null));
        mSearchBar.setVisibility(View.GONE);
    }

    @Override
    protected BaseNotePageFragment.EditModeCallback createEditModeCallback() {
        return new PrivateEditModeCallback();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays while the
        // page is resumed.
        getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        if (mOpenNotePostTask != null) {
            mHandler.postDelayed(mOpenNotePostTask, 50);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mSearchBarTextView.setText("");
    }

    @Override
    public void onSearchRequest(final View view, final boolean isSubmit, final String text) {
        // No search is started while the multi-select action mode is active.
        if (mRecyclerViewWrapper.isInActionMode()){
            return;
        }

        // The SearchCallback is created once and reused; setup is repeated on every request so it
        // binds to the current view and header.
        if(mSearchModeListener == null) {
            mSearchModeListener = new SearchCallback(this.getActivity(),this,this);
        }

        mSearchModeListener.setup(
                view,
                mNestedHeaderLayout,
                mNestedHeaderLayout.getScrollableView());

        View containerView = getView();
        if (containerView != null) {
            // Action mode starts 100 ms later, and not at all when the fragment has no view; with
            // isSubmit the text is applied only after the mode has started.
            containerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActionMode(mSearchModeListener);
                    if (isSubmit) {
                        realSetSearchText(text);
                    }
                }
            }, 100);
        }
    }

    private void realSetSearchText(String text) {
        // Search type 2 passes true as the last setSearchText argument; every other type passes
        // false.
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(text, false,true);
        } else {
            mSearchModeListener.setSearchText(text, false,false);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The text is read back from the callback rather than taken from newText, then a new query
        // is started.
        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        requestListData();
        return true;
    }

    @Override
    public void requestListData() {
        // A null token leaves mSearchString at its previous value. The token is copied to the
        // backup and then cleared before the query, so the bind context handed to startQuery
        // carries an empty token while the backup holds the text.
        if (mBindContext.getSearchToken() != null) {
            mSearchString = mBindContext.getSearchToken();
        }
        mBindContext.setSearchTokenBackUp(mBindContext.getSearchToken());
        mBindContext.setSearchToken("");
        homeViewModel.startQuery(
                LoaderManager.getInstance(this),
                homeViewModel.getFolderId(),
                mBindContext, 1);
    }

    @Override
    public void onTextSearch(String searchWords, int mSearchType) {
        // mSearchWords is held until the next load finishes, where it is pushed into search mode.
        mSearchWords = searchWords;
        mBindContext.setSearchToken(mSearchWords);
        mBindContext.setSearchType(mSearchType);
        requestListData();
    }

    @Override
    public void finishIfNeeded() {
        // Only search types 1 and 2 close the activity when search mode ends; other types keep it
        // open.
        if ((mBindContext.getSearchType() == 1
                || mBindContext.getSearchType() == 2)
                && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSearchModeAnimStart(boolean openAnim) {
        if (!isAdded()) {
            return;
        }

        if (openAnim) {
            mNestedHeaderLayout.setAutoTriggerClose(true);
            mNestedHeaderLayout.setTriggerViewVisible(false);
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean openAnim, float percent) {

    }

    @Override
    public void onSearchModeAnimStop(boolean openAnim) {
        if (!isAdded()) {
            return;
        }

        if (!openAnim) {
            mNestedHeaderLayout.setTriggerViewVisible(true);
        }
    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        showCreateBtn(false);
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        // Clearing this makes later loads build their adapter with no search string.
        mSearchString = "";
        showCreateBtn(true);
        finishIfNeeded();
    }

    @Override
    protected void onNotesLoadFinished(Cursor data) {
        Log.d(TAG, "onNotesLoadFinished: " );
        mAdapter.notifyDataSetChanged();
        // The adapter is rebuilt for every cursor, using the string saved by requestListData.
        SearchCursorAdapter adapter = new SearchCursorAdapter(data, mSearchString);
        mAdapter.setCursor(adapter);
        onDataEmpty(mAdapter.getItemCount() == 0);

        // Example: onTextSearch("abc") sets mSearchWords; when this load ends and the callback's
        // text is not "abc", that text is set into search mode. mSearchWords is then cleared, so
        // later loads leave the search text alone.
        if (mSearchWords != null) {
            if (mSearchModeListener == null ||
                    !mSearchWords.equals(mSearchModeListener.getSearchText())) {
                if (mSearchModeListener != null) {
                    mSearchModeListener.removeTextChangedListener();
                }
                setSearchText(mSearchWords);
            }
        }
        mSearchWords = null;
    }

    private void setSearchText(final String text) {
        // Null or empty text does nothing. Without a callback, the full onSearchRequest path is
        // used and the text is applied after its 100 ms delay; otherwise action mode restarts at
        // once and the text is set right away.
        if (text != null && text.length() > 0) {
            if(mSearchModeListener == null&&this.mSearchBar != null) {
                this.onSearchRequest(this.mSearchBar, true, text);
            } else {
                startActionMode(mSearchModeListener);
                realSetSearchText(text);
            }
        }
    }

    @Override
    public void unHideCheckedNotes(long[] ids) {
        super.unHideCheckedNotes(ids);
    }

    private class PrivateEditModeCallback extends BaseNotePageFragment.EditModeCallback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean multiMenuMode = super.onCreateActionMode(mode, menu);
            MenuItem moveItem = menu.findItem(R.id.move);
            // On this page the move item is hidden, and the hide item gets the unhide title and
            // icon.
            moveItem.setVisible(false);

            MenuItem unhideItem = menu.findItem(R.id.hide);
            unhideItem.setTitle(R.string.menu_unhide);
            if (getContext() != null) {
                unhideItem.setIcon(getContext().getDrawable(R.drawable.miui_ic_unsecret));
            }
            return multiMenuMode;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Scrolling is stopped before any item action runs.
            if (mRecyclerView != null) {
                mRecyclerView.stopScroll();
            }
            // The relabelled hide item unhides the checked notes; other items go to the base
            // callback.
            if (item.getItemId() == R.id.hide) {
                unHideCheckedNotes(mRecyclerViewWrapper.getCheckedItemIds());
                return true;
            }
            return super.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);
        }
    }
}
