/*
 * Shows the list of hidden notes, lets the user search them and unhide selected ones, and keeps
 * the window secure while it is shown. Setup runs from onCreate through onInflateView, initView
 * and setupActionBar. Tapping the search bar calls onSearchRequest, which opens a SearchCallback
 * action mode. Typed text reaches startQueryNote through onQueryTextChange, and results come back
 * in onNotesLoadFinished, wrapped in a SearchCursorAdapter. A SEARCH intent from outside goes
 * through onTextSearch, and its words are put into the search field after the next load. When a
 * search started that way is closed, the activity finishes.
 */
package com.miui.notes.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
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
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.CreateBtnWrapper;
import com.miui.common.view.ListBlankView;
import com.miui.notes.R;
import com.miui.notes.adapter.PhoneListAdapter;
import com.miui.notes.adapter.SearchCursorAdapter;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.ui.activity.PrivateNoteListActivity;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.richeditor.EditorActionMode;

import java.util.List;

import miuix.appcompat.app.ActionBar;
import miuix.nestedheader.widget.NestedHeaderLayout;

/**
 * Hidden-notes list fragment that also acts as the query listener, the search-mode listener and
 * the text-search target for its own SearchCallback.
 */
public class PrivateNoteListFragment extends BaseNoteListFragment
        implements SearchView.OnQueryTextListener,
        SearchCallback.OnSearchListener, SearchCallback.TextSearch {

    public static final String TAG = "PrivateNoteListFragment";

    private NestedHeaderLayout mNestedHeaderLayout;
    private View mSearchBar;
    private TextView mSearchBarTextView;
    /**
     * Set in initView only when the screen was launched from home and is not in multi-window mode;
     * it is passed to the adapter on the first load and then cleared.
     */
    private boolean mIsAnimLoad;
    public ActionBar mActionBar;
    /**
     * Holds the last non-null search token, because startQueryNote clears the token in
     * mBindContext after each query; it is reset to empty when search mode ends.
     */
    private String mSearchString = "";
    /**
     * Search text from onTextSearch that waits to be placed into the search field after the next
     * load; each load clears it.
     */
    private String mSearchWords;
    /**
     * Created on the first search request and reused after that.
     */
    private SearchCallback mSearchModeListener;
    /**
     * The active search action mode, or null when no search is open; onBackPressed uses it to
     * close the search.
     */
    private ActionMode mSearchMode = null;


    @Override
    public void setFolderId(long id) {
        super.setFolderId(id);
        // The create button exists only after initView, so a folder change before that skips the
        // refresh.
        if (mBtnContentAdd != null) {
            showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place for any work the base class
        // does there.
        mIsFromPrivate = true;
        super.onCreate(savedInstanceState);
        setThemeRes(getThemeRes());
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutRes(), container, false);
        initView(rootView);
        setupActionBar();
        return rootView;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        mActionBar = getActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        // A custom start view replaces the default home button, and its click is passed on to the
        // activity's back handling.
        ImageView imageBack = new ImageView(getActivity());
        imageBack.setBackgroundResource(R.drawable.miui_action_bar_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        imageBack.setContentDescription(getString(R.string.actionbar_home_description));
        mActionBar.setStartView(imageBack);
        mActionBar.setTitle(getString(R.string.hidden_notes_fragment_title));


        // Lite builds get no list/grid switcher.
        if (!LiteUtils.isLite()) {
            // create switch list&grid button
            mActionModeSwitcher = new ImageView(getThemedContext());
            mActionModeSwitcher.setSelected(mAdapter.isGridMode());
            mActionModeSwitcher.setBackgroundResource(R.drawable.ic_menu_mode_switcher);
            // The description names the mode a tap switches to, so grid mode uses the "list" text.
            int descriptionId = mAdapter.isGridMode() ? R.string.action_mode_switcher_list_description :
                    R.string.action_mode_switcher_grid_description;
            mActionModeSwitcher.setContentDescription(getString(descriptionId));
            mActionModeSwitcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToggleMode();
                }
            });
            mActionBar.setEndView(mActionModeSwitcher);
        }
    }

    @Override
    protected int getThemeRes() {
        if (UIUtils.isMiuiXIISdkSupported()) {
            return R.style.V12_NoteTheme_List;
        } else {
            return R.style.V10_NoteTheme_List;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSearchBar = view.findViewById(R.id.search_bar);
        // The editable text sits inside the search bar under the platform input id.
        mSearchBarTextView = (TextView) mSearchBar.findViewById(android.R.id.input);
        mSearchBar.setOnClickListener(mSearchActionListener);
        mSearchBarTextView.setTextSize(DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));
        mSearchBarTextView.setHint(R.string.search_hint);
        mSearchBarTextView.setTextColor(getResources().getColor(R.color.v11_text_appearance_secondary_text_color));
        if (DisplayUtils.isNightMode(getActivity())) {
            mSearchBarTextView.setHintTextColor(getResources().getColor(R.color.action_bar_search_hint_color));
        }

        if (ExternalAppUtils.isLaunchedFromHome(getActivity().getIntent())
                && !CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
            mIsAnimLoad = true;
        }
        mBtnContentAdd = view.findViewById(R.id.content_add);
        mBtnContentAdd.setOnClickListener(mActionListener);
        // The same color is passed to new notes in onAddNote, so they match this screen.
        mBtnContentAdd.setBackgroundColor(getResources().getColor(R.color.subfolder_actionbar_background_color1, /*theme=*/null));
        mCreateBtnWrapper = new CreateBtnWrapper(mBtnContentAdd, mAudioPanelStateListener);
        // Dragging is turned off here and in getEnableItemDrag.
        mItemDragCallback.setEnableDrag(false);
        mNestedHeaderLayout = (NestedHeaderLayout) view.findViewById(R.id.nested_header_layout);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    protected PhoneListAdapter intAdapter() {
        return new PhoneListAdapter(getActivity(), true);
    }

    @Override
    protected EditModeCallback createEditModeCallback() {
        return new HiddenEditModeCallback();
    }

    /**
     * Reuses the base edit menu, hides "move" and turns the "hide" entry into "unhide", which
     * unhides the checked notes.
     */
    private class HiddenEditModeCallback extends EditModeCallback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean result = super.onCreateActionMode(mode, menu);
            menu.findItem(R.id.move).setVisible(false);
            MenuItem item = menu.findItem(R.id.hide);
            item.setTitle(R.string.menu_unhide);
            // The context is null once the fragment is detached, so the icon is set only while it
            // is attached.
            if (getContext() != null) {
                item.setIcon(getContext().getDrawable(R.drawable.miui_ic_unsecret));
            }
            return result;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.hide:
                    unhideCheckedNotes();
                    return true;
                default:
                    return super.onActionItemClicked(mode, item);
            }
        }
    }

    private void unhideCheckedNotes() {
        // The checked ids are read when the item is tapped and handed to the task.
        new NoteUnhideTask(this, mRecyclerViewWrapper.getCheckedItemIds()).execute();
    }

    /**
     * Static, so it holds no hidden reference to the fragment; the fragment is passed to the base
     * task explicitly.
     */
    private static class NoteUnhideTask extends NoteOperationTask {

        public NoteUnhideTask(PrivateNoteListFragment fragment, long[] ids) {
            super(fragment, ids, R.string.dlg_unhide_message);
        }

        @Override
        protected Integer doBackgroundWork(Context context, Void... param) {
            // Returns the value NoteStore.unhide gives for the stored ids, and that value is later
            // used as the count in the toast.
            return NoteStore.unhide(context, iIds);
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            // A null result shows no toast.
            if (result != null) {
                showToast(activity, result);
            }
        }

        private void showToast(Activity activity, int count) {
            // The plural form is chosen by count, and the same count is formatted into the text.
            Toast.makeText(activity,
                    activity.getResources().getQuantityString(
                            R.plurals.toast_notes_unhidden_count, count, count), Toast.LENGTH_SHORT
            ).show();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent localIntent = getActivity().getIntent();
        if (localIntent == null) {
            return;
        }
        String action = localIntent.getAction();
        // Text search takes priority over contact search, and type 2 marks text while type 1 marks
        // phone numbers.
        if (action != null && action.equals("com.miui.notes.action.SEARCH")) {
            List<String> phones = localIntent.getStringArrayListExtra("com.android.contacts");
            String searchContent = localIntent.getStringExtra("com.miui.text.search");

            if (searchContent != null && searchContent.length() > 0) {
                // This only runs the query and stores the words; the search field is filled in
                // onNotesLoadFinished.
                onTextSearch(searchContent, 2);
            } else if (phones != null && phones.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String phone : phones) {
                    // Numbers that format to empty are skipped, and each kept one ends with a
                    // space, so numbers A and B give "A B ". If every number formats to empty, an
                    // empty type-1 search still runs.
                    String num = TextProcessUtils.formatPhoneNum(phone);
                    if (!TextUtils.isEmpty(num)) {
                        sb.append(num);
                        sb.append(" ");
                    }
                }
                onTextSearch(sb.toString(), 1);
            } else {
                Log.e(TAG, "Intent has no extra query text!");
            }
        }
    }


    @Override
    protected void initActionBarDoubleClickListener(ViewParent actionBarParent) {
        super.initActionBarDoubleClickListener(actionBarParent);
        // Assumes the parent is a ViewGroup; its first child is enabled and registered so double
        // taps on it are detected.
        ViewGroup parent = (ViewGroup) actionBarParent;
        View child = parent.getChildAt(0);
        child.setEnabled(true);
        mDoubleClickDetector.register(child);
    }

    @Override
    protected View getAnimView() {
        return mRecyclerView;
    }

    @Override
    protected void onAddNote(Fragment fragment, View view, Integer integer, EditorActionMode mode) {
        // Ignores the given color and always uses the hidden-folder color.
        super.onAddNote(fragment, view, getContext().getColor(R.color.subfolder_actionbar_background_color1), mode);
    }

    @Override
    protected boolean getEnableItemDrag() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.v11_private_note_list_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // FLAG_SECURE blocks screenshots and showing the window on non-secure displays, and it is
        // added again on each resume.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        boolean viewMode = PreferenceUtils.getGridMode(getActivity());
        String modeText = viewMode ? "grid" : "list";
        StatHelper.recordStringPropertyEvent("list_mode", modeText);

        /**We should update activity's view mode, when the mode in BaseRecyclerView is difference with mode in activity.*/
        if (viewMode != mAdapter.isGridMode() && !LiteUtils.isLite()) {
            updateGridMode(viewMode);
        }

        switchDefaultFolderIfNeeded();
        if (mBtnContentAdd != null) {
            // In full-screen gesture mode the navigation bar height is added, so the button is not
            // covered.
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                UIUtils.setBottomMargin(mBtnContentAdd,
                        getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom)
                                + UIUtils.getRealNavigationBarHeight(getActivity()));
            } else {
                UIUtils.setBottomMargin(mBtnContentAdd,
                        getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom));
            }
            // Recomputed so the button stays hidden during search or edit mode.
            mBtnContentAdd.setVisibility(computeMenuAddVisibility());
        }
    }

    private void switchDefaultFolderIfNeeded() {
        // A folder id of -4097 is swapped for NoteConfig's default folder and the list is queried
        // again; any other id is left as it is.
        if (mFolderId == -4097L) {
            long newFolderId = NoteConfig.getDefaultFolderId();
            if (mFolderId != newFolderId) {
                mFolderId = newFolderId;
                startQueryNote();
            }
        }
    }

    /**
     * True while searching or while the list is in its edit action mode; computeMenuAddVisibility
     * uses it to hide the create button.
     */
    public boolean isInSearchOrActionMode() {
        return mInSearchMode || (mRecyclerViewWrapper != null && mRecyclerViewWrapper.isInActionMode());
    }

    @Override
    protected int computeMenuAddVisibility() {
        return (isInSearchOrActionMode()) ? View.GONE : super.computeMenuAddVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears any text the framework restored into the search bar.
        mSearchBarTextView.setText("");
    }

    private View.OnClickListener mSearchActionListener = new View.OnClickListener() {
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            // Taps closer than 300 ms apart are ignored, so taps at 1000 and 1200 ms start search
            // only once. A negative gap also lets the tap through.
            long curTime = SystemClock.elapsedRealtime() - lastClickTime;
            if (curTime > 300 || curTime < 0) {
                lastClickTime = SystemClock.elapsedRealtime();
                onSearchRequest(v, false, "");
            }
        }
    };

    /**
     * @param v             view the search panel is set up from.
     * @param setSearchWord set search string.
     * @param string        search string.
     */
    private void onSearchRequest(View v, final boolean setSearchWord, final String string) {
        // Search cannot start while the list is in edit mode.
        if (!mRecyclerViewWrapper.isInActionMode()) {
            if (mSearchModeListener == null) {
                mSearchModeListener = new SearchCallback(getActivity(), this, this);
            }
            // Bound again on each request to the current header and list views.
            mSearchModeListener.setup(v, mNestedHeaderLayout, mRecyclerView);
            View view = getView();
            if (view != null) {
                // Action mode starts 100 ms later, and the text is set only after it has started;
                // with no view, nothing starts.
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mRecyclerView.startActionMode(mSearchModeListener);
                        if (setSearchWord) {
                            realSetSearchText(string);
                        }
                    }
                }, 100L);
            }
        }
    }

    private void realSetSearchText(String string) {
        // Text searches (type 2) pass a different last flag to the search field than phone or
        // typed searches.
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(string, false, true);
        } else {
            mSearchModeListener.setSearchText(string, false, false);
        }
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // The token is read from the search field, not from newText.
        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        startQueryNote();
        return true;

    }

    @Override
    public void startQueryNote() {
        final Activity activity = getActivity();
        if (activity != null) {
            // After a query has cleared the token, a later query while the field still has text
            // brings back the last token. Example: "abc" is typed, token becomes "", then a folder
            // switch queries again with "abc".
            if (mSearchModeListener != null && !TextUtils.isEmpty(mSearchModeListener.getSearchText())
                    && TextUtils.isEmpty(mBindContext.getSearchToken())) {
                mBindContext.setSearchToken(mSearchString);
            }
            if (mBindContext.getSearchToken() != null) {
                mSearchString = mBindContext.getSearchToken();
            }

            // The token is moved to the backup and cleared, so callers must set it again for each
            // new query.
            mBindContext.setSearchTokenBackUp(mBindContext.getSearchToken());
            mBindContext.setSearchToken("");

            NoteStore.query(activity, getLoaderManager(), mFolderId, mBindContext, 1, mLoaderCallbacks);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling.
        return false;

    }

    @Override
    public void onTextSearch(String text, int searchType) {
        mSearchWords = text;
        mBindContext.setSearchToken(text);
        mBindContext.setSearchType(searchType);
        startQueryNote();
    }

    @Override
    public void finishIfNeeded() {
        // Only searches started from an intent (types 1 and 2) close the activity when search
        // ends.
        if ((mBindContext.getSearchType() == 1 || mBindContext.getSearchType() == 2)
                && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean show, float value) {

    }


    @Override
    public void onSearchModeAnimStart(boolean show) {
        // Callbacks may come after the fragment is detached, and then nothing is done.
        if (!isAdded()) {
            return;
        }
        if (show) {
            // While search shows, the nested header closes by itself and hides its trigger;
            // onSearchModeAnimStop restores the trigger when search hides.
            mNestedHeaderLayout.setAutoTriggerClose(true);
            mNestedHeaderLayout.setTriggerViewVisible(false);
        }
    }


    @Override
    public void onSearchModeAnimStop(boolean show) {
        if (!isAdded()) {
            return;
        }
        if (show) {
            if (UIUtils.isMiuiXIISdkSupported()) {
                // On newer SDKs the action bar is collapsed and locked during search and unlocked
                // and expanded again afterwards.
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
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        mInSearchMode = true;
        showCreateBtn(false);
        mSearchMode = mode;
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        mInSearchMode = false;
        // Clearing this stops startQueryNote from bringing back the old query after search ends.
        mSearchString = "";
        showCreateBtn(true);
        mSearchMode = null;
        finishIfNeeded();
    }

    @Override
    protected boolean canEnterEditMode() {
        // Edit mode is blocked while searching.
        return !mInSearchMode;
    }


    @Override
    protected void onNotesLoadFinished(Cursor cursor) {
        Log.d(TAG, "onNotesLoadFinished: ");
        // Cancels any pending stop-query task and turns layout back on when the call reports a
        // removal.
        if (mRecyclerView.removeCallbacks(mPendingStopQueryTask)) {
            mRecyclerView.suppressLayout(false);
        }
        mAdapter.setIsAnimLoad(mIsAnimLoad);
        // The cursor is wrapped together with the current search string.
        mAdapter.setCursor(new SearchCursorAdapter(cursor, mSearchString));
        mIsAnimLoad = false;
        onDataEmpty(mAdapter.getItemCount() == 0);
        // Pending words are put into the search field only when they differ from its text, and the
        // field's text listener is detached first.
        if (mSearchWords != null && (mSearchModeListener == null || !mSearchWords.equals(mSearchModeListener.getSearchText()))) {
            if (mSearchModeListener != null) {
                mSearchModeListener.removeTextChangedListener();
            }
            setSearchText(mSearchWords);
        }
        mSearchWords = null;
    }

    private void setSearchText(String text) {
        // Null or empty text is ignored. Before the first search, the request path opens search
        // mode and sets the text after its delay.
        if (text != null && text.length() > 0) {
            if (mSearchModeListener == null && mSearchBar != null) {
                onSearchRequest(mSearchBar, true, text);
                return;
            }
            startActionMode(mSearchModeListener);
            realSetSearchText(text);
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
    public void onFragmentResume() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void onDataEmpty(boolean show) {
        // The blank view is created on first use.
        if (mListBlankView == null) {
            mListBlankView = new ListBlankView(getActivity(),
                    mRootView.findViewById(R.id.blankview_container),
                    R.string.data_empty_note,
                    "note_blank_icon");
        }
        mListBlankView.onDataEmpty(show);
        if (show) {
            // An empty result refreshes the list and shows the blank state 300 ms later.
            if (mRecyclerView.getVisibility() != View.GONE) {
                mAdapter.notifyDataSetChanged();
                mHandler.postDelayed(mPendingShowDataEmpty, 300);
            }
        } else {
            // Data has arrived, so any pending blank state is cancelled and the list is shown
            // again.
            mHandler.removeCallbacks(mPendingShowDataEmpty);
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mBlankViewContainer.setVisibility(View.GONE);
                mSpringBackLayout.setTarget(mRecyclerView);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes an open search before the base handling runs.
        if (mInSearchMode && mSearchMode != null) {
            mSearchMode.finish();
            return true;
        } else
            return super.onBackPressed();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        ((PrivateNoteListActivity) getActivity()).notifyOnActivityResult(requestCode, resultCode);

        switch (requestCode) {
            case 17: /* fall through */
            case 16:
                // For codes 16 and 17, after 300 ms the adapter data is unfrozen, the token is
                // taken from the search field and the list is queried again.
                getView().postDelayed(new Runnable() {
                    public void run() {
                        mAdapter.frozeData(false);
                        if (mSearchModeListener != null) {
                            mBindContext.setSearchToken(mSearchModeListener.getSearchText());
                        }
                        startQueryNote();
                    }
                }, 300);
                break;
        }
    }
}
