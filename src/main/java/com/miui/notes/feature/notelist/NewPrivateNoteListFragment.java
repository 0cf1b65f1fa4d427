/*
 * Shows the hidden notes list in a window marked secure, with its own action bar, a grid or list
 * layout, an edit mode whose hide action unhides notes, and a search mode started from the search
 * bar or from a search intent. Every load goes through startQueryNote, which passes the shared
 * bind context to NoteStore.query after moving the current search token into the backup slot and
 * clearing it. onNotesLoadFinished then wraps the cursor with mSearchString and may open search
 * mode to show words that arrived by intent. The SearchCallback is created on the first search
 * request and reused afterwards. Search state is set in onCreateSearchMode and cleared in
 * onDestroySearchMode, which also finishes the activity for searches of type 1 or 2.
 */
package com.miui.notes.feature.notelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Outline;
import android.graphics.Rect;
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
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.CreateBtnWrapper;
import com.miui.common.view.ListBlankView;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.notes.R;
import com.miui.notes.adapter.SearchCursorAdapter;
import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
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
 * Implements the query-text and SearchCallback interfaces so the search callback can report text
 * changes, animation stages and search-mode start and end back to this fragment.
 */
public class NewPrivateNoteListFragment extends BaseNoteListFragment implements
        SearchView.OnQueryTextListener, SearchCallback.OnSearchListener, SearchCallback.TextSearch {

    public static final String TAG = "PrivateNoteListFragment";
    public ActionBar mActionBar;
    private NestedHeaderLayout mNestedHeaderLayout;
    private View mSearchBar;
    private TextView mSearchBarTextView;
    /**
     * Last non-null search token. It is kept here because startQueryNote clears the token in the
     * bind context before every query. It is used to wrap each loaded cursor and is reset to ""
     * when search mode ends.
     */
    private String mSearchString = "";
    /**
     * Null until the first onSearchRequest creates it, which is why several methods check it
     * before use.
     */
    private SearchCallback mSearchModeListener;
    /**
     * Set in onCreateSearchMode and cleared in onDestroySearchMode; onBackPressed finishes it to
     * leave search.
     */
    private ActionMode mSearchMode = null;
    /**
     * True only for a launch from home outside multi-window; onNotesLoadFinished passes it to the
     * adapter once and then resets it.
     */
    private boolean mIsAnimLoad;
    /**
     * Words from a text search that are waiting for the next load to show them in the search UI;
     * cleared after every load.
     */
    private String mSearchWords;
    /**
     * Both spacing values stay -1 until updateRecyclerViewGridMode fills them.
     */
    private int mGridItemSpace = -1;
    private int mRecyclerViewHorizontalPadding = -1;

    /**
     * Gives each grid item half the two-column gap on every side, so two neighbours together get
     * the full gap. Items in the first row get data_list_padding_top as their top offset instead.
     */
    private RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            final int columnCount;
            if (parent.getLayoutManager() instanceof NoteGridLayoutManager) {
                columnCount = ((NoteGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            } else {
                columnCount = 1;
            }
            final int pos = parent.getChildAdapterPosition(view);

            outRect.left = mGridItemSpace;
            outRect.right = mGridItemSpace;
            outRect.bottom = mGridItemSpace;
            outRect.top = mGridItemSpace;

            // With three columns positions 0 to 2 form the first row, otherwise positions 0 and 1
            // do. For example, with two columns position 1 is top-right and gets the top padding,
            // while position 2 starts row two and keeps mGridItemSpace.
            if (columnCount == 3) {
                if (pos < 3) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top);
                }
            } else if (pos < 2) {
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top);
            }
        }
    };

    @Override
    public void setFolderId(long folderId) {
        super.setFolderId(folderId);
        // The button exists only after initView, so its visibility is recomputed after a folder
        // change only once the view is built.
        if (mBtnContentAdd != null) {
            showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base creation runs.
        mIsFromPrivate = true;
        super.onCreate(savedInstanceState);
        setThemeRes(getThemeRes());
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        // Views are initialised before the action bar is set up.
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
        ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundResource(R.drawable.miui_action_bar_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        imageView.setContentDescription(getString(R.string.actionbar_home_description));
        mActionBar.setStartView(imageView);
        mActionBar.setTitle(getString(R.string.hidden_notes_fragment_title));
        if (!LiteUtils.isLite()) {
            mActionModeSwitcher = new ImageView(getThemedContext());
            mActionModeSwitcher.setSelected(mAdapter.isGridMode());
            mActionModeSwitcher.setBackgroundResource(R.drawable.ic_menu_mode_switcher);

            int resId = (mAdapter.isGridMode()) ?
                    R.string.action_mode_switcher_list_description
                    : R.string.action_mode_switcher_grid_description;
            mActionModeSwitcher.setContentDescription(getString(resId));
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
        // The theme depends on whether the MIUI XII SDK is supported.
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
        mSearchBarTextView = (TextView) mSearchBar.findViewById(android.R.id.input);
        mSearchBar.setOnClickListener(mSearchActionListener);
        mSearchBarTextView.setTextSize(DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));
        mSearchBarTextView.setHint(R.string.search_hint);
        mSearchBarTextView.setTextColor(getResources().getColor(R.color.v11_text_appearance_secondary_text_color));
        if (DisplayUtils.isNightMode(getActivity())) {
            mSearchBarTextView.setHintTextColor(getResources().getColor(R.color.action_bar_search_hint_color));
        }

        // The first load is animated only when the activity came from home and is not in
        // multi-window mode.
        if (ExternalAppUtils.isLaunchedFromHome(getActivity().getIntent()) &&
                !CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
            mIsAnimLoad = true;
        }

        mBtnContentAdd = view.findViewById(R.id.content_add);
        mBtnContentAdd.setOnClickListener(mActionListener);
        mBtnContentAdd.setBackgroundColor(getResources().getColor(R.color.subfolder_actionbar_background_color1, null));
        mCreateBtnWrapper = new CreateBtnWrapper(mBtnContentAdd, mAudioPanelStateListener);

        mItemDragCallback.setEnableDrag(false);
        mNestedHeaderLayout = (NestedHeaderLayout) view.findViewById(R.id.nested_header_layout);
    }

    @Override
    protected void updateRecyclerViewGridMode(boolean isGridMode) {
        if (isGridMode) {
            // Half of the two-column gap, because the decoration adds it on both sides of each
            // item.
            mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_two_column_space) / 2;
            mRecyclerViewHorizontalPadding = getResources()
                    .getDimensionPixelOffset(R.dimen.common_two_column_recycler_horizontal_padding);
            // Removing before adding keeps the decoration from stacking up when grid mode is
            // applied more than once.
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRecyclerView.addItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(2, 1);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRvLayoutManager.setAutoMeasureEnabled(false);
            // No top padding in grid mode, since the decoration gives the first row its top
            // offset; the bottom padding is 58dp.
            mRecyclerView.setPaddingRelative(mRecyclerViewHorizontalPadding, 0,
                    mRecyclerViewHorizontalPadding, UIUtils.dip2px(getContext(), 58));
            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int corner = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    // The clip is inset by padding plus item space so its sides line up with the
                    // card edges. For example, with padding 10 and space 6 it spans 16 to
                    // width-16. The bottom is pushed past the view by one corner radius, so only
                    // the top corners are rounded.
                    outline.setRoundRect(mRecyclerViewHorizontalPadding + mGridItemSpace,
                            getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - (mRecyclerViewHorizontalPadding + mGridItemSpace),
                            view.getHeight() + corner, corner);
                }
            });
            mSpringBackLayout.setClipToOutline(true);
        } else {
            // List mode drops the grid decoration and puts the top padding on the RecyclerView
            // itself, with 40dp at the bottom.
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(1, 1);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRecyclerViewHorizontalPadding = getResources()
                    .getDimensionPixelOffset(R.dimen.common_single_column_recycler_horizontal_padding);
            mRecyclerView.setPaddingRelative(mRecyclerViewHorizontalPadding,
                    getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                    mRecyclerViewHorizontalPadding, UIUtils.dip2px(getContext(), 40));
            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int corner = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    // Same clip as in grid mode, but inset by the padding alone, since list items
                    // carry no decoration.
                    outline.setRoundRect(mRecyclerViewHorizontalPadding,
                            getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - mRecyclerViewHorizontalPadding,
                            view.getHeight() + corner, corner);
                }
            });
            mSpringBackLayout.setClipToOutline(true);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    protected BaseNoteListAdapter intAdapter() {
        return new NewPhoneListAdapter(getActivity(), true);
    }

    @Override
    protected EditModeCallback createEditModeCallback() {
        return new HiddenEditModeCallback();
    }

    /**
     * Reuses the base edit menu but hides Move and turns the hide item into Unhide with the
     * unsecret icon. The icon is skipped when the fragment has no context.
     */
    private class HiddenEditModeCallback extends EditModeCallback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean res = super.onCreateActionMode(mode, menu);
            menu.findItem(R.id.move).setVisible(false);
            MenuItem menuItem = menu.findItem(R.id.hide);
            menuItem.setTitle(R.string.menu_unhide);
            if (getContext() != null) {
                menuItem.setIcon(getContext().getDrawable(R.drawable.miui_ic_unsecret));
            }
            return res;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The hide item is taken over to unhide the checked notes; every other item goes to
            // the base callback.
            if (item.getItemId() == R.id.hide) {
                unhideCheckedNotes();
                return true;
            }
            return super.onActionItemClicked(mode, item);
        }
    }

    /**
     * A static nested class holds no implicit reference to the outer fragment, which is passed to
     * the base task explicitly. NoteStore.unhide runs in doBackgroundWork, and its Integer result
     * drives the toast after the base post-work.
     */
    private static class NoteUnhideTask extends NoteOperationTask {

        public NoteUnhideTask(BaseNoteListFragment fragment, long[] iIds) {
            super(fragment, iIds, R.string.dlg_unhide_message);
        }

        @Override
        protected Integer doBackgroundWork(Context context, Void... params) {
            return NoteStore.unhide(context, iIds);
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            // A null result skips the toast; unboxing it into showToast's int parameter would
            // throw.
            if (result != null) {
                showToast(activity, result);
            }
        }

        private void showToast(Activity activity, int count) {
            // The count is passed twice: once to pick the plural form and once to fill its
            // placeholder, so 3 gives the plural form with "3".
            Toast.makeText(activity,
                    activity.getResources().getQuantityString(
                            R.plurals.toast_notes_unhidden_count,
                            count, count), Toast.LENGTH_SHORT).show();
        }

    }

    private void unhideCheckedNotes() {
        // The checked ids are taken at the moment of the tap and handed to the task.
        new NoteUnhideTask(this, mRecyclerViewWrapper.getCheckedItemIds())
                .execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals("com.miui.notes.action.SEARCH")) {
                List<String> phoneNumbers = intent.getStringArrayListExtra("com.android.contacts");
                String token = intent.getStringExtra("com.miui.text.search");
                if (token != null && token.length() > 0) {
                    onTextSearch(token, 2);
                } else if (phoneNumbers != null && phoneNumbers.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String phoneNumber : phoneNumbers) {
                        String searchToken = TextProcessUtils.formatPhoneNum(phoneNumber);
                        if (!TextUtils.isEmpty(searchToken)) {
                            stringBuilder.append(searchToken).append(" ");
                        }
                    }
                    // If every number formats to empty, the search runs with an empty string.
                    onTextSearch(stringBuilder.toString(), 1);
                } else {
                    Log.e(TAG, "Intent has no extra query text!");
                }
            }
        }
    }

    @Override
    protected void initActionBarDoubleClickListener(ViewParent actionBarParent) {
        super.initActionBarDoubleClickListener(actionBarParent);
        // register double tap listener for action bar
        View actionBarContainerView = ((ViewGroup) actionBarParent).getChildAt(0);
        actionBarContainerView.setEnabled(true);
        mDoubleClickDetector.register(actionBarContainerView);
    }

    @Override
    protected View getAnimView() {
        return mRecyclerView;
    }

    @Override
    protected void onAddNote(androidx.fragment.app.Fragment fragment, View view, Integer inputMode, final EditorActionMode animateMode) {
        super.onAddNote(fragment, view, getContext().getColor(R.color.subfolder_actionbar_background_color1), animateMode);
    }

    @Override
    protected boolean getEnableItemDrag() {
        return false;
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        boolean newGridMode = PreferenceUtils.getGridMode(getActivity());
        StatHelper.recordStringPropertyEvent("list_mode", newGridMode ? "grid" : "list");
        if (newGridMode != mAdapter.isGridMode() && !LiteUtils.isLite()) {
            updateGridMode(newGridMode);
        }

        switchDefaultFolderIfNeeded();
        if (mBtnContentAdd != null) {
            // In full-screen gesture mode the button's bottom margin also includes the navigation
            // bar height.
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom) + UIUtils.getRealNavigationBarHeight(getActivity()));
            } else {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom));
            }
            mBtnContentAdd.setVisibility(computeMenuAddVisibility());
        }

    }

    /**
     * Hidden notes only be displayed under default folder
     */
    private void switchDefaultFolderIfNeeded() {
        // Only the -4097 id is replaced by the configured default folder and queried again; any
        // other folder id is left alone.
        if (mFolderId == -4097L) {
            long defaultFolder = NoteConfig.getDefaultFolderId();
            if (mFolderId != defaultFolder) {
                mFolderId = defaultFolder;
                startQueryNote();
            }
        }
    }

    public boolean isInSearchOrActionMode() {
        return mInSearchMode || mRecyclerViewWrapper.isInActionMode();
    }

    @Override
    protected int computeMenuAddVisibility() {
        // Hides the add button while searching or selecting notes.
        return isInSearchOrActionMode() ? View.GONE : super.computeMenuAddVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears any restored text so the search bar starts empty.
        mSearchBarTextView.setText("");
    }

    /**
     * Debounces search taps: a tap counts only if more than 300 ms have passed since the last
     * accepted one, or if the difference is negative. For example, after a tap at 1000, a tap at
     * 1200 is ignored and one at 1350 starts search.
     */
    private View.OnClickListener mSearchActionListener = new android.view.View.OnClickListener() {
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - lastClickTime > 300L
                    || currentTime - lastClickTime < 0) { //change system time avoid disable
                lastClickTime = SystemClock.elapsedRealtime();
                onSearchRequest(v, false, "");
            }
        }
    };

    /**
     * Does nothing while edit action mode is on. Otherwise it sets up the lazily created callback
     * with the current views and starts search mode 100 ms later through the root view. With no
     * root view nothing starts, and the optional text is applied right after the mode starts.
     */
    private void onSearchRequest(View view, boolean setText, String searchText) {
        if (!mRecyclerViewWrapper.isInActionMode()) {
            if (mSearchModeListener == null) {
                mSearchModeListener = new SearchCallback(getActivity(), this, this);
            }
            mSearchModeListener.setup(view, mNestedHeaderLayout, mRecyclerView);
            View rootView = getView();
            if (rootView != null) {
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.startActionMode(mSearchModeListener);
                        if (setText) {
                            realSetSearchText(searchText);
                        }
                    }
                }, 100L);
            }
        }
    }

    private void realSetSearchText(String searchText) {
        // Search type 2 passes true as the last argument, every other type false.
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(searchText, false, true);
        } else {
            mSearchModeListener.setSearchText(searchText, false, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        startQueryNote();
        return true;
    }

    @Override
    public void startQueryNote() {
        if (getActivity() != null) {
            if (mSearchModeListener != null && !TextUtils.isEmpty(mSearchModeListener.getSearchText())
                    && TextUtils.isEmpty(mBindContext.getSearchToken())) {
                mBindContext.setSearchToken(mSearchString);
            }
            if (mBindContext.getSearchToken() != null) {
                mSearchString = mBindContext.getSearchToken();
            }
            mBindContext.setSearchTokenBackUp(mBindContext.getSearchToken());
            mBindContext.setSearchToken("");
            NoteStore.query(getActivity(), getLoaderManager(), mFolderId,
                    mBindContext, 1, mLoaderCallbacks);
        }
    }

    @Override
    public void onTextSearch(String words, int type) {
        mSearchWords = words;
        mBindContext.setSearchToken(words);
        mBindContext.setSearchType(type);
        startQueryNote();
    }

    @Override
    public void finishIfNeeded() {
        // Types 1 and 2 come only from the intent path in onViewCreated, so ending such a search
        // closes the activity.
        if ((mBindContext.getSearchType() == 1
                || mBindContext.getSearchType() == 2)
                && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSearchModeAnimStart(boolean isSearchToIdle) {
        // Each animation hook returns early once the fragment is detached.
        if (!isAdded()) {
            return;
        }
        // When the flag is true the nested header closes on its own and its trigger view is
        // hidden.
        if (isSearchToIdle) {
            mNestedHeaderLayout.setAutoTriggerClose(true);
            mNestedHeaderLayout.setTriggerViewVisible(false);
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean isSearchToIdle, float progress) {
        if (!isAdded()) {
            return;
        }

    }

    @Override
    public void onSearchModeAnimStop(boolean isSearchToIdle) {
        if (!isAdded()) {
            return;
        }
        // On XII SDKs a true flag collapses the action bar and locks its size. A false flag makes
        // it resizable and expanded, and shows the header trigger view on every SDK.
        if (isSearchToIdle) {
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
        // The add button is hidden for the whole search session.
        mInSearchMode = true;
        showCreateBtn(false);
        mSearchMode = mode;
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        mInSearchMode = false;
        // Clearing the string stops later loads from wrapping the cursor with the old search.
        // finishIfNeeded runs last, after the state is reset.
        mSearchString = "";
        showCreateBtn(true);
        mSearchMode = null;
        finishIfNeeded();
    }

    @Override
    protected boolean canEnterEditMode() {
        // Edit mode cannot start while searching.
        return !mInSearchMode;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.v11_private_note_list_fragment;
    }

    @Override
    protected void onNotesLoadFinished(Cursor data) {
        Log.d(TAG, "onNotesLoadFinished: ");
        // removeCallbacks returns true only if the pending stop-query task was still queued, and
        // only then is layout suppression lifted.
        if (mRecyclerView.removeCallbacks(mPendingStopQueryTask)) {
            mRecyclerView.suppressLayout(false);
        }
        mAdapter.setIsAnimLoad(mIsAnimLoad);
        mAdapter.setCursor(new SearchCursorAdapter(data, mSearchString));

        mIsAnimLoad = false;

        onDataEmpty(mAdapter.getItemCount() == 0);
        // If intent words are pending and differ from the callback's text, the text listener is
        // removed before setting them, so the change does not start another query. mSearchWords is
        // then cleared whether or not it was used.
        if (mSearchWords != null && (mSearchModeListener == null
                || !mSearchWords.equals(mSearchModeListener.getSearchText()))) {
            // Do not re-trigger the text change listener due to user text input
            if (mSearchModeListener != null) {
                mSearchModeListener.removeTextChangedListener();
            }
            setSearchText(mSearchWords);
        }
        mSearchWords = null;
    }

    private void setSearchText(final String words) {
        // Null or empty words are ignored. On the first intent load the callback does not exist
        // yet, so the request goes through onSearchRequest, which applies the text once the
        // delayed search mode starts.
        if (words != null && words.length() > 0) {
            if (mSearchModeListener == null) {
                if (mSearchBar != null) {
                    onSearchRequest(mSearchBar, true, words);
                    return;
                }
            }
            startActionMode(mSearchModeListener);
            realSetSearchText(words);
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

    private void onDataEmpty(boolean isEmpty) {
        // The blank view is created once, on first use.
        if (mListBlankView == null) {
            mListBlankView = new ListBlankView(getActivity(), mRootView.findViewById(R.id.blankview_container),
                    R.string.data_empty_note, "note_blank_icon");
        }

        mListBlankView.onDataEmpty(isEmpty);
        // When empty and the list is not gone, the adapter is refreshed and the blank state is
        // shown 300 ms later by a posted task. Data arriving cancels that task and restores the
        // list as the spring-back target.
        if (isEmpty) {
            if (mRecyclerView.getVisibility() != View.GONE) {
                mAdapter.notifyDataSetChanged();
                mHandler.postDelayed(mPendingShowDataEmpty, 300L);
            }
        } else {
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
        // Back first closes an open search mode before falling through to the base handling.
        if (mInSearchMode && mSearchMode != null) {
            mSearchMode.finish();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to the hosting activity, which must be a PrivateNoteListActivity
        // for the cast. Requests 16 and 17 unfreeze the adapter and query again after 300 ms,
        // copying the callback's search text back into the token that startQueryNote cleared.
        if (!isAdded()) {
            return;
        }
        ((PrivateNoteListActivity) getActivity()).notifyOnActivityResult(requestCode, resultCode);
        if ((requestCode == 16 ||
                requestCode == 17)) {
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
