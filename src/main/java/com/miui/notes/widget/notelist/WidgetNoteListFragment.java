/*
 * Lets the user pick which note a home-screen widget shows, or start a new note for it. onCreate
 * builds the adapter and loader callbacks, starts the note query and reads the target widget id
 * and type from the launching intent. Each load result passes through NoteLoaderCallbacks to
 * onNotesLoadFinished, which hands the cursor to the adapter, highlights the note already holding
 * widgetId and toggles the empty view. Tapping a row moves the widget binding onto that note in
 * the provider, refreshes the widget and closes the task. Search goes through a SearchCallback
 * that writes the token and type into the shared BindContext and reruns the same query.
 */
package com.miui.notes.widget.notelist;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.ListBlankView;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.model.NoteModel;
import com.miui.notes.provider.Notes;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.BitmapCacheManager;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.PhoneNumberCacheHelper;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.fragment.ModuleFragment;
import com.miui.notes.ui.view.BaseNoteRecyclerView;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.util.ResourceParser;

import miuix.appcompat.app.ActionBar;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.springback.view.SpringBackLayout;

public class WidgetNoteListFragment extends ModuleFragment implements SearchView.OnQueryTextListener, SearchCallback.OnSearchListener, SearchCallback.TextSearch {
    /**
     * Loader id of the note query. NoteLoaderCallbacks only forwards cursors from this id, and
     * onDestroy destroys this loader.
     */
    private static final int REQUEST_CODE_QUERY_NORMAL = 0;

    /**
     * Reset on each obtainIntent call. It is true for any intent other than the bind action, and
     * then the add button detaches the widget from its current note before opening the editor.
     */
    private boolean fromEdit;

    protected View mRootView;

    protected boolean mInSearchMode;

    protected BaseNoteRecyclerView mRecyclerView;

    protected Handler mHandler;

    protected View mSearchBar;

    private NestedHeaderLayout nestedHeaderLayout;

    private SpringBackLayout mSpringBackLayout;

    protected CursorLoaderBuilder.DefaultLoaderCallbacks mLoaderCallbacks;

    private BindContext mBindContext;

    private WidgetNoteListAdapter mAdapter;

    protected NoteGridLayoutManager mRvLayoutManager;

    protected View mBlankViewContainer;

    private SearchCallback mSearchModeListener;

    private String mSearchWords;

    private boolean mIsUpdateText;

    private String mText;

    private Activity mActivity;

    /**
     * Captured in initView so it can be put back after onFragmentResume clears the animator.
     */
    private RecyclerView.ItemAnimator mDefaultAnimator = null;

    WidgetNoteListFragmentController mController;

    private TextView mSearchBarTextView;

    /**
     * The defaults 0 and -1 are the same values unbindWidget writes to mark a note as bound to no
     * widget.
     */
    private int widgetId = 0;

    private int widgetType = -1;

    public void setController(WidgetNoteListFragmentController controller) {
        mController = controller;
    }

    /**
     * Posted 100 ms after a load that finds no animator, so the requery started on resume updates
     * the list without item animations and the animator returns afterwards.
     */
    private Runnable mSetItemAnimatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView != null && mDefaultAnimator != null) {
                mRecyclerView.setItemAnimator(mDefaultAnimator);
            }
        }
    };

    /**
     * Posted 300 ms after an empty result. It swaps the list for the blank view and points the
     * spring-back layout at it. A non-empty load removes it first, so a quick reload never hides a
     * filled list.
     */
    private Runnable mDataEmptyRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView != null && mBlankViewContainer != null && mSpringBackLayout != null) {
                mRecyclerView.setVisibility(View.GONE);
                mBlankViewContainer.setVisibility(View.VISIBLE);
                mSpringBackLayout.setTarget(mBlankViewContainer);
            }
        }
    };

    private Runnable mHandlePhoneNumberRunnable = new Runnable() {
        @Override
        public void run() {
            PhoneNumberCacheHelper.cachePhoneNumberResource();
        }
    };

    /**
     * Runs 100 ms after onSearchRequest. The isAdded and getView checks cover the view being
     * destroyed during that delay. The stored text is applied only when the request asked for it.
     */
    private Runnable mItemAnimatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && getView() != null) {
                startActionMode(mSearchModeListener);
                if (mIsUpdateText) {
                    realSetSearchText(mText);
                }
            }
        }
    };

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tapped child view. getItem can return null there, which
            // makes the tap do nothing.
            int position = mRecyclerView.getChildLayoutPosition(v);
            ItemCache itemCache = mAdapter.getItem(position);
            if (null != itemCache) {
                NoteModel note = ((NoteCache) itemCache.getCacheObject()).getNote();
                // A note counts as already placed on the desktop only if its widget id is nonzero
                // and AppWidgetManager still knows that widget. A stale id left by a removed
                // widget therefore lets the note be bound again.
                if (note.getWidgetId() != 0
                        && (AppWidgetManager.getInstance(NoteApp.getInstance())
                        .getAppWidgetInfo(note.getWidgetId()) != null)) {
                    Toast.makeText(NoteApp.getInstance(),
                            R.string.error_widget_exist_for_send_to_desktop,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // mind notes (content type 5) are not supported on super lite devices
                    if (itemCache.getCacheType() == 0 && ((NoteCache) itemCache.getCacheObject()).getNoteContentType() == 5 && LiteUtils.isSuperLite()) {
                        Toast.makeText(NoteApp.getInstance(), R.string.note_mindnote_not_support_in_phone_model, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The note that currently holds this widget id is cleared first, then the
                    // tapped note takes the id and type, so the widget never ends up on two notes
                    // through this path.
                    unbindWidget();
                    ContentValues values = new ContentValues();
                    values.put("widget_id", widgetId);
                    values.put("widget_type", widgetType);
                    NoteApp.getInstance()
                            .getContentResolver()
                            .update(Notes.Note.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(note.getId())});
                    // Refreshes the widget with its new note, then removes this task.
                    onWidgetChanged(widgetType, widgetId);
                    finishPage();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        setThemeRes(getThemeRes());

        mBindContext = new BindContext();
        mHandler = new Handler();
        initAdapterIfNeeded();
        mLoaderCallbacks = getLoaderCallbacks();
        startQueryNote(false);
        // obtainIntent can throw, for example when the data URI path has fewer than four segments
        // or the fourth is not a number. The exception is only printed, leaving the earlier
        // widgetId and widgetType in place.
        try {
            obtainIntent(mActivity.getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the widget target and requeries, so the highlight follows the new widgetId once the
     * load finishes.
     */
    public void onNewIntent(Intent intent) {
        try {
            obtainIntent(intent);
            startQueryNote(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two launch paths. The bind action carries widget id and type in custom extras. Any other
     * intent takes the id from the standard app-widget extra and the type from the path segment at
     * index 3 of the data URI; a path such as /a/b/c/2 gives type 2. With no URI, widgetType keeps
     * its previous value.
     */
    private void obtainIntent(Intent intent) {
        // mActivity is set in onCreate, so a call before that changes nothing.
        if (mActivity == null) {
            return;
        }
        fromEdit = false;
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), "com.miui.notes.action.bind.widget")) {
                widgetId = intent.getIntExtra("com.miui.notes.widget_id", 0);
                widgetType = intent.getIntExtra("com.miui.notes.widget_type", -1);
            } else {
                fromEdit = true;
                widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        0);
                Uri uri = intent.getData();
                if (uri != null) {
                    widgetType = Integer.parseInt(uri.getPathSegments().get(3));
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startQueryNote(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Posted runnables are removed from the view so they cannot run against a torn-down view or
     * restart search mode.
     */
    @Override
    public void onDestroyView() {
        if (getView() != null) {
            getView().removeCallbacks(mSetItemAnimatorRunnable);
            getView().removeCallbacks(mItemAnimatorRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_NORMAL);
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(mDataEmptyRunnable);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mHandlePhoneNumberRunnable);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        if (isAdded()) {
            // Clears the animator before the requery. onNotesLoadFinished sees it null and
            // reinstalls mDefaultAnimator 100 ms later.
            mRecyclerView.setItemAnimator(null);
            startQueryNote(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        return view;
    }

    /**
     * Sets up the action bar. The start view closes the task; the end view opens the editor to
     * create a note for this widget.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setExpandState(ActionBar.STATE_COLLAPSE);

            ImageView cancel = new ImageView(NoteApp.getInstance());
            cancel.setBackgroundResource(R.drawable.ic_folder_dialog_actionbar_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishPage();
                }
            });
            cancel.setContentDescription(getResources().getString(R.string.dialog_button_close));
            actionBar.setStartView(cancel);

            ImageView add = new ImageView(NoteApp.getInstance());
            add.setBackgroundResource(R.drawable.ic_widget_note_list_add_note);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the edit launch path the widget is detached from its current note and
                    // refreshed before the editor opens. The editor then receives the widget id
                    // and type in extras.
                    if (fromEdit) {
                        unbindWidget();
                        onWidgetChanged(widgetType, widgetId);
                    }
                    finishPage();
                    Intent intent = new Intent(NoteApp.getInstance(),
                            EditActivity.class);
                    // The editor needs a new, cleared task because finishPage has just removed
                    // this page's task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    intent.putExtra("com.miui.notes.folder_id",
                            0);
                    intent.putExtra("com.miui.notes.background_color_id",
                            ResourceParser.getDefaultBgId(null));
                    intent.putExtra("action_mode", EditorActionMode.EDIT);
                    intent.putExtra("note_theme_id", 0);
                    intent.putExtra("is_pending", false);
                    intent.putExtra("com.miui.notes.widget_id", widgetId);
                    intent.putExtra("com.miui.notes.widget_type", widgetType);
                    intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
                    startActivity(intent);
                }
            });
            add.setContentDescription(getResources().getString(R.string.menu_add_description));
            actionBar.setEndView(add);
        }
    }

    private void finishPage() {
        if (mActivity != null) {
            mActivity.finishAndRemoveTask();
        }
    }

    private void initView(View root) {
        mRootView = root;
        ViewGroup viewGroup = (ViewGroup) mRootView;
        viewGroup.setMotionEventSplittingEnabled(false);
        mSpringBackLayout = mRootView.findViewById(R.id.scrollable_view_drawer);
        nestedHeaderLayout = mRootView.findViewById(R.id.nested_header_layout);
        mBlankViewContainer = mRootView.findViewById(R.id.sv_blank);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        // The outline starts at the top list padding and is inset by the horizontal padding on
        // both sides. Its bottom lies one radius below the view, so the bottom corners are clipped
        // away and only the top corners show rounded.
        mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                final int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                outline.setRoundRect(getResources().getDimensionPixelOffset(R.dimen.common_single_column_recycler_horizontal_padding), getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top), view.getWidth() - getResources().getDimensionPixelOffset(R.dimen.common_single_column_recycler_horizontal_padding), view.getHeight() + radius, radius);
            }
        });
        mSpringBackLayout.setClipToOutline(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The animator is stored right after creation so mSetItemAnimatorRunnable can reinstall
        // this exact instance.
        mDefaultAnimator = mRecyclerView.getItemAnimator();
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapterIfNeeded();
        mRecyclerView.setAdapter(mAdapter);

        mSearchBar = mRootView.findViewById(R.id.search_bar);
        mSearchBarTextView = mSearchBar.findViewById(android.R.id.input);
        mSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchRequest(v, false, "");
            }
        });

        mSearchBarTextView.setTextSize(DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));
        mSearchBarTextView.setHint(R.string.search_hint);
        mSearchBarTextView.setTextColor(this.getResources().getColor(R.color.v11_text_appearance_secondary_text_color));
        if (DisplayUtils.isNightMode()) {
            mSearchBarTextView.setHintTextColor(this.getResources().getColor(R.color.action_bar_search_hint_color));
        }
    }

    /**
     * Called from both onCreate and initView; the null check keeps one adapter, with the click
     * listener and BindContext set, whichever runs first.
     */
    private void initAdapterIfNeeded() {
        if (mAdapter == null) {
            mAdapter = new WidgetNoteListAdapter();
            mAdapter.setOnClickListener(mItemClickListener);
            mAdapter.setBindContext(mBindContext);
        }
    }

    /**
     * Loads one note holding this widget id, excluding parent_id -3, and resets its widget fields
     * to 0 and -1. When no note matches, nothing is written.
     */
    private void unbindWidget() {
        NoteEntity entity = NoteEntity.load(NoteApp.getInstance(), "widget_id=? AND parent_id!=-3",
                new String[]{String.valueOf(widgetId)});
        if (entity != null) {
            ContentValues values = new ContentValues();
            values.put("widget_id", 0);
            values.put("widget_type", -1);
            NoteApp.getInstance()
                    .getContentResolver()
                    .update(Notes.Note.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(entity.getId())});
        }
    }

    public void onWidgetChanged(int widgetType, int widgetId) {
        UIUtils.updateWidget(NoteApp.getInstance(), widgetId, widgetType);
    }

    /**
     * Each extra clause starts with " AND" so it can be appended to the selection built in
     * NoteStore. Handwrite notes are always excluded; mind notes are excluded too when the
     * widget-support check fails.
     */
    private void startQueryNote(boolean force) {
        String select = "";
        if (!UIUtils.isMiuiWidgetSupported(getContext())) {
            select = select + " AND note_content_type is not 'handwrite'" + " AND note_content_type is not 'mind'";
        } else {
            select = select + " AND note_content_type is not 'handwrite'";
        }
        // mBindContext is passed along, so the search token and type set by the search callbacks
        // shape this query.
        NoteStore.widgetSelectQuery(NoteApp.getInstance(), getLoaderManager(), -4097L, mBindContext, REQUEST_CODE_QUERY_NORMAL, mLoaderCallbacks, select);
    }

    private CursorLoaderBuilder.DefaultLoaderCallbacks getLoaderCallbacks() {
        return new NoteLoaderCallbacks();
    }

    protected void onNotesLoadFinished(Cursor cursor) {
        // Refreshed on every load because obtainIntent may have changed widgetId since the last
        // one.
        mAdapter.setSelectId(widgetId);
        mAdapter.setCursor(cursor);
        onDataEmpty(cursor.getCount() == 0);
        // restore the item animator on the UI thread after a delay
        if (mRecyclerView.getItemAnimator() == null) {
            getView().postDelayed(mSetItemAnimatorRunnable, 100);
        }

        // Pending search words are reapplied only when they are non-empty and differ from the
        // callback's current text. The callback's text listener is detached before the text is set
        // again.
        if (!TextUtils.isEmpty(mSearchWords)
                && (mSearchModeListener == null || !mSearchWords.equals(mSearchModeListener.getSearchText()))) {
            if (mSearchModeListener != null) {
                mSearchModeListener.removeTextChangedListener();
            }
            setSearchText(mSearchWords);
        }
        // Cleared so each value of mSearchWords is applied at most once.
        mSearchWords = null;
    }

    /**
     * With no SearchCallback yet, search is opened through onSearchRequest, and the keyword is
     * applied later by mItemAnimatorRunnable. Otherwise action mode is started if needed and the
     * text is set at once. Empty or null keywords do nothing.
     */
    private void setSearchText(String keyword) {
        if (keyword != null && keyword.length() > 0) {
            if (mSearchModeListener == null && mSearchBar != null) {
                onSearchRequest(mSearchBar, true, keyword);
                return;
            }
            if (!mInSearchMode) {
                mRecyclerView.startActionMode(mSearchModeListener);
            }
            realSetSearchText(keyword);
        }
    }

    private void realSetSearchText(String keyword) {
        // Search type 2 passes true as the last argument to setSearchText; every other type passes
        // false.
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(keyword, false, true);
        } else {
            mSearchModeListener.setSearchText(keyword, false, false);
        }
    }

    /**
     * The blank view is created lazily on the first load. An empty result while the list is
     * visible refreshes the adapter and defers the swap by 300 ms. A non-empty result cancels that
     * pending swap and brings back the list and the spring-back target.
     */
    private void onDataEmpty(boolean isEmpty) {
        if (mListBlankView == null) {
            mListBlankView = new ListBlankView(NoteApp.getInstance(), mRootView.findViewById(R.id.blankview_container),
                    R.string.data_empty_note, "note_blank_icon");
        }
        mListBlankView.onDataEmpty(isEmpty);
        if (isEmpty) {
            if (mRecyclerView.getVisibility() != View.GONE) {
                mAdapter.notifyDataSetChanged();
                mRecyclerView.postDelayed(mDataEmptyRunnable, 300);
            }
        } else {
            mRecyclerView.removeCallbacks(mDataEmptyRunnable);
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mBlankViewContainer.setVisibility(View.GONE);
                //restore target view
                mSpringBackLayout.setTarget(mRecyclerView);
            }
        }
    }

    /**
     * Runs after each normal-query load, but only posts the caching work to the main-thread
     * handler while nothing is cached yet.
     */
    protected void cachePhoneNumberResource() {
        if (!PhoneNumberCacheHelper.hasPhoneNumberResourceCached()) {
            mHandler.post(mHandlePhoneNumberRunnable);
        }
    }

    @Override
    public String getSearchContent() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    protected int getThemeRes() {
        return R.style.NoteTheme_Widget_Note_List;
    }

    /**
     * The callback is created once but set up again on each request with the given view and the
     * header's scrollable view. If the fragment has no view, nothing is posted and search mode
     * never starts.
     */
    protected void onSearchRequest(View v, boolean updateText, String text) {
        if (mSearchModeListener == null) {
            mSearchModeListener = new SearchCallback(NoteApp.getInstance(), this, this);
        }
        mSearchModeListener.setup(v, nestedHeaderLayout, nestedHeaderLayout.getScrollableView());

        View view = getView();
        if (view != null) {
            mIsUpdateText = updateText;
            mText = text;
            view.postDelayed(mItemAnimatorRunnable, 100);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // mSearchWords keeps the raw text for the comparison in onNotesLoadFinished. The query
        // token is read back from the callback instead.
        mSearchWords = newText;
        mAdapter.markManualModifyDataTime();
        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        startQueryNote(true);
        return true;
    }

    @Override
    public void onSearchModeAnimStart(final boolean searchMode) {
        if (!isAdded()) {
            return;
        }
        // The header enters search mode when the animation starts but only leaves it in
        // onSearchModeAnimStop. The state listener is told only when the animation stops.
        if (searchMode) {
            nestedHeaderLayout.setInSearchMode(true);
        }
    }

    @Override
    public void onSearchModeAnimUpdate(final boolean searchMode, float progress) {
    }

    @Override
    public void onSearchModeAnimStop(final boolean searchMode) {
        if (!isAdded()) {
            return;
        }
        if (searchMode) {
            if (mActionStateListener != null) {
                mActionStateListener.onEnterSearch();
            }
        } else {
            nestedHeaderLayout.setInSearchMode(false);
            if (mActionStateListener != null) {
                mActionStateListener.onExitSearch();
            }
        }
    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        // In full-window gesture mode the translucent navigation flag is cleared while search is
        // open; onDestroySearchMode adds it back.
        if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext()) && mActivity != null) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mInSearchMode = true;
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext()) && mActivity != null) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mInSearchMode = false;
        // Requeries with the current BindContext, then finishIfNeeded closes the activity when the
        // search type is 1 or 2.
        startQueryNote(false);
        finishIfNeeded();
    }

    @Override
    public void onTextSearch(String words, int type) {
        // Sets the token and type the query reads from mBindContext. The query is skipped when no
        // BindContext exists, although mInSearchMode and mSearchWords are still set.
        mInSearchMode = true;
        mSearchWords = words;
        if (mBindContext != null) {
            mAdapter.markManualModifyDataTime();
            mBindContext.setSearchToken(mSearchWords);
            mBindContext.setSearchType(type);
            startQueryNote(true);
        }
    }

    @Override
    public void finishIfNeeded() {
        // Only search types 1 and 2 finish the activity; for other types the picker stays open
        // after search ends.
        if (mBindContext.getSearchType() == 1
                || mBindContext.getSearchType() == 2) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    /**
     * Only the normal-query loader reaches onNotesLoadFinished and the phone-number caching. The
     * bitmap cache resize runs for any loader that finishes.
     */
    private class NoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if (loader.getId() == REQUEST_CODE_QUERY_NORMAL) {
                onNotesLoadFinished(cursor);
                cachePhoneNumberResource();
            }
            BitmapCacheManager.resize(NoteApp.getInstance());
        }
    }

    private int getLayoutRes() {
        return R.layout.widget_note_list_fragment;
    }
}
