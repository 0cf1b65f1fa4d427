/*
 * Shows the hidden-note list in the pad layout on top of PadHybridFragment, adding search, an
 * unhide action and a secure window. Search runs through mBindContext: onTextSearch or a
 * search-box edit sets the search token, startQueryNote moves that token into mSearchString and
 * starts a NoteStore query, and onNotesLoadFinished wraps the cursor in a SearchCursorAdapter
 * built with mSearchString. A search intent handled in onViewCreated starts this chain, and
 * finishIfNeeded closes the activity when such a search ends. openNote opens a given note and
 * leaves a scroll task that onResume posts.
 */
package com.miui.pad.note;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.SearchCursorAdapter;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.provider.NoteProviderAccessUtils;
import com.miui.notes.store.ItemStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.ui.activity.PrivateNoteListActivity;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.pad.note.notelist.NewPadListAdapter;

import java.util.List;

import miuix.appcompat.app.ActionBar;
import miuix.nestedheader.widget.NestedHeaderLayout;

public class PadPrivateNoteListFragment extends PadHybridFragment
        implements SearchView.OnQueryTextListener, SearchCallback.OnSearchListener, SearchCallback.TextSearch {
    public static final String TAG = "NewPrivateNoteListFragment";
    public ActionBar mActionBar;
    private View mSearchBar;
    private TextView mSearchBarTextView;
    private SearchCallback mSearchModeListener;
    /**
     * Term handed to SearchCursorAdapter on each load; startQueryNote copies it from the search
     * token before clearing the token, and onDestroySearchMode resets it to "".
     */
    private String mSearchString = "";
    /**
     * Search action mode kept between onCreateSearchMode and onDestroySearchMode, so onBackPressed
     * can finish it.
     */
    private ActionMode mSearchMode = null;
    /**
     * Set in initView when launched from home outside multi-window mode, and cleared by the first
     * finished load.
     */
    private boolean mIsAnimLoad;
    /**
     * Words from onTextSearch that are still waiting; the next onNotesLoadFinished copies them
     * into the search box if it shows something else, then drops them.
     */
    private String mSearchWords;
    /**
     * Built by openNote and posted by onResume; it clears itself only once the note is found in
     * the adapter, so a miss keeps it for the next resume.
     */
    private Runnable mOpenNotePostTask = null;


    private NestedHeaderLayout mNestedHeaderLayout;

    @Override
    public void setFolderId(long folderId) {
        super.setFolderId(folderId);
        // The create button exists only after the view is built, so an earlier folder change just
        // updates the id.
        if (mBtnContentAdd != null) {
            showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while that call runs.
        mIsFromPrivate = true;
        super.onCreate(savedInstanceState);
        setThemeRes(getThemeRes());
        mIsSelected = true;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        setupActionBar();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Only this action carries a hidden note to show; other intents leave the controller
        // alone.
        if (intent != null && "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID".equals(intent.getAction())) {
            mPadController.showPrivateNoteFromIntent(intent);
        }
    }

    /**
     * Left empty, so whatever the base class queries on resume is skipped here; onResume
     * re-queries only through switchDefaultFolderIfNeeded.
     */
    @Override
    protected void queryDataOnResume() {
        //do nothing
    }

    /**
     * A noteId of -1 only opens the folder. Otherwise the note is read from the provider; if
     * found, it is opened with the current search token, the folder is opened, and a
     * scroll-to-note task is stored for onResume. A missing note just opens the folder. The cursor
     * is closed on both provider paths.
     */
    public void openNote(final long noteId, long folderId, int callingApp) {
        mSelectNotePostTask = null;
        if (noteId == -1) {
            openFolder(null, folderId, "", true);
        } else {
            Cursor cursor = NoteProviderAccessUtils.queryPrivateNote(getContext(), noteId);
            // Moves to the first row so parseNote reads the matching note.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                onOpenNote(folderId, new NoteCache(ItemStore.parseNote(cursor)), mBindContext.getSearchToken());
                openFolder(null, folderId, "", true);

                mOpenNotePostTask = new Runnable() {
                    @Override
                    public void run() {
                        // A negative position means the list does not hold the note yet; the task
                        // is then kept and posted again on a later resume.
                        int position = mAdapter.getSearchCursorPositionById(noteId);
                        if (position >= 0 && mRvLayoutManager != null) {
                            mRvLayoutManager.scrollToPosition(position);
                            mOpenNotePostTask = null;
                        }
                    }
                };
            } else {
                openFolder(null, folderId, "", true);
            }
            cursor.close();
        }
    }

    protected void setupActionBar() {
        // Called from onInflateView after initView, so the base setup runs before the title and
        // custom view are enabled.
        super.setupActionBar();
        mActionBar = getActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setTitle(getString(R.string.hidden_notes_fragment_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as a back press, and is reported as handled even when the fragment
        // is detached.
        if (item.getItemId() == android.R.id.home) {
            if (isAdded() && getActivity() != null)
                getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSearchBar = view.findViewById(miuix.media.R.id.search_bar);
        // Hidden at start; a click on it enters search mode through mSearchActionListener.
        mSearchBar.setVisibility(View.GONE);
        mSearchBarTextView = mSearchBar.findViewById(android.R.id.input);
        mSearchBar.setOnClickListener(mSearchActionListener);
        mSearchBarTextView.setTextSize(DisplayUtils.getXmlDef(getContext(),
                R.dimen.search_bar_text_size));
        mSearchBarTextView.setHint(R.string.search_hint);
        mSearchBarTextView.setTextColor(getResources().getColor(
                R.color.v11_text_appearance_secondary_text_color));
        if (DisplayUtils.isNightMode(getActivity())) {
            mSearchBarTextView.setHintTextColor(getResources().getColor(R.color.action_bar_search_hint_color));
        }

        // mIsAnimLoad is set only for a home launch outside multi-window mode.
        if (ExternalAppUtils.isLaunchedFromHome(getActivity().getIntent()) &&
                !CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
            mIsAnimLoad = true;
        }
        // Hidden notes cannot be reordered by dragging in this list.
        mItemDragCallback.setEnableDrag(false);
        mNestedHeaderLayout = view.findViewById(R.id.nested_header_layout);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onKeyboardVisibleChanged(boolean visible) {
        // An open keyboard always hides the create button; on close the usual visibility rules
        // apply again.
        if (visible) {
            showCreateBtn(false);
        } else {
            showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardChangeEnd() {
        //do nothing
    }

    @Override
    protected void updateFolderLayoutVisible(boolean visible) {
        //do nothing
    }

    @Override
    protected void updateFolderLayout(boolean fromInit) {
        //do nothing
    }

    @Override
    protected NewPadListAdapter intAdapter() {
        return new NewPadListAdapter(true);
    }

    @Override
    protected EditModeCallback createEditModeCallback() {
        return new PrivateEditModeCallback();
    }

    /**
     * The create button is GONE while search or multi-select mode is active, whatever the base
     * class decides.
     */
    protected int computeMenuAddVisibility() {
        return isInSearchOrActionMode() ? View.GONE : super.computeMenuAddVisibility();
    }

    /**
     * Multi-select menu for hidden notes: Move is hidden, the hide item becomes Unhide, and the
     * controller hears when the mode starts and ends.
     */
    private class PrivateEditModeCallback extends EditModeCallback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean result = super.onCreateActionMode(mode, menu);
            menu.findItem(R.id.move).setVisible(false);
            MenuItem hiddenItem = menu.findItem(R.id.hide);
            hiddenItem.setTitle(R.string.menu_unhide);
            if (getContext() != null) {
                hiddenItem.setIcon(getContext().getDrawable(R.drawable.miui_ic_unsecret));
            }
            mPadController.onActionMode(true);
            return result;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (mRecyclerView != null) {
                // Stops scrolling so the checked set does not shift while the action runs.
                mRecyclerView.stopScroll();
            }
            if (item.getItemId() == R.id.hide) {
                // In this list the hide item unhides the checked notes instead of hiding them.
                unhideNotes(mRecyclerViewWrapper.getCheckedItemIds());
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

    public void unhideNotes(long[] ids) {
        NoteUnhideTask task = new NoteUnhideTask(this, ids);
        task.execute();
    }

    /**
     * Unhides the given ids in the background; NoteStore.unhide returns the count, and onPostWork
     * shows a plural toast with it unless the count is null.
     */
    private static class NoteUnhideTask extends NoteOperationTask {

        public NoteUnhideTask(PadPrivateNoteListFragment fragment, long[] ids) {
            super(fragment, ids, R.string.dlg_unhide_message);
        }

        @Override
        protected Integer doBackgroundWork(Context context, Void... data) {
            return NoteStore.unhide(context, iIds);
        }

        @Override
        protected void onPostWork(Activity activity, Integer count) {
            super.onPostWork(activity, count);
            if (count != null) {
                showToast(activity, count);
            }
        }

        private void showToast(Activity activity, int count) {
            // The count picks the plural form and fills the number, so 3 notes yield the
            // three-note wording.
            Toast.makeText(activity, activity.getResources().getQuantityString(R.plurals.toast_notes_unhidden_count, count, count), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.private_pad_note_list_fragment;
    }

    @Override
    protected int getThemeRes() {
        return R.style.NoteTheme_Home_Pad;
    }

    /**
     * For a search intent, a text query searches with type 2; failing that, each phone number is
     * formatted, empty results dropped, and the rest joined with trailing spaces, so two valid
     * numbers A and B give "A B " with type 1.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals("com.miui.notes.action.SEARCH")) {
                List<String> phoneNumList = intent.getStringArrayListExtra("com.android.contacts");
                String queryText = intent.getStringExtra("com.miui.text.search");
                if (queryText != null && queryText.length() > 0) {
                    onTextSearch(queryText, 2);
                } else if (phoneNumList != null && phoneNumList.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (String phoneNum : phoneNumList) {
                        phoneNum = TextProcessUtils.formatPhoneNum(phoneNum);
                        if (!TextUtils.isEmpty(phoneNum)) {
                            builder.append(phoneNum).append(" ");
                        }
                    }
                    onTextSearch(builder.toString(), 1);
                } else {
                    Log.e(TAG, "Intent has no extra query text!");
                }
            }
        }
    }

    private View.OnClickListener mSearchActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSearchRequest(v, false, "");
        }
    };

    @Override
    protected void initActionBarDoubleClickListener(ViewParent parent) {
        super.initActionBarDoubleClickListener(parent);
        // The first child of the action bar parent is enabled and registered so a double click on
        // it is detected.
        View view = ((ViewGroup) parent).getChildAt(0);
        view.setEnabled(true);
        mDoubleClickDetector.register(view);
    }

    @Override
    protected View getAnimView() {
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // FLAG_SECURE stops screenshots and showing the window on non-secure displays; it is added
        // again on every resume.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        switchDefaultFolderIfNeeded();
        if (mOpenNotePostTask != null) {
            // The 50 ms delay gives the list time to lay out before the scroll task looks up the
            // note.
            mHandler.postDelayed(mOpenNotePostTask, 50);
        }
    }

    /**
     * Only when mFolderId holds -4097 is it replaced by the configured default folder, with a new
     * query when the two differ.
     */
    private void switchDefaultFolderIfNeeded() {
        if (mFolderId == -4097L) {
            long defaultFolderId = NoteConfig.getDefaultFolderId();
            if (mFolderId != defaultFolderId) {
                mFolderId = defaultFolderId;
                startQueryNote();
            }
        }
    }

    public boolean isInSearchOrActionMode() {
        // && binds tighter than ||, so the wrapper is checked only when search mode is off, and a
        // null wrapper counts as not in action mode.
        return mInSearchMode || mRecyclerViewWrapper != null && mRecyclerViewWrapper.isInActionMode();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The search bar always starts empty after a state restore, whatever text was saved.
        mSearchBarTextView.setText("");
    }

    public void onFragmentResume() {
    }

    /**
     * Ignored in multi-select mode. The SearchCallback is made once, with this fragment in both
     * listener roles, but set up again on each call. Action mode starts 100 ms later on the root
     * view, then text is applied if isUpdateText; with no root view nothing starts.
     */
    private void onSearchRequest(View view, final boolean isUpdateText, final String text) {
        if (mRecyclerViewWrapper.isInActionMode()) {
            // not to handle in action mode.
            return;
        }

        if (mSearchModeListener == null) {
            mSearchModeListener =
                    new SearchCallback(getActivity(), this, this);
        }
        mSearchModeListener.setup(view, mNestedHeaderLayout, mRecyclerView);
        View rootView = getView();
        if (rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.startActionMode(
                            mSearchModeListener);
                    if (isUpdateText) {
                        realSetSearchText(text);
                    }
                }
            }, 100);
        }
    }

    private void realSetSearchText(String text) {
        // Search type 2, a text query from an intent, passes true as the last setSearchText
        // argument; all other types pass false.
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(text, false, true);
        } else {
            mSearchModeListener.setSearchText(text, false, false);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The token is read from the search callback rather than from newText.
        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        startQueryNote();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Does nothing without an activity. A non-null token replaces mSearchString, then the token is
     * backed up and cleared before the query. A call after onTextSearch("abc") stores "abc"; a
     * second call without new text finds the token "" and sets mSearchString and the backup to "".
     */
    @Override
    public void startQueryNote() {
        if (getActivity() == null) {
            return;
        }
        if (mBindContext.getSearchToken() != null) {
            mSearchString = mBindContext.getSearchToken();
        }
        mBindContext.setSearchTokenBackUp(mBindContext.getSearchToken());
        mBindContext.setSearchToken("");
        NoteStore.query(getActivity(), getLoaderManager(), mFolderId, mBindContext, 1,
                mLoaderCallbacks);
    }

    @Override
    public void onTextSearch(String text, int searchType) {
        // Saved so the next finished load can place the words into the search box.
        mSearchWords = text;
        mBindContext.setSearchToken(text);
        mBindContext.setSearchType(searchType);
        startQueryNote();
    }

    @Override
    public void finishIfNeeded() {
        // Types 1 and 2 come only from the search intent in onViewCreated, so ending such a search
        // closes the activity.
        if (mBindContext.getSearchType() == 1
                || mBindContext.getSearchType() == 2) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public void onSearchModeAnimStart(boolean enter) {
        if (!isAdded()) {
            return;
        }
        if (enter) {
            // On entering search the nested header closes by itself and hides its trigger view.
            mNestedHeaderLayout.setAutoTriggerClose(true);
            mNestedHeaderLayout.setTriggerViewVisible(false);
        }
    }

    public void onSearchModeAnimStop(boolean enter) {
        if (!isAdded()) {
            return;
        }
        if (enter) {
            // On MIUI X II SDKs the action bar is collapsed and locked while searching, then made
            // resizable and expanded again on exit.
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
    public void onSearchModeAnimUpdate(boolean enter, float progress) {

    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        // The create button stays hidden for the whole search; onDestroySearchMode shows it again.
        mInSearchMode = true;
        showCreateBtn(false);
        mSearchMode = mode;
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        mInSearchMode = false;
        mSearchString = "";
        showCreateBtn(true);
        mSearchMode = null;
        finishIfNeeded();
    }

    @Override
    protected boolean canEnterEditMode() {
        // Multi-select mode is blocked while search mode is active.
        return !mInSearchMode;
    }

    @Override
    protected void onNotesLoadFinished(Cursor data) {
        Log.d(TAG, "onNotesLoadFinished: ");
        // The change is signalled before the new cursor is set, and the cursor is wrapped with
        // mSearchString as its term.
        mAdapter.notifyDataSetChanged();
        mAdapter.setCursor(new SearchCursorAdapter(data, mSearchString));

        mIsAnimLoad = false;

        // The empty state follows the adapter's item count after the new cursor.
        onDataEmpty(mAdapter.getItemCount() == 0);

        // apply pending search words that the search box does not show yet
        if (mSearchWords != null
                && (mSearchModeListener == null || !mSearchWords.equals(mSearchModeListener.getSearchText()))) {
            // When a search callback exists, its text-changed listener is removed before the
            // pending words are set.
            if (mSearchModeListener != null) {
                mSearchModeListener.removeTextChangedListener();
            }
            setSearchText(mSearchWords);
        }
        // Pending words are used by this load only, whether or not they were applied.
        mSearchWords = null;

        refreshNoteEntity(data);
    }

    private void setSearchText(String text) {
        // Null or empty text leaves the search box untouched.
        if (text == null || text.length() <= 0) {
            return;
        }

        // With a callback, or with no search bar, action mode starts at once and the text is set
        // directly; otherwise it goes through onSearchRequest, which applies the text after its
        // 100 ms delay.
        if (mSearchModeListener != null || mSearchBar == null) {
            startActionMode(mSearchModeListener);
            realSetSearchText(text);
        } else {
            onSearchRequest(mSearchBar, true, text);
        }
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open search; only then is it passed to the base class.
        if (mInSearchMode && mSearchMode != null) {
            mSearchMode.finish();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        ((PrivateNoteListActivity) getActivity()).notifyOnActivityResult(requestCode, resultCode);

        // For request codes 16 and 17 the list is refreshed after 300 ms: data is unfrozen, the
        // token is taken again from the search box if one exists, and notes are re-queried.
        if (requestCode == 16
                || requestCode == 17) {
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
     * Shows or removes a full-size mask over the miuix content view; a click on the mask ends
     * action mode. Removal failures are only logged.
     */
    private void updateActionModeMaskForContent(boolean show) {
        if (!isAdded()) {
            return;
        }
        ViewGroup content = (ViewGroup) getActivity().getWindow().getDecorView();
        ViewGroup real = content.findViewById(R.id.miuix_content);

        if (show) {
            View mask = new View(getActivity());
            mask.setId(R.id.pad_content_mask);
            mask.setBackgroundColor(getContext().getColor(R.color.miuix_split_mask_color));
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActionMode();
                }
            });
            real.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            try {
                real.removeView(real.findViewById(R.id.pad_content_mask));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
