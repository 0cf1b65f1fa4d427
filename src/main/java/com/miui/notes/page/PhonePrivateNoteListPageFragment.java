/*
 * Shows the hidden ("private") note list on phones and drives its search. Typed text reaches
 * contentHelper.query through onQueryTextChange and is applied by a debounced refresh.
 * onFolderIdChanged moves it into searchText and lastQuery, then loads folder -4.
 * onNotesLoadFinished records the result count for the next debounce, hands cursor and searchText
 * to the adapter and acts on any pendingQuery. onDestroy drops every pending main-handler
 * callback.
 */
package com.miui.notes.page;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.miui.richeditor.EditorActionMode;

import entrance.EntranceSource;

import loaders.LoaderHelper;

import logging.Logger2;

import notelist.NoteListData;
import notelist.PageState;

import refresh.RefreshCallback;

import searchmode.SearchController;

import searchtasks.SearchStartTask;

import stats.StatsTracker;

import strings.StringResIds;

import tasks.DeferredTask;

public class PhonePrivateNoteListPageFragment extends PhoneNoteListPageFragment implements SearchView.OnQueryTextListener {
    public static final int DEFAULT_MODE = 0;
    public String searchText = "";
    /**
     * Row count of the last loaded cursor; sets the refresh delay in onQueryTextChange.
     */
    public int searchResultCount = 0;

    public final class PhoneActionModeCallback extends SelectionActionModeListener {
        public PhoneActionModeCallback() {
            super(PhonePrivateNoteListPageFragment.this);
        }

        @Override
        public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            if (PhonePrivateNoteListPageFragment.this.recyclerView != null) {
                PhonePrivateNoteListPageFragment.this.recyclerView.stopScroll();
            }
            if (menuItem.getItemId() == com.miui.notes.R.id.hide) {
                PhonePrivateNoteListPageFragment phonePrivateNoteListPageFragment = PhonePrivateNoteListPageFragment.this;
                phonePrivateNoteListPageFragment.stickNotes(phonePrivateNoteListPageFragment.selectionManager.getSelectedIds());
                return true;
            }
            return super.onActionItemClicked(actionMode, menuItem);
        }

        @Override
        public final void onDestroyActionMode(ActionMode actionMode) {
            // The search bar is re-enabled when the selection mode ends.
            if (PhonePrivateNoteListPageFragment.this.searchBarView != null) {
                PhonePrivateNoteListPageFragment.this.searchBarView.setEnabled(true);
            }
            super.onDestroyActionMode(actionMode);
        }

        @Override
        public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            menu.findItem(com.miui.notes.R.id.move).setVisible(false);
            MenuItem findItem = menu.findItem(com.miui.notes.R.id.hide);
            // The hide item acts as "unhide" here, with a matching icon when a context exists.
            findItem.setTitle(StringResIds.menu_unhide);
            if (PhonePrivateNoteListPageFragment.this.getContext() != null) {
                findItem.setIcon(PhonePrivateNoteListPageFragment.this.getContext().getDrawable(com.miui.notes.R.drawable.miui_ic_unsecret));
            }
            return true;
        }
    }

    @Override
    public final BaseNoteListPageFragment.SelectionActionModeListener createActionModeCallback() {
        return new PhoneActionModeCallback();
    }

    @Override
    public final void startSearch(int i, String str) {
        // Kept as pendingQuery so onNotesLoadFinished can open the search UI once the reload
        // started by onFolderIdChanged finishes.
        this.pendingQuery = str;
        this.contentHelper.query = str;
        this.contentHelper.searchMode = i;
        onFolderIdChanged(0L);
    }

    @Override
    public final int getLayoutResId() {
        return com.miui.notes.R.layout.new_phone_note_list_fragment_private;
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        // Refresh is debounced in proportion to the number of loaded notes.
        long delay = this.searchResultCount / 10;
        // Example: 250 loaded notes give a 25 ms delay; fewer than 10 give 0 ms. The str argument
        // is ignored in favour of the controller's query.
        this.contentHelper.query = this.searchController.getQuery();
        Handler handler = this.mainHandler;
        RefreshCallback refreshCallback = this.refreshCallback;
        // Removing before posting means only the latest keystroke's refresh runs.
        handler.removeCallbacks(refreshCallback);
        handler.postDelayed(refreshCallback, delay);
        return true;
    }

    @Override
    public final void updateSearchMode(boolean z) {
        if (isAdded() && !z) {
            // Acts only when leaving search; entering is handled in onSearchModeToggled.
            this.nestedHeaderLayout.setInSearchMode(false);
        }
    }

    @Override
    public final void onViewCreatedHook(View view) {
        StatsTracker.trackEvent("729.1.10.1.20015");
        EntranceSource.value = "去新建笔记";
        // Opens the editor in edit mode for the current folder, using the subfolder action bar
        // colour.
        openEditorFromFab(this, view, getContext().getColor(com.miui.notes.R.color.subfolder_actionbar_background_color1), noteLoader.getFolderId(), EditorActionMode.EDIT, true);
    }

    @Override
    public final void onSearchModeCreated(ActionMode actionMode, Menu menu) {
        // The loader is put in search mode here and taken out in onSearchModeDestroyed.
        noteLoader.setSearchMode(true);
        showCreateButton("PrivateNoteListFragment.onCreateSearchMode", false);
        StatsTracker.trackEvent("729.1.11.1.20016");
        EntranceSource.value = "去搜索页";
    }

    @Override
    public final void onSearchModeToggled(boolean z) {
        if (isAdded() && z) {
            this.nestedHeaderLayout.setInSearchMode(true);
        }
    }

    @Override
    public final void onSearchModeDestroyed(ActionMode actionMode) {
        noteLoader.setSearchMode(false);
        this.searchText = "";
        showCreateButton("PrivateNoteListFragment.onDestroySearchMode", true);
    }

    @Override
    public final void onNotesLoadFinished(Cursor cursor) {
        // removeCallbacks returns true only while resumeRunnable was still queued; only then is
        // layout unsuppressed here.
        if (this.recyclerView.removeCallbacks(this.resumeRunnable)) {
            this.recyclerView.suppressLayout(false);
        }
        // Stored before the cursor is handed to the adapter so the next query change gets its
        // delay from this count.
        this.searchResultCount = cursor.getCount();
        this.noteListAdapter.submitCursor(new NoteListData(cursor, this.searchText));
        updateEmptyState(this.noteListAdapter.getItemCount() == 0);
        // Same rule as the tablet page: a pendingQuery that differs from the controller's query
        // exits the current search, then a non-empty one either starts a search request or updates
        // the controller. The field is cleared at the end.
        String str = this.pendingQuery;
        if (str != null) {
            SearchController searchController = this.searchController;
            if (searchController == null || !str.equals(searchController.getQuery())) {
                SearchController searchController2 = this.searchController;
                if (searchController2 != null) {
                    searchController2.exit();
                }
                String str2 = this.pendingQuery;
                if (str2 != null && !str2.isEmpty()) {
                    SearchController searchController3 = this.searchController;
                    if (searchController3 == null && this.searchBarView != null) {
                        onSearchRequest(this.searchBarView, str2, true);
                    } else {
                        startActionMode(searchController3);
                        SearchController searchController4 = this.searchController;
                        if (searchController4 != null) {
                            int searchMode = this.contentHelper.searchMode;
                            searchController4.setQuery(str2);
                        }
                    }
                }
            }
        }
        this.pendingQuery = null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        privateMode = true;
        super.onCreate(bundle);
        setThemeRes(com.miui.notes.R.style.NavigatorContentChildTheme);
        Logger2.debug("PrivateNoteListFragment", "onCreate");
    }

    @Override
    public final void onDestroy() {
        Handler handler = this.mainHandler;
        if (handler != null) {
            // Null token removes every queued callback and message, including pending refreshes
            // and search start tasks.
            handler.removeCallbacksAndMessages(null);
        }
        SearchController searchController = this.searchController;
        if (searchController != null) {
            this.searchController = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onMultiWindowModeChanged(boolean z) {
    }

    @Override
    public final void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        // Restored search input is wiped, so a recreated page starts with an empty field.
        this.searchInputText.setText("");
    }

    @Override
    public final void onFolderIdChanged(long j) {
        SearchController searchController = this.searchController;
        // Restores a query already consumed by an earlier load. Example: the controller shows
        // "abc" and query is "", so query becomes searchText "abc" and the reload stays filtered.
        if (searchController != null && !TextUtils.isEmpty(searchController.getQuery()) && TextUtils.isEmpty(this.contentHelper.query)) {
            this.contentHelper.query = this.searchText;
        }
        PageState pageState = this.contentHelper;
        String str = pageState.query;
        if (str != null) {
            this.searchText = str;
        }
        pageState.lastQuery = str;
        pageState.query = "";
        // Loads folder -4 with mode 3, and only while the fragment is added.
        if (isAdded()) {
            noteLoader.loadNotes(LoaderHelper.of(this), -4L, this.contentHelper, 3, 0L);
        }
    }

    @Override
    public final void onSearchRequest(View view, String str, boolean z) {
        // Ignored during selection mode. The controller is created once, re-anchored, and the
        // start task posted 100 ms later when mainHandler exists.
        if (!this.selectionManager.isInActionMode()) {
            if (this.searchController == null) {
                getActivity();
                this.searchController = new SearchController(this, this);
            }
            SearchController searchController = this.searchController;
            View scrollableView = this.nestedHeaderLayout.getScrollableView();
            searchController.anchorView = view;
            searchController.scrollableView = scrollableView;
            if (this.mainHandler != null) {
                this.mainHandler.postDelayed(new SearchStartTask(this, z, str, 1), 100L);
            }
        }
    }

    @Override
    public final void onToDetailActivityResult() {
        // Does nothing once the view is gone; otherwise it reloads and posts a deferred task 400
        // ms later on the view.
        if (getView() == null) {
            return;
        }
        noteLoader.reload();
        getView().postDelayed(new DeferredTask(this, 11), 400L);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // FLAG_SECURE keeps private notes out of screenshots and the recents preview.
        getActivity().getWindow().addFlags(8192);
        // The add button's visibility is refreshed on every resume.
        View view = this.contentAddButton;
        if (view != null) {
            view.setVisibility(getCreateButtonVisibility());
        }
    }

    @Override
    public final void initView(View view) {
        super.initView(view);
        // The add button gets the subfolder action bar colour used when opening the editor.
        this.contentAddButton.setBackgroundColor(getResources().getColor(com.miui.notes.R.color.subfolder_actionbar_background_color1, null));
    }
}
