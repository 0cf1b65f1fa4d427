/*
 * Shows the hidden ("private") note list on tablets and drives its search. Search text flows from
 * startSearch or onQueryTextChange into contentHelper.query; onFolderIdChanged then moves it into
 * lastQuery and searchText and reloads notes. onNotesLoadFinished hands the cursor and searchText
 * to the adapter and, when a pendingQuery is set, opens or updates the search UI.
 * onActivityCreated may open one hidden note named by the launch intent, scheduling it for
 * onResume. onCreate and onDestroy keep the "is_in_private_note" preference true only while the
 * fragment exists.
 */
package com.miui.notes.page;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import appcontext.AppContext;

import com.miui.notes.provider.NoteQuery;
import com.miui.notes.store.NoteParser;
import com.miui.notes.ui.widget.FloatingActionButton;

import loaders.LoaderHelper;

import logging.Logger2;

import notelist.NoteListData;
import notelist.PageState;

import notemodel.NoteEntry;

import prefs.DeviceUtils2;

import searchmode.SearchController;

import strings.StringResIds;

public class PadPrivateNoteListPageFragment extends PadNoteListPageFragment implements SearchView.OnQueryTextListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * Last non-null query copied in onFolderIdChanged; passed with each cursor to NoteListData,
     * and reset to "" when search mode ends.
     */
    public String searchText = "";
    /**
     * Built when the launch intent names an existing hidden note; onResume posts it whenever it is
     * non-null.
     */
    public OpenNoteRunnable pendingOpenRunnable = null;

    public final class PadActionModeCallback extends SelectionActionModeListener {
        public PadActionModeCallback() {
            super(PadPrivateNoteListPageFragment.this);
        }

        @Override
        public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // Stops a fling first so the list does not keep scrolling while the action runs.
            if (recyclerView != null) {
                recyclerView.stopScroll();
            }
            // In this list the hide item is retitled "unhide" (see onCreateActionMode); it passes
            // the selected ids to stickNotes and consumes the click.
            if (menuItem.getItemId() == com.miui.notes.R.id.hide) {
                stickNotes(selectionManager.getSelectedIds());
                return true;
            }
            return super.onActionItemClicked(actionMode, menuItem);
        }

        @Override
        public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            // Moving is not offered for hidden notes, so the item is hidden whenever the selection
            // mode opens.
            menu.findItem(com.miui.notes.R.id.move).setVisible(false);
            MenuItem findItem = menu.findItem(com.miui.notes.R.id.hide);
            findItem.setTitle(StringResIds.menu_unhide);
            if (getContext() != null) {
                findItem.setIcon(getContext().getDrawable(com.miui.notes.R.drawable.miui_ic_unsecret));
            }
            return true;
        }
    }

    @Override
    public final BaseNoteListPageFragment.SelectionActionModeListener createActionModeCallback() {
        return new PadActionModeCallback();
    }

    /**
     * The query is kept as pendingQuery so onNotesLoadFinished can open the search UI after the
     * reload that onFolderIdChanged starts; onFolderIdChanged ignores its argument.
     */
    @Override
    public final void startSearch(int i, String str) {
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
    public final void updateSearchMode(boolean z) {
        // Acts only when leaving search, showing the header trigger view that onSearchModeToggled
        // hid.
        if (isAdded() && !z) {
            this.nestedHeaderLayout.setTriggerViewVisible(true);
        }
    }

    @Override
    public final void onSearchSetup() {
        // Searches started in mode 1 or 2 close the whole activity; this also runs from
        // onSearchModeDestroyed, so leaving such a search finishes the screen.
        int i = this.contentHelper.searchMode;
        if ((i == 1 || i == 2) && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public final void onSearchModeCreated(ActionMode actionMode, Menu menu) {
        showCreateButton("PadPrivateNotePageFragment.onSearchMode", false);
    }

    @Override
    public final void onSearchModeToggled(boolean z) {
        if (isAdded() && z) {
            this.nestedHeaderLayout.setAutoTriggerClose(true);
            this.nestedHeaderLayout.setTriggerViewVisible(false);
        }
    }

    @Override
    public final void onSearchModeDestroyed(ActionMode actionMode) {
        this.searchText = "";
        showCreateButton("PadPrivateNotePageFragment.onDestroySearchMode", true);
        onSearchSetup();
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Intent intent = getActivity().getIntent();
        // Only the view-hidden-note action is handled; an id of -1 means no extra, and the intent
        // is skipped apart from being cleared.
        if (intent != null && "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID".equals(intent.getAction())) {
            long longExtra = intent.getLongExtra("android.intent.extra.UID", -1L);
            if (longExtra != -1L) {
                if (longExtra == -1L) {
                    setFolderId(-4L);
                } else {
                    // When the id has a row, the note is opened at once and an OpenNoteRunnable is
                    // kept for onResume; an unknown id only switches to folder -4.
                    Cursor cursor = NoteQuery.queryById(longExtra, getContext());
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        NoteEntry noteEntry = new NoteEntry(NoteParser.fromCursor(cursor));
                        noteLoader.openNote(-4L, noteEntry, this.contentHelper.query);
                        setFolderId(-4L);
                        this.pendingOpenRunnable = new OpenNoteRunnable(this, longExtra);
                    } else {
                        setFolderId(-4L);
                    }
                    cursor.close();
                }
            }
            // Cleared so that a later onActivityCreated does not run the same open again.
            getActivity().setIntent(null);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Set before super.onCreate so it is already true while the base class's onCreate runs.
        privateMode = true;
        super.onCreate(bundle);
        setThemeRes(com.miui.notes.R.style.NavigatorContentChildTheme);
        AppContext.AppContextHolder.getInstance();
        // Set true here and back to false in onDestroy, so the preference is true only while this
        // fragment exists.
        DeviceUtils2.putBoolean("is_in_private_note", true);
    }

    @Override
    public final void onDestroy() {
        // The controller is only dropped here; nothing else on it is called.
        SearchController searchController = this.searchController;
        if (searchController != null) {
            this.searchController = null;
        }
        AppContext.AppContextHolder.getInstance();
        DeviceUtils2.putBoolean("is_in_private_note", false);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home is turned into a back press and always consumed, even when the fragment is detached
        // and nothing is dispatched.
        if (menuItem.getItemId() == android.R.id.home) {
            if (isAdded() && getActivity() != null) {
                getActivity().getOnBackPressedDispatcher().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        PageState contentHelper = this.contentHelper;
        // Reads the query from the controller instead of the str argument and reloads at once,
        // with no debounce.
        contentHelper.query = this.searchController.getQuery();
        onFolderIdChanged(0L);
        return true;
    }

    @Override
    public final void onNotesLoadFinished(Cursor cursor) {
        Logger2.debug("PadPrivateNotePageFragment", "onNotesLoadFinished: ");
        this.noteListAdapter.notifyDataSetChanged();
        this.noteListAdapter.submitCursor(new NoteListData(cursor, this.searchText));
        updateEmptyState(this.noteListAdapter.getItemCount() == 0);
        updateAccessibility();
        // Example: pendingQuery "abc" with no controller and a search bar calls onSearchRequest,
        // which posts the start task 100 ms later. If the controller already shows "abc", nothing
        // happens. An empty pendingQuery only exits any current search.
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
        // Cleared on every load, so a pending query is acted on at most once.
        this.pendingQuery = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateAccessibility();
        // FLAG_SECURE keeps private notes out of screenshots and the recents preview.
        getActivity().getWindow().addFlags(8192);
        if (this.pendingOpenRunnable != null) {
            // Posted 50 ms later instead of run directly from onResume.
            this.mainHandler.postDelayed(this.pendingOpenRunnable, 50L);
        }
    }

    @Override
    public final void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        // Restored search input is wiped, so a recreated page starts without search text.
        this.searchInputText.setText("");
    }

    @Override
    public final void onFolderIdChanged(long j) {
        PageState contentHelper = this.contentHelper;
        String str = contentHelper.query;
        if (str != null) {
            this.searchText = str;
        }
        contentHelper.lastQuery = str;
        contentHelper.query = "";
        noteLoader.loadNotes(LoaderHelper.of(this), noteLoader.getFolderId(), this.contentHelper, 1, 0L);
    }

    @Override
    public final void onSearchRequest(View view, String str, boolean z) {
        // Ignored while a selection action mode is active. The controller is created once and
        // re-anchored on each request, and the start is posted 100 ms later only when mainHandler
        // exists.
        if (!selectionManager.isInActionMode()) {
            if (this.searchController == null) {
                getActivity();
                this.searchController = new SearchController(this, this);
            }
            SearchController searchController = this.searchController;
            View scrollableView = this.nestedHeaderLayout.getScrollableView();
            searchController.anchorView = view;
            searchController.scrollableView = scrollableView;
            if (this.mainHandler != null) {
                this.mainHandler.postDelayed(new PadSearchStartTask(this, z, str), 100L);
            }
        }
    }

    @Override
    public final void initView(View view) {
        // The add buttons are looked up before super.initView.
        this.contentAddButton = (FloatingActionButton) view.findViewById(com.miui.notes.R.id.content_add);
        this.handwriteAddButton = (FloatingActionButton) view.findViewById(com.miui.notes.R.id.handwrite_add);
        super.initView(view);
        // 8 is View.GONE; this page shows no search bar view.
        this.searchBarView.setVisibility(8);
    }

    /**
     * With an empty list, focus order runs title, empty view, add button, handwriting button.
     * Otherwise it runs title, list, add button; the list is set important for accessibility (1 =
     * yes) only in that case.
     */
    public final void updateAccessibility() {
        if (this.noteListAdapter.getItemCount() == 0) {
            this.emptyStateView.setAccessibilityTraversalAfter(com.miui.notes.R.id.action_bar_title);
            this.contentAddButton.setAccessibilityTraversalAfter(com.miui.notes.R.id.phone_note_list_blank_view);
            this.handwriteAddButton.setAccessibilityTraversalAfter(com.miui.notes.R.id.content_add);
            this.handwriteAddButton.setAccessibilityTraversalBefore(com.miui.notes.R.id.pad_edit_blank_view);
            return;
        }
        this.recyclerView.setImportantForAccessibility(1);
        this.recyclerView.setAccessibilityTraversalAfter(com.miui.notes.R.id.action_bar_title);
        this.contentAddButton.setAccessibilityTraversalAfter(com.miui.notes.R.id.recycler_view);
        this.handwriteAddButton.setAccessibilityTraversalAfter(com.miui.notes.R.id.note_add);
        this.handwriteAddButton.setAccessibilityTraversalBefore(com.miui.notes.R.id.web_view);
    }
}
