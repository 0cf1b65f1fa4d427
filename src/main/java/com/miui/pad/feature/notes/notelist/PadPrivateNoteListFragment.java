/*
 * Shows the hidden (private) notes list on a pad, and drives searching and note opening over the
 * base pad list fragment. Intents choose the start state: a view-by-id action goes to the pad
 * controller, and a search action runs a text or phone-number search. Searches put a token into
 * mBindContext and call startQueryNote(). That method moves the token into mSearchString and
 * clears it before loading, and onNotesLoadFinished() then wraps the cursor so matches in
 * mSearchString can be highlighted. openNote() leaves a scroll task that onResume() posts, and
 * every resume marks the window secure.
 */
package com.miui.pad.feature.notes.notelist;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.TextView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.SearchCursorAdapter;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.provider.NoteProviderAccessUtils;
import com.miui.notes.store.ItemStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.ui.activity.PrivateNoteListActivity;
import com.miui.notes.ui.view.SearchCallback;

import java.util.List;

import miuix.appcompat.app.ActionBar;
import miuix.nestedheader.widget.NestedHeaderLayout;

public class PadPrivateNoteListFragment extends PadBaseNoteListFragment
        implements SearchView.OnQueryTextListener, SearchCallback.OnSearchListener, SearchCallback.TextSearch {

    public static final String TAG = "NewPrivateNoteListFragment";
    private View mSearchBar;
    private TextView mSearchBarTextView;
    private View navigationMask;

    /**
     * Set when the search action mode is created and cleared when it is destroyed; onBackPressed()
     * finishes it through this reference.
     */
    private ActionMode mSearchMode = null;
    public ActionBar mActionBar;
    /**
     * Created lazily by the first onSearchRequest() and reused afterwards, so it is null until a
     * search has been started.
     */
    private SearchCallback mSearchModeListener;
    /**
     * Query from onTextSearch() held until the next load finishes, then written into the search
     * field once and reset to null.
     */
    private String mSearchWords;

    private NestedHeaderLayout mNestedHeaderLayout;

    /**
     * Token captured by startQueryNote() before mBindContext's token is cleared; it is passed to
     * SearchCursorAdapter on each load and reset to "" when search mode ends.
     */
    private String mSearchString = "";
    /**
     * Scroll-to-note task built by openNote(); it clears itself only once the note's position is
     * found, so each later resume posts it again until then.
     */
    private Runnable mOpenNotePostTask = null;

    private View.OnClickListener mSearchActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on the search bar opens search mode with no preset text.
            onSearchRequest(v, false, "");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already true when the base class's onCreate runs.
        mIsFromPrivate = true;
        super.onCreate(savedInstanceState);
        setThemeRes(getThemeRes());
        mIsSelected = true;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), root, false /* attachToRoot */);
        initView(view);
        setupActionBar();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Only this action forwards the intent to the pad controller to show one hidden note.
        if (intent != null && "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID".equals(intent.getAction())) {
            mPadController.showPrivateNoteFromIntent(intent);
        }
    }

    @Override
    public void openNote(long noteId, long folderId, int mode) {
        // Pending select and scroll tasks from an earlier call are dropped so they cannot act after this open.
        mSelectNotePostTask = null;
        mOpenNotePostTask = null;
        // An id of -1 opens just the folder, with no note selected.
        if (noteId == -1) {
            openFolder(null, folderId, "", true);
            return;
        }
        Cursor c = NoteProviderAccessUtils.queryPrivateNote(getContext(), noteId);
        c.moveToFirst();
        // If the query returns no row, the folder is still opened, but no note is shown and no
        // scroll task is made.
        if (c.getCount() > 0) {
            NoteCache note = new NoteCache(ItemStore.parseNote(c));
            onOpenNote(folderId, note, mBindContext.getSearchToken());
            openFolder(null, folderId, "", true);
            // Looks up the note's adapter position by id. A negative result (note not yet in the
            // list) leaves the task set, so it can run again.
            mOpenNotePostTask = new Runnable() {
                @Override
                public void run() {
                    int pos = mAdapter.getSearchCursorPositionById(noteId);
                    if (pos >= 0 && mRvLayoutManager != null) {
                        mRvLayoutManager.scrollToPosition(pos);
                        mOpenNotePostTask = null;
                    }
                }
            };
        } else {
            openFolder(null, folderId, "", true);
        }
        // Closed on both branches, after the note has been parsed out of the cursor.
        c.close();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        mActionBar = getActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setTitle(getString(R.string.hidden_notes_fragment_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts like back, and only while the fragment is attached to an activity.
        if (item.getItemId() == android.R.id.home) {
            if (isAdded() && getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSearchBar = (View) view.findViewById(miuix.media.R.id.search_bar);
        // The search bar starts hidden; its click listener and styling are still set up so it
        // works once shown.
        mSearchBar.setVisibility(View.GONE);
        mSearchBarTextView = (TextView) mSearchBar.findViewById(android.R.id.input);
        mSearchBar.setOnClickListener(mSearchActionListener);
        mSearchBarTextView
                .setTextSize(DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));
        mSearchBarTextView.setHint(R.string.search_hint);
        mSearchBarTextView.setTextColor(getResources().getColor(R.color.v11_text_appearance_secondary_text_color));
        // The night-mode hint colour is applied only in night mode; otherwise the view's default
        // hint colour stays.
        if (DisplayUtils.isNightMode()) {
            mSearchBarTextView.setHintTextColor(
                    getResources().getColor(R.color.action_bar_search_hint_color));
        }
        mNestedHeaderLayout = view.findViewById(R.id.nested_header_layout);
        navigationMask = view.findViewById(R.id.navigation_editor_mask);
        // Swallow clicks so that the views beneath the mask are not reached
        navigationMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onKeyboardVisibleChanged(boolean visible) {
        // The create button is hidden while the keyboard is up. When the keyboard closes, the
        // button's visibility is taken again from computeMenuAddVisibility().
        if (visible) {
            showCreateBtn(false);
        } else {
            boolean create = computeMenuAddVisibility() == View.VISIBLE;
            showCreateBtn(create);
        }
    }

    /**
     * Left empty, so changing the selection never toggles a folder layout in this list.
     */
    @Override
    protected void updateFolderLayoutVisible(boolean changeSelection) {

    }

    public void showNavigationMask(boolean flag){
        // Null check because the mask exists only after initView() has run.
        if (navigationMask != null) {
            navigationMask.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.private_pad_note_list_fragment;
    }

    /**
     * Adapter for this list, built with the flag set to true.
     */
    protected PadListAdapter intAdapter(){
        return new PadListAdapter(true);
    }

    /**
     * Multi-select uses PrivateEditModeCallback, which offers unhide in place of hide.
     */
    protected EditModeCallback createEditModeCallback() {
        return new PrivateEditModeCallback();
    }

    @Override
    protected int getThemeRes() {
        return R.style.NoteTheme_Home_Pad;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // Search intent: a non-empty text extra wins and searches with type 2. Otherwise each
            // phone number in the contacts list is formatted and joined with spaces, and searched
            // with type 1. For example, two valid numbers give "A B " with a trailing space.
            // Numbers that format to empty are skipped, so if every number fails the search runs
            // on "".
            if (action != null && action.equals("com.miui.notes.action.SEARCH")) {
                List<String> query = intent
                        .getStringArrayListExtra("com.android.contacts");
                String searchText = intent.getStringExtra("com.miui.text.search");
                if (!TextUtils.isEmpty(searchText)) {
                    onTextSearch(searchText, 2);
                } else if (query != null && query.size() > 0) {
                    StringBuilder phoneNum = new StringBuilder();
                    for (String str : query) {
                        String formattedNum = TextProcessUtils.formatPhoneNum(str);
                        if (!TextUtils.isEmpty(formattedNum)) {
                            phoneNum.append(formattedNum).append(" ");
                        }
                    }
                    onTextSearch(phoneNum.toString(), 1);
                } else {
                    Log.e(TAG, "Intent has no extra query text!");
                }
            }
        }
    }

    @Override
    protected void initActionBarDoubleClickListener(ViewParent rootParent) {
        super.initActionBarDoubleClickListener(rootParent);
        // Assumes rootParent is a ViewGroup; its first child is enabled so it can receive the
        // double clicks the detector watches for.
        View scrollView = ((ViewGroup) rootParent).getChildAt(0);
        scrollView.setEnabled(true);
        mDoubleClickDetector.register(scrollView);
    }

    protected View getAnimView() {
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // FLAG_SECURE is added on every resume, which keeps the window's content out of
        // screenshots and the recent-apps preview.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        switchDefaultFolderIfNeeded();
        if (mOpenNotePostTask != null) {
            // Delayed by 50 ms rather than run at once; if the note is not found yet, the task
            // waits for a later resume.
            mHandler.postDelayed(mOpenNotePostTask, 50);
        }
    }

    @Override
    protected void queryDataOnResume() {

    }

    private void switchDefaultFolderIfNeeded() {
        // When mFolderId holds -4097 it is replaced by the configured default folder and the list
        // is requeried. No query is made if the default has the same value.
        if (mFolderId == -4097L) {
            long targetFolder = NoteConfig.getDefaultFolderId();
            if (mFolderId != targetFolder) {
                mFolderId = targetFolder;
                startQueryNote();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears any text the restored view state put back into the search bar.
        mSearchBarTextView.setText("");
    }

    private void onSearchRequest(View v, final boolean isUpdateText, final String text) {
        // Ignored while the list is in edit action mode, so the two action modes do not overlap.
        if (mRecyclerViewWrapper.isInActionMode()) {
            return;
        }
        if (mSearchModeListener == null) {
            mSearchModeListener = new SearchCallback(getActivity(), this, this);
        }
        mSearchModeListener.setup(v, mNestedHeaderLayout, mRecyclerView);
        View view = getView();
        if (view != null) {
            // The action mode starts after 100 ms. Preset text is applied only after that start,
            // once the search field exists, and nothing runs if the view is already gone.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.startActionMode(mSearchModeListener);
                    if (isUpdateText) {
                        realSetSearchText(text);
                    }
                }
            }, 100);
        }
    }

    private void realSetSearchText(String text) {
        // Type 2 (text search) passes true as the last argument, while every other type passes
        // false.
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(text, false, true);
        } else {
            mSearchModeListener.setSearchText(text, false, false);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The token is read back from the search callback rather than taken from newText.
        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        startQueryNote();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void startQueryNote() {
        // The order matters here. A non-null token becomes the highlight string, then the token is
        // backed up and cleared before the query. For example, onTextSearch("abc") leaves
        // mSearchString "abc", the backup "abc" and the token "". A later call with no new token
        // then finds "" and sets mSearchString to "".
        if (getActivity() != null) {
            if (mBindContext.getSearchToken() != null) {
                mSearchString = mBindContext.getSearchToken();
            }
            mBindContext.setSearchTokenBackUp(mBindContext.getSearchToken());
            mBindContext.setSearchToken("");
            NoteStore.query(getActivity(), getLoaderManager(), mFolderId, mBindContext,
                    1, mLoaderCallbacks);
        }
    }

    @Override
    public void onTextSearch(String query, int type) {
        // Kept so the load that follows can show the same words in the search field.
        mSearchWords = query;
        mBindContext.setSearchToken(query);
        mBindContext.setSearchType(type);
        startQueryNote();
    }

    @Override
    public void finishIfNeeded() {
        // Searches opened by an intent (types 1 and 2) close the whole activity when search mode
        // ends.
        if ((mBindContext.getSearchType() == 1 || mBindContext.getSearchType() == 2)
                && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSearchModeAnimStart(boolean add) {
        if (!isAdded()) {
            return;
        }
        // On entering search, the nested header closes by itself and its trigger view is hidden.
        // Both are set back when search mode ends.
        if (add) {
            mNestedHeaderLayout.setAutoTriggerClose(true);
            mNestedHeaderLayout.setTriggerViewVisible(false);
        }
    }

    @Override
    public void onSearchModeAnimStop(boolean add) {
        if (!isAdded()) {
            return;
        }
        if (add) {
            // On supported SDKs the action bar is collapsed and locked during search, then made
            // resizable and expanded again afterwards.
            if (UIUtils.isMiuiXIISdkSupported()) {
                getActionBar().setExpandState(0);
                getActionBar().setResizable(false);
            }
        } else {
            if (UIUtils.isMiuiXIISdkSupported()) {
                getActionBar().setResizable(true);
                getActionBar().setExpandState(1);
            }
            mNestedHeaderLayout.setTriggerViewVisible(true);
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean add, float value) {

    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        mInSearchMode = true;
        // The create button is hidden for the whole of search mode and shown again in
        // onDestroySearchMode().
        showCreateBtn(false);
        mSearchMode = mode;
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        mInSearchMode = false;
        // Resetting the highlight string means the next load shows the list without search
        // highlighting.
        mSearchString = "";
        showCreateBtn(true);
        mSearchMode = null;
        finishIfNeeded();
    }

    @Override
    protected void onNotesLoadFinished(Cursor data) {
        Log.d(TAG, "onNotesLoadFinished: ");
        mAdapter.notifyDataSetChanged();
        // Each load gets a new SearchCursorAdapter over the data, which also carries the current
        // highlight string.
        mAdapter.setCursor(new SearchCursorAdapter(data, mSearchString));
        onDataEmpty(mAdapter.getItemCount() == 0);
        if (mSearchWords != null) {
            // Pending words are written into the field only if no callback exists yet or its text
            // differs. Before they are written, an existing callback's text-changed listener is
            // removed.
            if (mSearchModeListener == null
                    || !mSearchWords.equals(mSearchModeListener.getSearchText())) {
                if (mSearchModeListener != null) {
                    mSearchModeListener.removeTextChangedListener();
                }
                setSearchText(mSearchWords);
            }
        }
        // Cleared after every load, so intent words are applied at most once.
        mSearchWords = null;
        refreshNoteEntity(data);
    }

    private void setSearchText(String text) {
        // Null or empty text is ignored. With no callback yet, the search goes through
        // onSearchRequest(), which creates it and sets the text after its delay; otherwise the
        // action mode starts at once and the text is set directly.
        if (text != null && text.length() > 0) {
            if (mSearchModeListener == null && mSearchBar != null) {
                onSearchRequest(mSearchBar, true, text);
            } else {
                startActionMode(mSearchModeListener);
                realSetSearchText(text);
            }
        }
    }

    @Override
    public void unHideCheckedNotes(long[] ids) {
        super.unHideCheckedNotes(ids);
        // After the base class unhides them, the ids are also passed on as deleted or hidden for
        // this list.
        onNoteDeletedOrHide(ids);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onKeyboardChangeEnd() {

    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open search mode, which can also finish the activity through
        // finishIfNeeded().
        if (mInSearchMode && mSearchMode != null) {
            mSearchMode.finish();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            // the fragment is not attached yet.
            return;
        }
        ((PrivateNoteListActivity) getActivity()).notifyOnActivityResult(requestCode, resultCode);
        // For request code 16, after 300 ms the adapter is unfrozen, the token is restored from
        // the search field if a search callback exists, and the list is requeried.
        if (requestCode == 16) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.frozeData(false);
                    if (mSearchModeListener != null) {
                        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
                    }
                    startQueryNote();
                }
            }, 300);
        }
    }

    /**
     * Edit-mode menu for hidden notes: the move item is removed, and the hide item becomes unhide.
     * The pad controller is told when the mode starts and ends.
     */
    private class PrivateEditModeCallback extends BaseNoteListFragment.EditModeCallback {

        private PrivateEditModeCallback() {
            super();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean ret = super.onCreateActionMode(mode, menu);
            menu.findItem(R.id.move).setVisible(false);
            MenuItem hideItem = menu.findItem(R.id.hide);
            hideItem.setTitle(R.string.menu_unhide);
            // The icon is set only when a context is available; the title is always changed.
            if (getContext() != null) {
                hideItem.setIcon(getContext().getDrawable(R.drawable.miui_ic_unsecret));
            }
            mPadController.onActionMode(true);
            return ret;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (mRecyclerView != null) {
                // Scrolling is stopped before any menu action changes the checked items.
                mRecyclerView.stopScroll();
            }
            int menuId = item.getItemId();
            if (menuId == R.id.hide) {
                // The relabelled hide item unhides the checked ids instead of hiding them.
                unHideCheckedNotes(mRecyclerViewWrapper.getCheckedItemIds());
                return true;
            }
            return super.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);
            mPadController.onActionMode(false);
        }
    }
}
