/*
 * Shows a folder's notes in a RecyclerView and tells the PadFragmentController which note the
 * editor pane should show. LoaderManager cursor queries start from onStart (when selected),
 * onResume, onSelected, folder changes and saved notes, and onStop tears them down. The two loader
 * callback classes pass a finished cursor to onNotesLoadFinished only when it matches the current
 * search state. Opening, creating and reloading notes all end in code that updates the
 * controller's clicked entity and the adapter's selected id together. A new note is shown as a
 * placeholder entity with id -2 until onNewNoteSaved swaps in the real id, and a selection made
 * while the keyboard is up waits in mSelectNotePostTask until the keyboard hides.
 */
package com.miui.pad.feature.notes.notelist;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Outline;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.miui.common.base.BaseActivity;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.base.RxBaseObject;
import com.miui.common.stat.PadHandWriteStat;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.common.tool.softinputhelper.KeyboardListener;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.floatwindow.feature.note.NoteOperationUtil;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.component.datafolder.FolderClickCallBack;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.MindDataHelper;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.provider.NoteProviderAccessUtils;
import com.miui.notes.store.ItemStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.BitmapCacheManager;
import com.miui.notes.tool.DoubleClickDetector;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.PhoneNumberCacheHelper;
import com.miui.notes.ui.view.BaseNoteRecyclerView;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;
import com.miui.pad.CommonBlankView;
import com.miui.pad.frame.PadFragmentController;
import com.miui.richeditor.util.ResourceParser;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.utils.EaseManager;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.responsive.map.ScreenSpec;
import miuix.springback.view.SpringBackLayout;

public abstract class PadBaseNoteListFragment extends BaseNoteListFragment implements FolderClickCallBack, KeyboardListener {

    protected static final String TAG = "PadHybridFragment";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; a missing folder id
     * falls back to the configured default folder, and a missing note id to -1.
     */
    private static final String KEY_LAST_NEW_ID = "last_new_id";
    private static final String KEY_LAST_SELECTED_ID = "last_selected_id";
    private static final String KEY_FOLDER_ID = "com.miui.notes.folder_id";

    protected ImageView mActionModeSwitcher;
    protected boolean mIsFromPrivate = false;
    /**
     * Set from isFromFolderHome on each openFolderByController call; subclasses read it, since
     * nothing in this class does.
     */
    protected boolean mNeedScrollToFolderById = false;
    protected BaseNoteRecyclerView mRecyclerView;
    /**
     * The DefaultItemAnimator installed in initView; onNotesLoadFinished puts it back 100 ms after
     * a load whenever the RecyclerView has no animator.
     */
    private RecyclerView.ItemAnimator mDefaultAnimator = null;
    protected EditableRecyclerViewWrapper mRecyclerViewWrapper;
    protected PadListAdapter mAdapter;
    /**
     * Stamped with the current time in each onStart.
     */
    public long mLastTriggerAddTime = -1;
    protected View mRootView;
    /**
     * Cached sort-way preference (default 1), read in onCreate and refreshed in onStart when the
     * stored value differs.
     */
    private int mSortWayId;
    protected DoubleClickDetector mDoubleClickDetector;
    protected NoteGridLayoutManager mRvLayoutManager;
    /**
     * Selected note id restored from saved state, or -1 when there was no saved state or no stored
     * id.
     */
    protected long mSavedId = -1;
    /**
     * Time of the last accepted tap on the add button, used for its 500 ms debounce.
     */
    private long mLastClickTime = -1;
    /**
     * Stays -1 until updateRecyclerViewGridMode picks a padding. The outline providers read this
     * field each time the outline is computed, so they follow later changes.
     */
    private int mRecyclerViewHorizontalPadding = -1;

    protected RenameFolderDialog mRenameFolderDialog;

    protected PadFragmentController mPadController;
    /**
     * Main-looper PadNoteListHandler; onDataEmpty uses it to delay the switch to the blank view by
     * 300 ms.
     */
    protected Handler mHandler;
    /**
     * Loader ids. NoteLoaderCallbacks accepts REQUEST_CODE_QUERY_ALL only while mFolderId is
     * -4097, and REQUEST_CODE_QUERY_NOTE only while it is not, except in search mode.
     * stopQueryNote destroys both.
     */
    public static final int REQUEST_CODE_QUERY_ALL = 0;
    protected static final int REQUEST_CODE_QUERY_NOTE = 1;
    /**
     * Same value as PadNoteListHandler.MSG_SHOW_DATA_EMPTY, which is the constant the handler
     * checks.
     */
    private static final int MSG_SHOW_DATA_EMPTY = 1;

    /**
     * Created once in onCreate through the overridable getters; startQueryNote picks the search
     * set when a search query is asked for.
     */
    protected CursorLoaderBuilder.DefaultLoaderCallbacks mSearchLoaderCallbacks;
    protected CursorLoaderBuilder.DefaultLoaderCallbacks mLoaderCallbacks;
    /**
     * Replaced in onResponsiveLayout. getHideToastId and setBlankViewImageAndText test its
     * category against 1.
     */
    protected ScreenSpec mScreenSpec = new ScreenSpec();
    /**
     * Recomputed before each grid layout decision; grid mode uses three columns when it equals
     * 4103 and two otherwise.
     */
    protected int mScreenStatus = 4103;
    /**
     * Written only by onKeyboardVisibleChanged. While true, notifyNoteControllerChanged defers its
     * work and openFolderByController leaves the create button alone.
     */
    public boolean mIsKeyboardVisible = false;
    protected SpringBackLayout mSpringBackLayout;
    protected NestedHeaderLayout mNestedHeaderLayout;
    protected CommonBlankView mBlankView;
    protected View mBlankViewContainer;

    /**
     * In action mode a tap toggles the item's check. Otherwise a tap opens the note under it,
     * unless it comes within 400 ms of the previous tap.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        // Null until the first tap reaches the open path. Ignored taps also refresh it, so taps at
        // 0, 300 and 600 ms open only once: 300 is 300 ms after 0, and 600 is 300 ms after the
        // refreshed 300.
        private Long lastEnterEditTime = null;

        @Override
        public void onClick(View v) {
            if (mRecyclerViewWrapper.isInActionMode()) {
                mRecyclerViewWrapper.toggleItemChecked(v);
            } else if (mAdapter != null) {
                // ignore clicks that follow the previous one too closely
                if (lastEnterEditTime != null && System.currentTimeMillis() - lastEnterEditTime <= 400) {
                    Log.i(TAG, "mItemClickListener onClick time too short");
                    lastEnterEditTime = System.currentTimeMillis();
                    return;
                }
                // The soft keyboard is hidden before the note opens, because
                // notifyNoteControllerChanged defers its work while mIsKeyboardVisible is true.
                Utils.hideSoftInput(v);
                lastEnterEditTime = System.currentTimeMillis();
                // Maps the clicked child view to its adapter position; getItem may return null,
                // and the next check skips that case.
                int position = mRecyclerView.getChildLayoutPosition(v);
                ItemCache item = mAdapter.getItem(position);
                // only note items are opened
                if (item != null && item.getCacheType() == 0) {
                    NoteCache noteCache = (NoteCache) item.getCacheObject();
                    // The adapter data is frozen before the controller switches notes.
                    mAdapter.frozeData(true);
                    // When the live search token is empty, the backup token is passed instead, so
                    // a note opened after the search box was cleared still carries the last
                    // search.
                    onOpenNote(mFolderId, noteCache,
                            TextUtils.isEmpty(mBindContext.getSearchToken())
                                    ? mBindContext.getSearchTokenBackUp()
                                    : mBindContext.getSearchToken());
                }
            }
        }
    };

    /**
     * Starts action mode only when none is running, canEnterEditMode allows it and no rename
     * dialog is showing. The pressed item is checked before startActionMode, and the create button
     * and folder layout are hidden first. Returning true consumes the press, so no click follows
     * it.
     */
    private View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mActionMode == null && canEnterEditMode()) {
                if (mRenameFolderDialog != null && mRenameFolderDialog.isShowing()) {
                    return false;
                }
                showCreateBtn(false);
                mRecyclerViewWrapper.setItemChecked(v, true);
                updateFolderLayout(false);
                mRecyclerViewWrapper.startActionMode(createEditModeCallback());
                return true;
            }
            return false;
        }
    };

    /**
     * Type 5101 opens the private folder. Type 5102 runs the hide task stored by hideNote once and
     * clears it; when there is no such task, it hides the notes checked in action mode.
     */
    @Override
    protected void setPasswordSuccess(int type) {
        if (5101 == type) {
            openPrivateFolder();
        } else if (5102 == type) {
            if (mHideNotePostTask != null) {
                mHideNotePostTask.run();
                mHideNotePostTask = null;
            } else {
                if (mRecyclerViewWrapper != null) {
                    hideCheckedNotes(mRecyclerViewWrapper.getCheckedItemIds());
                }
            }
        }
    }

    protected void openPrivateFolder() {
        mPadController.openPrivateFolder();
    }

    @Override
    protected BaseNoteListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public EditableRecyclerViewWrapper getRecyclerWrapper() {
        return mRecyclerViewWrapper;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Forwards to the controller, which owns the keyboard listening.
     */
    @Override
    protected void setNeedListenKeyBoard(boolean needListen) {
        mPadController.setNeedListenKeyboard(needListen);
    }

    /**
     * Only folder id -2 goes through the permission flow, and only when the new permission style
     * is supported. Accepting the CTA dialog calls openFolder again, so the second pass reaches
     * the folder permission request. Rejecting it opens nothing. Both outcomes of that permission
     * request open the folder.
     */
    @Override
    public void openFolder(View v, long id, String name, boolean isFromFolderHome) {
        if (id == -2) {
            if (PermissionUtils.supportNewPermissionStyle()) {
                if (!PreferenceUtils.isCTAAccepted()) {
                    PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            openFolder(v, id, name, isFromFolderHome);
                        }

                        @Override
                        public void reject() {
                        }
                    });
                } else {
                    PermissionUtils.requestOnEnterCallNoteFolder(getActivity(), this, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            openFolderByController(v, id, name, isFromFolderHome);
                        }

                        @Override
                        public void reject() {
                            openFolderByController(v, id, name, isFromFolderHome);
                        }
                    });
                }
            } else {
                openFolderByController(v, id, name, isFromFolderHome);
            }
        } else {
            openFolderByController(v, id, name, isFromFolderHome);
        }
    }

    /**
     * Most methods here use mPadController without a null check, so it must be set before the view
     * gets input or loads data.
     */
    public void setFragmentController(PadFragmentController padController) {
        mPadController = padController;
    }

    public void needFinishActionMode() {
        if (mRecyclerViewWrapper != null) {
            mRecyclerViewWrapper.finishActionMode();
        }
    }

    /**
     * Switches the folder, ends any action mode and recomputes the add buttons' visibility; the
     * handwriting button is only touched on pad devices. Unlike openFolderByController, it neither
     * deletes empty notes nor starts a query.
     */
    public void setFolderId(long folderId) {
        changeFolderId(folderId);
        if (mRecyclerViewWrapper != null && mRecyclerViewWrapper.isInActionMode()) {
            mRecyclerViewWrapper.finishActionMode();
        }
        if (mBtnContentAdd != null) {
            mBtnContentAdd.setVisibility(computeMenuAddVisibility());
        }
        if (mBtnHandWriteAdd != null && RomUtils.isPadDevice()) {
            mBtnHandWriteAdd.setVisibility(computeMenuAddVisibility());
        }
    }

    /**
     * Saved state restores the folder, the new-note id and the selected id. Without saved state
     * the last folder comes from preferences, unless mFolderId was already set to -4. The handler,
     * loader callbacks and adapter are all created before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        mBindContext = new BindContext();
        if (savedInstanceState != null) {
            mFolderId = savedInstanceState.getLong(KEY_FOLDER_ID, NoteConfig.getDefaultFolderId());
            mBindContext.setNewNoteId(savedInstanceState.getLong(KEY_LAST_NEW_ID, -1));
            mSavedId = savedInstanceState.getLong(KEY_LAST_SELECTED_ID, -1);
        } else {
            if (mFolderId != -4) {
                mFolderId = PreferenceUtils.getLongPreference(getContext(), "pref_last_folder_id",
                        NoteConfig.getDefaultFolderId());
            }

        }
        // A main-looper handler holding only a weak reference, so delayed messages do not keep the
        // fragment alive.
        mHandler = new PadNoteListHandler(Looper.getMainLooper(), this);
        mLoaderCallbacks = getLoaderCallbacks();
        mSearchLoaderCallbacks = getSearchLoaderCallbacks();
        mSortWayId = PreferenceUtils.getNoteSortWay(activity, 1);
        // The adapter is created here so onSaveInstanceState and the bus observer can use it even
        // before initView; the later call in initView does nothing because of the null check.
        initAdapterIfNeeded();
        mDoubleClickDetector = new DoubleClickDetector(activity);

        if (getActivity() != null && RomUtils.isFoldDevice()) {
            // Only fold devices listen. The observer is bound to the activity's lifecycle, not the
            // fragment view's, so it keeps receiving events while the fragment has no view.
            LiveDataEventBus.with("homepage_array_way", Boolean.class)
                    .observe(getActivity(), new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isSingleColumnMode) {
                            Log.d(TAG, "homepage_array_way is isSingleColumnMode:" + isSingleColumnMode);
                            // Acts only when the posted flag differs from the adapter's grid mode.
                            // The same flag goes to updateGridMode and the controller, and when it
                            // is true, empty notes are deleted.
                            if (isSingleColumnMode != mAdapter.isGridMode()) {
                                updateGridMode(isSingleColumnMode);
                                mPadController.updateArrayMode(isSingleColumnMode);
                                setBlankViewImageAndText();
                                if (isSingleColumnMode) {
                                    deleteEmptyNote();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the subclass layout and wires every view before returning it.
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start records the time, then refreshes the cached sort way, and starts a
        // non-search query only if this list is the selected one.
        mLastTriggerAddTime = System.currentTimeMillis();
        int sortWay = PreferenceUtils.getNoteSortWay(super.getActivity(), 1);
        if (sortWay != mSortWayId) {
            mSortWayId = sortWay;
        }

        if (mIsSelected) {
            startQueryNote();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any fling is stopped before the requery, so it does not run on over rows that are about
        // to change.
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        queryDataOnResume();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }


    /**
     * mAdapter is never null here, because onCreate always builds it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_FOLDER_ID, mFolderId);
        outState.putLong(KEY_LAST_NEW_ID, mBindContext.getNewNoteId());
        outState.putLong(KEY_LAST_SELECTED_ID, mAdapter.getSelectId());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping scroll and destroying both loaders means no cursor is delivered while the
        // fragment is stopped; onStart and onResume query again.
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }

        stopQueryNote();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    /**
     * Installs a fresh DefaultItemAnimator and queries in the current search mode;
     * mDefaultAnimator still refers to the animator created in initView.
     */
    protected void queryDataOnResume() {
        if (isAdded()) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            startQueryNote(mInSearchMode);
        }
    }

    /**
     * Subclasses may override both getters; each is called once, in onCreate.
     */
    protected CursorLoaderBuilder.DefaultLoaderCallbacks getLoaderCallbacks() {
        return new NoteLoaderCallbacks();
    }

    protected CursorLoaderBuilder.DefaultLoaderCallbacks getSearchLoaderCallbacks() {
        return new SearchNoteLoaderCallbacks();
    }


    /**
     * Grid mode starts on only for fold devices whose home-page array preference is 1.
     */
    private void initAdapterIfNeeded() {
        if (mAdapter == null) {
            mAdapter = intAdapter();
            mAdapter.setOnClickListener(mItemClickListener);
            mAdapter.setOnLongClickListener(mItemLongClickListener);
            mAdapter.setBindContext(mBindContext);
            mAdapter.setGridMode(RomUtils.isFoldDevice() && PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1);
        }
    }

    protected void updateGridMode(boolean isGridMode) {
        onGridModeChanged(isGridMode);
    }

    /**
     * Sets the adapter flag, rebuilds the layout manager and padding, then rebinds every row so
     * items redraw in their new shape.
     */
    private void onGridModeChanged(boolean isGridMode) {
        mAdapter.setGridMode(isGridMode);
        updateRecyclerViewGridMode(isGridMode);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Leaving a search may end the screen; the lists that a search can start say when.
     */
    public void finishIfNeeded() {
    }

    /**
     * Subclasses override this to supply their own adapter; the base class passes false.
     */
    protected PadListAdapter intAdapter() {
        return new PadListAdapter(false);
    }

    /**
     * Binds the views, adapter, double-tap detector and both add buttons. It needs mAdapter and
     * mBindContext, which onCreate creates first.
     */
    protected void initView(View root) {
        mRootView = root;
        ((ViewGroup) mRootView).setMotionEventSplittingEnabled(false);
        mSpringBackLayout = mRootView.findViewById(R.id.scrollable_view_drawer);
        mBlankViewContainer = mRootView.findViewById(R.id.sv_blank);
        mBlankView = mRootView.findViewById(R.id.pad_note_list_blank_view);
        mRecyclerView = (BaseNoteRecyclerView) mRootView.findViewById(com.market.sdk.R.id.recycler_view);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mDefaultAnimator = mRecyclerView.getItemAnimator();
        // A private view pool, which onConfigurationChanged clears when the density changes on
        // fold devices.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        // The adapter is set through the wrapper, and the bind context keeps the wrapper so
        // adapter code can reach the action-mode state.
        mRecyclerViewWrapper = new EditableRecyclerViewWrapper(mRecyclerView);
        initAdapterIfNeeded();
        mRecyclerViewWrapper.setAdapter(mAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRecyclerViewWrapper);

        // A double tap on any view registered through initActionBarDoubleClickListener scrolls the
        // list to the top.
        final DoubleClickDetector.DoubleClickListener doubleClickListener = new DoubleClickDetector.DoubleClickListener() {
            @Override
            public void onDoubleClick(MotionEvent evt) {
                mRecyclerView.scrollToPosition(0);
            }
        };

        mDoubleClickDetector.setDoubleClickListener(doubleClickListener);

        mBtnContentAdd = mRootView.findViewById(R.id.note_add);
        mBtnContentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the last accepted tap are dropped. A tap refused for
                // browse mode only shows a toast and does not restart the 500 ms window.
                long now = System.currentTimeMillis();
                // ignore repeated taps within 500ms
                if (now - mLastClickTime < 500) {
                    return;
                }
                if (UIUtils.isBrowseMode(getActivity())) {
                    Toast.makeText(getContext(), R.string.warn_enter_browse_mode_forbid_create, Toast.LENGTH_SHORT).show();
                    return;
                }
                mLastClickTime = now;
                if (mRecyclerView != null) {
                    mRecyclerView.stopScroll();
                }
                mAdapter.frozeData(true);
                // When the last working note is empty, createNote only rechecks edit mode, so the
                // controller is first put into edit mode with id 0 and the empty note is reused.
                if (mPadController.isLastWorkingNoteEmpty()) {
                    mPadController.enterNoteEditMode(0L, false);
                }
                createNote(false, false);
            }
        });
        mBtnHandWriteAdd = mRootView.findViewById(R.id.handwrite_add);
        // Non-pad devices hide the handwriting button. On fold devices the add button then takes
        // the floating_action_bar_margin_end dimension as its end margin.
        if (!RomUtils.isPadDevice()) {
            mBtnHandWriteAdd.setVisibility(View.GONE);
            if (RomUtils.isFoldDevice()) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mBtnContentAdd.getLayoutParams();
                marginLayoutParams.setMarginEnd(mBtnContentAdd.getContext().getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_end));
                mBtnContentAdd.setLayoutParams(marginLayoutParams);
            }
        }
        // Unlike the add button, handwriting taps have no debounce and no browse-mode check.
        mBtnHandWriteAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerView != null) {
                    mRecyclerView.stopScroll();
                }
                mAdapter.frozeData(true);
                createHandWriteNote(false);
            }
        });
        // In full-window gesture mode both buttons add the real navigation bar height to their
        // bottom margin, so they sit above the gesture area.
        if (mBtnContentAdd != null) {
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom) + UIUtils.getRealNavigationBarHeight(getActivity()));
            } else {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom));
            }
        }
        if (mBtnHandWriteAdd != null) {
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                UIUtils.setBottomMargin(mBtnHandWriteAdd, getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom) + UIUtils.getRealNavigationBarHeight(getActivity()));
            } else {
                UIUtils.setBottomMargin(mBtnHandWriteAdd, getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom));
            }
        }

        // Initial state: the create button is shown only when computeMenuAddVisibility reports
        // VISIBLE.
        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);

    }

    @Override
    public void onDestroyView() {
        // The adapter is detached only once the RecyclerView leaves the window, so rows stay bound
        // while the view animates out.
        mRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // release the adapter once the RecyclerView is detached from window
                mRecyclerViewWrapper.setAdapter(null);
            }
        });
        // Action mode is ended and permission callbacks are released before the base class tears
        // the view down.
        mRecyclerViewWrapper.finishActionMode();
        PermissionUtils.releaseListeners();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when there was an action mode to finish.
        return finishActionMode();
    }

    @Override
    public void onSelected(boolean isSelected) {
        super.onSelected(isSelected);
        // A newly selected list reloads at once if it is attached; onStart covers the case where
        // it is selected before starting.
        if (isSelected && isAdded()) {
            startQueryNote();
        }
    }

    @Override
    public void startQueryNote() {
        startQueryNote(false);
    }

    // queries with the search callbacks when in search mode
    public void startQueryNote(boolean inSearchMode) {
        // Nothing is queried for a missing or finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The extra query token is 0 only when the folder is -4097 and there is no search token;
        // otherwise it is 1. Search queries always pass 0. For example, folder -4097 with token
        // "abc" gives 1.
        int moreToken = (mFolderId == -4097) && (mBindContext == null || TextUtils.isEmpty(mBindContext.getSearchToken())) ? 0 : 1;
        if (inSearchMode) {
            NoteStore.query(getActivity(), LoaderManager.getInstance(this), mFolderId, mBindContext, 0, mSearchLoaderCallbacks);
        } else {
            NoteStore.query(getActivity(), LoaderManager.getInstance(this), mFolderId, mBindContext, moreToken, mLoaderCallbacks);
        }
    }

    protected void stopQueryNote() {
        Log.d(TAG, "stopQueryNote");
        // Destroys both loader ids, whichever one the last query used.
        LoaderManager.getInstance(this).destroyLoader(REQUEST_CODE_QUERY_ALL);
        LoaderManager.getInstance(this).destroyLoader(REQUEST_CODE_QUERY_NOTE);
    }

    protected void setupActionBar() {
        BaseActivity ac = (BaseActivity) getActivity();
        // Uses translucent status value 2 in night mode and 1 otherwise; the activity must be a
        // BaseActivity, or the cast fails.
        ac.setTranslucentStatus(DisplayUtils.isNightMode() ? 2 : 1);
    }

    protected void initActionBarDoubleClickListener(ViewParent v) {
        // Only ViewGroup parents can be registered; anything else is ignored without error.
        if (v instanceof ViewGroup) {
            mDoubleClickDetector.register((ViewGroup) v);
        }
    }

    private void updateRecyclerViewGridMode(boolean isGridMode) {
        // Returns early when the layout manager already fits: one span for list mode, two for grid
        // mode off status 4103, or three for grid mode at 4103. The first call has no layout
        // manager, so it always builds one.
        mScreenStatus = UIUtils.getScreenStatus(getContext(), mScreenSpec);
        Log.d(TAG, "updateRecyclerViewGridMode:" + mScreenStatus);
        if (mRvLayoutManager != null && ((mRvLayoutManager.getSpanCount() == 1 && !isGridMode) ||
                (mRvLayoutManager.getSpanCount() == 2 && isGridMode && mScreenStatus != 4103) ||
                (mRvLayoutManager.getSpanCount() == 3 && isGridMode && mScreenStatus == 4103))) {
            return;
        }
        if (isGridMode) {
            int spanCount = (mScreenStatus == 4103) ? 3 : 2;
            if (spanCount == 3) {
                // The per-side item space is half the column-space dimension; the decoration is
                // removed before it is added, so repeated calls never stack it.
                mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_three_column_space) / 2;
                mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_three_column_recycler_horizontal_padding);
            } else {
                mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_two_column_space) / 2;
                mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_two_column_recycler_horizontal_padding);
            }
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRecyclerView.addItemDecoration(mItemDecoration);

            mRvLayoutManager = new NoteGridLayoutManager(spanCount, RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRvLayoutManager.setAutoMeasureEnabled(false);
            // Grid mode puts no top padding on the list and 58 dp at the bottom; list mode below
            // uses data_list_padding_top at the top and 40 dp at the bottom.
            mRecyclerView.setPaddingRelative(
                    mRecyclerViewHorizontalPadding,
                    0,
                    mRecyclerViewHorizontalPadding,
                    UIUtils.dip2px(getContext(), 58)
            );
            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    // The outline is inset by padding plus item space and runs one radius past the
                    // bottom. With a height of 1000 and a radius of 24 it ends at 1024, so only
                    // the top corners show as rounded.
                    outline.setRoundRect(mRecyclerViewHorizontalPadding + mGridItemSpace,
                            getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - (mRecyclerViewHorizontalPadding + mGridItemSpace),
                            view.getHeight() + radius,
                            radius
                    );
                }
            });
            mSpringBackLayout.setClipToOutline(true);
        } else {
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(1, RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_single_column_recycler_horizontal_padding);
            mRecyclerView.setPaddingRelative(
                    mRecyclerViewHorizontalPadding,
                    getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                    mRecyclerViewHorizontalPadding,
                    UIUtils.dip2px(getContext(), 40)
            );
            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    // The single-column outline is inset by the padding alone, since no item
                    // decoration adds space.
                    outline.setRoundRect(mRecyclerViewHorizontalPadding,
                            getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - mRecyclerViewHorizontalPadding,
                            view.getHeight() + radius,
                            radius
                    );
                }
            });
            mSpringBackLayout.setClipToOutline(true);
        }
    }

    // opens the given note and its folder
    public void openNote(long id, long folderId, int currentWindowType) {
        // A pending deferred selection is dropped. Id -1 only opens the folder. Otherwise the note
        // is read from the provider; if it exists it is opened along with its folder, and the list
        // scrolls to it once the reload shows it.
        mSelectNotePostTask = null;
        if (id == -1) {
            openFolder(null, folderId, "", true);
            return;
        }
        Cursor queryCursor = NoteProviderAccessUtils.queryNote(NoteApp.getInstance(), id);
        // moveToFirst comes before the count check, so parseNote reads the first row when one
        // exists.
        queryCursor.moveToFirst();
        if (queryCursor.getCount() > 0) {
            NoteCache itemCache = new NoteCache(ItemStore.parseNote(queryCursor));
            onOpenNote(folderId, itemCache, mBindContext != null ? mBindContext.getSearchToken() : "");
            openFolder(null, folderId, "", true);
            // Run and cleared by showNoEmptyNote after the folder's cursor loads, so
            // getPositionById looks up the row in the new data.
            mOpenNotePostTask = new Runnable() {
                @Override
                public void run() {
                    int position = mAdapter.getPositionById(id);
                    if (position >= 0) {
                        mRecyclerView.scrollToPosition(position);
                    }
                }
            };
        } else {
            openFolder(null, folderId, "", true);
        }
        // The cursor is closed on both branches once the note has been read.
        queryCursor.close();
    }

    /**
     * While frozen, the RecyclerView ignores layout requests. Unfreezing rebinds everything to
     * catch up on changes made meanwhile; other code checks isLayoutSuppressed before notifying.
     */
    public void onFrozenListChanged(boolean isFrozen) {
        if (mRecyclerView != null) {
            mRecyclerView.suppressLayout(isFrozen);
            if (!isFrozen) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Picks the entity shape by note content type. Type 5 becomes content type 1 with a map flag
     * and the title; type 6 becomes content type 2 stamped with the current time; anything else
     * becomes content type 0 with its update time.
     */
    protected void onOpenNote(long folderId, NoteCache itemCache, String searchToken) {
        mSelectNotePostTask = null;
        NoteLoadDataEntity noteEntity = null;
        if (itemCache.getNoteContentType() == 5) {
            // Empty or untagged mind content counts as a map, so it opens with mind content type 0.
            boolean isMap = true;
            String mindContent = itemCache.getNote().getMindContent();
            if (!TextUtils.isEmpty(mindContent) && mindContent.startsWith(MindDataHelper.getMindDataTag())) {
                // For tagged mind content, the text from index 15 on is parsed as a MindEntity
                // JSON; a non-map entity gives mind content type 1.
                String json = mindContent.substring(15);
                isMap = new Gson().fromJson(json, MindEntity.class).isMap();
            }
            noteEntity = new NoteLoadDataEntity(itemCache.getNote().getId(), folderId, searchToken, 1,
                    itemCache.getNote().getUpdatedAt(), isMap ? 0 : 1, 1, itemCache.getNote().getTitle(), false);
        } else if (itemCache.getNoteContentType() == 6) {
            noteEntity = new NoteLoadDataEntity(itemCache.getNote().getId(), folderId, searchToken, 2, System.currentTimeMillis(), false);
        } else {
            noteEntity = new NoteLoadDataEntity(itemCache.getNote().getId(), folderId, searchToken, 0, itemCache.getNote().getUpdatedAt(), false);
        }
        // The new-style flag comes from the note snippet and travels with the entity to the
        // controller.
        boolean hasNewStyle = NoteOperationUtil.hasNewStyle(itemCache.getNote().getSnippet());
        notifyNoteControllerChanged(noteEntity, hasNewStyle);
    }

    /**
     * Builds a mind entity for a note that was just created, stamped with the current time and
     * carrying the widget id and type.
     */
    protected void onOpenMindNewNote(long folderId, WorkingNote workingNote, String searchToken, int mindContentType) {
        NoteLoadDataEntity noteEntity = null;
        noteEntity = new NoteLoadDataEntity(workingNote.getNoteId(), folderId, searchToken, 1, System.currentTimeMillis(), mindContentType, 1, workingNote.getTitle(), false, workingNote.getWidgetId(), workingNote.getWidgetType());
        boolean hasNewStyle = NoteOperationUtil.hasNewStyle(workingNote.getContent());
        notifyNoteControllerChanged(noteEntity, hasNewStyle);
    }

    /**
     * Does nothing unless the fragment is attached. Outside custom folders the note goes to folder
     * 0, and mind content type 0 makes a map. The note is opened and marked as the new note only
     * if createNoteByPad reports success.
     */
    public void createMindNoteFromNormalNote(Bundle bundle) {
        mSelectNotePostTask = null;
        if (isAdded()) {
            String title = bundle.getString("note_title");
            int mindContentType = bundle.getInt("mind_content_type");
            int widgetId = bundle.getInt("widget_id");
            int widgetType = bundle.getInt("widget_type");
            finishActionMode();
            long folderId = (!FolderModel.isCustomFolder(mFolderId)) ? 0 : mFolderId;
            // A null or empty title becomes "" in both the entity and the note.
            MindEntity mindEntity = new MindEntity(mindContentType == 0 ? true : false, TextUtils.isEmpty(title) ? "" : title, "", "");
            WorkingNote note = WorkingNote.createEmptyMindNote(folderId, widgetId, widgetType, ResourceParser.getDefaultBgId(getContext()));
            note.setWorkingTitle(TextUtils.isEmpty(title) ? "" : title);
            note.setWorkingText("");
            note.setWorkingMindContent(mindEntity.toNoteContent());
            if (note.createNoteByPad(true)) {
                onOpenMindNewNote(mFolderId, note, "", mindContentType);
                mAdapter.setNewNoteId(note.getNoteId());
            }
        }
    }

    /**
     * Open type 0 creates a plain note and 1 a mind note (mind content type 1 on fold devices, 0
     * elsewhere); any other value does nothing.
     */
    public void createNoteFromShortCut(int openType) {
        if (openType == 0) {
            this.createNote(false, false);
        } else if (openType == 1) {
            int mindType = RomUtils.isFoldDevice() ? 1 : 0;
            Bundle bundle = new Bundle();
            bundle.putString("note_title", "");
            bundle.putInt("mind_content_type", mindType);
            bundle.putInt("widget_id", 0);
            bundle.putInt("widget_type", -1);
            this.createMindNoteFromNormalNote(bundle);
        }
    }

    /**
     * When the keyboard is hidden, this tells the controller which note to show and moves the list
     * selection to it.
     */
    private void notifyNoteControllerChanged(NoteLoadDataEntity noteEntity, boolean hasNewStyle) {
        if (mIsKeyboardVisible) {
            //为了防止笔记切换太快引起卡顿，当键盘收起时再进行内容加载
            mSelectNotePostTask = new Runnable() {
                @Override
                public void run() {
                    // When run later, this call checks mIsKeyboardVisible again;
                    // onKeyboardVisibleChanged clears that flag before running the task, so the
                    // call then proceeds.
                    notifyNoteControllerChanged(noteEntity, hasNewStyle);
                }
            };
            return;
        }
        // Read before setClickPadNoteEntity, because it must describe the note being left.
        boolean isEmpty = mPadController.isLastWorkingNoteEmpty();
        mPadController.setClickPadNoteEntity(noteEntity);
        mPadController.checkEditModeForNote();
        boolean isSingleColumnMode = mPadController.isInSingleColumnMode();
        mPadController.showNote(noteEntity, isSingleColumnMode, hasNewStyle);
        mPadController.setClickNoteExits(true);
        if (mAdapter == null) {
            return;
        }
        // The selection moves unless the selected note is the new note and the note being left was
        // empty. For example, select 7 with new id 7 and an empty previous note keeps 7 selected;
        // the new-note marker is cleared whenever the selection moves.
        if (mAdapter.getSelectId() != mBindContext.getNewNoteId() || !isEmpty) {

            mAdapter.setSelectId(noteEntity.getNoteId());
            mAdapter.notifyDataSetChanged();

            mAdapter.setNewNoteId(-1);
        }
    }


    public long getWorkingNoteId() {
        // Throws if the controller has no current entity.
        return mPadController.getCurrentPadNoteEntity().getNoteId();
    }


    // 列表删除/移动文件夹/删除内容后通知编辑页刷新数据
    public void updateWorkingNoteAfterListOperation() {
        // LocalBroadcastManager needs a context, so nothing is sent while the fragment is
        // detached.
        if (!isAdded() || getContext() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.miui.notes.editor.dataUpdate");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Runs once in showNoEmptyNote and is then cleared.
     */
    private Runnable mOpenNotePostTask = null;
    /**
     * Set by hideNote and consumed by setPasswordSuccess(5102).
     */
    private Runnable mHideNotePostTask = null;

    /**
     * Cleared by every create and open path and whenever the keyboard shows, so a stale deferred
     * selection never overrides a newer action.
     */
    protected Runnable mSelectNotePostTask = null;

    public void hideNote(long noteId) {
        // Needs a password controller. The hide waits for a successful type-5102 password; a
        // second call before then replaces the first pending note.
        if (mPasswordController != null) {
            mHideNotePostTask = new Runnable() {
                final long[] noteIds = new long[]{noteId};

                @Override
                public void run() {
                    hideCheckedNotes(noteIds);
                }
            };
            mPasswordController.setPassword(5102);
        }
    }

    /**
     * Stops scroll, hands the cursor to the adapter, sets the empty state, and restores the
     * default animator after 100 ms when none is set and layout is not frozen.
     */
    protected void onNotesLoadFinished(Cursor cursor) {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        mAdapter.setCursor(cursor);
        splitPageHandle(cursor);

        onDataEmpty(cursor.getCount() == 0);
        if (mRecyclerView.getItemAnimator() == null && !mRecyclerView.isLayoutSuppressed()) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setItemAnimator(mDefaultAnimator);
                }
            }, 100);
        }
    }

    /**
     * Ensures the paging scroll listener is added at most once for the fragment's lifetime; it is
     * never removed.
     */
    private boolean isNeedMonitorScroll = false;

    private void splitPageHandle(Cursor cursor) {
        // Paging only starts for cursors with more than 1000 rows. The array holds three slots,
        // enough for the widest grid, and the largest first-visible position is used.
        if (!isNeedMonitorScroll && cursor.getCount() > 1000) {
            isNeedMonitorScroll = true;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int[] result = new int[3];
                    mRvLayoutManager.findFirstVisibleItemPositions(result);
                    int noteNumLimit = NoteApp.getInstance().getNoteNumLimit();
                    int index = 0;
                    for (int i = 0; i < 3; i++) {
                        index = Math.max(result[i], index);
                    }
                    // The limit is raised whenever the first visible row comes within 20 rows of
                    // it. For example, limit 500 with row 485 visible gives 15, so the limit grows
                    // and every row is rebound.
                    if ((noteNumLimit - index) < 20) {
                        NoteApp.getInstance().addNoteNumLimit();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * The first row always becomes the controller's first entity. A new note outside search is
     * shown or kept, and a placeholder with id -2 only rebinds. Otherwise the clicked note, or the
     * first one, is shown. An empty cursor clears the editor only on tab 0, once 300 ms have
     * passed since the first-create time.
     */
    protected void refreshNoteEntity(Cursor cursor) {
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            NoteLoadDataEntity noteEntity = getLoadDataFromCursor(cursor);
            Log.d("NotesLoaderCallbacks", "cursor move to first  noteId = " + noteEntity.getNoteId());
            mPadController.setFirstlyPadNoteEntity(noteEntity);
            NoteLoadDataEntity pauseNoteEntity = mPadController.getClickPadNoteEntity();
            if (mBindContext.getNewNoteId() != -1 && !mInSearchMode) {
                // With no clicked note, the new note is shown. If the clicked note is the new
                // note, the list only rebinds so it does not reload the editor.
                if (pauseNoteEntity == null) {
                    //有新建笔记时展示新建笔记
                    showClickNoteById(cursor, mBindContext.getNewNoteId());
                    return;
                } else {
                    if (pauseNoteEntity.getNoteId() == mBindContext.getNewNoteId()) {
                        if (!mRecyclerView.isLayoutSuppressed()) {
                            mAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }

            if (pauseNoteEntity != null && pauseNoteEntity.getNoteId() == -2) {
                if (!mRecyclerView.isLayoutSuppressed()) {
                    mAdapter.notifyDataSetChanged();
                }
                return;
            }
            if (pauseNoteEntity != null) {
                showClickNoteById(cursor, pauseNoteEntity.getNoteId());
            } else {
                // Column 4 supplies the text whose new-style flag is passed along.
                showNoEmptyNote(noteEntity, NoteOperationUtil.hasNewStyle(cursor.getString(4)));
            }
        } else if (cursor != null && cursor.getCount() == 0) {
            if (System.currentTimeMillis() - PreferenceUtils.getPadFirstCreateTime() > 300 &&
                    mPadController.getCurTabIndex() == 0) {
                mPadController.showNote(null, true, false);
                mPadController.setClickNoteExits(false);
                mPadController.setFirstlyPadNoteEntity(null);
                mPadController.setClickPadNoteEntity(null);
                mAdapter.setSelectId(-1);
            }
        }
    }

    /**
     * Works off the main thread. If the first entity is the adapter's selected id it is reused;
     * otherwise the rows after the current one are scanned for that id. Without a match it emits a
     * plain RxBaseObject. The id argument itself is not read.
     */
    private void showClickNoteById(Cursor cursor, long id) {
        Observable.create((ObservableOnSubscribe<RxBaseObject>) subscriber -> {
            long selectId = -1;
            if (mAdapter != null) {
                selectId = mAdapter.getSelectId();
            }
            NoteLoadDataEntity checkedEntity = null;
            NoteLoadDataEntity firstEntity = mPadController.getFirstlyPadNoteEntity();
            if (firstEntity.getNoteId() != selectId) {
                // The cursor sits on the first row after refreshNoteEntity, so moveToNext starts
                // at the second row; the first row is covered by the comparison with firstEntity.
                while (cursor.moveToNext()) {
                    if (cursor.getLong(0) == selectId) {
                        checkedEntity = getLoadDataFromCursor(cursor);
                        break;
                    }
                }
            }else{
                checkedEntity = firstEntity;
            }

            if (checkedEntity == null) {
                subscriber.onNext(new RxBaseObject());
            } else {
                subscriber.onNext(checkedEntity);
            }
            subscriber.onComplete();
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<RxBaseObject>() {

            Disposable disposable = null;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(RxBaseObject noteEntity) {
                // Results that arrive after the fragment detaches are dropped. A match becomes the
                // clicked note; a miss marks the click as gone and shows the first entity instead.
                if (isAdded()) {
                    if (noteEntity instanceof NoteLoadDataEntity) {
                        NoteLoadDataEntity data = (NoteLoadDataEntity) noteEntity;
                        mPadController.setClickPadNoteEntity(data);
                        mPadController.setClickNoteExits(true);
                        showNoEmptyNote(data, data.mHasNewStyle);
                    } else {
                        mPadController.setClickNoteExits(false);
                        NoteLoadDataEntity selectNoteEntity = mPadController.getFirstlyPadNoteEntity();
                        showNoEmptyNote(selectNoteEntity, selectNoteEntity.mHasNewStyle);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error the subscription is disposed and, if a first entity exists, the miss
                // path runs so the editor still shows a note.
                Log.e(TAG, "showClickNoteById error", e);
                disposable.dispose();
                if (mPadController.getFirstlyPadNoteEntity() != null) {
                    onNext(new RxBaseObject());
                }
            }

            @Override
            public void onComplete() {
                disposable.dispose();
            }
        });
    }

    /**
     * Acts only on tab 0. It calls showNote when the selection changes, in search mode, or when
     * continuous excerpt targets the selected note; that excerpt flag is passed as showNote's
     * second argument. Then it rebinds unless layout is frozen and runs any pending open-note
     * scroll.
     */
    private void showNoEmptyNote(NoteLoadDataEntity data, boolean hasNewStyle) {
        if (mPadController.getCurTabIndex() == 0) {
            if (mAdapter == null) {
                return;
            }
            boolean fromQuickExcerpt = false;
            if (FloatWindowManagerService.isContinuousExcerpt() && mAdapter.getSelectId() == FloatWindowManagerService.getExcerptId()) {
                fromQuickExcerpt = true;
            }
            if (mAdapter.getSelectId() != data.getNoteId() || mInSearchMode || fromQuickExcerpt) {
                mPadController.showNote(data, fromQuickExcerpt, hasNewStyle);
                mAdapter.setSelectId(data.getNoteId());
            }
            if (!mRecyclerView.isLayoutSuppressed()) {
                mAdapter.notifyDataSetChangedWithLock(true);
            }
            if (mOpenNotePostTask != null) {
                mOpenNotePostTask.run();
                mOpenNotePostTask = null;
            }

        }
    }

    private NoteLoadDataEntity getLoadDataFromCursor(Cursor cursor) {
        // Reads note id, folder id and modified time from columns 0, 1 and 9; the type text in
        // column 18 maps "mind" to 1, "handwrite" to 2 and anything else to 0.
        long noteId = cursor.getLong(0);
        long folderId = cursor.getLong(1);
        long lastModifyTime = cursor.getLong(9);
        int contentType = 0;
        if ("mind".equals(cursor.getString(18))) {
            contentType = 1;
        } else if ("handwrite".equals(cursor.getString(18))) {
            contentType = 2;
        }
        boolean hasNewStyle = NoteOperationUtil.hasNewStyle(cursor.getString(4));
        String mindDataImported = cursor.getString(19);
        int mindContentType = 0;
        String title = "";
        // Only tagged mind data from column 19 is parsed: the text from index 15 on is read as
        // JSON, a non-map gives 1, and its title is used.
        if (!TextUtils.isEmpty(mindDataImported) && mindDataImported.startsWith(MindDataHelper.getMindDataTag())) {
            String json = mindDataImported.substring(15);
            MindEntity mindEntity = new Gson().fromJson(json, MindEntity.class);
            mindContentType = !mindEntity.isMap() ? 1 : 0;
            title = mindEntity.getTitle();
        }

        NoteLoadDataEntity noteEntity = null;
        // Non-mind rows get the short entity. Mind rows get flag 1 and the parsed title when the
        // data is tagged, or flag 0 and an empty title when it is not.
        if (contentType != 1) {
            noteEntity = new NoteLoadDataEntity(noteId, folderId, mBindContext.getSearchToken(), contentType, lastModifyTime, false);
        } else {
            if (!TextUtils.isEmpty(mindDataImported) && mindDataImported.startsWith(MindDataHelper.getMindDataTag())) {
                noteEntity = new NoteLoadDataEntity(noteId, folderId, mBindContext.getSearchToken(), contentType, lastModifyTime, mindContentType, 1, title, false);
            } else {
                noteEntity = new NoteLoadDataEntity(noteId, folderId, mBindContext.getSearchToken(), contentType, lastModifyTime, mindContentType, 0, "", false);
            }
        }
        noteEntity.mHasNewStyle = hasNewStyle;
        return noteEntity;
    }

    public void createNote(boolean withNewStyle, boolean isMindNote) {
        // Defaults: mind content type 0, widget id -1, no theme, widget type 0 and no forced
        // creation.
        createNote(withNewStyle, isMindNote, 0, -1, null, 0L, false);
    }

    public void createNote(boolean finishActionMode, boolean isMindNote, int mindContentType, int widgetId, String fromTheme, long widgetType, boolean forceCreate) {
        // Leaves search and drops any deferred selection before deciding whether a new note is
        // needed.
        exitSearchMode();
        mSelectNotePostTask = null;
        //已有笔记为空时直接编辑，否则删除空笔记后新建
        if (!mPadController.isLastWorkingNoteEmpty() || mPadController.isHandWriteFragment() || forceCreate) {
            deleteEmptyNote();
            if (isAdded()) {
                long currentFolderId = mFolderId;
                // From a special folder the list first switches to -4097. The note then goes to
                // folder 0 when the list is -4097 or the original folder was special; a custom
                // folder such as 12 keeps 12.
                if (FolderModel.isSpecialFolder(currentFolderId)) {
                    openFolder(null, -4097, "", true);
                }
                currentFolderId = (mFolderId == -4097 || FolderModel.isSpecialFolder(currentFolderId)) ? 0 : currentFolderId;
                // The -2 id marks an unsaved placeholder; onNewNoteSaved later swaps in the real
                // id for both the controller entity and the adapter selection.
                NoteLoadDataEntity noteEntity = new NoteLoadDataEntity(-2L, currentFolderId, "",
                        0, System.currentTimeMillis(), mindContentType, widgetId, isMindNote, fromTheme, widgetType);
                mPadController.setClickPadNoteEntity(noteEntity);
                mPadController.setClickNoteExits(true);
                mPadController.checkEditModeForNote();
                mPadController.showNote(noteEntity, true, false);
                mAdapter.setSelectId(noteEntity.getNoteId());
                mAdapter.setNewNoteId(noteEntity.getNoteId());
            }
        } else {
            // 编辑已有的空笔记
            mPadController.checkEditModeForNote();
        }
    }

    /**
     * If the clicked entity is still the -2 placeholder, it and the adapter selection take the
     * saved id. The saved note becomes the new note, and the list reloads outside search.
     */
    public void onNewNoteSaved(long noteId) {
        Log.d("NoteLoadTask", "onNewNoteSaved " + noteId);
        mPadController.checkEditModeForNote();
        if (mPadController.getClickPadNoteEntity() != null && mPadController.getClickPadNoteEntity().getNoteId() == -2) {
            mPadController.getClickPadNoteEntity().setNoteId(noteId);
            mAdapter.setSelectId(noteId);
        }
        mAdapter.setNewNoteId(noteId);
        startQueryNote(false);
    }

    public void onNoteDeletedOrHide(long[] ids) {
        // Clears the new-note marker when any removed id matches it; an empty array or duplicate
        // ids change nothing else.
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == mBindContext.getNewNoteId()) {
                if (mAdapter != null) {
                    mAdapter.setNewNoteId(-1);
                }
            }
        }
    }

    public void onNoteEditExit() {
        // On fold devices an active action mode keeps empty notes, so checked items stay valid.
        if (RomUtils.isFoldDevice() && mRecyclerViewWrapper != null && mRecyclerViewWrapper.isInActionMode()) {
            return;
        }
        deleteEmptyNote();
        if (mAdapter != null) {
            mAdapter.setNewNoteId(-1);
        }
    }

    public void createHandWriteNote(boolean finishActionMode) {
        mSelectNotePostTask = null;
        //已有笔记为空时，手写页直接进入编辑，否则删除空笔记
        if (mPadController.isLastWorkingNoteEmpty()) {
            mPadController.clearHandWriteCover();
            if (mPadController.isHandWriteFragment()) {
                mPadController.toNoteEdit();
                return;
            }
            deleteEmptyNote();
        }
        // Folder -4097 maps to 0, and finishActionMode forces folder -8. Unlike createNote, this
        // neither exits search nor sets the adapter's selected or new-note id.
        long currentFolderId = (mFolderId == -4097) ? 0 : mFolderId;
        if (finishActionMode) {
            currentFolderId = -8L;
        }
        NoteLoadDataEntity noteEntity = new NoteLoadDataEntity(-2L, currentFolderId, "",
                2, System.currentTimeMillis(), false);
        mPadController.setClickPadNoteEntity(noteEntity);
        mPadController.setClickNoteExits(true);
        mPadController.showNote(noteEntity, false, false);
        PadHandWriteStat.reportClickEvent("");
        PadHandWriteStat.isCreateHandWriteNote = true;
    }

    protected void openFolderByController(View v, long id, String name, boolean isFromFolderHome) {
        // Empty notes are deleted only when switching to a different folder; reopening the current
        // folder keeps them.
        if (mFolderId != id) {
            deleteEmptyNote();
        }
        changeFolderId(id);
        mNeedScrollToFolderById = isFromFolderHome;
        // The create button is left as is while the keyboard is up. The query starts in all cases.
        if (!mIsKeyboardVisible) {
            showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        }
        startQueryNote();
    }

    public void deleteEmptyNote() {
        // The follow-up runs only when at least one note was deleted. It clears the new-note
        // marker and stops continuous excerpt if the selected note was its target.
        if (NoteStore.deleteEmpty(NoteApp.getInstance(), null) > 0) {
            if (mAdapter != null) {
                mAdapter.setNewNoteId(-1);
                if (mAdapter.getSelectId() == FloatWindowManagerService.getExcerptId()) {
                    FloatWindowManagerService.stopContinuousExcerpt();
                }
            }
        }
    }

    public void deleteNewEmptyNote() {
        // Deletes only the note whose id is the adapter's new-note id, then does the same
        // follow-up as deleteEmptyNote.
        long[] noteIds = new long[]{mAdapter.getNewNoteId()};
        if (NoteStore.delete(getContext(), noteIds) > 0) {
            if (mAdapter != null) {
                mAdapter.setNewNoteId(-1);
                if (mAdapter.getSelectId() == FloatWindowManagerService.getExcerptId()) {
                    FloatWindowManagerService.stopContinuousExcerpt();
                }
            }
        }
    }

    protected void onDataEmpty(boolean dataEmpty) {
        Log.d(TAG, "onDataEmpty isEmpty = " + dataEmpty);
        mBlankView.onDataEmpty(dataEmpty);
        // On empty, the controller and selection are cleared and the blank view shows 300 ms later
        // through the handler. Data arriving in that window cancels the message, so the blank view
        // never flashes.
        if (dataEmpty) {
            setBlankViewImageAndText();
            mPadController.clearData();
            mPadController.setClickNoteExits(false);
            mPadController.setFirstlyPadNoteEntity(null);
            mPadController.setClickPadNoteEntity(null);
            mAdapter.setSelectId(-1);
            if (!(mRecyclerView.getVisibility() == View.GONE)) {
                mAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_DATA_EMPTY, 300);
            }
        } else {
            mAdapter.markManualModifyDataTime();
            if (mHandler.hasMessages(MSG_SHOW_DATA_EMPTY)) {
                mHandler.removeMessages(MSG_SHOW_DATA_EMPTY);
            }

            // The RecyclerView is made the spring-back target again whenever it comes back, so
            // overscroll acts on the visible view.
            if (!(mRecyclerView.getVisibility() == View.VISIBLE)) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mBlankViewContainer.setVisibility(View.GONE);
                mSpringBackLayout.setTarget(mRecyclerView);
            }
        }
    }

    protected void showDataEmpty() {
        // Runs from the handler 300 ms after data became empty; the spring-back target moves to
        // the blank container.
        mRecyclerView.setVisibility(View.GONE);
        mBlankViewContainer.setVisibility(View.VISIBLE);
        mSpringBackLayout.setTarget(mBlankViewContainer);
    }

    protected void cachePhoneNumberResource() {
        // The caching is posted to the main handler, so it runs after the current load callback
        // returns, and only while nothing is cached.
        if (!PhoneNumberCacheHelper.hasPhoneNumberResourceCached()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PhoneNumberCacheHelper.cachePhoneNumberResource();
                }
            });
        }
    }

    @Override
    protected int getHideToastId() {
        // The home toast is chosen in array mode or when the screen category is 1; otherwise the
        // pad toast is used.
        boolean isArrayMode = RomUtils.isFoldDevice() && PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1;
        boolean showHomeToast = isArrayMode || (mScreenSpec != null && mScreenSpec.category == 1);
        return showHomeToast ? R.string.toast_notes_hidden_home : R.string.toast_notes_hidden_pad;
    }

    @Override
    protected void showCreateBtn(View createBtn, boolean show) {
        // Folder -3 never shows or hides the button.
        if (createBtn == null || mFolderId == -3) {
            return;
        }
        if (show) {
            Folme.clean(createBtn);
            if (createBtn.getVisibility() != View.VISIBLE) {
                createBtn.setVisibility(View.VISIBLE);
            }
            createBtn.setAlpha(1f);
            // A scale below 1 means the button was hidden or mid-hide, so it restarts at 0.8 and
            // animates up to 1.
            if (createBtn.getScaleX() < 1) {
                createBtn.setScaleX(0.8f);
                createBtn.setScaleY(0.8f);
                Folme.useAt(createBtn).visible().setHide().setScale(1f, IVisibleStyle.VisibleType.SHOW).show();
            }
        } else {
            Folme.clean(createBtn);

            // Hides only when the button is visible or should be. cancelLongPress keeps a press in
            // progress from firing while the button shrinks to 0.8.
            if (computeMenuAddVisibility() == View.VISIBLE || createBtn.getVisibility() == View.VISIBLE) {
                createBtn.cancelLongPress();
                AnimConfig config = new AnimConfig();
                config.setEase(EaseManager.getStyle(0, 250f, 0.9f, 0.8f));
                Folme.useAt(createBtn).visible().setScale(0.8f, IVisibleStyle.VisibleType.HIDE).hide(config);
            }
        }
    }

    @Override
    public void onKeyboardVisibleChanged(boolean visible) {
        // The flag is set first, so the deferred notifyNoteControllerChanged runs through instead
        // of deferring again; showing the keyboard drops the task.
        mIsKeyboardVisible = visible;
        if (!visible) {
            if (mSelectNotePostTask != null) {
                mSelectNotePostTask.run();
                mSelectNotePostTask = null;
            }
        } else {
            mSelectNotePostTask = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (RomUtils.isFoldDevice()) {
            // On fold devices a density change empties the view pool, so views inflated at the old
            // density are not reused. mDensity starts at 0, so the first change always counts.
            float density = getResources().getDisplayMetrics().density;
            if (mDensity != density) {
                mDensity = density;
                if (mRecyclerView != null && isAdded()) {
                    mRecyclerView.getRecycledViewPool().clear();
                }
            }
        }
    }

    /**
     * Last density seen by onConfigurationChanged.
     */
    private float mDensity = 0;

    @Override
    public void onResponsiveLayout(Configuration configuration, ScreenSpec screenSpec, boolean changed) {
        Log.d(TAG, "onResponsiveLayout() screenSpec = " + screenSpec + " responsiveLayoutStateChanged = " + changed);
        // Updates the spec, screen status and blank text. A single-screen flip rebinds rows when
        // the adapter allows it, and the grid layout is recomputed from the array preference. The
        // base class is called last.
        if (!isAdded()) {
            return;
        }
        this.mScreenSpec = screenSpec;
        mScreenStatus = UIUtils.getScreenStatus(getContext(), mScreenSpec);
        setBlankViewImageAndText();
        if (mAdapter != null) {
            boolean isSingleScreen = this.mScreenSpec.category == 1;
            if (mAdapter.isSingleScreen() != isSingleScreen) {
                mAdapter.setSingleScreen(isSingleScreen);
                if (mAdapter.canNotifyChanged()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            updateRecyclerViewGridMode(RomUtils.isFoldDevice() && PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1);
        }

        super.onResponsiveLayout(configuration, screenSpec, changed);
    }

    private void setBlankViewImageAndText() {
        boolean isArrayMode = RomUtils.isFoldDevice() && PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1;
        if (mBlankView != null && mScreenSpec != null) {
            // The hint layout is used when not in array mode and the screen category is not 1. In
            // search it hides the blank view; outside search it shows the create hint without an
            // image.
            boolean hint = !isArrayMode && mScreenSpec.category != 1;
            if (mInSearchMode) {
                if (hint) {
                    mBlankView.setVisibility(View.GONE);
                } else {
                    mBlankView.setVisibility(View.VISIBLE);
                    mBlankView.setImageVisible(true);
                    mBlankView.updateTitle(R.string.data_empty_note);
                }
            } else {
                mBlankView.setVisibility(View.VISIBLE);
                if (hint) {
                    mBlankView.setImageVisible(false);
                    mBlankView.updateTitle(R.string.pad_note_create_hint);
                    mBlankView.updatePadding(getResources().getDimensionPixelSize(R.dimen.common_blank_view_text_margin_top));
                } else {
                    mBlankView.setImageVisible(true);
                    mBlankView.updateTitle(R.string.data_empty_note);
                }
            }
        }
    }

    /**
     * Entering and leaving action mode both just refresh the selected item's row.
     */
    @Override
    protected void enterActionMode() {
        if (mAdapter != null) {
            mAdapter.notifySelectedItem();
        }
    }

    @Override
    protected void exitActionMode() {
        if (mAdapter != null) {
            mAdapter.notifySelectedItem();
        }
    }

    @Override
    protected boolean checkNotifyResponseOnCreate() {
        // Always true for pad lists.
        return true;
    }

    @Override
    protected int getActionModeNoteListMenuRes() {
        return R.menu.pad_notes_list_options;
    }

    /**
     * Subclass hooks: the animated view, the layout and theme resources, and folder-layout
     * visibility.
     */
    protected abstract View getAnimView();

    protected abstract int getLayoutRes();

    protected abstract int getThemeRes();

    abstract void updateFolderLayoutVisible(boolean visible);

    /**
     * Handles cursors for normal browsing: loads for a finishing activity are dropped, and cursors
     * whose loader id does not match the folder are skipped.
     */
    private class NoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            Log.d("DataDebug", "onLoadFinished mRv frozen " + mRecyclerView.isLayoutSuppressed());
            if (getActivity() == null || getActivity().isFinishing()) {
                Log.d("DataDebug", "onLoadFinished stop");
                return;
            }

            int loaderId = loader.getId();
            if (loaderId == REQUEST_CODE_QUERY_ALL || loaderId == REQUEST_CODE_QUERY_NOTE) {
                // Folder 5 with QUERY_ALL is dropped, and folder -4097 with QUERY_NOTE outside
                // search is dropped. Matching cursors refresh folder info, but reach
                // onNotesLoadFinished only outside search.
                if (loaderId == REQUEST_CODE_QUERY_ALL && mFolderId != -4097
                        || loaderId != REQUEST_CODE_QUERY_ALL && mFolderId == -4097 && !mInSearchMode) {
                    return;
                }
                Log.i(TAG, "onLoadFinished onNotesLoadFinished = " + loaderId + " datacount = " + data.getCount());
                if (!mInSearchMode) {
                    onNotesLoadFinished(data);
                }
                refreshFolderInfo();
                cachePhoneNumberResource();
            }
            // Runs for every finished load, including ones filtered out above.
            BitmapCacheManager.resize(getActivity());
        }
    }

    /**
     * Search counterpart: no activity or folder checks, and only cursors arriving in search mode
     * reach onNotesLoadFinished.
     */
    private class SearchNoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            int loaderId = loader.getId();
            if (loaderId == REQUEST_CODE_QUERY_ALL || loaderId == REQUEST_CODE_QUERY_NOTE) {

                Log.i(TAG, "onLoadFinished onNotesLoadFinished = " + loaderId);
                if (mInSearchMode) {
                    onNotesLoadFinished(data);
                }
                refreshFolderInfo();
                cachePhoneNumberResource();
            }

            BitmapCacheManager.resize(getActivity());
        }

    }

    /**
     * Holds the fragment only weakly; a delayed message that arrives after the fragment is
     * collected is dropped.
     */
    protected static class PadNoteListHandler extends Handler {
        protected static final int MSG_SHOW_DATA_EMPTY = 1;
        private WeakReference<PadBaseNoteListFragment> mWkContext;

        public PadNoteListHandler(Looper looper, PadBaseNoteListFragment context) {
            super(looper);
            mWkContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG_SHOW_DATA_EMPTY is handled, and it swaps the list for the blank view.
            if (msg.what == MSG_SHOW_DATA_EMPTY) {
                if (mWkContext.get() != null) {
                    mWkContext.get().showDataEmpty();
                }
            }
        }
    }
}
