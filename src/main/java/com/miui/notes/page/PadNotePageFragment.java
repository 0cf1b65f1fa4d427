/*
 * Drives the tablet and foldable note list: it observes the shared home view model and event bus,
 * keeps the adapter's highlighted note in step with each new cursor, and asks the Navigator to
 * show that note's detail pane when the layout has room for one. Layout changes, foldable
 * responsive callbacks and the grid/list preference all pass through
 * updateRecyclerViewLayoutManager. That method swaps the span count, padding, rounded outline and
 * Navigator strategy together. Hiding a note is split in two steps: an observer stores the note id
 * and asks for a password, and setPasswordSuccess finishes the hide. Long press either starts
 * multi-select or, once selection is active, drags the checked ids as comma-joined text.
 */
package com.miui.notes.page;

import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.stat.NotesPageStat;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.floatwindow.feature.note.NoteOperationUtil;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.assist.EmptyNavigatorInfo;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.detail.PadDetailFragmentClassManager;
import com.miui.notes.model.MindDataHelper;
import com.miui.notes.model.MindEntity;
import com.miui.notes.provider.NoteProviderAccessUtils;
import com.miui.notes.store.ItemStore;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.BitmapCacheManager;
import com.miui.notes.tool.PreferenceUtils;
import com.xiaomi.mirror.widget.MiuiDragShadowBuilder;

import java.util.List;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.strategy.ActionBarConfig;
import miuix.appcompat.app.strategy.ActionBarSpec;
import miuix.navigator.NavigationActionBarStrategy;
import miuix.navigator.Navigator;
import miuix.navigator.NavigatorStrategy;
import miuix.navigator.navigatorinfo.UpdateDetailFragmentNavInfo;
import miuix.responsive.map.ScreenSpec;

public class PadNotePageFragment extends NotePageFragment {


    private static final String TAG = "PadNotePageFragment";

    /**
     * Last display density seen by onConfigurationChanged; it starts at 0, so the first call on a
     * foldable always rebuilds unless the density is 0.
     */
    private float mDensity;

    /**
     * Id of a single note waiting to be hidden once the password step succeeds; -2 means nothing
     * is pending.
     */
    private long mHideNoteId = -2L;

    /**
     * Side padding set by updateRecyclerViewLayoutManager; the outline providers read it each time
     * an outline is built, so they follow later changes. It stays -1 until a layout manager is
     * first set.
     */
    private int mRecyclerViewHorizontalPadding = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsInPrivate = false;
        Log.d(TAG, "NotePage onCreate:" + savedInstanceState);
        // The posted flag is passed on as the grid flag, and work happens only when it differs
        // from the adapter's current mode. Switching to true also deletes empty notes.
        LiveDataEventBus.with("homepage_array_way", Boolean.class).observe(this, isSingleColumnMode -> {
            Log.d(TAG, "homepage_array_way is isSingleColumnMode:" + String.valueOf(isSingleColumnMode));
            boolean currentMode = mAdapter.isGridMode();
            if (isSingleColumnMode != currentMode) {
                updateGridMode(isSingleColumnMode, true);
                setBlankViewImageAndText();
                if (isSingleColumnMode) {
                    deleteEmptyNote();
                }
            }
        });
        LiveDataEventBus.with("exit_list_multi", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean v) {
                if (v) {
                    finishActionMode();
                }
            }
        });
    }

    @Override
    protected void setPasswordSuccess(int requestCode) {
        // 5102 is the code the hide-note observer passes to setPassword. Checked items in
        // multi-select win over a pending single note, and the pending id is reset to -2 so a
        // later success does not hide it again.
        if (5102 == requestCode) {
            if (mRecyclerViewWrapper != null && mRecyclerViewWrapper.getCheckedItemIds().length != 0) {
                hideCheckedNotes(mRecyclerViewWrapper.getCheckedItemIds());
            } else if (mHideNoteId != -2L) {
                hideCheckedNotes(new long[]{mHideNoteId});
                mHideNoteId = -2L;
            }
        } else if (5101 == requestCode) {
            openPrivateFolder();
        }
    }

    @Override
    protected boolean onLongClickImpl(View view) {
        // Long presses within 500 ms of the previous one are dropped and return false, so the
        // event is not consumed.
        if (Utils.isFastClick(0, 500)) {
            return false;
        }
        // The first long press checks the pressed item and starts action mode; once action mode is
        // running, or edit mode is not allowed, the same gesture starts a drag of the checked
        // notes.
        if (mActionMode == null && canEnterEditMode()) {
            // The create button is hidden only if it would currently be visible, and the folder
            // strip is collapsed while selecting.
            boolean show = computeMenuAddVisibility() == View.VISIBLE;
            if (show) {
                showCreateBtn(false);
            }
            updateFolderLayout(false);
            mRecyclerViewWrapper.setItemChecked(view, true);
            mRecyclerViewWrapper.startActionMode(createEditModeCallback(), this);
        } else {
            startDrag(view);
        }
        return true;
    }

    /**
     * Packs the checked note ids into plain-text clip data for drag and drop; for example ids {12,
     * 7, 30} become "12,7,30". The shadow shows the count and a snapshot of the pressed view when
     * one can be captured.
     */
    private void startDrag(View view) {
        long[] checkedIds = getRecyclerWrapper().getCheckedItemIds();
        StringBuilder builder = new StringBuilder();
        int N = checkedIds.length;
        for (int i = 0; i < N; i++) {
            builder.append(checkedIds[i]);
            if (i != N - 1) {
                builder.append(",");
            }
        }
        ClipData clipData = ClipData.newPlainText("note_list_drag", builder.toString());
        MiuiDragShadowBuilder shadowBuilder = new MiuiDragShadowBuilder(getContext());
        shadowBuilder.mAttrs.thumbnailCountInColor = ContextCompat.getColor(getContext(), R.color.item_icon_color);
        shadowBuilder.setCount(N);
        shadowBuilder.setAlpha(1.0f);
        Bitmap bitmap = ImageUtils.captureSnapshot(view);
        if (bitmap != null) {
            shadowBuilder.setThumb(bitmap);
        }
        // A fresh object is passed as local state, and the drag flags are 0.
        Object object = new Object();
        view.startDragAndDrop(clipData, shadowBuilder, object, 0);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // The debounce key is the button's view id. Scrolling is stopped and the adapter data
        // frozen before the handwriting note is created, so the list does not change under the
        // new-note flow.
        mBtnHandWriteAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId(), 500)) {
                    return;
                }
                if (mRecyclerView != null) {
                    mRecyclerView.stopScroll();
                }
                mAdapter.frozeData(true);
                isEmptyList = false;
                homeViewModel.createHandWriteNote(false);
            }
        });
        // The root view and the action bar get the same list background colour.
        view.setBackgroundColor(NoteApp.getInstance().getColor(R.color.pad_homepage_note_list_bg));
        getActionBar().setBackgroundDrawable(new ColorDrawable(NoteApp.getInstance().getColor(R.color.pad_homepage_note_list_bg)));
        // The resizable action bar strategy is installed only on systems older than HyperOS.
        if (!UIUtils.isHyperOsAndAbove()) {
            getActionBar().setActionBarStrategy(new MIUIActionBarStrategy());
        }
        // The adapter is told whether the page is the only pane, which is the case in Navigator
        // mode C.
        mAdapter.setSingleScreen(Navigator.get(this).getNavigationMode() == Navigator.Mode.C);
    }


    /**
     * 更新文件夹UI显示状态
     */
    @Override
    protected void setFolderVisible() {
        // Before HyperOS the folder strip is shown unless the list came from the private folder.
        // Otherwise, on pad devices outside mode C, it is hidden; in all other cases the
        // superclass setting stays.
        super.setFolderVisible();
        if (!UIUtils.isHyperOsAndAbove() && !mIsFromPrivate) {
            mFolderLayout.setVisibility(View.VISIBLE);
        } else if (RomUtils.isPadDevice() && Navigator.get(this).getNavigationMode() != Navigator.Mode.C) {
            mFolderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored layout preference: grid is used only on foldable devices when the stored
     * value is 1, so other devices always get the single-column list. The argument reaches
     * updateRecyclerViewLayoutManager as isExitSortMode, where it decides whether focus is
     * requested.
     */
    private void updateGridMode(boolean needFocus) {
        boolean isGridMode = RomUtils.isFoldDevice() && PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1;
        mAdapter.setGridMode(isGridMode);
        updateRecyclerViewLayoutManager(isGridMode, needFocus);
    }

    @Override
    public void onUpdateArguments(Bundle args) {
        super.onUpdateArguments(args);
        Log.d(TAG, "NotePage onUpdateArguments:" + args);

        // A "data_id" argument is treated as a folder id to open; any action mode still running is
        // closed after each argument update.
        if (args != null && args.containsKey("data_id")) {
            long folderId = args.getLong("data_id");
            openFolder(folderId);
        }

        if (mRecyclerViewWrapper != null) {
            mRecyclerViewWrapper.finishActionMode();
        }
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        setFolderVisible();
        Log.d(TAG, "NotePage onViewInflated");
        // The layout manager is built once here, before the data observers below can deliver rows.
        updateGridMode(false);
        homeViewModel.getListDataCursor().observe(getViewLifecycleOwner(), new Observer<Cursor>() {
            @Override
            public void onChanged(Cursor cursor) {
                // Null or already closed cursors are ignored. Order matters: rows reach the
                // adapter first, then folder info and caches are refreshed, and only then is the
                // selection reconciled against the same cursor. Errors from that last step are
                // logged rather than thrown.
                if (cursor != null && !cursor.isClosed()) {
                    Log.d(TAG, "getListDataCursor:" + cursor.getCount());
                    onNotesLoadFinished(cursor);
                    refreshFolderInfo();
                    cachePhoneNumberResource();
                    BitmapCacheManager.resize(getActivity());
                    try {
                        checkSelectedNote(cursor);
                    } catch (Exception e) {
                        Log.e(TAG, "onChanged: error " + e);
                    }
                }
            }
        });
        homeViewModel.getSelectNoteLiveData().observe(getViewLifecycleOwner(), selectNoteData -> {
            // Only a non-null entity changes the highlighted row; a null entity leaves the
            // adapter's selection as it was.
            Log.d(TAG, "mAdapter onChanged entity:" + (selectNoteData.getEntity() == null ? "null" : selectNoteData.getEntity().getNoteId()));
            if (selectNoteData.getEntity() != null) {
                mAdapter.setSelectId(selectNoteData.getEntity().getNoteId());
                mAdapter.notifyDataSetChanged();
            }
        });
        homeViewModel.getPageSelectedLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // Page 0 is this list: selecting it re-opens the selected note's detail when a
                // side pane exists (any mode but C). Index 1 only closes multi-select.
                if (index == 0) {
                    onSelected(true);
                    if (Navigator.get(PadNotePageFragment.this).getNavigationMode() != Navigator.Mode.C) {
                        toDetailFragment(homeViewModel.getSelectedNote());
                    }
                } else if (index == 1) {
                    finishActionMode();
                }
            }
        });
        homeViewModel.getEditStatus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isEditStatus) {
                Log.d(TAG, "onChanged isEditStatus: " + isEditStatus);
                // The create button stays hidden while editing; once editing ends it returns only
                // if computeMenuAddVisibility still allows it.
                if (isEditStatus) {
                    showCreateBtn(false);
                } else {
                    showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
                }
            }
        });
        homeViewModel.getKeyBoardShowStatus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isKeyBoardShow) {
                // Same rule as the edit status observer, applied to the soft keyboard.
                if (isKeyBoardShow) {
                    showCreateBtn(false);
                } else {
                    showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
                }
            }
        });

        homeViewModel.getHideNoteLiveData().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long nodeId) {
                if (getContext() == null || mPasswordController == null) {
                    return;
                }
                // The id is kept until the password check reports back through setPasswordSuccess
                // with the same request code.
                mHideNoteId = nodeId;
                mPasswordController.setPassword(5102);
            }
        });
        homeViewModel.getUnHideNoteLiveData().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long noteId) {
                if (getContext() == null) return;
                // Un-hiding needs no password step and works on a one-element id array.
                long[] selected = {noteId};
                unHideCheckedNotes(selected);
            }
        });
        initLongClickCreateBtn();
    }

    /**
     * Keeps the highlighted note valid after each reload. A selected id of -2 skips the check. An
     * empty cursor clears the selection. If the selected id is still in the cursor, it is only
     * re-highlighted, or re-selected when a search token changed. Otherwise the first row becomes
     * the selection. Example: with rows 5, 9, 14 and note 9 selected, row 9 is matched at position
     * 1; if note 9 was deleted, note 5 is selected. The second setSelectNote argument is true when
     * the Navigator is not in mode C.
     */
    private void checkSelectedNote(Cursor cursor) {
        NoteLoadDataEntity selectedNote = homeViewModel.getSelectedNote();
        if (selectedNote != null && selectedNote.getNoteId() == -2) {
            return;
        }
        int count = cursor.getCount();
        if (count == 0) {
            homeViewModel.setSelectNote(null, Navigator.get(this).getNavigationMode() != Navigator.Mode.C);
            return;
        }
        if (selectedNote != null) {
            Log.d(TAG, "checkSelectedNote id:" + selectedNote.getNoteId());
            // Rewinds before the scan because earlier consumers may have moved the cursor.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                long cursorValue = cursor.getLong(0);
                if (cursorValue == selectedNote.getNoteId()) {
                    int position = cursor.getPosition();
                    Log.d(TAG, " position:" + position + " cursor id:" + cursorValue);
                    NoteLoadDataEntity loadDataEntity = getLoadDataFromCursor(cursor);
                    // During search, a new token rebuilds the entity so it carries the current
                    // token; mLastSearchText records that token so the same query does not
                    // re-select again.
                    if (homeViewModel.isSearchMode() && !TextUtils.equals(mBindContext.getSearchToken(), mLastSearchText)) {
                        mLastSearchText = mBindContext.getSearchToken();
                        homeViewModel.setSelectNote(loadDataEntity, Navigator.get(this).getNavigationMode() != Navigator.Mode.C);
                    } else {
                        mAdapter.setSelectId(cursorValue);
                        mAdapter.notifyDataSetChanged();
                    }

                    // Leaving search mode forgets the last token, so the next search re-selects
                    // even with the same text.
                    if (!homeViewModel.isSearchMode()) {
                        mLastSearchText = null;
                    }
                    return;
                }
            }
        }
        // Reached when nothing was selected or the selected id is gone; the cursor is known to be
        // non-empty here.
        cursor.moveToPosition(0);
        NoteLoadDataEntity loadDataEntity = getLoadDataFromCursor(cursor);
        homeViewModel.setSelectNote(loadDataEntity, Navigator.get(this).getNavigationMode() != Navigator.Mode.C);

    }

    private void toDetailFragment(NoteLoadDataEntity entity) {
        Log.d(TAG, "Page toDetailFragment");
        // Navigation happens only while the list page (index 0) is selected. The entity is passed
        // as a serializable argument, and PadDetailFragmentClassManager picks the detail fragment
        // class for it.
        if (homeViewModel.getPageSelected() == 0) {
            Bundle args = new Bundle();
            args.putSerializable("entity", entity);
            UpdateDetailFragmentNavInfo navInfo = new UpdateDetailFragmentNavInfo(-1,
                    PadDetailFragmentClassManager.observeClass(entity), args);
            Navigator.get(this).navigate(navInfo);
        }
    }

    @Override
    public void onNavigatorModeChanged(Navigator.Mode from, Navigator.Mode to) {
        super.onNavigatorModeChanged(from, to);
        // Multi-select is closed on every mode change, before the panes are rebuilt.
        finishActionMode();
        Log.d(TAG, "PadPageMode:" + to + " isContentOpen:" + Navigator.get(this).isContentOpen());
        if (homeViewModel.getPageSelected() == 0) {
            // When moving to a mode with a detail pane, an empty placeholder built from the
            // current folder id is shown first. The selected note's detail follows 100 ms later,
            // and any exception from that delayed call is printed rather than thrown.
            if (to != Navigator.Mode.C) {
                Navigator.get(PadNotePageFragment.this).navigate(new EmptyNavigatorInfo((int) (homeViewModel.getFolderId() - (-4097L))));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            toDetailFragment(homeViewModel.getSelectedNote());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }
        }
        // Blank view text, the adapter's single-pane flag and folder visibility all depend on the
        // new mode, so they are refreshed after it changes.
        setBlankViewImageAndText();
        mAdapter.setSingleScreen(to == Navigator.Mode.C);
        mAdapter.notifyDataSetChanged();
        setFolderVisible();
    }

    /**
     * Captures the night-mode state now and compares it, after the next layout pass, with the
     * value stored in ResourceManager. Focus goes back to the list only when night mode did not
     * just change, the list is empty and the fragment is still attached; the stored value is
     * updated either way.
     */
    private void forceShowContent() {
        final boolean isNightModeChange = UIUtils.isNightMode(NoteApp.getInstance());
        if (homeViewModel.getPageSelected() == 0) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (ResourceManager.isNightMode == isNightModeChange && isEmptyList && isAdded()) {
                        Log.d(TAG, "forceShowContent");
                        Navigator.get(PadNotePageFragment.this).requestFocus(true);
                    }
                    ResourceManager.isNightMode = isNightModeChange;
                }
            });
        }
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean stateChanged) {
        super.onResponsiveLayout(config, screenSpec, stateChanged);
        Log.d(TAG, "sc:" + screenSpec.screenMode + " C mode:" + (Navigator.get(this).getNavigationMode() == Navigator.Mode.C));
        // Only foldables re-evaluate the grid preference here, because the available width can
        // change while the view stays alive. The create button wrapper is re-initialised, or built
        // if it does not exist yet.
        if (RomUtils.isFoldDevice()) {
            updateGridMode(false);
            setBlankViewImageAndText();
            mAdapter.setSingleScreen(Navigator.get(this).getNavigationMode() == Navigator.Mode.C);
            if (mCreateBtnWrapper != null) {
                mCreateBtnWrapper.initBtnWithJudge();
            } else {
                initLongClickCreateBtn();
            }
            mAdapter.notifyDataSetChanged();
        }
        forceShowContent();
    }

    /**
     * Applies a grid or list choice from the event bus and refreshes every row, since item layouts
     * depend on the mode.
     */
    private void updateGridMode(boolean isGridMode, boolean isExitSortMode) {
        mAdapter.setGridMode(isGridMode);
        updateRecyclerViewLayoutManager(isGridMode, isExitSortMode);
        mAdapter.notifyDataSetChanged();
    }

    // 折叠屏适配, 页面尺寸变化，recyclerview不重新创建,重新设置layoutManager
    protected void updateRecyclerViewLayoutManager(boolean isGridMode, boolean isExitSortMode) {
        // Leaves the layout alone when the span count already fits the request: 1 for list, 2 for
        // grid at width type 1, 3 for grid at any other width type. For example, a grid request at
        // width type 1 with span count 2 returns early, but the same request at width type 2
        // rebuilds with 3 spans.
        int widthType = getResponsiveState().getType();
        Navigator.Mode currMode = Navigator.get(this).getNavigationMode();
        if (mRvLayoutManager != null) {
            if ((mRvLayoutManager.getSpanCount() == 1 && !isGridMode)
                    || (mRvLayoutManager.getSpanCount() == 2 && isGridMode && widthType == 1)
                    || (mRvLayoutManager.getSpanCount() == 3 && isGridMode && widthType != 1)) {
                return;
            }
        }

        Log.d(TAG, "updateRecyclerViewGridMode" + " gridMode:" + isGridMode
                + " getResponsiveState().getType():" + getResponsiveState().getType()
                + " Mode:" + currMode);
        if (isGridMode) {
            // The Navigator strategy is replaced only when switching from list to grid, not when a
            // grid just changes its span count.
            if (mRvLayoutManager == null || mRvLayoutManager.getSpanCount() <= 1) {
                if (isExitSortMode) {
                    Navigator.get(this).requestFocus();
                }

                // LC -> C
                NavigatorStrategy strategy = new NavigatorStrategy();
                strategy.setCompactMode(Navigator.Mode.C)
                        .setRegularMode(Navigator.Mode.C, Navigator.Mode.C)
                        .setLargeMode(Navigator.Mode.NLC);
                Navigator.get(this).setStrategy(strategy);
            }
            Log.d(TAG, "updateRecyclerViewGridMode: getResponsiveState().getType():" + getResponsiveState().getType());
            // two-column or three-column
            int spanCount = widthType == 1 ? 2 : 3;
            if (spanCount == 3) {
                // Dimension values are halved, so mGridItemSpace holds half the gap between
                // neighbouring cards; the outline adds it to the side padding so the clip lines up
                // with the outer card edges.
                mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_three_column_space) / 2;
                mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_three_column_recycler_horizontal_padding);
            } else {
                mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_two_column_space) / 2;
                mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_two_column_recycler_horizontal_padding);
            }
            // Removing first keeps the decoration from being added twice when the grid is rebuilt.
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRecyclerView.addItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(spanCount, 1);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            // Auto-measure is turned off on the grid manager, which the single-column manager
            // leaves at its default.
            mRvLayoutManager.setAutoMeasureEnabled(false);
            // Grid mode has no top padding and a 58 dp bottom padding; the outline starts at
            // data_list_padding_top instead.
            mRecyclerView.setPaddingRelative(mRecyclerViewHorizontalPadding, 0, mRecyclerViewHorizontalPadding,
                    UIUtils.dip2px(getContext(), 58f));
            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    // The bottom edge goes one radius below the view, so only the top corners of
                    // the clip are rounded.
                    outline.setRoundRect(mRecyclerViewHorizontalPadding + mGridItemSpace,
                            getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - (mRecyclerViewHorizontalPadding + mGridItemSpace),
                            view.getHeight() + radius,
                            radius);
                }
            });
            mSpringBackLayout.setClipToOutline(true);
        } else {
            Log.d(TAG, "updateRecyclerViewGridMode list:" + String.valueOf(isGridMode));
            // single-column
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(1, 1);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_single_column_recycler_horizontal_padding);
            mRecyclerView.setPaddingRelative(
                    mRecyclerViewHorizontalPadding,
                    getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                    mRecyclerViewHorizontalPadding, UIUtils.dip2px(getContext(), 40f));
            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    // Same top-corners-only clip as the grid, inset by the side padding alone.
                    outline.setRoundRect(mRecyclerViewHorizontalPadding,
                            getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - mRecyclerViewHorizontalPadding,
                            view.getHeight() + radius,
                            radius);
                }
            });
            mSpringBackLayout.setClipToOutline(true);

            // C -> LC
            NavigatorStrategy strategy = new NavigatorStrategy();
            strategy.setCompactMode(Navigator.Mode.C);
            // Outside the private folder on HyperOS and later, regular and large widths use NLC;
            // otherwise they use LC. Compact width always uses C.
            strategy.setRegularMode(!mIsFromPrivate && UIUtils.isHyperOsAndAbove() ? Navigator.Mode.NLC : Navigator.Mode.LC, Navigator.Mode.LC)
                    .setLargeMode(!mIsFromPrivate && UIUtils.isHyperOsAndAbove() ? Navigator.Mode.NLC : Navigator.Mode.LC);
            Navigator.get(this).setStrategy(strategy);
        }
    }

    @Override
    protected void setBlankViewImageAndText() {
        if (mBlankView == null) {
            return;
        }
        // Despite its name, isC_Mode is true when the Navigator is not in mode C, that is when a
        // detail pane is present.
        boolean isC_Mode = Navigator.get(this).getNavigationMode() != Navigator.Mode.C;
        if (homeViewModel.isSearchMode()) {
            // During search with a detail pane the blank view is hidden; in single-pane search it
            // shows the empty-notes image and text.
            if (isC_Mode) {
                mBlankView.setVisibility(View.GONE);
            } else {
                mBlankView.setVisibility(View.VISIBLE);
                mBlankView.setImageVisible(true);
                mBlankView.updateTitle(R.string.data_empty_note);
            }

        } else {
            mBlankView.setVisibility(View.VISIBLE);
            // Outside search with a detail pane, the image is hidden and a create hint is shown
            // with extra top padding; in single-pane mode the empty-notes image and text are
            // shown.
            if (isC_Mode) {
                mBlankView.setImageVisible(false);
                mBlankView.updateTitle(R.string.pad_note_create_hint);

                int marginOffset = getResources().getDimensionPixelSize(R.dimen.common_blank_view_text_margin_top);
                mBlankView.updatePadding(marginOffset);
            } else {
                mBlankView.setImageVisible(true);
                mBlankView.updateTitle(R.string.data_empty_note);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Dialogs are dismissed while the view hierarchy still exists, before the superclass tears
        // it down.
        dismissDialog();
        super.onDestroyView();
    }

    @Override
    protected void addNote(View v) {
        homeViewModel.createNormalNote();
        // Cleared so forceShowContent no longer pulls focus back to the empty list once a note is
        // being created.
        isEmptyList = false;
        NotesPageStat.reportNewNote();
    }

    @Override
    protected void openNoteFromClick(View view) {
        int position = mRecyclerView.getChildLayoutPosition(view);
        ItemCache itemCache = mAdapter.getItem(position);
        // Only cache type 0 is opened as a note; other row types are ignored. The current search
        // token is passed on, or the backup token when the current one is empty.
        if (itemCache != null && itemCache.getCacheType() == 0) {
            NoteCache cache = (NoteCache) itemCache.getCacheObject();
            homeViewModel.onOpenNote(homeViewModel.getFolderId(),
                    cache, TextUtils.isEmpty(mBindContext.getSearchToken()) ? mBindContext.getSearchTokenBackUp() : mBindContext.getSearchToken());
        }
    }

    /**
     * Open a note in note home page.
     */
    public void openNote(long id, long folderId, int mode) {
        // An id of -1 means no note, so only the folder is opened.
        if (id == -1L) {
            openFolder(folderId);
            return;
        }
        final Cursor cursor = NoteProviderAccessUtils.queryNote(NoteApp.getInstance(), id);
        // A note id that finds no row still opens the folder. The cursor is closed on both paths.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            NoteCache cache = new NoteCache(ItemStore.parseNote(cursor));
            // Without a bound context the note is opened with an empty search token.
            String searchToken = mBindContext != null ? mBindContext.getSearchToken() : "";
            homeViewModel.onOpenNote(folderId, cache, searchToken);
            openFolder(folderId);

        } else {
            openFolder(folderId);
        }
        cursor.close();
    }

    @Override
    public void deliverIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Only the search action is handled. Query text takes precedence over contact phone
        // numbers, and the two cases pass different mode values to onTextSearch.
        if ("com.miui.notes.action.SEARCH".equals(action)) {
            List<String> phoneNumbers = intent.getStringArrayListExtra("com.android.contacts");
            String queryText = intent.getStringExtra("com.miui.text.search");
            if (queryText != null && queryText.length() > 0) {
                onTextSearch(queryText, 2);
            } else if (phoneNumbers != null && phoneNumbers.size() > 0) {
                // Each number is formatted, empty results are skipped, and the rest are joined
                // with a trailing space; two valid numbers A and B give "A B ".
                StringBuilder builder = new StringBuilder();
                for (String phoneNumber : phoneNumbers) {
                    String token = TextProcessUtils.formatPhoneNum(phoneNumber);
                    if (!TextUtils.isEmpty(token)) {
                        builder.append(token).append(" ");
                    }
                }
                onTextSearch(builder.toString(), 1);
            } else {
                Log.e(TAG, "Intent has no extra query text!");
            }
        }
    }

    /**
     * Builds the entity for the cursor's current row. Column 0 is the id that checkSelectedNote
     * compares against, and column 18 sets type: "mind" gives 1, "handwrite" gives 2, anything
     * else 0.
     */
    private NoteLoadDataEntity getLoadDataFromCursor(Cursor cursor) {
        long cursorValue = cursor.getLong(0);
        long folderId = cursor.getLong(1);
        long modify = cursor.getLong(9);
        int type = 0;
        if ("mind".equals(cursor.getString(18))) {
            type = 1;
        } else if ("handwrite".equals(cursor.getString(18))) {
            type = 2;
        }
        boolean isNewStyle = NoteOperationUtil.hasNewStyle(cursor.getString(4));
        String tid = cursor.getString(19);
        String title = "";
        int isEdited = 0;
        // When column 19 starts with the mind data tag, the text after the first 15 characters is
        // read as a MindEntity in JSON. isEdited is 0 for a map and 1 otherwise, and the title
        // comes from that entity.
        if (!TextUtils.isEmpty(tid) && tid.startsWith(MindDataHelper.getMindDataTag())) {
            MindEntity mindEntity = new Gson().fromJson(tid.substring(15), MindEntity.class);
            isEdited = mindEntity.isMap() ? 0 : 1;
            title = mindEntity.getTitle();
        }
        NoteLoadDataEntity noteLoadData;
        // Mind-type rows take the longer constructor, with 1 and the parsed title when tagged data
        // was found, or 0 and an empty title when it was not.
        if (type == 1) {
            if (!TextUtils.isEmpty(tid) && tid.startsWith(MindDataHelper.getMindDataTag())) {
                noteLoadData = new NoteLoadDataEntity(cursorValue, folderId, mBindContext.getSearchToken(), type, modify, isEdited, 1, title, false);
            } else {
                noteLoadData = new NoteLoadDataEntity(cursorValue, folderId, mBindContext.getSearchToken(), type, modify, isEdited, 0, "", false);
            }
        } else {
            noteLoadData = new NoteLoadDataEntity(cursorValue, folderId, mBindContext.getSearchToken(), type, modify, false);
        }
        // Set after construction because no constructor here takes the style flag.
        noteLoadData.mHasNewStyle = isNewStyle;
        return noteLoadData;
    }


    @Override
    protected void onFoldChangeScreen() {
        super.onFoldChangeScreen();
        // Dialogs are dismissed after a fold change because their layout belongs to the previous
        // screen.
        dismissDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (RomUtils.isFoldDevice()) {
            float density = getResources().getDisplayMetrics().density;
            // Rebuilds only on foldables when the density really changed and the fragment is
            // attached; repeated callbacks with the same density return early.
            if (mDensity == density || !isAdded()) {
                return;
            }
            mDensity = density;
            int origin = getContext().getResources().getDimensionPixelSize(R.dimen.pad_folder_list_height);
            if (tagParent != null) {
                ViewGroup.LayoutParams linearParams = tagParent.getLayoutParams();
                // The folder strip height is read again from resources so it matches the new
                // density.
                linearParams.height = origin;
                tagParent.setLayoutParams(linearParams);
            }
            if (mFolderRv != null) {
                // Setting the same adapter again makes the folder list rebind all its items.
                mFolderRv.setAdapter(mFolderListAdapter);
            }
            if (mRecyclerView != null && isAdded()) {
                // Clearing the pool keeps views inflated at the old density from being reused.
                mRecyclerView.getRecycledViewPool().clear();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Multi-select does not survive the fragment being paused.
        if (mRecyclerViewWrapper != null) {
            mRecyclerViewWrapper.finishActionMode();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        if (homeViewModel.getPageSelected() == 0) {
            // Ctrl+N creates a normal note and Ctrl+M a mind note, only on the list page and only
            // on the first key-down of a press. Within the 500 ms debounce window the key is still
            // consumed but nothing is created. Other keys go to the superclass.
            if (event.hasModifiers(KeyEvent.META_CTRL_ON) && event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_N:
                        if (!Utils.isFastClick(0, 500)) {
                            homeViewModel.createNormalNote();
                        }
                        isHandle = true;
                        break;
                    case KeyEvent.KEYCODE_M:
                        if (!Utils.isFastClick(0, 500)) {
                            homeViewModel.createMindNote();
                        }
                        isHandle = true;
                        break;
                }
            }
        }

        if (!isHandle) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    protected boolean isResponsiveEnabled() {
        return true;
    }

    /**
     * Marks the action bar as resizable, building a default config when the navigation strategy
     * returns none.
     */
    static class MIUIActionBarStrategy extends NavigationActionBarStrategy {
        @Override
        public ActionBarConfig config(ActionBar actionBar, ActionBarSpec spec) {
            ActionBarConfig config = super.config(actionBar, spec);
            if (config == null) {
                config = new ActionBarConfig();
            }
            config.resizable = true;
            return config;
        }
    }
}
