/*
 * Shows the hidden-notes list on a phone on top of the shared phone note list, adding a back
 * button, an optional grid/list switcher, a tappable search bar and an unhide action. All
 * searching goes through one lazily created SearchCallback. A tap on the search bar or a search
 * intent starts an action mode. Text changes store the search box text as the bind context's
 * search token and post the shared query runnable. startQueryNote moves that token into a backup
 * and clears it before calling NoteStore.query. When the cursor arrives, onNotesLoadFinished wraps
 * it with the current search string; if onTextSearch set a query, it opens search mode and fills
 * the box with it.
 */
package com.miui.notes.feature.notelist;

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
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.CreateBtnWrapper;
import com.miui.notes.R;
import com.miui.notes.adapter.SearchCursorAdapter;
import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.basefeature.notelist.PhoneBaseNoteListFragment;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.activity.PrivateNoteListActivity;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.richeditor.EditorActionMode;

import java.util.List;

import miuix.appcompat.app.ActionBar;
import miuix.nestedheader.widget.NestedHeaderLayout;

public class PhonePrivateNoteListFragment extends PhoneBaseNoteListFragment
        implements
            SearchView.OnQueryTextListener,
            SearchCallback.OnSearchListener,
            SearchCallback.TextSearch {

    public static final String TAG = "PrivateNoteListFragment";

    /**
     * Last non-null search token seen by startQueryNote, used to highlight results in
     * SearchCursorAdapter; reset to empty when search mode is destroyed.
     */
    private String mSearchString = "";
    /**
     * Action mode shown while searching, null otherwise; onBackPressed finishes it before any
     * other back handling.
     */
    private ActionMode mSearchMode = null;
    public ActionBar mActionBar;
    private View mSearchBar;
    private TextView mSearchBarTextView;
    /**
     * Created on the first search request and reused after that; many methods check it for null
     * because it does not exist until then.
     */
    private SearchCallback mSearchModeListener;
    private NestedHeaderLayout mNestedHeaderLayout;
    private boolean mIsAnimLoad;
    /**
     * Query passed to onTextSearch that waits for the next load, which writes it into the search
     * box and then clears it.
     */
    private String mSearchWords;
    /**
     * Row count of the last loaded cursor, used to scale the delay in onQueryTextChange.
     */
    private int mCursorCount = 0;


    private View.OnClickListener mSearchActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A second tap on the same view within 300 ms is ignored, so a double tap cannot start
            // search mode twice.
            if (Utils.isFastClick(v.getId(), 300)) {
                return;
            }
            // Opens search mode with an empty search box.
            onSearchRequest(v, false, "");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class setup already sees this as the private list.
        mIsFromPrivate = true;
        super.onCreate(savedInstanceState);

        int theme = getThemeRes();
        setThemeRes(theme);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        setupActionBar();
        return view;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        mActionBar = getActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        // Show Return
        ImageView returnView = new ImageView(getActivity());
        returnView.setBackgroundResource(R.drawable.miui_action_bar_back);
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        returnView.setContentDescription(getString(R.string.actionbar_home_description));
        mActionBar.setStartView(returnView);
        mActionBar.setTitle(getString(R.string.hidden_notes_fragment_title));
        // Mode Switcher
        if (!LiteUtils.isLiteOrMiddle()) {
            mActionModeSwitcher = new ImageView(getThemedContext());
            mActionModeSwitcher.setSelected(mAdapter.isGridMode());
            mActionModeSwitcher.setBackgroundResource(R.drawable.ic_menu_mode_switcher);
            int description =
                    mAdapter.isGridMode() ? R.string.action_mode_switcher_list_description
                            : R.string.action_mode_switcher_grid_description;
            mActionModeSwitcher.setContentDescription(getString(description));
            mActionModeSwitcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onToggleMode();
                }
            });
            mActionBar.setEndView(mActionModeSwitcher);
        }
    }

    @Override
    protected int getThemeRes() {
        // Picks the V12 list theme when the newer SDK is supported, otherwise the V10 theme.
        if (UIUtils.isMiuiXIISdkSupported()) {
            return R.style.V12_NoteTheme_List;
        }
        return R.style.V10_NoteTheme_List;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSearchBar = view.findViewById(R.id.search_bar);
        // The input inside the search bar only shows the hint; taps are handled by the bar itself
        // through mSearchActionListener.
        mSearchBarTextView = mSearchBar.findViewById(android.R.id.input);
        mSearchBar.setOnClickListener(mSearchActionListener);
        mSearchBarTextView.setTextSize(
                DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));
        mSearchBarTextView.setHint(R.string.search_hint);
        mSearchBarTextView
                .setTextColor(getResources().getColor(R.color.v11_text_appearance_secondary_text_color));
        // The hint color is changed only in night mode; in day mode the default hint color stays.
        if (DisplayUtils.isNightMode()) {
            mSearchBarTextView
                    .setHintTextColor(getResources().getColor(R.color.action_bar_search_hint_color));
        }
        mBtnContentAdd = view.findViewById(R.id.content_add);
        mBtnContentAdd.setOnClickListener(mActionListener);
        mBtnContentAdd.setBackgroundColor(getResources().getColor(R.color.subfolder_actionbar_background_color1, null));
        // The wrapper links the add button to the audio panel listener; showCreateBtn resets its
        // touch listener.
        mCreateBtnWrapper = new CreateBtnWrapper(mBtnContentAdd, mAudioPanelStateListener);
        mNestedHeaderLayout = view.findViewById(R.id.nested_header_layout);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);

    }


    @Override
    protected BaseNoteListAdapter intAdapter() {
        return new BaseNoteListAdapter(getActivity(), true);
    }


    @Override
    protected void showCreateBtn(View view, boolean isShow) {
        // The wrapper's touch listener is reset before every show or hide, and only once the
        // wrapper exists.
        if (mCreateBtnWrapper != null) {
            mCreateBtnWrapper.resetOnTouchListener();
        }
        super.showCreateBtn(view, isShow);
    }

    @Override
    protected BaseNoteListFragment.EditModeCallback createEditModeCallback() {
        return new HiddenEditModeCallback();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Handles a search intent. A non-empty text extra wins and searches with type 2. Otherwise
        // each contact number is formatted, empty results are dropped, and the rest are joined
        // with spaces and searched with type 1. Example: two numbers that format to "A" and "B"
        // give the query "A B " with a trailing space. With neither extra, only an error is
        // logged.
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action != null && action.equals("com.miui.notes.action.SEARCH")) {
            List<String> numbers = intent
                    .getStringArrayListExtra("com.android.contacts");
            String query = intent.getStringExtra("com.miui.text.search");
            if (query != null && query.length() > 0) {
                onTextSearch(query, 2);
            } else {
                if (numbers != null && numbers.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String strNumber : numbers) {
                        strNumber = TextProcessUtils.formatPhoneNum(strNumber);
                        if (!TextUtils.isEmpty(strNumber)) {
                            sb.append(strNumber).append(" ");
                        }
                    }
                    onTextSearch(sb.toString(), 1);
                } else {
                    Log.e(TAG, "Intent has no extra query text!");
                }
            }
        }
    }

    @Override
    protected void initActionBarDoubleClickListener(ViewParent parent) {
        super.initActionBarDoubleClickListener(parent);
        // The parent must be a ViewGroup whose first child is the title view. The title is enabled
        // so it can take clicks and is registered for double-click detection.
        ViewGroup viewGroup = ((ViewGroup) parent);
        View titleView = viewGroup.getChildAt(0);
        titleView.setEnabled(true);
        mDoubleClickDetector.register(titleView);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.v11_private_note_list_fragment;
    }

    @Override
    protected View getAnimView() {
        return mRecyclerView;
    }

    @Override
    protected void onAddNote(Fragment fragment, View view, Integer currentFolderAccountId, EditorActionMode editorActionMode) {
        // The currentFolderAccountId argument is not used; the subfolder background color goes to
        // the base method in that position.
        int bgColor = getContext().getColor(R.color.subfolder_actionbar_background_color1);
        super.onAddNote(fragment, view, bgColor, editorActionMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // WindowManager.LayoutParams.FLAG_SECURE
        getActivity().getWindow().addFlags(8192);
        // Brings the adapter into line with the stored grid-mode preference. Lite and middle
        // devices are skipped, matching the missing switcher.
        boolean isGridMode = PreferenceUtils.getGridMode(getActivity());
        if (isGridMode != mAdapter.isGridMode() && !LiteUtils.isLiteOrMiddle()) {
            updateGridMode(isGridMode);
        }

        switchDefaultFolderIfNeeded();

        if (mBtnContentAdd != null) {
            // In full-window gesture mode the real navigation bar height is added to the bottom
            // margin so the add button sits above the bar.
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources().getDimensionPixelSize(
                        R.dimen.floating_action_bar_margin_bottom) + UIUtils.getRealNavigationBarHeight(getActivity()));
            } else {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources().getDimensionPixelSize(
                        R.dimen.floating_action_bar_margin_bottom));
            }

            mBtnContentAdd.setVisibility(computeMenuAddVisibility());
        }
    }

    /**
     * Reuses the base edit-mode menu but hides Move and turns the Hide item into Unhide with its
     * own title and icon.
     */
    private class HiddenEditModeCallback extends BaseNoteListFragment.EditModeCallback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean result = super.onCreateActionMode(mode, menu);
            MenuItem item = menu.findItem(R.id.move);
            item.setVisible(false);
            item = menu.findItem(R.id.hide);
            item.setTitle(R.string.menu_unhide);
            // A detached fragment has no context, so the icon change is skipped then and only the
            // title changes.
            if (getContext() != null)
            item.setIcon(getContext().getDrawable(R.drawable.miui_ic_unsecret));
            return result;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Scrolling is stopped before any menu action so the list is not moving while checked
            // items are handled.
            if (getRecyclerView() != null) {
                getRecyclerView().stopScroll();
            }
            // Hide here unhides the checked note ids. Returning true keeps the base callback from
            // also handling the item.
            if (item.getItemId() == R.id.hide) {
                unHideCheckedNotes(mRecyclerViewWrapper.getCheckedItemIds());
                return true;
            }
            return super.onActionItemClicked(mode, item);
        }
    }

    private void switchDefaultFolderIfNeeded() {
        // Only when the folder id is -4097 and differs from the configured default does it switch
        // to the default folder and query again.
        if (mFolderId == -4097L) {
            long defaultFolderId = NoteConfig.getDefaultFolderId();
            if (mFolderId != defaultFolderId) {
                mFolderId = defaultFolderId;
                startQueryNote();
            }
        }
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears any text the framework restored into the search bar input.
        mSearchBarTextView.setText("");
    }

    private void onSearchRequest(View v, final boolean isUpdateText, final String text) {
        // Search is not opened while the list is in its edit action mode.
        if (mRecyclerViewWrapper.isInActionMode()) {
            return;
        }
        if (mSearchModeListener == null) {
            mSearchModeListener = new SearchCallback(getActivity(), this, this);
        }

        // Setup runs on every request, binding the callback to the tapped view, the nested header
        // and the list.
        mSearchModeListener.setup(v, mNestedHeaderLayout, mRecyclerView);
        View rootView = getView();

        if (rootView != null) {
            // Search mode starts 100 ms later, and any text is set only after it has started.
            // Nothing is scheduled when the fragment has no view.
            rootView.postDelayed(new Runnable() {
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

    /**
     * 针对不同类型，动画进入后，设置内容
     */
    private void realSetSearchText(String searchText) {
        // Searches started from the text extra (type 2) pass true as the last argument; all other
        // types pass false.
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(searchText, false, true);
        } else {
            mSearchModeListener.setSearchText(searchText, false, false);
        }
    }


    // Implements OnQueryTextListener
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting is not handled; queries run from text changes only.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Debounce grows with the last result size: 250 rows give 25 ms, and under 10 rows give 0.
        // Removing the pending runnable first means only the latest change triggers a query.
        long timeDelay = mCursorCount / 10;
        // The token comes from the callback's current text, not from newText.
        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        mHandler.removeCallbacks(mQueryNoteRunnable);
        mHandler.postDelayed(mQueryNoteRunnable, timeDelay);
        return true;
    }


    @Override
    public void startQueryNote() {
        if (getActivity() == null) {
            return;
        }
        // startQueryNote clears the token after each query. If the search box still has text but
        // the token is empty, the last search string is put back so the new query keeps the
        // filter.
        if (mSearchModeListener != null && !TextUtils.isEmpty(mSearchModeListener.getSearchText())) {
            if (TextUtils.isEmpty(mBindContext.getSearchToken())) {
                mBindContext.setSearchToken(mSearchString);
            }
        }

        if (mBindContext.getSearchToken() != null) {
            mSearchString = mBindContext.getSearchToken();
        }

        // The token is copied into the backup and cleared before the query, so the bind context
        // passed to NoteStore.query holds it only in the backup.
        mBindContext.setSearchTokenBackUp(mBindContext.getSearchToken());
        mBindContext.setSearchToken("");
        NoteStore.query(getActivity(), getLoaderManager(), mFolderId, mBindContext,
                3, mLoaderCallbacks);
    }

    @Override
    public void onTextSearch(String query, int type) {
        // Kept so onNotesLoadFinished can put the query into the search box once results arrive.
        mSearchWords = query;
        mBindContext.setSearchToken(query);
        mBindContext.setSearchType(type);
        startQueryNote();
    }

    @Override
    public void onSearchModeAnimStart(boolean isEnter) {
        if (!isAdded()) {
            return;
        }
        if (isEnter) {
            // On entering search, the nested header is set to close by itself and its trigger view
            // is hidden; onSearchModeAnimStop shows it again on exit.
            mNestedHeaderLayout.setAutoTriggerClose(true);
            mNestedHeaderLayout.setTriggerViewVisible(false);
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean isEnter, float progress) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void onSearchModeAnimStop(boolean isEnter) {
        if (!isAdded()) {
            return;
        }
        if (isEnter) {
            // With the newer SDK, entering search sets expand state 0 and locks resizing; leaving
            // re-enables resizing and sets state 1.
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
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        // The create button is hidden for the whole search and shown again in onDestroySearchMode.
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
    protected void onNotesLoadFinished(Cursor data) {
        // If the pending stop-query task was still queued, it is cancelled and layout suppression
        // on the list is lifted.
        if (mRecyclerView.removeCallbacks(mPendingStopQueryTask)) {
            mRecyclerView.suppressLayout(false);
        }
        mCursorCount = data.getCount();
        mAdapter.setCursor(new SearchCursorAdapter(data, mSearchString));

        onDataEmpty(mAdapter.getItemCount() == 0);

        // Runs only for a query from onTextSearch that differs from the search box text, or when
        // there is no search box yet. The text watcher is removed first so filling the box does
        // not start another query. Clearing mSearchWords afterwards makes this happen once per
        // query.
        if (mSearchWords != null
                && (mSearchModeListener == null || !mSearchWords.equals(mSearchModeListener.getSearchText()))) {
            if (mSearchModeListener != null) {
                mSearchModeListener.removeTextChangedListener();
            }
            setSearchText(mSearchWords);
        }
        mSearchWords = null;
    }

    private void setSearchText(String query) {
        // An empty or null query is ignored.
        if (query != null && query.length() > 0) {
            // With no callback yet, the full request path opens search after its delay and then
            // sets the text. Otherwise the action mode starts right away and the text is set
            // directly.
            if (mSearchModeListener == null && mSearchBar != null) {
                onSearchRequest(mSearchBar, true, query);
            } else {
                startActionMode(mSearchModeListener);
                realSetSearchText(query);
            }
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
        // While searching, back closes search mode and is reported as handled.
        if (mInSearchMode && mSearchMode != null) {
            mSearchMode.finish();
            return true;
        }

        return super.onBackPressed();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        ((PrivateNoteListActivity) getActivity()).notifyOnActivityResult(requestCode, resultCode);
        // For request code 16, after 300 ms the adapter data is unfrozen, the token is restored
        // from the search box if search exists, and the list is queried again.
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

}
