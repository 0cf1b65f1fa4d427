/*
 * Shows one folder's notes as a list or grid and keeps a side note pane, driven through
 * PadFragmentController, in step with the selected row. Cursor loaders started by startQueryNote
 * deliver rows to onNotesLoadFinished, which feeds the adapter, pages very long lists and switches
 * between the list and the blank view. Opening, creating and saving notes all pass through the
 * controller's clicked and first note entities, the adapter's selected id, and the new-note id
 * kept in mBindContext; a note id of -2 marks a note that has not been saved yet. A long press
 * starts a multi-select action mode whose menu handler is picked from mFolderId. Each bulk
 * operation runs as a background task behind a progress dialog, then ends the action mode and
 * broadcasts a data-update intent. Opening a note while the soft keyboard is up is stored in
 * mSelectNotePostTask and replayed once the keyboard hides.
 */
package com.miui.pad.note;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.common.tool.softinputhelper.KeyboardListener;
import com.miui.common.view.NoteItemTouchHelper;
import com.miui.common.view.NoteSpringItemTouchHelper;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.component.datafolder.FolderClickCallBack;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.feature.folder.ChooserFolderDialogActivity;
import com.miui.notes.feature.folder.CreateFolderDialog;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.MindDataHelper;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.provider.NoteProviderAccessUtils;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.ItemStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.BitmapCacheManager;
import com.miui.notes.tool.DoubleClickDetector;
import com.miui.notes.tool.NoteListAnimHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.tool.util.AsyncTaskWithProgressDialog;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.tool.util.LongSparseLongArray;
import com.miui.notes.ui.BaseListItemTouchHelperCallback;
import com.miui.notes.ui.PhoneNumberCacheHelper;
import com.miui.notes.ui.fragment.BaseFolderChooser;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.notes.ui.fragment.GroupNotesDialog;
import com.miui.notes.ui.fragment.ModuleFragment;
import com.miui.notes.ui.fragment.NoteListFragment;
import com.miui.notes.ui.view.BaseNoteRecyclerView;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;
import com.miui.pad.frame.PadFragmentController;
import com.miui.pad.note.notelist.NewPadListAdapter;
import com.miui.richeditor.util.ResourceParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.responsive.map.ScreenSpec;
import miuix.springback.view.SpringBackLayout;
import miuix.view.EditActionMode;
import miuix.view.animation.CubicEaseInOutInterpolator;

/**
 * Abstract base: subclasses provide the theme, the layout resource, the animated view and the two
 * folder-layout hooks. It receives folder clicks through FolderClickCallBack and keyboard changes
 * through KeyboardListener, and it must be given a PadFragmentController through
 * setFragmentController before any note is opened or created.
 */
public abstract class PadHybridFragment extends ModuleFragment implements FolderClickCallBack, KeyboardListener {

    protected static final String TAG = "PadHybridFragment";
    /**
     * Bundle key under which onSaveInstanceState stores mFolderId and onCreate reads it back.
     */
    private final static String KEY_FOLDER_ID = "com.miui.notes.folder_id";
    /**
     * Bundle key for the new-note id held in mBindContext, so a note created before recreation
     * keeps its special handling in refreshNoteEntity and notifyNoteControllerChanged.
     */
    private final static String KEY_LAST_NEW_ID = "last_new_id";

    /**
     * Loader id for the note query; NoteLoaderCallbacks accepts its result only while mFolderId is
     * -4097.
     */
    public static final int REQUEST_CODE_QUERY_ALL = 0;
    /**
     * Loader id for the note query; NoteLoaderCallbacks drops its result when mFolderId is -4097
     * and search mode is off.
     */
    protected static final int REQUEST_CODE_QUERY_NOTE = 1;
    /**
     * Loader id used only by refreshFolderInfo; its callback destroys the loader after one result,
     * so a later refresh starts a fresh query.
     */
    public static final int REQUEST_CODE_QUERY_FOLDER = 2;

    /**
     * Callbacks for normal list loading; they apply rows only when search mode is off.
     */
    protected CursorLoaderBuilder.DefaultLoaderCallbacks mLoaderCallbacks;
    /**
     * Callbacks used while searching; they apply rows only when search mode is on.
     */
    protected CursorLoaderBuilder.DefaultLoaderCallbacks mSearchLoaderCallbacks;
    protected SpringBackLayout mSpringBackLayout;
    protected View mBlankViewContainer;
    private CommonBlankView mBlankView;
    protected BindContext mBindContext;
    protected BaseNoteRecyclerView mRecyclerView;
    protected View mBtnHandWriteAdd;
    protected ImageView mActionModeSwitcher;
    protected EditableRecyclerViewWrapper mRecyclerViewWrapper;
    protected NoteGridLayoutManager mRvLayoutManager;
    protected Handler mHandler;
    protected PasswordController mPasswordController;
    private float mDensity;
    /**
     * Set from the first flag returned by FolderStore.updateEnableNewDefaultFolderName each time
     * folder info is refreshed; updateActionItems reads it to choose between the Move and Group
     * menu items.
     */
    private boolean mHasUserFolder = false; // 是否有用户文件夹
    protected PadFragmentController mPadController;
    protected TextView mReminderView;
    protected DoubleClickDetector mDoubleClickDetector;
    protected boolean mIsFromPrivate = false;

    protected View mRootView;

    /*
     * Feature properties
     */
    protected boolean mInSearchMode;

    /** Note Drag and Drop */

    private RecyclerView.ItemAnimator mDefaultAnimator = null;
    protected NoteItemTouchHelper mItemTouchHelper = null;

    protected AlertDialog mDeleteNotesDialog;
    private AlertDialog mDeleteFolderDialog;
    protected RenameFolderDialog mRenameFolderDialog;
    protected GroupNotesDialog mGroupNotesDialog;
    protected NestedHeaderLayout mNestedHeaderLayout;
    protected ActionMode mActionMode;
    /**
     * Folder whose notes are listed. It picks the loader result filter, the action-mode handler,
     * the reminder and add-button visibility, and the folder new notes go to.
     */
    protected long mFolderId = NoteConfig.getDefaultFolderId();

    protected NewPadListAdapter mAdapter;
    /**
     * Whether the list should scroll to the opened folder.
     */
    protected boolean mNeedScrollToFolderById = false;
    /**
     * Sort preference read in onCreate and refreshed in onStart; the code here only stores it.
     */
    private int mSortWayId;
    protected BaseFolderChooser mDialogFolderChooser;

    /**
     * Set to the current time in each onStart; the code here only writes it.
     */
    public long mLastTriggerAddTime = -1;

    /**
     * The scenario of the device's screen, including screen category, width in dp,w orientation and so on.
     */
    protected ScreenSpec mScreenSpec = new ScreenSpec();
    /**
     * The status of the device's screen to match the miuix folme responsive resources
     */
    protected int mScreenStatus = 4103;
    /**
     * Mirrors the latest onKeyboardVisibleChanged value; while true, notifyNoteControllerChanged
     * stores its work instead of running it.
     */
    public boolean mIsKeyboardVisible = false;
    /**
     * Scroll-to-note step left by openNote; showNoEmptyNote runs it once after the next load and
     * then clears it.
     */
    private Runnable mOpenNotePostTask = null;
    /**
     * Hides a single note; set by hideNote and run by onSetPasswordSuccess once the password step
     * succeeds.
     */
    private Runnable mHideNotePostTask = null;
    /**
     * Opening a note that was postponed because the keyboard was visible. Every entry point that
     * opens or creates a note clears it first, so a stale postponed open never runs after a newer
     * request.
     */
    protected Runnable mSelectNotePostTask = null;
    private boolean isNeedMonitorScroll = false;

    protected abstract int getThemeRes();

    protected abstract int getLayoutRes();

    @Override
    protected boolean checkNotifyResponseOnCreate() {
        return true;
    }

    protected abstract View getAnimView();

    /**
     * Type 5102 is the password request made by both hideNote and the Hide menu item. A pending
     * single-note task wins and is cleared after it runs; with none pending, the notes checked in
     * action mode are hidden. Other types are ignored.
     */
    protected void onSetPasswordSuccess(int type) {
        if (type == 5102) {
            if (null != mHideNotePostTask) {
                mHideNotePostTask.run();
                mHideNotePostTask = null;
            } else {
                hideCheckedNotes();
            }
        }
    }

    @Override
    public void openFolder(View view, long folderId, String folderName, boolean needScroll) {
        if (folderId == -2) {
            if (PermissionUtils.supportNewPermissionStyle()) {
                if (!PreferenceUtils.isCTAAccepted()) {
                    PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            openFolder(view, folderId, folderName, needScroll);
                        }

                        @Override
                        public void reject() {

                        }
                    });
                } else {
                    PermissionUtils.requestOnEnterCallNoteFolder(getActivity(),
                            this, new PermissionUtils.AcceptListener() {
                                @Override
                                public void accept() {
                                    openFolderByController(view, folderId, folderName, needScroll);
                                }

                                @Override
                                public void reject() {
                                    openFolderByController(view, folderId, folderName, needScroll);
                                }
                            });
                }
            } else {
                openFolderByController(view, folderId, folderName, needScroll);
            }
        } else {
            openFolderByController(view, folderId, folderName, needScroll);
        }
    }




    /**
     * Restores a single note from the trash.
     *
     * @param noteId The id of the note to restore.
     */
    private void restoreClickedItem(long noteId) {
        // As the other list operations do, the adapter's manual-modify time is marked before the
        // background task starts.
        long[] ids = new long[]{noteId};
        mAdapter.markManualModifyDataTime();
        new NoteRestoreTask(this, ids).execute();
    }


    /**
     * Must run before any path that touches mPadController, such as creating, opening or showing
     * notes and loading results.
     */
    public void setFragmentController(PadFragmentController padFragmentController) {
        mPadController = padFragmentController;
    }

    /**
     * Only switches the folder and its view state; unlike openFolderByController it starts no
     * query and leaves the add buttons alone.
     */
    public void setFolderId(long folderId) {
        mFolderId = folderId;
        if (mFolderId == -3L) {
            // Trash visits are counted here; the same -3 id shows the trash reminder and selects
            // the trash action-mode handler.
            StatHelper.trackEvent("func", "to_trash_folder");
        }
        updateReminderViewVisibility();
        // hide edit mode
        if (null != mRecyclerViewWrapper) {
            // An action mode opened for the old folder is closed, because its menu handler was
            // chosen for that folder.
            if (mRecyclerViewWrapper.isInActionMode()) {
                mRecyclerViewWrapper.finishActionMode();
            }
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mPasswordController = new PasswordController(this, false);
        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);
        Activity act = getActivity();
        mBindContext = new BindContext();
        if (null != bundle) {
            // Restoring the folder and the new-note id keeps the same folder and pending note
            // after recreation; without a bundle the default folder and the BindContext's own
            // new-note id stay.
            mFolderId = bundle.getLong(KEY_FOLDER_ID, NoteConfig.getDefaultFolderId());
            mBindContext.setNewNoteId(bundle.getLong(KEY_LAST_NEW_ID, -1L));
        }
        mHandler = new PadNoteListHandler(Looper.getMainLooper(), this);
        mLoaderCallbacks = getLoaderCallbacks();
        mSearchLoaderCallbacks = getSearchLoaderCallbacks();
        mSortWayId = PreferenceUtils.getNoteSortWay(act, 1);
        initAdapterIfNeeded();
        NoteListAnimHelper.mIsMerging = false;
        mDoubleClickDetector = new DoubleClickDetector(act);
        if (null != getActivity()) {
            if (RomUtils.isFoldDevice()) {
                // Only fold devices follow the layout-mode event. The posted Boolean is compared
                // with the adapter's grid flag and passed on as the new grid flag; nothing happens
                // when it already matches. When it turns true, empty notes are also deleted. The
                // observer is bound to the activity's lifecycle.
                LiveDataEventBus.with("homepage_array_way", Boolean.class)
                        .observe(getActivity(), new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean isSingleColumnMode) {
                                Log.d(TAG, "homepage_array_way is isSingleColumnMode:" + isSingleColumnMode);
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
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the parent; the fragment base attaches the
        // returned view.
        View view = inflater.inflate(getLayoutRes(), parent, false);
        initView(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Records when the fragment last started; later code can compare against it.
        mLastTriggerAddTime = System.currentTimeMillis();
        final int sortWayId = PreferenceUtils.getNoteSortWay(getActivity(), 1);
        if (sortWayId != mSortWayId) {
            mSortWayId = sortWayId;
        }
        // Only the selected page queries on start; unselected pages query later through
        // onSelected.
        if (mIsSelected) {
            startQueryNote();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRecyclerView != null) {
            // Stopping a fling keeps a scroll that was running when the fragment paused from
            // carrying on over refreshed data.
            mRecyclerView.stopScroll();
        }

        if (mBtnContentAdd != null) {
            // In full-window gesture mode the navigation bar height is added to the bottom margin
            // so the add button clears the gesture area; otherwise only the fixed margin applies.
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources()
                        .getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom) + UIUtils.getRealNavigationBarHeight(getActivity()));
            } else {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources()
                        .getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom));
            }
        }

        if (mBtnHandWriteAdd != null) {
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                UIUtils.setBottomMargin(mBtnHandWriteAdd, getResources()
                        .getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom) + UIUtils.getRealNavigationBarHeight(getActivity()));
            } else {
                UIUtils.setBottomMargin(mBtnHandWriteAdd, getResources()
                        .getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom));
            }
        }
        // The list is requeried on each resume so edits made elsewhere show up.
        queryDataOnResume();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the reads in onCreate; both values are saved even when they still hold their
        // defaults.
        outState.putLong(KEY_FOLDER_ID, mFolderId);
        outState.putLong(KEY_LAST_NEW_ID, mBindContext.getNewNoteId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The password controller handles its own request codes first; once it has consumed a
        // result, the base class never sees it.
        if (mPasswordController.onActivityResult(requestCode, resultCode)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        // Only the two note loaders are destroyed; the folder loader already destroys itself after
        // delivering one result.
        stopQueryNote();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPasswordController.destroy();
    }

    /**
     * Dismisses open dialogs when the fragment becomes invisible.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        if (!isVisibleToUser) {
            // Dialogs tied to this page are closed when it is hidden, so a confirmation cannot act
            // on a page the user is no longer looking at.
            if (mDeleteNotesDialog != null && mDeleteNotesDialog.isShowing()) {
                mDeleteNotesDialog.dismiss();
            }
            if (mDeleteFolderDialog != null && mDeleteFolderDialog.isShowing()) {
                mDeleteFolderDialog.dismiss();
            }
            if (mGroupNotesDialog != null && mGroupNotesDialog.isShowing()) {
                mGroupNotesDialog.dismiss();
            }
        }
    }

    protected void queryDataOnResume() {
        // Skipped while the fragment is detached. A fresh DefaultItemAnimator is set before each
        // resume query; mDefaultAnimator still holds the one made in initView.
        if (isAdded()) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            startQueryNote(mInSearchMode);
        }
    }

    protected CursorLoaderBuilder.DefaultLoaderCallbacks getLoaderCallbacks() {
        // Subclasses may override this to supply their own normal-list callbacks; onCreate calls
        // it once.
        return new NoteLoaderCallbacks();
    }

    protected CursorLoaderBuilder.DefaultLoaderCallbacks getSearchLoaderCallbacks() {
        return new SearchNoteLoaderCallbacks();
    }

    private void initAdapterIfNeeded() {
        // Called from both onCreate and initView; the null check makes the first call build the
        // adapter and keeps the listeners and bind context set once.
        if (null == mAdapter) {
            mAdapter = intAdapter();
            mAdapter.setOnClickListener(mItemClickListener);
            mAdapter.setOnLongClickListener(mItemLongClickListener);
            mAdapter.setBindContext(mBindContext);
            // Grid mode is used only on fold devices whose home-page layout preference is 1;
            // otherwise the list starts with one column.
            mAdapter.setGridMode(RomUtils.isFoldDevice() && PreferenceUtils.getNoteHomePageArrayWay(getActivity(),
                    0) == 1);//是否多列模式
        }
    }

    protected void updateGridMode(final boolean isGridMode) {
        onGridModeChanged(isGridMode);
    }

    private void onGridModeChanged(final boolean isGridMode) {
        // Order: the adapter's flag is set before the layout manager is rebuilt, and the full
        // refresh comes last so every row rebinds with the new flag.
        mAdapter.setGridMode(isGridMode);
        updateRecyclerViewGridMode(isGridMode);
        mAdapter.notifyDataSetChanged();
    }



    /**
     * Factory hook so a subclass can supply its own adapter; it is called only when no adapter
     * exists yet.
     */
    protected NewPadListAdapter intAdapter() {
        return new NewPadListAdapter(false);

    }


    protected void initView(View view) {
        mRootView = view;
        ((ViewGroup) mRootView).setMotionEventSplittingEnabled(false);
        mSpringBackLayout = view.findViewById(R.id.scrollable_view_drawer);
        mBlankViewContainer = view.findViewById(R.id.sv_blank);
        mBlankView = view.findViewById(R.id.pad_note_list_blank_view);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The default animator is kept so onNotesLoadFinished can put it back after the animator
        // has been cleared.
        mDefaultAnimator = mRecyclerView.getItemAnimator();
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerViewWrapper = new EditableRecyclerViewWrapper(mRecyclerView);
        initAdapterIfNeeded();
        mRecyclerViewWrapper.setAdapter(mAdapter);
        // The bind context gets the wrapper only after the adapter has been attached, so rows can
        // read check state through it.
        mBindContext.setEditableRecyclerViewWrapper(mRecyclerViewWrapper);

        mReminderView = (TextView) view.findViewById(R.id.reminder);
        updateReminderViewVisibility();

        DoubleClickDetector.DoubleClickListener detectorListener = new DoubleClickDetector.DoubleClickListener() {
            @Override
            public void onDoubleClick(MotionEvent event) {
                // A double click on a registered view scrolls the list back to its first row.
                mRecyclerView.scrollToPosition(0);
            }
        };
        mDoubleClickDetector.setDoubleClickListener(detectorListener);

        mItemDragCallback = new BaseListItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new NoteSpringItemTouchHelper(mItemDragCallback);
        // Dragging goes through BaseListItemTouchHelperCallback, which holds the same adapter the
        // list shows.
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mBtnContentAdd = view.findViewById(R.id.note_add);
        mBtnContentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mRecyclerView) {
                    mRecyclerView.stopScroll();
                }
                // Freezing the adapter's data before the editor opens keeps incoming loads from
                // reshuffling rows under the new note.
                mAdapter.frozeData(true);
                // When the last working note is still empty it is put back into edit mode;
                // createNote then returns early, so no second blank note is made.
                if (mPadController.isLastWorkingNoteEmpty()) {
                    mPadController.enterNoteEditMode(0);
                }
                createNote(false, false);
            }
        });
        mBtnHandWriteAdd = view.findViewById(R.id.handwrite_add);
        // The handwriting button exists only on pads. On fold devices the text button takes the
        // end margin the handwriting button would otherwise have.
        if (!RomUtils.isPadDevice()) {
            mBtnHandWriteAdd.setVisibility(View.GONE);
            if (RomUtils.isFoldDevice()) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mBtnContentAdd.getLayoutParams();
                margin.setMarginEnd(mBtnContentAdd.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.floating_action_bar_margin_end));
                mBtnContentAdd.setLayoutParams(margin);
            }
        }
        mBtnHandWriteAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mRecyclerView) {
                    mRecyclerView.stopScroll();
                }
                // Same freeze as the text button; createHandWriteNote likewise reuses an empty
                // last note instead of making a new one.
                mAdapter.frozeData(true);
                createHandWriteNote(false);
                StatHelper.trackEvent("handwrite", "hand_write_create_from_home");
            }
        });
        // The first button state follows whether mFolderId allows creating notes.
        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // The adapter is released only when the list actually leaves the window, so rows are not
        // unbound while the view is still on screen during teardown.
        mRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mRecyclerViewWrapper.setAdapter(null);
            }
        });

        mRecyclerViewWrapper.finishActionMode();
        PermissionUtils.releaseListeners();
        super.onDestroyView();
    }

    protected int computeMenuAddVisibility() {
        // FolderModel decides whether the current folder accepts new notes; showCreateBtn and
        // onDestroyActionMode use the result.
        return FolderModel.canCreateNote(mFolderId) ? View.VISIBLE : View.GONE;
    }

    protected void updateReminderViewVisibility() {
        if (mReminderView != null) {
            // The reminder shows only in folder -3 and only outside search; its text is the trash
            // reminder string formatted with 30.
            int visible = mFolderId == -3L && !mInSearchMode
                    ? View.VISIBLE : View.GONE;
            mReminderView.setVisibility(visible);
            mReminderView.setText(String.format(getResources().
                    getString(R.string.trash_folder_reminder_new), 30));
        }
    }


    @Override
    public boolean onBackPressed() {
        // Back is consumed only when an action mode was open and has now been finished.
        return finishActionMode();
    }


    @Override
    public void onSelected(boolean isSelected) {
        super.onSelected(isSelected);
        // Queries only once attached, since startQueryNote needs the loader manager and the
        // activity.
        if (isSelected && isAdded()) {
            startQueryNote();
        }
    }

    @Override
    public String getSearchContent() {
        // Returns an empty string before onCreate has built the bind context.
        if (null == mBindContext) {
            return "";
        }
        return mBindContext.getSearchToken();
    }


    public void startQueryNote() {
        // The no-argument form always runs a normal, non-search query.
        startQueryNote(false);
    }

    public void startQueryNote(boolean inSearch) {
        // A missing or finishing activity returns without starting any loader.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Query type defaults to 1. In folder -4097 it becomes 0 unless a search token is present;
        // for example, folder -4097 with an empty token gives 0, while the same folder with token
        // "abc" gives 1. A search query always uses type 0 with the search callbacks, whatever the
        // folder.
        int queryType = 1;
        if (mFolderId == -4097L) {
            if (null != mBindContext && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
                queryType = 1;
            } else {
                queryType = 0;
            }
        }
        if (inSearch) {
            NoteStore.query(getActivity(), LoaderManager.getInstance(this), mFolderId, mBindContext, 0, mSearchLoaderCallbacks);
        } else {
            NoteStore.query(getActivity(), LoaderManager.getInstance(this), mFolderId, mBindContext, queryType, mLoaderCallbacks);
        }
    }

    /**
     * Stops both note loaders so no cursor is delivered while stopped; onStart or onResume query
     * again.
     */
    protected void stopQueryNote() {

        Log.d(TAG, "stopQueryNote");

        LoaderManager.getInstance(this).destroyLoader(REQUEST_CODE_QUERY_ALL);
        LoaderManager.getInstance(this).destroyLoader(REQUEST_CODE_QUERY_NOTE);

    }

    protected void setupActionBar() {

        BaseActivity activity = (BaseActivity) getActivity();
        // The status bar uses translucent style 2 in night mode and 1 otherwise. The activity must
        // be a BaseActivity, or the cast throws.
        activity.setTranslucentStatus(DisplayUtils.isNightMode(activity) ? 2 : 1);

    }

    protected void initActionBarDoubleClickListener(ViewParent vp) {
        // Only view-group parents can be registered; any other ViewParent is ignored.
        if (vp instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) vp;
            mDoubleClickDetector.register(vg);
        }
    }

    private void updateRecyclerViewGridMode(boolean isGridMode) {
        // The screen status is recomputed on each call so the column count follows the current
        // window size.
        mScreenStatus = UIUtils.getScreenStatus(getContext(), mScreenSpec);
        Log.d(TAG, "updateRecyclerViewGridMode:" + mScreenStatus);
        if (isGridMode) {
            // Example: status 4103 gives three columns and the three-column spacing dimensions;
            // any other status gives two columns.
            boolean isThreeColumn = mScreenStatus == 4103;
            int spanCount = isThreeColumn ? 3 : 2;
            if (spanCount == 3) {
                // Half of the item gap goes on each side of an item, so two neighbouring items
                // together leave the full gap between them.
                mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_three_column_space) / 2;
                mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_three_column_recycler_horizontal_padding);
            } else {
                mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_two_column_space) / 2;
                mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_two_column_recycler_horizontal_padding);
            }
            // Removing before adding keeps exactly one copy of the decoration, however often grid
            // mode is applied again.
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRecyclerView.addItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(spanCount, 1);

            mRecyclerView.setLayoutManager(mRvLayoutManager);
            // Auto-measure is turned off on the new grid layout manager right after it is set.
            mRvLayoutManager.setAutoMeasureEnabled(false);
            mRecyclerView.setPaddingRelative(mRecyclerViewHorizontalPadding,
                    0, mRecyclerViewHorizontalPadding, UIUtils.dip2px(getContext(), 58.0f));
            // The clip outline is inset by the padding plus half the item gap, so the rounded
            // corners line up with the outer edge of the grid items. Its bottom reaches one radius
            // past the view, so only the top corners show as rounded.
            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    outline.setRoundRect(mRecyclerViewHorizontalPadding + mGridItemSpace, getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - (mRecyclerViewHorizontalPadding + mGridItemSpace), view.getHeight() + radius, radius);
                }
            });
            // Clipping to the outline applies those rounded corners to the spring-back container.
            mSpringBackLayout.setClipToOutline(true);
        } else {
            // In single-column mode the grid decoration is removed and the top gap comes from the
            // list's top padding instead.
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(1, 1);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRecyclerViewHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.common_single_column_recycler_horizontal_padding);
            mRecyclerView.setPaddingRelative(mRecyclerViewHorizontalPadding,
                    getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                    mRecyclerViewHorizontalPadding, UIUtils.dip2px(getContext(), 40.0f));
            // Same rounded clip as the grid branch, inset only by the padding because there is no
            // item gap.
            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    outline.setRoundRect(mRecyclerViewHorizontalPadding,
                            getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - mRecyclerViewHorizontalPadding, view.getHeight() + radius, radius);
                }
            });
            mSpringBackLayout.setClipToOutline(true);
        }
    }


    /**
     * Note id -1 only opens the folder. Otherwise the note row is read at once through the
     * provider. When it exists, the note is shown first, then the folder is opened with scrolling
     * requested, and a scroll-to-row step is queued that showNoEmptyNote runs after the next load.
     * A missing note still opens the folder.
     */
    public void openNote(final long noteId, long folderId, int pos) {
        mSelectNotePostTask = null;
        if (-1L == noteId) {
            openFolder(null, folderId, "", true);
            return;
        }

        Cursor cursor = NoteProviderAccessUtils.queryNote(NoteApp.getInstance(), noteId);
        // moveToFirst is needed before parseNote can read the row; on an empty cursor it fails and
        // the count check below skips the parse.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            NoteCache cache = new NoteCache(ItemStore.parseNote(cursor));
            String searchToken = mBindContext != null ? mBindContext.getSearchToken() : "";
            onOpenNote(folderId, cache, searchToken);
            openFolder(null, folderId, "", true);
            mOpenNotePostTask = new Runnable() {
                @Override
                public void run() {
                    int position = mAdapter.getPositionById(noteId);
                    if (position >= 0) {
                        mRecyclerView.scrollToPosition(position);
                    }
                }
            };
        } else {
            openFolder(null, folderId, "", true);
        }
        // The cursor is closed on both branches once it is no longer needed.
        cursor.close();
    }

    public void onFrozenListChanged(boolean froze) {
        if (mRecyclerView != null) {

            // Freezing suppresses layout so the list does not move while the data is frozen.
            mRecyclerView.suppressLayout(froze);

            if (!froze) {
                // Unfreezing sends a full refresh so changes held back while frozen are shown.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void onOpenNote(long folderId, NoteCache cache, String searchToken) {
        mSelectNotePostTask = null;
        NoteLoadDataEntity noteEntity = null;
        // Content type 5 maps to entity kind 1 and type 6 maps to kind 2; all others map to 0. The
        // first 15 characters of mind content are skipped before JSON parsing, which is the same
        // offset getLoadDataFromCursor uses after checking the mind data tag. isMap true gives
        // color theme 0, false gives 1, and empty or untagged content keeps 0.
        if (cache.getNoteContentType() == 5) {
            String mindContent = cache.getNote().getMindContent();
            int isNewColorTheme = 0;
            if (!TextUtils.isEmpty(mindContent) && mindContent.startsWith(MindDataHelper.getMindDataTag())) {
                boolean isMap = new Gson().fromJson(mindContent.substring(15), MindEntity.class).isMap();
                isNewColorTheme = isMap ? 0 : 1;
            }
            // Mind notes carry the note title and a content flag of 1; the parsed color theme goes
            // in as well.
            noteEntity = new NoteLoadDataEntity(cache.getNote().getId(), folderId, searchToken, 1, cache.getNote().getUpdatedAt(), isNewColorTheme, 1, cache.getNote().getTitle(), false);
        } else if (cache.getNoteContentType() == 6) {
            // Content type 6 is stamped with the current time instead of the note's update time.
            noteEntity = new NoteLoadDataEntity(cache.getNote().getId(), folderId, searchToken, 2, System.currentTimeMillis(), false);
        } else {
            noteEntity = new NoteLoadDataEntity(cache.getNote().getId(), folderId, searchToken, 0, cache.getNote().getUpdatedAt(), false);
        }
        notifyNoteControllerChanged(noteEntity);
    }

    /**
     * Builds a mind-note entity for a note that has just been stored, taking the current time, the
     * note's title and its widget id and type, then shows it through the normal path.
     */
    protected void onOpenMindNewNote(long folderId, WorkingNote workingNote, String searchToken, int newColorTheme) {
        NoteLoadDataEntity noteEntity = new NoteLoadDataEntity(workingNote.getNoteId(), folderId, searchToken, 1, System.currentTimeMillis(), newColorTheme, 1, workingNote.getTitle(), false, workingNote.getWidgetId(), workingNote.getWidgetType());
        notifyNoteControllerChanged(noteEntity);
    }

    /**
     * create mind note
     *
     * @param bundle config of note
     */
    public void createMindNoteFromNormalNote(Bundle bundle) {
        // Does nothing unless the fragment is attached. The note is stored at once through
        // createNoteByPad, and only a successful store opens it and records its id as the new
        // note.
        mSelectNotePostTask = null;
        if (isAdded()) {
            String data = bundle.getString("note_title");
            int newType = bundle.getInt("mind_content_type");
            int widgetId = bundle.getInt("widget_id");
            int widgetType = bundle.getInt("widget_type");

            finishActionMode();
            long folderId = mFolderId;
            // Only a custom folder keeps its id; every other folder stores the mind note in folder
            // 0.
            folderId = NoteListFragment.isCustomFolder(folderId) ? folderId : 0;
            MindEntity mindEntity = new MindEntity(newType == 0, TextUtils.isEmpty(data) ? "" : data, "", "");
            WorkingNote workingNote = WorkingNote.createEmptyMindNote(folderId, widgetId, widgetType, ResourceParser
                    .getDefaultBgId(getContext()));
            workingNote.setWorkingTitle(TextUtils.isEmpty(data) ? "" : data);
            workingNote.setWorkingText("");
            workingNote.setWorkingMindContent(mindEntity.toNoteContent());
            if (workingNote.createNoteByPad(true)) {
                onOpenMindNewNote(mFolderId, workingNote, "", newType);
                // The new-note id tells refreshNoteEntity and notifyNoteControllerChanged that
                // this row belongs to a note just created.
                mAdapter.setNewNoteId(workingNote.getNoteId());
            }
        }
    }

    public void createNoteFromShortCut(int type) {
        // Type 0 creates a normal note and type 1 a mind note; any other type does nothing. The
        // mind note's content type is 1 on fold devices and 0 elsewhere, with no title and widget
        // id 0, type -1.
        if (type == 0) {
            createNote(false, false);
        } else if (type == 1) {
            int newColorTheme = RomUtils.isFoldDevice() ? 1 : 0;
            Bundle bundle = new Bundle();
            bundle.putString("note_title", "");
            bundle.putInt("mind_content_type", newColorTheme);
            bundle.putInt("widget_id", 0);
            bundle.putInt("widget_type", -1);
            createMindNoteFromNormalNote(bundle);
        }
    }

    private void notifyNoteControllerChanged(NoteLoadDataEntity noteEntity) {
        // While the keyboard is up, the call is stored and replayed by onKeyboardVisibleChanged
        // when the keyboard hides. Only the latest stored call is kept.
        if (mIsKeyboardVisible) {
            mSelectNotePostTask = new Runnable() {
                @Override
                public void run() {
                    notifyNoteControllerChanged(noteEntity);
                }
            };
            return;
        }
        // The emptiness of the last working note is read before showNote replaces it.
        boolean isEmptyNote = mPadController.isLastWorkingNoteEmpty();
        mPadController.setClickPadNoteEntity(noteEntity);
        mPadController.checkEditModeForNote();
        boolean isSingleScreen = mPadController.isInSingleColumnMode();
        mPadController.showNote(noteEntity, isSingleScreen);
        mPadController.setClickNoteExits(true);
        if (null == mAdapter) {
            return;
        }
        // The selection moves to the opened note unless the current selection is the new note and
        // the previous working note was empty. Example: with new note 42 selected and empty,
        // opening note 7 leaves the selection on 42; if note 42 had text, the selection moves to 7
        // and the new-note id is cleared.
        if (mAdapter.getSelectId() != mBindContext.getNewNoteId() || !isEmptyNote) {
            mAdapter.setSelectId(noteEntity.getNoteId());
            mAdapter.notifyDataSetChanged();
            mAdapter.setNewNoteId(-1L);
        }
    }

    private void showDeleteNotesDialog(final boolean isForever) {
        Activity act = getActivity();

        String title = getString(R.string.alert_title_delete);
        String message;
        // With the Chinese locale the message uses an item-count phrase from Utils; otherwise a
        // plural resource chosen by the checked count, for example "delete 3 notes" for 3 checked
        // rows.
        if (Utils.isUseChinese()) {
            message = getString(R.string.alert_message_delete, Utils
                    .getAllItemTerms(mRecyclerViewWrapper.getCheckedItemCount(), 0));
        } else {
            int c = mRecyclerViewWrapper.getCheckedItemCount();
            message = this.getResources()
                    .getQuantityString(R.plurals.alert_message_delete, c, Integer.valueOf(c));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The forever flag picks between a permanent delete and the normal delete when
                // NoteDeleteTask runs.
                deleteCheckedItems(isForever);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        // A delete dialog that is already open is closed first, so only one can act on the current
        // selection.
        if (mDeleteNotesDialog != null && mDeleteNotesDialog.isShowing()) {
            mDeleteNotesDialog.dismiss();
        }
        mDeleteNotesDialog = builder.show();
        // manageDialog hands the dialog to the fragment base so it is managed with the fragment.
        manageDialog(mDeleteNotesDialog);
    }

    public long getWorkingNoteId() {
        // Throws if the controller has no current note entity; callers need a note to be shown.
        return mPadController.getCurrentPadNoteEntity().getNoteId();
    }

    public void updateWorkingNoteAfterListOperation() {
        Intent intent = new Intent();
        // Local broadcast that NoteOperationTask sends after each bulk operation, so an open
        // editor can reload.
        intent.setAction("com.miui.notes.editor.dataUpdate");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void deleteCheckedItems(boolean isforever) {
        mAdapter.markManualModifyDataTime();
        // The checked ids are read when the task is built, so later check changes do not alter the
        // batch.
        new NoteDeleteTask(this, mRecyclerViewWrapper.getCheckedItemIds(), isforever).execute();
    }


    private void createFolderAndMoveItems(final long[] ids) {
        // The controller stops listening to the keyboard while the create-folder dialog is open;
        // the dismiss listener turns it back on.
        mPadController.setNeedListenKeyboard(false);
        CreateFolderDialog dialog = new CreateFolderDialog(getActivity(), 100);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderDialog dlg = (CreateFolderDialog) dialog;

                // A folder id above 0 means the dialog created a folder, and the items move into
                // it; in every case the action mode then ends.
                if (dlg.getFolderId() > 0) {
                    moveCheckedItems(dlg.getFolderId(), ids, dlg.getFolderName());
                }
                finishActionMode();
                mPadController.setNeedListenKeyboard(true);
            }
        });
        // The dismiss listener is already set, but nothing is shown when the activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialog.show();
        manageDialog(dialog);
    }

    public void moveToFolder(final long[] ids, long folderId) {
        // In this class getCurFoldersNum returns 0, so the folder chooser opens only where a
        // subclass returns more than 1; otherwise a new folder is created and the items moved into
        // it.
        if (getCurFoldersNum() > 1) {
            openFolderChooser(ids, folderId);
        } else {
            createFolderAndMoveItems(ids);
        }
    }

    public void hideNote(final long id) {
        // The hide runs only after the password step succeeds: the task waits in mHideNotePostTask
        // until onSetPasswordSuccess receives type 5102.
        if (null != mPasswordController) {
            mHideNotePostTask = new Runnable() {
                @Override
                public void run() {
                    long[] ids = new long[]{id};
                    mAdapter.markManualModifyDataTime();
                    new NoteHideTask(PadHybridFragment.this, ids).execute();
                }
            };

            mPasswordController.setPassword(5102);
        }
    }

    private void openFolderChooser(final long[] ids, long folderId) {
        if (getActivity() == null || mRecyclerViewWrapper == null) {
            return;
        }
        // The keyboard is hidden and the action mode ended right after the chooser activity opens
        // with request code 200; the move itself happens later.
        Utils.hideSoftInput(getView());
        ChooserFolderDialogActivity.open(getActivity(), ids, folderId, 200);
        finishActionMode();
    }


    protected void moveCheckedItems(final long folderId, final long[] ids, final String name) {
        // The folder name is kept only for the success toast.
        mAdapter.markManualModifyDataTime();
        new NoteMoveTask(this, ids, folderId, name).execute();
    }

    private void stickCheckedItems(boolean isStick) {
        mAdapter.markManualModifyDataTime();
        // A true flag pins the checked items and false unpins them; the caller passes the opposite
        // of the current state.
        new NoteStickTask(this, mRecyclerViewWrapper.getCheckedItemIds(), isStick).execute();
    }

    private void restoreCheckedItems() {
        mAdapter.markManualModifyDataTime();
        new NoteRestoreTask(this, mRecyclerViewWrapper.getCheckedItemIds()).execute();
    }

    private void hideCheckedNotes() {
        mAdapter.markManualModifyDataTime();
        new NoteHideTask(this, mRecyclerViewWrapper.getCheckedItemIds()).execute();
    }

    /**
     * Pins or unpins the given ids in ItemStore, which handles both notes and folders.
     */
    private static class NoteStickTask extends NoteOperationTask {
        private boolean iStick;

        public NoteStickTask(PadHybridFragment fragment, long[] ids, boolean isStick) {
            super(fragment, ids, R.string.dlg_stick_message);
            iStick = isStick;
        }

        @Override
        protected Integer doBackgroundWork(Context con, Void... params) {
            return ItemStore.stick(con, iIds, iStick);
        }
    }

    /**
     * Takes the given notes out of the trash through NoteStore.
     */
    private static class NoteRestoreTask extends NoteOperationTask {

        public NoteRestoreTask(PadHybridFragment fragment, long[] ids) {
            super(fragment, ids, R.string.dlg_restore_message);
        }

        @Override
        protected Integer doBackgroundWork(Context con, Void... params) {
            return NoteStore.restore(con, iIds);
        }
    }

    /**
     * Hides the given notes through NoteStore; the shown toast text is fixed and does not include
     * a count.
     */
    private static class NoteHideTask extends NoteOperationTask {

        public NoteHideTask(PadHybridFragment fragment, long[] ids) {
            super(fragment, ids, R.string.dlg_hide_message);
        }

        @Override
        protected Integer doBackgroundWork(Context con, Void... params) {

            return NoteStore.hide(con, iIds);
        }

        @Override
        protected void onPostWork(Activity act, Integer result) {
            super.onPostWork(act, result);
            // The toast appears only when the store returned a result; the new-note id is checked
            // even when it did not.
            if (null != result) {
                showToast();
            }
            // getFragment can return null once the fragment is gone, so the check keeps this from
            // throwing.
            PadHybridFragment fragment = (PadHybridFragment) getFragment();
            if (null != fragment) {
                fragment.onNoteDeletedOrHide(iIds);
            }
        }

        private void showToast() {

            try {
                PadHybridFragment fragment = (PadHybridFragment) getFragment();
                boolean searchResultPage = fragment.mInSearchMode;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getString(R.string.toast_notes_hidden_pad), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Deletes the given notes; the force flag is passed straight to NoteStore.delete.
     */
    private static class NoteDeleteTask extends NoteOperationTask {
        private boolean iForce;

        public NoteDeleteTask(PadHybridFragment fragment, long[] ids, boolean force) {
            super(fragment, ids, R.string.dlg_delete_message);
            iForce = force;
        }

        @Override
        protected Integer doBackgroundWork(Context con, Void... params) {

            return NoteStore.delete(con, iIds, iForce);
        }

        @Override
        protected void onPostWork(Activity act, Integer result) {
            super.onPostWork(act, result);
            if (getFragment() != null) {
                ((PadHybridFragment) getFragment()).onNoteDeletedOrHide(iIds);
            }
            // Runs after the new-note id has been cleared, and the delete sound plays last.
            checkHasExcerptingNoteAndStop();
            AudioUtils.playDeleteRingtone();
        }


        // Stops continuous excerpting if the excerpted note was deleted.
        private void checkHasExcerptingNoteAndStop() {
            if (!FloatWindowManagerService.isContinuousExcerpt()) {
                return;
            }
            // A match anywhere in the batch stops excerpting; later matches call stop again.
            for (int i = 0; i < iIds.length; i++) {
                if (iIds[i] == FloatWindowManagerService.getExcerptId()) {
                    FloatWindowManagerService.stopContinuousExcerpt();
                }
            }

        }
    }


    /**
     * Deletes a single folder. Unlike NoteOperationTask it neither ends the action mode nor
     * broadcasts; deleteCheckedFolder ends the mode itself.
     */
    private static class FolderDeleteTask extends AsyncTaskWithProgressDialog<PadHybridFragment, Void, Void, Void> {
        private long iId;

        FolderDeleteTask(PadHybridFragment fragment, long id) {
            super(fragment);
            iId = id;
        }

        @Override
        protected Void doBackgroundWork(Context con, Void... params) {
            FolderStore.delete(con, iId);
            return null;
        }

        @Override
        protected Dialog onCreateDialog(Activity act) {
            ProgressDialog dlg = new ProgressDialog(act);
            dlg.setIndeterminate(true);
            dlg.setMessage(act.getString(R.string.dlg_delete_message));
            // The progress dialog cannot be cancelled, so the user waits for the delete to finish.
            dlg.setCancelable(false);
            return dlg;
        }

        @Override
        protected void onPostWork(Activity act, Void result) {
            super.onPostWork(act, result);
            AudioUtils.playDeleteRingtone();
        }
    }

    /**
     * Applies note loader results to the list outside search mode, then refreshes folder info and
     * the phone number cache for both loaders.
     */
    private class NoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            Log.d("DataDebug", "onLoadFinished mRv frozen " + mRecyclerView.isLayoutSuppressed());
            Activity ac = getActivity();
            // A result arriving after the activity has started finishing is dropped before any
            // view is touched.
            if (ac == null || ac.isFinishing()) {
                Log.d("DataDebug", "onLoadFinished stop");
                return;
            }
            final int id = loader.getId();
            switch (id) {
                case REQUEST_CODE_QUERY_ALL:
                case REQUEST_CODE_QUERY_NOTE: {
                    // Ignored results: loader 0 when mFolderId is not -4097, and loader 1 when
                    // mFolderId is -4097 and search is off. Example: in folder -4097 outside
                    // search only loader 0 is applied; in folder 5 only loader 1 is applied.
                    if (id == REQUEST_CODE_QUERY_ALL && mFolderId != -4097L
                            || id != REQUEST_CODE_QUERY_ALL && mFolderId == -4097L
                            && !mInSearchMode) {
                        return;
                    }
                    Log.i(TAG, "onLoadFinished onNotesLoadFinished = " + id + " datacount = " + data.getCount());
                    // In search mode the rows are left to SearchNoteLoaderCallbacks, but folder
                    // info is still refreshed.
                    if (!mInSearchMode) {
                        onNotesLoadFinished(data);
                    }
                    refreshFolderInfo();
                    cachePhoneNumberResource();
                }
                break;
                default:
                    break;

            }
            // Bitmap cache resizing runs after every result, including ids that were filtered out.
            BitmapCacheManager.resize(getActivity());

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    /**
     * Applies rows from either note loader only while search mode is on; it has no activity or
     * folder filter.
     */
    private class SearchNoteLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            final int id = loader.getId();
            switch (id) {
                case REQUEST_CODE_QUERY_NOTE:
                case REQUEST_CODE_QUERY_ALL: {
                    Log.i(TAG, "onLoadFinished onNotesLoadFinished = " + id);
                    if (mInSearchMode) {
                        onNotesLoadFinished(data);
                    }
                    refreshFolderInfo();
                    cachePhoneNumberResource();
                }
                break;

                default:
                    break;
            }
            BitmapCacheManager.resize(getActivity());
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    private void refreshFolderInfo() {
        // Starts a one-shot folder query; the callback records whether user folders exist and
        // destroys the loader, so the next call runs a new query.
        startQueryFolder(REQUEST_CODE_QUERY_FOLDER, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                boolean[] result = FolderStore.updateEnableNewDefaultFolderName(NoteApp.getInstance(), data);
                mHasUserFolder = result[0];
                data.moveToFirst();
                getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER);
            }
        });
    }


    private void startQueryFolder(final int loaderId, LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        Log.d(TAG, "startQueryFolder: " + loaderId);
        // The second argument 1 is passed straight to FolderStore.query.
        FolderStore.query(getLoaderManager(), 1, loaderId, callbacks);
    }

    protected void onNotesLoadFinished(Cursor cursor) {

        // The full refresh comes before the cursor swap, then page monitoring and empty-state
        // handling use the new cursor.
        mAdapter.notifyDataSetChanged();
        mAdapter.setCursor(cursor);
        splitPageHandle(cursor);
        // A zero count goes down the empty path, which schedules the blank view; any other count
        // shows the list.
        onDataEmpty(cursor.getCount() == 0);
        // Restore the default item animator once the list is no longer frozen.
        if (null == mRecyclerView.getItemAnimator() && !mRecyclerView.isLayoutSuppressed()) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setItemAnimator(mDefaultAnimator);
                }
            }, 100L);
        }
    }

    private void splitPageHandle(Cursor data){
        // Paging is set up at most once per fragment, and only when a result has more than 1000
        // rows.
        if (!isNeedMonitorScroll) {
            if (data.getCount() > 1000) {
                isNeedMonitorScroll = true;
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Three slots cover the largest span count used here; a smaller span
                        // leaves the extra slots at 0.
                        int[] firstVisibleItems = new int[3];
                        // Reads mRvLayoutManager when scrolling happens, so it follows any layout
                        // manager set later.
                        mRvLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                        int preNoteLimit = NoteApp.getInstance().getNoteNumLimit();
                        int max = 0;
                        for (int position : firstVisibleItems) {
                            max = Math.max(position,max);
                        }
                        // When the furthest first-visible position comes within 20 of the app's
                        // note limit, the limit is raised and the list refreshed. Example: limit
                        // 500 and first visible row 485 gives 15, which is below 20, so more rows
                        // load.
                        if(preNoteLimit-max<20){
                            NoteApp.getInstance().addNoteNumLimit();
                            if(mAdapter!=null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Chooses the note for the side pane from a fresh cursor. The first row becomes the
     * controller's first note. A pending new note outside search is looked up when nothing is
     * clicked, or only refreshed when it is the clicked one. An unsaved clicked note (-2) only
     * refreshes; any other clicked note is looked up; with none clicked, the first row is shown.
     */
    protected void refreshNoteEntity(Cursor cursor) {
        if (null != cursor && cursor.getCount() != 0) {
            // After moveToFirst, showClickNoteById compares the first row through the stored first
            // entity and scans onward from row two.
            cursor.moveToFirst();
            NoteLoadDataEntity _dateEntity = getLoadDataFromCursor(cursor);
            Log.d("NotesLoaderCallbacks", "cursor move to first  noteId = " + _dateEntity.getNoteId());
            mPadController.setFirstlyPadNoteEntity(_dateEntity);
            NoteLoadDataEntity dateEntity = mPadController.getClickPadNoteEntity();
            if (mBindContext.getNewNoteId() != -1L && !mInSearchMode) {
                if (null == dateEntity) {
                    showClickNoteById(cursor, mBindContext.getNewNoteId());
                    return;
                } else if (dateEntity.getNoteId() == mBindContext.getNewNoteId()) {
                    if (!mRecyclerView.isLayoutSuppressed()) {
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
            if (null != dateEntity && dateEntity.getNoteId() == -2L) {
                if (!mRecyclerView.isLayoutSuppressed()) {
                    mAdapter.notifyDataSetChanged();
                }
                return;
            }

            if (null != dateEntity) {
                showClickNoteById(cursor, dateEntity.getNoteId());
            } else {
                showNoEmptyNote(_dateEntity);
            }
        } else if (null != cursor && cursor.getCount() == 0) {
            // An empty result clears the pane only after 300 ms have passed since the pad
            // first-create time and only on tab 0; otherwise the current pane is left alone.
            if (System.currentTimeMillis() - PreferenceUtils.getPadFirstCreateTime() > 300 && mPadController.getCurTabIndex() == 0) {
                mPadController.showNote(null, true);
                mPadController.setClickNoteExits(false);
                mPadController.setFirstlyPadNoteEntity(null);
                mPadController.setClickPadNoteEntity(null);
                // -1 leaves no row selected.
                mAdapter.setSelectId(-1);
            }
        }
    }

    private void showClickNoteById(Cursor cursor, long noteId) {

        // The cursor scan runs on the computation scheduler and the result is applied on the main
        // thread. When nothing matches, a plain RxBaseObject is sent in place of null, because
        // RxJava 2 does not allow null items; the observer reads it as not found.
        Observable.<RxBaseObject>create(emitter -> {
            boolean find = false;
            NoteLoadDataEntity data = mPadController.getFirstlyPadNoteEntity();
            // The first row is already known through the stored first entity, so the scan starts
            // from the row after the cursor's current position.
            if (data.getNoteId() != noteId) {
                while (cursor.moveToNext()) {
                    long _id = cursor.getLong(0);
                    if (noteId == _id) {
                        find = true;
                        data = getLoadDataFromCursor(cursor);
                        break;
                    }
                }
            } else {
                find = true;
            }
            if (!find) {
                data = null;
            }
            if (data == null) {
                RxBaseObject rxObject = new RxBaseObject();
                emitter.onNext(rxObject);
            } else {
                emitter.onNext(data);

            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<RxBaseObject>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;

            }

            @Override
            public void onNext(RxBaseObject rxBase) {
                // A result that arrives after the fragment is detached is dropped.
                if (isAdded()) {
                    if (rxBase instanceof NoteLoadDataEntity) {
                        NoteLoadDataEntity data = (NoteLoadDataEntity) rxBase;
                        mPadController.setClickPadNoteEntity(data);
                        mPadController.setClickNoteExits(true);
                        showNoEmptyNote(data);
                    } else {
                        // When the note was not found, the controller is told that no clicked note
                        // exists and the first row is shown instead.
                        mPadController.setClickNoteExits(false);
                        NoteLoadDataEntity data = mPadController.getFirstlyPadNoteEntity();
                        showNoEmptyNote(data);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Disposing on both end signals releases the subscription once the single value
                // has been handled.
                disposable.dispose();
            }

            @Override
            public void onComplete() {
                disposable.dispose();
            }
        });
    }

    private void showNoEmptyNote(NoteLoadDataEntity data) {
        // Acts only while tab 0 is current; other tabs keep their own pane.
        if (mPadController.getCurTabIndex() == 0) {
            if (null == mAdapter) {
                return;
            }
            // When the selected note is the one being continuously excerpted, the note is shown
            // again in single-screen mode even if the selection has not changed.
            boolean singleScreen = FloatWindowManagerService.isContinuousExcerpt() && mAdapter.getSelectId() == FloatWindowManagerService.getExcerptId();
            // The pane is updated only when the selection changes, in search mode, or in the
            // excerpt case, so a reload with the same selection does not reopen the note.
            if (mAdapter.getSelectId() != data.getNoteId() || mInSearchMode || singleScreen) {
                mPadController.showNote(data, singleScreen);
                mAdapter.setSelectId(data.getNoteId());
            }
            // The refresh is skipped while layout is suppressed; onFrozenListChanged refreshes on
            // unfreeze.
            if (!mRecyclerView.isLayoutSuppressed()) {
                mAdapter.notifyDataSetChangedWithLock(true);
            }

            // The scroll step from openNote runs once, now that the adapter has positions for the
            // new rows.
            if (null != mOpenNotePostTask) {
                mOpenNotePostTask.run();
                mOpenNotePostTask = null;
            }
        }
    }

    /**
     * Builds a pane entity from the current cursor row using fixed columns: 0 id, 1 folder id, 9
     * date, 18 content type name and 19 mind content.
     */
    private NoteLoadDataEntity getLoadDataFromCursor(Cursor cursor) {
        long id = cursor.getLong(0);
        long folderId = cursor.getLong(1);

        long date = cursor.getLong(9);
        // "mind" maps to 1, "handwrite" to 2, and any other value, null included, to 0.
        int contentType = "mind".equals(cursor.getString(18)) ? 1
                : ("handwrite".equals(cursor.getString(18)) ? 2 : 0);
        String mindContent = cursor.getString(19);
        int isNewColorTheme = 0;
        String title = "";
        // Tagged mind content is parsed from character 15 onward for the color theme and title;
        // untagged or empty content keeps theme 0 and an empty title.
        if (!TextUtils.isEmpty(mindContent) && mindContent.startsWith(MindDataHelper.getMindDataTag())) {
            MindEntity entity = new Gson().fromJson(mindContent.substring(15), MindEntity.class);
            isNewColorTheme = entity.isMap() ? 0 : 1;
            title = entity.getTitle();
        }
        NoteLoadDataEntity _dateEntity = null;
        // Non-mind rows get the short entity. Mind rows get flag 1 and the parsed title when
        // tagged, or flag 0 and an empty title when not. Example: a "mind" row whose tagged
        // content has isMap false gives type 1, theme 1, flag 1.
        if (contentType != 1) {
            _dateEntity = new NoteLoadDataEntity(id, folderId, mBindContext.getSearchToken(), contentType, date, false);
        } else {
            if (TextUtils.isEmpty(mindContent) || !mindContent.startsWith(MindDataHelper.getMindDataTag())) {
                _dateEntity = new NoteLoadDataEntity(id, folderId, mBindContext.getSearchToken(), contentType, date, isNewColorTheme, 0, "", false);
            } else {
                _dateEntity = new NoteLoadDataEntity(id, folderId, mBindContext.getSearchToken(), contentType, date, isNewColorTheme, 1, title, false);
            }
        }
        return _dateEntity;
    }

    // Called to create a new note which is attached to current folder
    public void createNote(boolean isPrivate, boolean ttsMode) {
        // Defaults: color theme 0, widget id -1, no title and widget type 0.
        createNote(isPrivate, ttsMode, 0, -1, null, 0);
    }

    // Called to create a new note which is attached to current folder
    public void createNote(boolean privacy, boolean tts, int colorTheme, int widgetId, String title, long widgetType) {
        mSelectNotePostTask = null;
        // An empty last working note is reused: it is only put back into edit mode and no new note
        // is made.
        if (mPadController.isLastWorkingNoteEmpty()) {
            mPadController.checkEditModeForNote();
            return;
        }
        // Other empty notes are removed before the new one starts, so blank notes do not pile up.
        deleteEmptyNote();
        if (isAdded()) {
            long createFolderId = mFolderId;
            // Folder -4097 is not used as a storage folder; new notes from it go to folder 0.
            if (createFolderId == -4097L) {
                createFolderId = 0L;
            }
            // Id -2 marks the note as not yet saved; onNewNoteSaved later swaps in the real id.
            NoteLoadDataEntity noteLoadDataEntity = new NoteLoadDataEntity(-2L, createFolderId, "", 0, System.currentTimeMillis(), colorTheme, widgetId, tts, title, widgetType);
            mPadController.setClickPadNoteEntity(noteLoadDataEntity);
            mPadController.setClickNoteExits(true);
            mPadController.checkEditModeForNote();
            mPadController.showNote(noteLoadDataEntity, true);
            // Selection and new-note id both become -2, so the list highlights the pending note
            // until it is saved.
            mAdapter.setSelectId(noteLoadDataEntity.getNoteId());
            mAdapter.setNewNoteId(noteLoadDataEntity.getNoteId());
        }
    }

    /**
     * Completes createNote: a clicked entity still at -2 takes the saved id and the selection
     * follows it. The new-note id is set in every case, and a normal requery shows the stored row.
     */
    public void onNewNoteSaved(long id) {
        Log.d("NoteLoadTask", "onNewNoteSaved " + id);
        mPadController.checkEditModeForNote();
        if (mPadController.getClickPadNoteEntity() != null && mPadController.getClickPadNoteEntity().getNoteId() == -2L) {
            mPadController.getClickPadNoteEntity().setNoteId(id);
            mAdapter.setSelectId(id);
        }
        mAdapter.setNewNoteId(id);
        startQueryNote(false);
    }


    public void onNoteDeletedOrHide(long[] ids) {
        // Every deleted or hidden id is compared with the new-note id; a match clears it so
        // refreshNoteEntity stops looking for a note that is gone.
        int len = ids.length;
        for (int i = 0; i < len; i++) {
            if (ids[i] == mBindContext.getNewNoteId()) {
                if (null != mAdapter) {
                    mAdapter.setNewNoteId(-1L);
                }
            }
        }
    }

    public void onNoteEditExit() {
        // Leaving the editor removes empty notes and forgets the new-note id, so the next load
        // treats the list normally.
        deleteEmptyNote();
        if (null != mAdapter) {
            mAdapter.setNewNoteId(-1L);
        }
    }

    public void createHandWriteNote(boolean isPrivate) {
        mSelectNotePostTask = null;
        // An empty last working note gets its handwriting cover cleared and is reused instead of
        // creating a new note.
        if (mPadController.isLastWorkingNoteEmpty()) {
            mPadController.clearHandWriteCover();
            return;
        }

        // Private handwriting notes go to folder -8; folder -4097 maps to folder 0 as in
        // createNote.
        long createFolderId = isPrivate ? -8L : mFolderId;
        if (createFolderId == -4097L) {
            createFolderId = 0L;
        }
        // Unlike createNote, this path deletes no empty notes and does not change the adapter's
        // selection or new-note id.
        NoteLoadDataEntity noteEntity = new NoteLoadDataEntity(-2L, createFolderId, "", 2, System.currentTimeMillis(), false);
        mPadController.setClickPadNoteEntity(noteEntity);
        mPadController.setClickNoteExits(true);
        mPadController.showNote(noteEntity, false);
    }

    protected void openFolderByController(View view, long folderId, String folderName, boolean selected) {
        // Empty notes are removed only when the folder actually changes; reopening the same folder
        // keeps them.
        if (mFolderId != folderId) {
            deleteEmptyNote();
        }
        mFolderId = folderId;
        // The needScroll argument is stored in the scroll-to-folder flag.
        mNeedScrollToFolderById = selected;

        // update add button state
        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        // Always requeries, even when the folder has not changed.
        startQueryNote();
    }

    public void deleteEmptyNote() {
        // The new-note id is cleared only when at least one empty note was removed, since that
        // note may have been the new one.
        if (NoteStore.deleteEmpty(NoteApp.getInstance(), null) > 0) {
            if (null != mAdapter) {
                mAdapter.setNewNoteId(-1L);
            }
        }
    }


    protected BaseListItemTouchHelperCallback mItemDragCallback = null;
    /**
     * Half of the grid item gap in pixels; -1 until updateRecyclerViewGridMode sets it in grid
     * mode.
     */
    private int mGridItemSpace = -1;
    /**
     * Horizontal list padding for the current mode; the outline providers read it each time the
     * outline is computed.
     */
    private int mRecyclerViewHorizontalPadding = -1;
    /**
     * Added only in grid mode. Every item gets half the gap on each side; the first row gets the
     * top list padding instead of the gap.
     */
    private RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A layout manager other than NoteGridLayoutManager counts as one column.
            int column = 1;
            if (parent.getLayoutManager() instanceof NoteGridLayoutManager) {
                NoteGridLayoutManager layoutManager = (NoteGridLayoutManager) parent.getLayoutManager();
                column = layoutManager.getSpanCount();
            }
            int itemPosition = parent.getChildAdapterPosition(view);
            outRect.left = mGridItemSpace;
            outRect.right = mGridItemSpace;
            outRect.bottom = mGridItemSpace;
            outRect.top = mGridItemSpace;
            // Example: with 3 columns, positions 0 to 2 form the first row and take the top
            // padding; with any other span count the threshold is 2.
            if (column == 3) {
                if (itemPosition < 3) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top);
                }
            } else {
                if (itemPosition < 2) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top);
                }
            }
        }
    };

    /**
     * The blank view is updated in both cases. For empty data the pane and selection are cleared
     * and the blank view is shown after 300 ms; data arriving before then removes the pending
     * message, so a short empty gap does not flash the blank screen.
     */
    protected void onDataEmpty(boolean isEmpty) {
        Log.d(TAG, "onDataEmpty isEmpty = " + isEmpty);
        mBlankView.onDataEmpty(isEmpty);
        if (isEmpty) {
            setBlankViewImageAndText();
            mPadController.setClickNoteExits(false);
            mPadController.setFirstlyPadNoteEntity(null);
            mPadController.setClickPadNoteEntity(null);
            mAdapter.setSelectId(-1);
            // The delayed message is sent only when the list is not already hidden, so repeated
            // empty results do not queue more switches.
            if (mRecyclerView.getVisibility() != View.GONE) {
                mAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessageDelayed(PadNoteListHandler.MSG_SHOW_DATA_EMPTY, 300);
            }
        } else {
            // The adapter's manual-modify time is also marked when data exists.
            mAdapter.markManualModifyDataTime();
            if (mHandler.hasMessages(PadNoteListHandler.MSG_SHOW_DATA_EMPTY)) {
                mHandler.removeMessages(PadNoteListHandler.MSG_SHOW_DATA_EMPTY);
            }
            // The list comes back only when it was hidden, and the spring-back layout then scrolls
            // it again instead of the blank view.
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mBlankViewContainer.setVisibility(View.GONE);
                mSpringBackLayout.setTarget(mRecyclerView);
            }
        }
    }

    /**
     * Run from the handler 300 ms after an empty result: it hides the list and makes the blank
     * view the spring-back target.
     */
    protected void showDataEmpty() {
        mRecyclerView.setVisibility(View.GONE);
        mBlankViewContainer.setVisibility(View.VISIBLE);
        mSpringBackLayout.setTarget(mBlankViewContainer);
    }


    /**
     * Holds the fragment through a weak reference, so a queued message does not keep a destroyed
     * fragment alive; a cleared reference makes the message a no-op.
     */
    protected static class PadNoteListHandler extends Handler {
        protected static final int MSG_SHOW_DATA_EMPTY = 1;

        private WeakReference<PadHybridFragment> mWkContext;

        public PadNoteListHandler(Looper looper, PadHybridFragment context) {
            super(looper);
            mWkContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_DATA_EMPTY: {
                    if (mWkContext.get() != null) {
                        mWkContext.get().showDataEmpty();
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * Routes password success to onSetPasswordSuccess, where type 5102 finishes a hide.
     */
    private PasswordController.OnSetPasswordListener mOnSetPasswordListener = new PasswordController.SimpleOnSetPasswordListener() {
        @Override
        public void onSuccess(int type) {
            onSetPasswordSuccess(type);
        }
    };


    /**
     * Base for bulk note operations: shows a non-cancelable progress dialog with the given message
     * while the work runs. Once done it ends the action mode and broadcasts the data update, but
     * only when the owning fragment is still a PadHybridFragment.
     */
    protected static abstract class NoteOperationTask extends
            AsyncTaskWithProgressDialog<DialogManagedFragment, Void, Void, Integer> {
        protected long iIds[];
        private int iMsgResId;

        public NoteOperationTask(DialogManagedFragment fragment, long[] ids, int msgResId) {
            super(fragment);
            iIds = ids;
            iMsgResId = msgResId;
        }

        @Override
        protected void onPostWork(Activity act, Integer result) {
            super.onPostWork(act, result);
            DialogManagedFragment fragment = getFragment();
            if (fragment instanceof PadHybridFragment) {
                PadHybridFragment phf = (PadHybridFragment) fragment;
                phf.finishActionMode();
                phf.updateWorkingNoteAfterListOperation();
            }
        }

        @Override
        protected Dialog onCreateDialog(Activity act) {
            ProgressDialog dlg = new ProgressDialog(act);
            dlg.setIndeterminate(true);
            dlg.setMessage(act.getString(iMsgResId));
            dlg.setCancelable(false);
            return dlg;
        }
    }

    /**
     * Public so code outside this class can reuse it; the folder id and name are kept for the
     * toast.
     */
    public static class NoteMoveTask extends NoteOperationTask {
        protected long iFolderId;
        protected String iFolderName;
        public NoteMoveTask(DialogManagedFragment fragment, long[] ids, long folderId, String folderName) {
            super(fragment, ids, R.string.dlg_move_message);
            iFolderId = folderId;
            iFolderName = folderName;
        }

        @Override
        protected Integer doBackgroundWork(Context con, Void... params) {
            return NoteStore.move(con, iIds, iFolderId);
        }

        @Override
        protected void onPostWork(Activity act, Integer result) {
            super.onPostWork(act, result);
            if (null != result) {
                showToast(act, result);
            }
        }

        /**
         * Folder 0 uses the moved-out message; any other folder uses the moved-to message with the
         * folder name. Example: 2 notes moved into folder "Work" show the plural move-to-folder
         * text with 2 and "Work".
         */
        protected void showToast(Activity act, int count) {
            Toast.makeText(act, iFolderId == 0L ? act.getResources()
                            .getQuantityString(R.plurals.format_move_notes_out_folder, count, Integer.valueOf(count)) : act
                            .getResources().getQuantityString(R.plurals.format_move_notes_to_folder, count,
                            Integer.valueOf(count), iFolderName),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns 0 here, so moveToFolder creates a new folder unless a subclass returns more than 1.
     */
    public int getCurFoldersNum() {
        return 0;
    }




    private void showDeleteFolderDialog(final FolderCache folderCache) {
        StatHelper.trackEvent("func", "folder_delete");
        Activity act = getActivity();

        String title = getString(R.string.delete_folder_dialog_tile);
        String message;

        Log.d(TAG, "showDeleteFolderDialog: folderCache " + folderCache);

        // With the Chinese locale the count phrase uses the folder's note count; otherwise the
        // plural count is that number plus one, so a folder with 4 notes gives 5.
        if (Utils.isUseChinese()) {
            message = getString(R.string.alert_message_delete,
                    Utils.getAllItemTerms(folderCache.getFolder().getCount(), 1));
        } else {
            int c = folderCache.getFolder().getCount() + 1;
            message = this.getResources()
                    .getQuantityString(R.plurals.alert_message_delete, c, Integer.valueOf(c));
        }
        // The message is built before this check, but the dialog is shown only for a live,
        // non-finishing activity.
        if (act == null) {
            return;
        }
        if (act.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCheckedFolder(folderCache);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // An open folder delete dialog is dismissed before the new one is shown, so only one
        // remains.
        if (mDeleteFolderDialog != null && mDeleteFolderDialog.isShowing()) {
            mDeleteFolderDialog.dismiss();
        }
        mDeleteFolderDialog = builder.show();
        manageDialog(mDeleteFolderDialog);
    }


    private void deleteCheckedFolder(FolderCache folderCache) {
        // The action mode ends right after the task starts, because FolderDeleteTask does not end
        // it itself.
        mAdapter.markManualModifyDataTime();
        new FolderDeleteTask(this, folderCache.getFolder().getId()).execute();
        finishActionMode();
    }

    private void showRenameFolderDialog(final FolderCache folderCache) {
        StatHelper.trackEvent("func", "folder_rename");

        Log.d(TAG, "showRenameFolderDialog: folderCache " + folderCache);

        // Cancelling only dismisses the dialog; every dismissal, confirmed or not, ends the action
        // mode.
        final RenameFolderDialog dialog = new RenameFolderDialog(getActivity(), folderCache.getFolder());
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mRecyclerViewWrapper.finishActionMode();
            }
        });

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialog.show();
        manageDialog(dialog);
    }

    /**
     * In action mode a click toggles the check on an unselected row; outside action mode it opens
     * the note, ignoring repeat clicks within 400 ms.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        private Long lastEnterEditTime = null;

        @Override
        public void onClick(View view) {
            if (mRecyclerViewWrapper.isInActionMode()) {
                if (!view.isSelected()) {
                    // select a item.
                    mRecyclerViewWrapper.toggleItemChecked(view);
                } else {
                    // de-select a item.
                    view.setSelected(false);
                }
            } else {
                if (mAdapter != null) {
                    // Each ignored click also resets the time, so steady tapping keeps being
                    // ignored. Example: clicks at 0, 300 and 650 ms open only the first, since
                    // each gap is 400 ms or less.
                    if (null != lastEnterEditTime && System.currentTimeMillis() - lastEnterEditTime <= 400) {
                        Log.i(TAG, "mItemClickListener onClick time too short");
                        lastEnterEditTime = System.currentTimeMillis();
                        return;
                    }
                    Utils.hideSoftInput(view);
                    lastEnterEditTime = System.currentTimeMillis();

                    int pos = mRecyclerView.getChildLayoutPosition(view);
                    ItemCache item = mAdapter.getItem(pos);
                    // Only note rows (cache type 0) open; other rows do nothing on click.
                    if (item != null && item.getCacheType() == 0) {
                        NoteCache cache = (NoteCache) item.getCacheObject();
                        mAdapter.frozeData(true);
                        // Freezing first stops loads from changing rows while the pane switches.
                        // An empty search token falls back to the backed-up token, so the editor
                        // can still highlight the last search.
                        onOpenNote(mFolderId, cache, TextUtils.isEmpty(mBindContext.getSearchToken()) ? mBindContext.getSearchTokenBackUp() : mBindContext.getSearchToken());
                    }
                }

            }
        }
    };

    private View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            // A long press is refused while an action mode exists, when the subclass disallows
            // editing, or while the rename dialog is open.
            if (mActionMode != null) {
                return false;
            }

            if (!canEnterEditMode()) {
                return false;
            }

            if (mRenameFolderDialog != null && mRenameFolderDialog.isShowing()) {
                return false;
            }
            // The add buttons hide and the folder layout collapses before action mode starts;
            // onDestroyActionMode reverses both.
            showCreateBtn(false);

            view.setSelected(true);
            // The pressed row is checked before startActionMode so the first menu update already
            // counts it.
            mRecyclerViewWrapper.setItemChecked(view, true);
            updateFolderLayout(false);
            mRecyclerViewWrapper.startActionMode(createEditModeCallback());
            StatHelper.trackEvent("func", "homepage_long_press");
            return true;
        }
    };

    /**
     * Subclass hook: false on entering multi-select and true on leaving it.
     */
    abstract void updateFolderLayout(boolean showLayout);

    abstract void updateFolderLayoutVisible(boolean visible);

    protected boolean canEnterEditMode() {
        return true;
    }


    protected void cachePhoneNumberResource() {
        // cache phone number resource if it has not been cached yet.
        if (!PhoneNumberCacheHelper.hasPhoneNumberResourceCached()) {
            // Posting to the main handler runs the caching after the current loader callback
            // returns, and only while nothing has been cached yet.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PhoneNumberCacheHelper.cachePhoneNumberResource();
                }
            });
        }
    }

    @SuppressLint("RestrictedApi")
    protected void updateActionModeButton2(ActionMode mode) {
        EditActionMode editMode = (EditActionMode) mode;
        if (UIUtils.isMiuiXSdkSupported()) {
            int deselectAllIconId = DisplayUtils.isNightMode(getContext()) ?
                    miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_dark :
                    miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_light;
            int selectAllIconId = DisplayUtils.isNightMode(getContext()) ?
                    miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_select_all_dark :
                    miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_select_all_light;
            editMode.setButton(android.R.id.button2, null,
                    mRecyclerViewWrapper.isAllItemsChecked() ? deselectAllIconId : selectAllIconId);
        } else {
            editMode.setButton(android.R.id.button2, mRecyclerViewWrapper.isAllItemsChecked() ?
                    miuix.hybrid.R.string.miuix_appcompat_action_mode_deselect_all :
                    miuix.hybrid.R.string.miuix_appcompat_action_mode_select_all);
        }
    }

    protected void showCreateBtn(boolean show) {
        Log.d("BtnTest", "showCreateBtn " + show + " " + toString());
        showCreateBtn(mBtnContentAdd, show, false);
        // The handwriting button is handled only on pads, matching where it is visible.
        if (RomUtils.isPadDevice()) {
            showCreateBtn(mBtnHandWriteAdd, show, false);
        }
    }

    protected void showCreateBtn(View btn, boolean show, boolean animation) {
        // In folder -3 the buttons are never changed, and a null button is ignored.
        if (btn == null || mFolderId == -3L) {
            return;
        }

        // The animated show is instant. The animated hide scales to 0.8 and fades out over 100 ms
        // but leaves the visibility unchanged.
        if (animation) {
            if (show) {
                btn.setVisibility(View.VISIBLE);
                btn.setAlpha(1f);
                btn.setScaleX(1f);
                btn.setScaleY(1f);
            } else {
                btn.cancelLongPress();
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(btn, "scaleX", 1, 0.8f),
                        ObjectAnimator.ofFloat(btn, "scaleY", 1, 0.8f),
                        ObjectAnimator.ofFloat(btn, "alpha", btn.getAlpha(), 0f)
                );
                set.setInterpolator(new CubicEaseInOutInterpolator());
                set.setDuration((long) 100).start();
            }
        } else {
            if (show) {
                // Any running Folme visibility animation is cancelled first so a show does not
                // race a hide in progress.
                Folme.useAt(btn).visible().cancel();
                if (btn.getVisibility() != View.VISIBLE) {
                    btn.setVisibility(View.VISIBLE);
                }
                // A scale below 1 means an earlier hide ran, so the button restarts at 0.8 and
                // animates up to full size.
                if (btn.getScaleX() < 1) {
                    btn.setScaleX(0.8f);
                    btn.setScaleY(0.8f);
                    Folme.useAt(btn).visible().setHide().setScale(1f, IVisibleStyle.VisibleType.SHOW)
                            .show();
                }
            } else {
                Folme.useAt(btn).visible().cancel();
                // The hide animation runs when the folder allows adding notes or the button is
                // visible; otherwise the button is left as it is.
                if (computeMenuAddVisibility() == View.VISIBLE ||
                        btn.getVisibility() == View.VISIBLE) {
                    btn.cancelLongPress();
                    AnimConfig config = new AnimConfig();
                    // The spring ease for the hide is taken from EaseManager style 0 with the
                    // values 250, 0.9 and 0.8.
                    config.setEase(EaseManager.getStyle(0, 250f, 0.9f, 0.8f));
                    Folme.useAt(btn).visible().setScale(0.8f, IVisibleStyle.VisibleType.HIDE)
                            .hide(config);
                }
            }
        }
    }


    /**
     * Subclasses may return their own callback; each call builds a new one, so the handler follows
     * the folder current at that moment.
     */
    protected EditModeCallback createEditModeCallback() {
        return new EditModeCallback();
    }


    /**
     * Menu logic for ordinary folders. The checked positions from the wrapper are resolved through
     * the adapter to decide menu state and actions.
     */
    private class CommonFolderEditModeCallbackHandler implements EditModeCallbackHandler {
        private MenuItem mStickMenu;
        private MenuItem mHideMenu;
        private MenuItem mMoveMenu;
        private MenuItem mGroupMenu;
        private MenuItem mRenameMenu;
        private MenuItem mDeleteMenu;
        private long mLastClickTime;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.pad_notes_list_options, menu);
            // Move, Group and Rename ignore clicks within 300 ms of the previous action click, and
            // this start time stops a click from landing too soon after the mode opens.
            mLastClickTime = System.currentTimeMillis();
            mHideMenu = menu.findItem(R.id.hide);
            mStickMenu = menu.findItem(R.id.stick);
            mDeleteMenu = menu.findItem(R.id.delete);
            mMoveMenu = menu.findItem(R.id.move);
            mGroupMenu = menu.findItem(R.id.group);
            mRenameMenu = menu.findItem(R.id.rename);
            if (mActionStateListener != null) {
                mActionStateListener.onEnterMultiMode();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (computeMenuAddVisibility() == View.VISIBLE) {
                showCreateBtn(true);
            }
            if (mActionStateListener != null) {
                mActionStateListener.onExitMultiMode();
            }
        }

        @Override
        public void updateActionItems() {
            int count = mRecyclerViewWrapper.getCheckedItemCount();
            boolean enableEdit = count > 0;

            // Rename is always hidden here, so its branch in onActionItemClicked is not reached
            // through this menu.
            mHideMenu.setVisible(true);
            mDeleteMenu.setVisible(true);
            mRenameMenu.setVisible(false);
            boolean[] isNormalAndNotSameFolder = getAllCheckedItemFolderStatus();
            // Group replaces Move only in folder -4097 with no user folders, more than one checked
            // item and none inside a user or special folder. Example: two notes from folder 0 in
            // -4097 with no user folders show Group; otherwise Move shows unless the selection
            // includes a note that cannot be moved.
            if (mFolderId == -4097L && !mHasUserFolder && count > 1
                    && isNormalAndNotSameFolder[0]) {
                mMoveMenu.setVisible(false);
                mGroupMenu.setVisible(true);
            } else {
                mMoveMenu.setVisible(!isNormalAndNotSameFolder[1]);
                mGroupMenu.setVisible(false);
            }

            // With nothing checked the stick item is disabled and shows pin; with a selection it
            // shows unpin only when every checked item is already pinned.
            if (enableEdit) {
                if (isAllCheckedItemSticking()) {
                    mStickMenu.setTitle(R.string.menu_unstick);
                    mStickMenu.setIcon(R.drawable.miui_ic_unstick);
                } else {
                    mStickMenu.setTitle(R.string.menu_stick);
                    mStickMenu.setIcon(R.drawable.miui_ic_stick);
                }
                mStickMenu.setEnabled(true);
            } else {
                mStickMenu.setTitle(R.string.menu_stick);
                mStickMenu.setIcon(R.drawable.miui_ic_stick);
                mStickMenu.setEnabled(false);
            }
        }

        /**
         * A note or folder with stickAt at 0 or below counts as not pinned. An empty selection
         * returns true, and rows missing from the adapter are skipped.
         */
        private boolean isAllCheckedItemSticking() {
            LongSparseLongArray checkedItems = mRecyclerViewWrapper.getCheckedItems();
            int N = checkedItems.size();
            for (int i = 0; i < N; i++) {
                int pos = (int) checkedItems.valueAt(i);
                ItemCache item = mAdapter.getItem(pos);
                if (item != null) {
                    if (item.getCacheType() == 0) {
                        NoteCache notecache = (NoteCache) item.getCacheObject();
                        if (notecache != null && notecache.getNote().getStickAt() <= 0) {
                            return false;
                        }
                    } else {
                        FolderCache foldercache = (FolderCache) item.getCacheObject();
                        if (foldercache != null && foldercache.getFolder().getStickAt() <= 0) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        /**
         * Returns true as soon as any checked row is a folder (cache type 1).
         */
        private boolean isAllCheckedItemContainFolderItem() {
            LongSparseLongArray checkedItems = mRecyclerViewWrapper.getCheckedItems();
            int N = checkedItems.size();
            for (int i = 0; i < N; i++) {
                int pos = (int) checkedItems.valueAt(i);
                ItemCache item = mAdapter.getItem(pos);
                if (item != null && item.getCacheType() == 1) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Index 0 stays true only while every note checked so far sits outside user and special
         * folders. Index 1 starts as whether the current folder cannot be moved and becomes true
         * at the first note in such a folder. The scan stops there, or at the first folder row.
         */
        private boolean[] getAllCheckedItemFolderStatus() {
            boolean isNormalAndNotSameFolder[] = new boolean[]{true,
                    FolderModel.isCannotMoveFolder(mFolderId)};
            LongSparseLongArray checkedItems = mRecyclerViewWrapper.getCheckedItems();
            int N = checkedItems.size();
            for (int i = 0; i < N; i++) {
                int pos = (int) checkedItems.valueAt(i);
                ItemCache item = mAdapter.getItem(pos);
                if (item != null) {
                    if (item.getCacheType() == 0) {
                        if (item.getCacheObject() instanceof NoteCache) {
                            NoteCache notecache = (NoteCache) item.getCacheObject();
                            long folderId = notecache.getNote().getFolderId();
                            if (FolderModel.isUserFolder(folderId)
                                    || FolderModel.isSpecialFolder(folderId)) {
                                isNormalAndNotSameFolder[0] = false;
                            }
                            if (FolderModel.isCannotMoveFolder(folderId)) {
                                isNormalAndNotSameFolder[1] = true;
                                return isNormalAndNotSameFolder;
                            }
                        }
                    } else if (item.getCacheType() == 1) {
                        return isNormalAndNotSameFolder;
                    }
                }
            }
            return isNormalAndNotSameFolder;
        }

        /**
         * True only when exactly one row is checked and it is a folder whose id is 0 or above.
         */
        private boolean isOnlyOneFolder() {
            LongSparseLongArray checkedItems = mRecyclerViewWrapper.getCheckedItems();
            if (checkedItems.size() == 1) {
                int pos = (int) checkedItems.valueAt(0);
                ItemCache item = mAdapter.getItem(pos);
                if (item != null && item.getCacheType() == 1) {
                    FolderCache foldercache = (FolderCache) item.getCacheObject();
                    if (foldercache.getFolder().getId() >= 0) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The gap is taken from the previous click before the stored time is replaced, so
            // every click, handled or not, restarts the 300 ms window.
            long interval = System.currentTimeMillis() - mLastClickTime;
            mLastClickTime = System.currentTimeMillis();
            switch (item.getItemId()) {
                case R.id.delete:
                    if (null != mRecyclerView) {
                        mRecyclerView.stopScroll();
                    }
                    // A single checked folder gets the folder delete dialog; any other selection,
                    // mixed ones included, gets the note delete dialog.
                    if (isOnlyOneFolder()) {
                        // delete folder directly
                        LongSparseLongArray checkedItems = mRecyclerViewWrapper.getCheckedItems();
                        int pos = (int) checkedItems.valueAt(0);
                        ItemCache itemCache = mAdapter.getItem(pos);
                        showDeleteFolderDialog((FolderCache) itemCache.getCacheObject());
                        StatHelper.trackEvent("func", "homepage_delete_folder");
                    } else {
                        showDeleteNotesDialog(false);
                        StatHelper.trackEvent("func", "homepage_delete_note");
                    }
                    return true;
                case R.id.move:
                    // A second Move within 300 ms is swallowed but still reported as handled.
                    if(interval < 300){
                        return true;
                    }
                    if (null != mRecyclerView) {
                        mRecyclerView.stopScroll();
                    }
                    if (mRecyclerViewWrapper != null) {
                        moveToFolder(mRecyclerViewWrapper.getCheckedItemIds(), mFolderId);
                    }
                    StatHelper.trackEvent("func", "homepage_move_note");

                    return true;
                case R.id.group:
                    if(interval < 300){
                        return true;
                    }
                    if (null != mRecyclerView) {
                        mRecyclerView.stopScroll();
                    }
                    if (mRecyclerViewWrapper != null) {
                        createFolderAndMoveItems(mRecyclerViewWrapper.getCheckedItemIds());
                    }
                    return true;
                case R.id.stick:
                    if (null != mRecyclerView) {
                        mRecyclerView.stopScroll();
                    }
                    // Pins the selection unless every item is already pinned, in which case it
                    // unpins. The stat event reads the menu title, which still shows the state
                    // from before the click.
                    stickCheckedItems(!isAllCheckedItemSticking());
                    if (mStickMenu.getTitle().equals(getString(R.string.menu_stick))) {
                        StatHelper.trackEvent("func", "homepage_set_pin");
                    } else {
                        StatHelper.trackEvent("func", "homepage_unset_pin");
                    }
                    return true;
                case R.id.hide:
                    if (null != mRecyclerView) {
                        mRecyclerView.stopScroll();
                    }
                    // The single-note task is cleared so a successful password hides the checked
                    // notes instead.
                    mHideNotePostTask = null;
                    mPasswordController.setPassword(5102);
                    StatHelper.trackEvent("func", "homepage_set_hidden");
                    return true;
                case R.id.rename:
                    if(interval < 300){
                        return true;
                    }
                    LongSparseLongArray checkedItems = mRecyclerViewWrapper.getCheckedItems();
                    if (checkedItems.size() == 1) {
                        int pos = (int) checkedItems.valueAt(0);
                        ItemCache itemCache = mAdapter.getItem(pos);
                        if (itemCache != null && itemCache.getCacheType() == 1) {
                            FolderCache foldercache = (FolderCache) itemCache.getCacheObject();
                            if (foldercache.getFolder().getId() >= 0) {
                                showRenameFolderDialog(foldercache);
                            }
                        }
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Same menu as ordinary folders, plus a cancel icon or label on the first title button.
     */
    private class PrivateFolderEditModeCallbackHandler extends CommonFolderEditModeCallbackHandler {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The base handler inflates the menu first; the first title button is restyled
            // afterwards.
            boolean handled = super.onCreateActionMode(mode, menu);

            updateActionModeButton1(mode);
            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);
        }

        @Override
        public void updateActionItems() {
            super.updateActionItems();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return super.onActionItemClicked(mode, item);
        }

        @SuppressLint("RestrictedApi")
        private void updateActionModeButton1(ActionMode mode) {
            EditActionMode editMode = (EditActionMode) mode;

            // With the MiuiX SDK the cancel button uses the night or light icon; otherwise it
            // shows the system cancel text.
            if (UIUtils.isMiuiXSdkSupported()) {
                if (DisplayUtils.isNightMode(NoteApp.getInstance())) {
                    editMode.setButton(android.R.id.button1, null, miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_cancel_dark);
                } else {
                    editMode.setButton(android.R.id.button1, null, miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_cancel_light);
                }
            } else {
                editMode.setButton(android.R.id.button1, android.R.string.cancel);
            }
        }
    }

    /**
     * Same as ordinary folders, but the Move item is hidden when the mode is created.
     */
    private class CallFolderEditModeCallbackHandler extends CommonFolderEditModeCallbackHandler {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean handled = super.onCreateActionMode(mode, menu);
            menu.findItem(R.id.move).setVisible(false);
            return handled;
        }

    }

    /**
     * Trash menu: delete forever, with a confirm dialog, and restore, which starts at once. It
     * needs no per-selection updates or teardown.
     */
    private class TrashFolderEditModeCallbackHandler implements EditModeCallbackHandler {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.trash_list_options, menu);
            return true;
        }

        @Override
        public void updateActionItems() {

        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (null != mRecyclerView) {
                mRecyclerView.stopScroll();
            }
            // Ids other than delete-forever and restore return false so the wrapper can handle
            // them.
            switch (item.getItemId()) {
                case R.id.delete_forever:
                    showDeleteNotesDialog(true);
                    StatHelper.trackEvent("func", "trash_folder_delete_forever");
                    return true;
                case R.id.restore:
                    restoreCheckedItems();
                    StatHelper.trackEvent("func", "trash_folder_restore");
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

    }

    /**
     * The listener hears exit even when no action mode is open; the return value is true only when
     * a mode was actually ended.
     */
    public boolean finishActionMode() {
        if (mActionStateListener != null) {
            mActionStateListener.onExitMultiMode();
        }
        if (null != mRecyclerViewWrapper) {
            if (mRecyclerViewWrapper.isInActionMode()) {
                mRecyclerViewWrapper.finishActionMode();
                return true;
            }
        }
        return false;
    }



    /**
     * Bridges the wrapper's multi-choice events to a per-folder handler. Every event first updates
     * the select-all button and then hands over to the handler.
     */
    protected class EditModeCallback implements EditableRecyclerViewWrapper.MultiChoiceModeListener {
        private EditModeCallbackHandler mCallbackHandler;

        public EditModeCallback() {
            // The handler is fixed when the callback is built: -2 call folder, -3 trash, -4
            // private, anything else the ordinary folder menu.
            if (mFolderId == -2L) {
                mCallbackHandler = new CallFolderEditModeCallbackHandler();
            } else if (mFolderId == -3L) {
                mCallbackHandler = new TrashFolderEditModeCallbackHandler();
            } else if (mFolderId == -4L) {
                mCallbackHandler = new PrivateFolderEditModeCallbackHandler();
            } else {
                mCallbackHandler = new CommonFolderEditModeCallbackHandler();
            }
        }

        @Override
        public void onAllItemCheckedStateChanged(ActionMode mode, boolean checked) {

            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
            // Select-all in folder -3 is counted under the trash event; every other folder uses
            // the home-page event.
            if (mFolderId == -3L) {
                StatHelper.trackEvent("func", "trash_folder_select_all_or_not");
            } else {
                StatHelper.trackEvent("func", "homepage_select_all_or_not");
            }
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                              boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            updateActionModeButton2(mode);
            Log.i(TAG, "onCreateActionMode");
            // mActionMode is set here and cleared in onDestroyActionMode, and the long-click
            // listener uses it to refuse a second mode.
            mActionMode = mode;
            if (mActionStateListener != null) {
                mActionStateListener.onEnterMultiMode();
            }

            // In full-window gesture mode translucent navigation is cleared while the mode is open
            // and added back on destroy.
            if (isAdded() && UIUtils.isInFullWindowGestureMode(getActivity())) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

            return mCallbackHandler.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mCallbackHandler.updateActionItems();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Button1 closes the mode and button2 flips select-all; the click is still passed to
            // the handler afterwards.
            if (item.getItemId() == android.R.id.button1) {
                mode.finish();
            } else if (item.getItemId() == android.R.id.button2) {
                mRecyclerViewWrapper.setAllItemsChecked(!(mRecyclerViewWrapper.isAllItemsChecked()));
            }

            return mCallbackHandler.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            Log.i(TAG, "onDestroyActionMode");
            mActionMode = null;
            if (mActionStateListener != null) {
                mActionStateListener.onExitMultiMode();
            }

            mCallbackHandler.onDestroyActionMode(mode);

            if (isAdded() && UIUtils.isInFullWindowGestureMode(getActivity())) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }


            // Gives the folder layout back, pairing with the false sent when the long press opened
            // the mode.
            updateFolderLayout(true);
        }
    }


    /**
     * The four calls EditModeCallback forwards to each per-folder menu handler.
     */
    private interface EditModeCallbackHandler {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        void updateActionItems();

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);

    }

    @Override
    public void onKeyboardVisibleChanged(boolean visible) {
        mIsKeyboardVisible = visible;
        // When the keyboard hides, the open postponed while it was visible runs once; when it
        // shows, any postponed open is dropped.
        if(!mIsKeyboardVisible){
            if (null != mSelectNotePostTask) {
                mSelectNotePostTask.run();
                mSelectNotePostTask = null;
            }
        }else{
            mSelectNotePostTask = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only fold devices react. A density change clears the recycled view pool so rows built at
        // the old density are not reused; mDensity starts at 0, so the first call always clears.
        if (RomUtils.isFoldDevice()) {
            final float newDensity = getResources().getDisplayMetrics().density;
            if (mDensity != newDensity) {
                mDensity = newDensity;
                if (mRecyclerView != null && isAdded()) {
                    mRecyclerView.getRecycledViewPool().clear();
                }
            }
        }
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screen, boolean isResponsiveStateChanged) {
        Log.d(TAG, "onResponsiveLayout() screenSpec = " + screen
                + " responsiveLayoutStateChanged = " + isResponsiveStateChanged);
        // Skipped while detached, since resources and the activity are needed below.
        if (!isAdded()) {
            return;
        }
        // The stored spec and status are updated before the blank view and grid logic read them.
        mScreenSpec = screen;
        mScreenStatus = UIUtils.getScreenStatus(getContext(), mScreenSpec);
        setBlankViewImageAndText();
        if (mAdapter != null) {
            //设置是否为单屏模式
            boolean singleScreen = mScreenSpec.category == 1;
            if (mAdapter.isSingleScreen() != singleScreen) {
                mAdapter.setSingleScreen(singleScreen);
                if (mAdapter.canNotifyChanged()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            //设置是否为多列模式
            boolean isGridMode = PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1;
            // Grid mode needs both a fold device and the layout preference set to 1; the layout
            // manager is rebuilt on each responsive pass either way.
            isGridMode = RomUtils.isFoldDevice() ? isGridMode : false;
            updateRecyclerViewGridMode(isGridMode);
        }
        super.onResponsiveLayout(config, screen, isResponsiveStateChanged);
    }

    private void setBlankViewImageAndText() {
        // The grid flag is read fresh from preferences, so the blank view follows the saved layout
        // choice rather than the adapter's current flag.
        boolean isGridMode = RomUtils.isFoldDevice() && PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1;
        if (mBlankView != null && mScreenSpec != null) {
            // Two-pane means list mode on a screen whose category is not 1. In search there it
            // hides the blank view; outside search it shows the create hint without an image.
            // Every other case shows the image with the empty-note title.
            boolean isTwoPaneScreen = !isGridMode && mScreenSpec.category != 1;
            if (mInSearchMode) {
                if (isTwoPaneScreen) {
                    mBlankView.setVisibility(View.GONE);
                } else {
                    mBlankView.setVisibility(View.VISIBLE);
                    mBlankView.setImageVisible(true);
                    mBlankView.updateTitle(R.string.data_empty_note);
                }
            } else {
                mBlankView.setVisibility(View.VISIBLE);
                if (isTwoPaneScreen) {
                    mBlankView.setImageVisible(false);
                    mBlankView.updateTitle(R.string.pad_note_create_hint);
                } else {
                    mBlankView.setImageVisible(true);
                    mBlankView.updateTitle(R.string.data_empty_note);
                }
            }
        }
    }
}
