/*
 * Runs the note list page: a nested-header layout with a cloud sync bar, a search bar, a
 * horizontal folder strip, a note grid and floating create buttons, while subclasses supply intent
 * handling, note creation and note opening. A shared home view model holds the current folder id,
 * the search mode and the selected page. Its LiveData observers reload the list through
 * LoaderManager, and onNotesLoadFinished takes each loaded cursor and switches between the list
 * and the blank view. Search runs as an action mode driven by a SearchCallback, which puts the
 * query into the BindContext before each reload. Password request codes lead either to the private
 * notes screen or to hiding the checked notes. Gestures on the add button, reported through
 * CreateBtnWrapper, pass through CTA, permission and requestXiaoAiPermissionV2 checks before an
 * audio note is recorded.
 */
package com.miui.notes.page;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.miui.common.record.AudioInputListener;
import com.miui.common.stat.GlobalStat;
import com.miui.common.stat.NotesPageStat;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.BaseAudioCreatePanel;
import com.miui.common.view.CreateBtnWrapper;
import com.miui.common.view.ShieldEventLayout;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.hybirdeditor.WebRichEditorClient;
import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.assist.CtaActivityResult;
import com.miui.notes.assist.EmptyNavigatorInfo;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.component.CreateAsrDataDialog;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.component.datafolder.FolderClickCallBack;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.feature.folder.FolderDialogActivity;
import com.miui.notes.feature.notefolderlist.NoteFolderListAdapter;
import com.miui.notes.feature.notelist.view.FolderRecyclerView;
import com.miui.notes.home.PrivateNotesNaviActivity;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.PermissionNewUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.PhoneNumberCacheHelper;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.view.BaseNoteRecyclerView;
import com.miui.notes.ui.view.NoteAudioCreateWindow;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;
import com.miui.pad.CommonBlankView;
import com.miui.pad.note.notelist.SpacesItemDecoration;
import com.miui.richeditor.util.ResourceParser;
import com.miui.support.cardview.CardView;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.Map;

import miui.os.Build;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.ActionBar;
import miuix.appcompat.internal.app.widget.ActionBarImpl;
import miuix.micloudview.MiCloudStateView;
import miui.accounts.ExtraAccountManager;
import miuix.navigator.Navigator;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.springback.trigger.BaseTrigger;
import miuix.springback.trigger.DefaultTrigger;
import miuix.springback.view.SpringBackLayout;

/**
 * Subclasses must implement deliverIntent, addNote and openNoteFromClick. The class is its own
 * SearchCallback text-search and search-mode listener and its own query-text listener, so all
 * search events come back to the methods further down.
 */
public abstract class NotePageFragment extends BaseNotePageFragment implements
        SearchCallback.TextSearch, SearchView.OnQueryTextListener, SearchCallback.OnSearchListener {

    /**
     * Loader ids for the list queries. stopQueryNote and onDestroyView destroy all three,
     * whichever one requestListData actually started.
     */
    public static final int REQUEST_CODE_QUERY_ALL = 0;
    public static final int REQUEST_CODE_QUERY_NOTE = 1;
    public static final int REQUEST_CODE_QUERY_PRIVATE_NOTE = 3;

    private static final String TAG = "Notes:PhoneBaseNotePage";
    private static final String KEY_FOLDER_ID = "com.miui.notes.folder_id";
    private static final String KEY_SHOW_CTA_FOR_AUDIO = "show_cta_for_audio";
    /**
     * Read in onCreate when the adapter is built and again in initView, so a subclass must set it
     * before onCreate runs. Setting it later does not reach the adapter that has already been
     * created.
     */
    protected boolean mIsFromPrivate = false;
    /**
     * Created by onAddAudioNote. It is saved by onCompleteRecord or by the ASR dialog's record
     * button, and it is dropped by onCancelRecord.
     */
    protected WorkingNote mWorkingAudioNote = null;
    /**
     * All five launchers in this group are registered in initResultLauncher. Their callbacks
     * re-enter the CTA, cloud and audio flows.
     */
    protected ActivityResultLauncher<Intent> toCtaBeforeCloudLauncher;
    protected ActivityResultLauncher<Intent> toCtaBeforeAudio;
    protected ActivityResultLauncher<String[]> requestAudioPermission;
    /**
     * Latches true the first time splitPageHandle sees a large cursor, so only one scroll listener
     * is ever added to the list.
     */
    private boolean isNeedMonitorScroll = false;
    protected NestedHeaderLayout mNestedHeaderLayout;
    /**
     * Set only inside mLayoutUpdateListener. Because of that, the header's auto trigger-open is
     * requested from there at most once per fragment instance.
     */
    boolean mIsAutoTriggerOpen = false;
    /**
     * Cleared in onDestroy. Subscriptions added to it are therefore disposed when the fragment is
     * destroyed.
     */
    protected CompositeDisposable mPreLoadThemeResDisposable = new CompositeDisposable();
    // folder
    protected FolderRecyclerView mFolderRv;
    protected NoteFolderListAdapter mFolderListAdapter;
    protected LinearLayoutManager mFolderLayoutManager;
    protected View tagParent;
    protected boolean mIsInPrivate = false;
    protected NoteGridLayoutManager mRvLayoutManager;
    protected String mLastSearchText;
    /**
     * The permission callback checks this listener for null and does nothing when it is absent.
     * The result is then simply dropped.
     */
    private ActivityResultLauncher<String[]> requestCallPermissionLauncher;
    private PermissionNewUtils.AcceptListener requestCallPermissionListener;
    private ActivityResultLauncher<Intent> toFolderActivityLauncher;
    /**
     * Both fields are created only when the page is not private. disablePullDown, enablePullDown
     * and refreshActionEnterPoint treat null as "no pull-down lock".
     */
    private DefaultTrigger mTrigger;
    protected LockAction mLockAction;
    protected View mRootView;
    protected SpringBackLayout mSpringBackLayout;
    protected View mBlankViewContainer;
    protected RenameFolderDialog mRenameFolderDialog;
    protected CreateAsrDataDialog mCreateAsrDataDialog;
    protected CommonBlankView mBlankView;
    protected BaseNoteRecyclerView mRecyclerView;
    protected EditableRecyclerViewWrapper mRecyclerViewWrapper;
    protected MiCloudStateView mBrivaTorStateView;
    protected View mSearchBar;
    protected ImageView mActionModeSwitcher;
    protected ShieldEventLayout mFolderLayout;
    protected TextView mSearchBarTextView;
    /**
     * Created in onCreate on the main thread, so it uses the main looper. It delays the
     * empty-state switch and the phone-number caching.
     */
    protected Handler mHandler;
    protected boolean isEmptyList;
    /**
     * The sort preference as it was last read. onResume compares it with the current preference
     * and reloads only when the two differ.
     */
    private int mSortWayId;
    /**
     * Posted 300 ms after an empty result and removed as soon as a non-empty result arrives. A
     * brief empty load therefore never hides the list.
     */
    protected Runnable mPendingShowDataEmpty = new Runnable() {
        @Override
        public void run() {
            mRecyclerView.setVisibility(View.GONE);
            mBlankViewContainer.setVisibility(View.VISIBLE);
            // The spring-back layout must follow whichever view is visible. Otherwise pull
            // gestures would act on the hidden list.
            mSpringBackLayout.setTarget(mBlankViewContainer);
        }
    };
    /**
     * Posted by stopQueryNote while list layout is suppressed. onNotesLoadFinished removes it when
     * a load still completes first. The isAdded guard matters because getLoaderManager needs an
     * attached fragment.
     */
    protected Runnable mPendingStopQueryTask = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_ALL);
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_NOTE);
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_PRIVATE_NOTE);
            // Layout was suppressed in stopQueryNote, and this line lifts that suppression again
            // once the loaders are gone.
            mRecyclerView.suppressLayout(false);
        }
    };
    /**
     * Taps on the same view id within 400 ms are ignored. In selection mode a tap toggles the
     * item's checked state. Otherwise the keyboard is hidden and the adapter data is frozen before
     * the subclass opens the note.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick(v.getId(), 400)) {
                return;
            }
            if (mRecyclerViewWrapper.isInActionMode()) {
                mRecyclerViewWrapper.toggleItemChecked(v);
            } else if (mAdapter != null) {
                Utils.hideSoftInput(v);
                mAdapter.frozeData(true);
                openNoteFromClick(v);
            }
        }
    };
    /**
     * Returning onLongClickImpl's result matters: true consumes the press, so no click follows the
     * long press.
     */
    private View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            return onLongClickImpl(v);
        }
    };
    /**
     * Rebuilt on every initLongClickCreateBtn call around mBtnContentAdd. The panel callback moves
     * it between states 1 and 3.
     */
    protected CreateBtnWrapper mCreateBtnWrapper;
    protected CreateBtnWrapper.StateChangeListener mAudioPanelStateListener;
    private BaseAudioCreatePanel.StateCallback mAudioPanelCallBack;
    private AudioInputListener mEditViewAudioInputListener;
    protected NoteAudioCreateWindow mAudioCreatePanel;
    protected SearchCallback mSearchModeListener;
    /**
     * Holds a query from onTextSearch until the next load completes. onNotesLoadFinished then
     * copies it into the search field and clears it.
     */
    protected String mSearchWords;
    public BaseNoteListAdapter mAdapter;
    private SyncStateController mSyncStateController;
    /**
     * An all-zero gradeCount, for example {0, 0}, closes an open header trigger and stops. A
     * nonzero sum such as {1, 0}, or any call where show is false, falls through to the closing
     * check at the end. When show is false and the search type is 0, a posted check may also
     * auto-open the header.
     */
    private MiCloudStateView.ILayoutUpdateListener mLayoutUpdateListener = new MiCloudStateView.ILayoutUpdateListener() {
        @Override
        public void onLayoutUpdate(boolean show, boolean syncing, boolean error, int[] gradeCount) {
            if (show) {
                if (gradeCount != null && gradeCount.length > 0) {
                    int sum = 0;
                    for (int i : gradeCount) {
                        sum += i;
                    }
                    if (sum == 0) {
                        if (mNestedHeaderLayout.isTriggerOpen()) {
                            mNestedHeaderLayout.setAutoTriggerClose(true);
                        }
                        return;
                    }
                }
            } else {
                // Only search type 0 schedules the auto-open check. For other search types the
                // method goes straight to the closing lines below.
                if (mBindContext.getSearchType() == 0) {
                    // The runnable reads the adapter count, the folder and the search mode when it
                    // runs, not at callback time. The closing check after this block still runs
                    // first, in the same call.
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter.getItemCount() == 0 &&
                                    homeViewModel.getFolderId() == -4097L &&
                                    !homeViewModel.isSearchMode()) {
                                // The auto-open needs all three: an empty list, folder id -4097
                                // and no search mode. mIsAutoTriggerOpen keeps it to a single
                                // request.
                                if (!mIsAutoTriggerOpen) {
                                    mIsAutoTriggerOpen = true;
                                    mNestedHeaderLayout.setAutoTriggerOpen(true);
                                }
                            } else {
                                if (mNestedHeaderLayout.isTriggerOpen()) {
                                    mNestedHeaderLayout.setAutoTriggerClose(true);
                                }
                            }
                        }
                    });
                }
            }
            // Runs for every call that did not return early, including the show == false path
            // right after its post is queued.
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
        }
    };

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
     * Code 5102 comes from hideNote and hides the notes that are currently checked in the list
     * wrapper. Code 5101 comes from LockAction.onTriggered and opens the private notes screen.
     */
    @Override
    protected void setPasswordSuccess(int requestCode) {
        if (5102 == requestCode) {
            if (mRecyclerViewWrapper != null) {
                hideCheckedNotes(mRecyclerViewWrapper.getCheckedItemIds());
            }
        } else if (5101 == requestCode) {
            openPrivateFolder();
        }

    }

    protected void openPrivateFolder() {
        PrivateNotesNaviActivity.open(getActivity());
    }

    /**
     * The theme is set first and mBindContext is created before initAdapterIfNeeded, because the
     * adapter takes the BindContext at construction. The sort preference defaults to 1 when it is
     * unset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(getThemeRes());
        final FragmentActivity activity = getActivity();
        mBindContext = new BindContext();
        mHandler = new Handler();
        mSortWayId = PreferenceUtils.getNoteSortWay(activity, 1);

        initAdapterIfNeeded();
        mIsInPrivate = false;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(getLayoutRes(), container, false);
        initView(fragmentView);
        return fragmentView;
    }

    /**
     * Called when insets change, possibly before the view exists, hence the null guard. The list's
     * bottom padding becomes the bottom inset. Each create button's bottom margin becomes the
     * inset plus a fixed dimen. For example, a 48 px inset and a 60 px dimen give a 108 px margin.
     */
    @Override
    public void onContentInsetChanged(Rect contentInsets) {
        super.onContentInsetChanged(contentInsets);
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), contentInsets.bottom);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBtnContentAdd.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParamsForHandWrite = (ConstraintLayout.LayoutParams) mBtnHandWriteAdd.getLayoutParams();
        layoutParams.bottomMargin = contentInsets.bottom + getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom);
        layoutParamsForHandWrite.bottomMargin = contentInsets.bottom + getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom);
        mBtnContentAdd.setLayoutParams(layoutParams);
        mBtnHandWriteAdd.setLayoutParams(layoutParamsForHandWrite);
    }

    /**
     * 初始化View，初始化基本视图结构和基础数据
     *
     * @param fragmentView 需要初始化的rootView
     */
    protected void initView(View fragmentView) {
        // The order matters here: the adapter must exist before the wrapper takes it, and the
        // wrapper before the BindContext receives it. The trigger is attached before the header is
        // registered. refreshActionEnterPoint runs last, once mLockAction may exist.
        mRootView = fragmentView;

        ((ViewGroup)mRootView).setMotionEventSplittingEnabled(false);

        mSpringBackLayout = fragmentView.findViewById(R.id.scrollable_view_drawer);
        mBlankViewContainer = fragmentView.findViewById(R.id.sv_blank);
        mBlankView = fragmentView.findViewById(R.id.phone_note_list_blank_view);

        mRecyclerView = fragmentView.findViewById(R.id.recycler_view);
        // Each page gets its own view-holder pool, so holders are not shared with other lists.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        mRecyclerViewWrapper = new EditableRecyclerViewWrapper(mRecyclerView);
        // This call is a no-op when onCreate already built the adapter. It still covers a view
        // inflated before onCreate's adapter exists.
        initAdapterIfNeeded();
        mRecyclerViewWrapper.setAdapter(mAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRecyclerViewWrapper);

        mNestedHeaderLayout = fragmentView.findViewById(R.id.nested_header_layout);

        // The pull-down lock exists only outside private mode. In private mode mTrigger and
        // mLockAction stay null, which refreshActionEnterPoint and the pull-down switches check for.
        if (!mIsFromPrivate) {
            mTrigger = new DefaultTrigger(this.getContext());
            mLockAction = new LockAction();
            mTrigger.addAction(mLockAction);
            mTrigger.attach(mSpringBackLayout);
        }

        // Registered both with the page and with the action bar, so the header scroll drives both.
        // onDestroyView undoes both registrations.
        registerCoordinateScrollView(mNestedHeaderLayout);
        if (getActionBar() != null) {
            getActionBar().registerCoordinatedScrollView(mNestedHeaderLayout);
        }
        // The action bar background follows the header's blur state. The cast assumes the action
        // bar is an ActionBarImpl.
        mNestedHeaderLayout.setNestedHeaderChangedListener(new NestedHeaderLayout.NestedHeaderChangedListener() {
            @Override
            public void onOverViewBlurStateChanged(boolean blurEnable) {
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    ((ActionBarImpl) actionBar).getActionBarContainer().updateBackground(blurEnable);
                }
            }
        });

        // cloud
        mBrivaTorStateView = fragmentView.findViewById(R.id.brivator_state_view);
        // Reattached in onNotesLoadFinished and detached in onDestroyView.
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        // Driven by onResume, onPause and onNotesLoadFinished through onDataSetChanged.
        mSyncStateController = new SyncStateController(mBrivaTorStateView);
        // Taps within 500 ms are ignored. If the CTA is not yet accepted and the new permission
        // style is supported, the CTA dialog opens through toCtaBeforeCloudLauncher, whose
        // RESULT_FIRST_USER result then opens the cloud view. Otherwise the cloud view opens
        // directly. A stat event is reported in both cases.
        mBrivaTorStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId(), 500)) {
                    return;
                }
                if (!PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle()) {
                    PermissionNewUtils.showCtaDialog(toCtaBeforeCloudLauncher);
                } else {
                    fragmentViewCloud();
                }
                NotesPageStat.reportClickEvent("729.1.4.1.20007", null);
            }
        });

        // Checked here at view creation and again in every onResume.
        if (isHideCloudGuide()) {
            mBrivaTorStateView.setVisibility(View.GONE);
        }

        mSearchBar = fragmentView.findViewById(R.id.search_bar);
        mSearchBarTextView = mSearchBar.findViewById(android.R.id.input);
        // A tap starts search mode with no preset text. Taps within 300 ms, and taps during
        // selection mode (checked inside onSearchRequest), do nothing.
        mSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId(), 300)) {
                    return;
                }
                onSearchRequest(v, false, "");
            }
        });
        mSearchBarTextView.setHint(R.string.search_hint);
        mSearchBarTextView.setTextSize(DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));

        initFolderList(fragmentView);
        initCreateButton(fragmentView);

        refreshActionEnterPoint();

    }

    /**
     * A tap on the add button is ignored within 400 ms and refused with a toast in browse mode.
     * Otherwise the list scroll stops and the adapter data is frozen before addNote. On non-lite
     * devices a background thread first runs editor-related initialisation.
     */
    private void initCreateButton(View root) {
        mBtnContentAdd = root.findViewById(R.id.note_add);
        mBtnContentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId(), 400)) {
                    return;
                }
                if (UIUtils.isBrowseMode(getActivity())) {
                    Toast.makeText(getContext(), R.string.warn_enter_browse_mode_forbid_create, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mRecyclerView != null) {
                    mRecyclerView.stopScroll();
                }
                mAdapter.frozeData(true);

                // The thread calls the WebView user-agent lookup, builds a WebRichEditorClient,
                // initialises HybridEditorScriptInterface and calls several device checks whose
                // results are discarded. It also inflates the edit header into a static field of
                // BaseNormalNoteEditFragment, and all of this happens off the main thread.
                if (!LiteUtils.isLiteOrMiddle() && !LiteUtils.isNewLiteOrMiddle()) {
                    // preload webview
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            WebSettings.getDefaultUserAgent(NoteApp.getInstance());
                            new WebRichEditorClient(getContext());
                            HybridEditorScriptInterface.initStaticInfo();
                            LiteUtils.isSuperLite();
                            LiteUtils.isNewLiteOrMiddle();
                            LiteUtils.isLiteOrMiddle();
                            RomUtils.isPadMode();
                            BaseNormalNoteEditFragment.mActionbarView = LayoutInflater.from(NoteApp.getInstance()).inflate(R.layout.v12_phone_edit_header, null);

                        }
                    }.start();
                }

                addNote(v);
            }
        });
        mBtnHandWriteAdd = root.findViewById(R.id.handwrite_add);
        // The handwriting button stays only on pad devices. On other fold devices the add button
        // gets an explicit end margin in its place.
        if (!RomUtils.isPadDevice()) {
            mBtnHandWriteAdd.setVisibility(View.GONE);
            if (RomUtils.isFoldDevice()) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) mBtnContentAdd.getLayoutParams();
                marginLayoutParams.setMarginEnd(mBtnContentAdd.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.floating_action_bar_margin_end));
                mBtnContentAdd.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * In private mode the strip is hidden and nothing else is built. Otherwise the tag container
     * is clipped to a rounded outline and a horizontal folder list is wired to openFolder. Below
     * HyperOS a manage-folders card is also appended that opens the folder dialog.
     */
    private void initFolderList(View rootView) {
        mFolderLayout = rootView.findViewById(R.id.folder_layout);
        if (mIsFromPrivate) {
            mFolderLayout.setVisibility(View.GONE);
        } else {
            setFolderVisible();

            tagParent = rootView.findViewById(R.id.folder_tag_parent);
            // The radius is read inside getOutline, so the outline always uses the current view
            // size.
            tagParent.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int r = getResources().getDimensionPixelOffset(
                            R.dimen.data_folder_list_item_bg_radius);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
                }
            });
            tagParent.setClipToOutline(true);
            mFolderRv = rootView.findViewById(R.id.folder_rv);
            mFolderRv.addItemDecoration(new SpacesItemDecoration(getResources().
                    getDimensionPixelOffset(R.dimen.data_folder_list_item_space),
                    getResources().getDimensionPixelOffset(R.dimen.pad_folder_list_item_space_last)));
            mFolderLayoutManager = new LinearLayoutManager(NoteApp.getInstance(), LinearLayoutManager.HORIZONTAL, false);
            mFolderRv.setLayoutManager(mFolderLayoutManager);
            mFolderListAdapter = new NoteFolderListAdapter();
            // A folder tap within 400 ms is ignored. Otherwise it leaves search mode, stops the
            // strip's fling, switches the folder and scrolls the notes to the top after 500 ms.
            mFolderListAdapter.setFolderClick(new FolderClickCallBack() {
                @Override
                public void openFolder(View v, long folderId, String folderName, boolean checked) {
                    if (Utils.isFastClick(v.getId(), 400)) {
                        return;
                    }
                    if (homeViewModel.isSearchMode()) {
                        homeViewModel.setSearchMode(false);
                    }
                    if (mFolderRv != null) {
                        mFolderRv.stopScroll();
                    }
                    NotePageFragment.this.openFolder(folderId);
                    scrollToTop();
                }
            });
            mFolderListAdapter.setFolderItemEntities(folderItemEntities);
            mFolderRv.setAdapter(mFolderListAdapter);

            // On HyperOS and above the method returns here, so no manage-folders card is added.
            if (UIUtils.isHyperOsAndAbove()) {
                return;
            }
            ImageView imageView = new ImageView(getAppCompatActivity());
            VectorDrawableCompat ic_data_folder_list =
                    VectorDrawableCompat.create(getResources(), R.drawable.ic_data_folder_list, null);
            ic_data_folder_list.setTint(getAppCompatActivity().getColor(R.color.theme_default_icon_color_n_c_light));
            imageView.setImageDrawable(ic_data_folder_list);
            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageLp.gravity = Gravity.CENTER_VERTICAL;
            imageLp.topMargin = getAppCompatActivity().getResources().getDimensionPixelOffset(R.dimen.common_folder_list_image_ic_margin);
            // The image's side margin goes on the right under RTL and on the left otherwise,
            // because LinearLayout left/right margins do not flip by themselves.
            if (Utils.isRTL()) {
                imageLp.rightMargin = getAppCompatActivity().getResources().getDimensionPixelOffset(R.dimen.common_folder_list_image_ic_margin);
            } else {
                imageLp.leftMargin = getAppCompatActivity().getResources().getDimensionPixelOffset(R.dimen.common_folder_list_image_ic_margin);
            }

            CardView cardView = new CardView(getAppCompatActivity());
            cardView.addView(imageView, imageLp);
            cardView.setBackgroundColor(getAppCompatActivity().getColor(R.color.pad_folder_list_bg_solid_color));
            cardView.setRadius(getAppCompatActivity().getResources().getDimensionPixelOffset(R.dimen.data_folder_list_item_bg_radius));
            cardView.setContentDescription(getAppCompatActivity().getString(R.string.manage_folders));

            LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(
                    getAppCompatActivity().getResources().getDimensionPixelOffset(R.dimen.common_folder_list_bg_size),
                    getAppCompatActivity().getResources().getDimensionPixelOffset(R.dimen.common_folder_list_bg_size));
            containerLp.leftMargin = getAppCompatActivity().getResources().getDimensionPixelOffset(R.dimen.common_folder_list_ic_margin_start);
            containerLp.rightMargin = getAppCompatActivity().getResources().getDimensionPixelOffset(R.dimen.common_folder_list_ic_margin_end);
            // The card's start and end margins are swapped by hand for RTL. For example, in RTL
            // the start dimen lands on rightMargin.
            if (Utils.isRTL()) {
                containerLp.leftMargin = getAppCompatActivity().getResources().getDimensionPixelOffset(R.dimen.common_folder_list_ic_margin_end);
                containerLp.rightMargin = getAppCompatActivity().getResources().getDimensionPixelOffset(R.dimen.common_folder_list_ic_margin_start);
            }

            mFolderLayout.addView(cardView, containerLp);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clickFolderList();
                }
            });
        }
    }

    /**
     * Hides the create button before opening the folder dialog. The toFolderActivityLauncher
     * callback shows it again on every result, including a cancel.
     */
    public void clickFolderList() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        showCreateBtn(false);
        gotoPadFolderListDialog();
    }

    /**
     * Idempotent: it is called from onCreate and from initView, and it builds the adapter only
     * once. Callers must have set mBindContext before it runs.
     */
    private void initAdapterIfNeeded() {
        if (mAdapter == null) {
            mAdapter = new BaseNoteListAdapter(getActivity(), mIsFromPrivate);
            mAdapter.setOnClickListener(mItemClickListener);
            mAdapter.setOnLongClickListener(mItemLongClickListener);

            mAdapter.setBindContext(mBindContext);
        }
    }

    /**
     * An orientation or window change can move the page into landscape or multi-window, where the
     * lock entry point is lowered.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshActionEnterPoint();
    }

    /**
     * Works only when no action mode is running and the base class allows edit mode, and it is
     * refused while the rename dialog is showing. It hides the create button, shields the folder
     * strip, checks the pressed item and starts selection mode. The selection mode's callback
     * removes the pull-down lock while it is active.
     */
    protected boolean onLongClickImpl(View v) {
        if (mActionMode == null && canEnterEditMode()) {
            if (mRenameFolderDialog != null && mRenameFolderDialog.isShowing()) {
                return false;
            }
            if (computeMenuAddVisibility() == View.VISIBLE) {
                showCreateBtn(false);
            }
            updateFolderLayout(false);
            mRecyclerViewWrapper.setItemChecked(v, true);
            mRecyclerViewWrapper.startActionMode(createEditModeCallback(), this);

            return true;
        }
        return false;
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);

        // Observers are tied to the fragment view's lifecycle.
        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        // event
        homeViewModel.getIntent().observe(getViewLifecycleOwner(), new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                deliverIntent(intent);
            }
        });
        // Folder id -4 is never saved as the last folder. On page 0 the navigator receives
        // folderId minus -4097 as an int; for example, folder 0 gives 4097 and folder -4097 gives
        // 0. Each change then reloads the list, updates the create button and highlights the
        // folder in the strip.
        homeViewModel.getFolderIdLiveData().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long folderId) {
                Log.d(TAG, "FoldId Observe:" + folderId);
                if (folderId != -4L && getContext() != null) {
                    PreferenceUtils.setLongPreference(getContext(), "pref_last_folder_id", folderId);
                }
                if (homeViewModel.getPageSelected() == 0) {
                    Navigator.get(NotePageFragment.this).navigate(
                            new EmptyNavigatorInfo((int) (folderId - -4097L)));
                }
                requestListData();
                showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
                if (mFolderListAdapter != null) {
                    mFolderListAdapter.refreshSelectedFolder(folderId, mFolderRv, mFolderLayoutManager, true);
                }
            }
        });
        homeViewModel.getToFolderListLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isToFolderList) {
                if (isToFolderList) {
                    clickFolderList();
                }
            }
        });
        // Selecting page 1 ends any selection or search mode on this page.
        homeViewModel.getPageSelectedLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer selectedPage) {
                if (selectedPage == 1) {
                    finishActionMode();
                }
            }
        });

        // controller
        if (!mIsFromPrivate) {
            // Folder info is queried only for the non-private page, which is the only one with a
            // folder strip.
            queryFolderInfo();
        }
    }

    /**
     * Returns early when detached, because the loaders belong to this fragment. normalQuery is 1
     * outside search and 0 in search. For example, typing into search sets search mode, and the
     * next reload passes 0.
     */
    @Override
    public void requestListData() {
        if (!isAdded()) {
            return;
        }
        int normalQuery = !homeViewModel.isSearchMode() ? 1 : 0;
        homeViewModel.startQuery(LoaderManager.getInstance(this), homeViewModel.getFolderId(), mBindContext, normalQuery);
    }

    /**
     * removeCallbacks returns true only when a stop was still pending. In that case the stop is
     * cancelled, so these loaders are not destroyed, and layout suppression is lifted here
     * instead.
     */
    protected void onNotesLoadFinished(Cursor cursor) {
        if (mRecyclerView.removeCallbacks(mPendingStopQueryTask)) {
            mRecyclerView.suppressLayout(false);
        }

        mAdapter.notifyDataSetChanged();
        mAdapter.setCursor(cursor);
        // A count of zero schedules the blank view, while any rows cancel it and show the list
        // again.
        onDataEmpty(cursor.getCount() == 0);
        // Cursors above 1000 rows switch on the scroll listener that raises the note limit in
        // steps.
        splitPageHandle(cursor);
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController.onDataSetChanged();

        // A query from onTextSearch is copied into the search field only when that field is
        // missing or shows different text. The old text watcher is removed first so the copy does
        // not fire another query. For example, if "abc" arrives while the field is empty, the
        // field becomes "abc".
        if (mSearchWords != null) {
            if (mSearchModeListener == null ||
                    !mSearchWords.equals(mSearchModeListener.getSearchText())) {
                if (mSearchModeListener != null) {
                    mSearchModeListener.removeTextChangedListener();
                }
                setSearchText(mSearchWords);
            }
        }
        mSearchWords = null;
    }

    /**
     * 打开文件夹，默认逻辑
     *
     * @param folderId 需要打开的文件夹ID
     */
    public void openFolder(long folderId) {
        openFolderByController(folderId);
    }

    /**
     * 通过中央控制器打开文件夹
     *
     * @param folderId 需要打开的文件夹ID
     */
    protected void openFolderByController(long folderId) {
        // Empty notes are deleted only on a real folder change. The new id is stored either way.
        if (homeViewModel.getFolderId() != folderId) {
            deleteEmptyNote();
        }
        homeViewModel.setFolderId(folderId);
    }

    /**
     * The keyboard is hidden first. The current folder id goes to the dialog, and the chosen
     * folder returns through toFolderActivityLauncher.
     */
    private void gotoPadFolderListDialog() {
        Utils.hideSoftInput(getView());
        FolderDialogActivity.open(getContext(), toFolderActivityLauncher, homeViewModel.getFolderId());
    }

    /**
     * Reloads the list on every start, so changes made on other screens show up.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "NotePage onStart");
        requestListData();
    }

    /**
     * Reloads only when the sort preference differs from mSortWayId. It also refreshes the
     * grid-mode stat and resumes sync state. The cloud bar is hidden when the guide is hidden,
     * shown outside search, and left unchanged during search.
     */
    @Override
    public void onResume() {
        super.onResume();
        // update sort way
        int sortWayId = PreferenceUtils.getNoteSortWay(getActivity(), 1);
        if (sortWayId != mSortWayId) {
            mSortWayId = sortWayId;
            requestListData();
        }

        GlobalStat.Status.idGrid = PreferenceUtils.getGridMode(getActivity());

        mSyncStateController.onResume();

        if (isHideCloudGuide()) {
            mBrivaTorStateView.setVisibility(View.GONE);
        } else {
            if (!homeViewModel.isSearchMode()) {
                mBrivaTorStateView.setVisibility(View.VISIBLE);
            }
        }
        NotesPageStat.reportNotesEnter(mIsSelected);
    }

    /**
     * Runs after the framework restores view state, so the search bar always comes back empty.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mSearchBarTextView.setText("");
    }

    /**
     * Stops any fling and resets the adapter's data-change time. It also pauses the sync
     * controller.
     */
    @Override
    public void onPause() {
        super.onPause();
        mRecyclerView.stopScroll();
        mAdapter.resetDataSetChangedTime();
        mSyncStateController.onPause();
        notifyTakeSnapshotQs();
    }

    /**
     * In private mode nothing happens. Otherwise the strip is refreshed from folderItemEntities.
     * If the current folder is no longer listed, it falls back to folder 0 when in NLC mode with
     * folder 0, and to the default folder otherwise. For example, if the open folder is deleted,
     * the page moves to the default folder.
     */
    @Override
    protected void updateFolderList() {
        if (mIsFromPrivate) {
            return;
        }
        setFolderVisible();
        Log.d(TAG, "updateFolderList");
        if (mFolderListAdapter != null) {
            mFolderListAdapter.setFolderItemEntities(folderItemEntities);
            mFolderListAdapter.notifyDataSetChanged();
            mFolderRv.requestLayout();
            if (mFolderListAdapter.findFolderPos(homeViewModel.getFolderId()) == -1) {
                if (Navigator.get(this).getNavigationMode() == Navigator.Mode.NLC && homeViewModel.getFolderId() == 0L) {
                    homeViewModel.setFolderId(0L);
                } else {
                    homeViewModel.setFolderId(NoteConfig.getDefaultFolderId());
                }
            }
        }
    }

    /**
     * When disabled, the strip swallows touches and hides itself and its children from
     * accessibility. Enabling it reverses both.
     */
    @Override
    protected void updateFolderLayout(boolean enabled) {
        if (mIsFromPrivate) {
            return;
        }

        if (mFolderLayout != null) {
            int importantForAccessibility = enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;

            mFolderLayout.setShieldEvent(!enabled);
            mFolderLayout.setImportantForAccessibility(importantForAccessibility);
        }
    }

    /**
     * Passing true does not force the strip on: setFolderVisible can still keep it hidden.
     */
    protected void updateFolderLayoutVisible(boolean visiable) {
        if (visiable) {
            mFolderLayout.setShieldEvent(false);
            setFolderVisible();
        } else {
            mFolderLayout.setShieldEvent(true);
            mFolderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden in private mode, and on HyperOS and above when there is at most one folder entry; for
     * example, a single entry hides the strip.
     */
    protected void setFolderVisible() {
        if (mIsFromPrivate || (UIUtils.isHyperOsAndAbove() && folderItemEntities.size() <= 1)) {
            mFolderLayout.setVisibility(View.GONE);
        } else {
            mFolderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing for a null view or while the folder id is -3. Folme.clean drops earlier
     * animations so show and hide do not overlap. Showing starts at 0.8 scale and animates to 1.
     * Hiding cancels any pending long press and shrinks the view to 0.8 while fading it out.
     */
    @Override
    protected void showCreateBtn(View view, boolean show) {
        if (view == null || homeViewModel.getFolderId() == -3L) {
            return;
        }
        Folme.clean(view);
        Folme.useAt(view).touch().setTint(Color.TRANSPARENT);
        Folme.useAt(view).hover().setEffect(IHoverStyle.HoverEffect.FLOATED_WRAPPED).handleHoverOf(view);

        if (show) {
            view.setVisibility(View.VISIBLE);
            view.setScaleX(0.8f);
            view.setScaleY(0.8f);
            Folme.useAt(view).visible().show();
            Folme.useAt(view).state().to(ViewProperty.SCALE_X, 1f).to(ViewProperty.SCALE_Y, 1f);
        } else {
            view.cancelLongPress();
            AnimConfig animConfig = new AnimConfig();
            animConfig.setEase(EaseManager.getStyle(0, 250f, 0.95f, 0.3f));
            Folme.useAt(view).visible().setScale(0.8f, IVisibleStyle.VisibleType.HIDE).hide(animConfig);
        }
    }

    /**
     * Asks for the password with code 5102. After success, setPasswordSuccess hides the ids
     * currently checked in the wrapper, not the id given here.
     */
    public void hideNote(long id) {
        if (mPasswordController != null) {
            mPasswordController.setPassword(5102);
        }
    }

    private void notifyTakeSnapshotQs() {
        LiteUtils.isSuperLite();
    }

    /**
     * Only runs once a cursor exceeds 1000 rows, and only the first time. For example, a 1200-row
     * cursor adds the listener and later cursors add nothing.
     */
    private void splitPageHandle(Cursor cursor) {
        if (!isNeedMonitorScroll && cursor.getCount() > 1000) {
            isNeedMonitorScroll = true;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Holds the first visible position of up to three columns. Unused slots stay
                    // 0, which the max below ignores.
                    int[] firstVisibleItemPos = new int[3];
                    mRvLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPos);
                    int currentNoteNumLimit = NoteApp.getInstance().getNoteNumLimit();
                    int currentFirstVisibleItemPos = 0;
                    // 取各列首个可见Item Pos中的最大值
                    for (int pos : firstVisibleItemPos) {
                        currentFirstVisibleItemPos = Math.max(pos, currentFirstVisibleItemPos);
                    }
                    // 可见位置接近当前数量上限时，扩大上限并刷新列表
                    if (currentNoteNumLimit - currentFirstVisibleItemPos < 20) {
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
     * 数据加载完成后调用，在列表和空白视图之间切换
     *
     * @param isEmptyList 数据是否为空
     */
    protected void onDataEmpty(boolean isEmptyList) {
        this.isEmptyList = isEmptyList;
        mBlankView.onDataEmpty(isEmptyList);
        // The blank view's image and text are set through the subclass hook. If the list is still
        // showing, the selection is cleared and the hide is delayed 300 ms. A non-empty result
        // cancels that delay, so empty-then-full within 300 ms never hides the list.
        if (isEmptyList) {
            setBlankViewImageAndText();
            if (mRecyclerView.getVisibility() != View.GONE) {
                mAdapter.setSelectId(-1);
                mAdapter.notifyDataSetChanged();
                mHandler.postDelayed(mPendingShowDataEmpty, 300);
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

    /**
     * Hook for subclasses, called on each empty result. The default does nothing.
     */
    protected void setBlankViewImageAndText() {
    }

    /**
     * Scrolls to position 0 after 500 ms, once the folder switch has had time to start.
     */
    protected void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mRecyclerView.scrollToPosition(0);
                    }
                }
            }, 500);
        }
    }

    /**
     * Back is consumed only when finishActionMode ends a mode.
     */
    @Override
    public boolean onBackPressed() {
        return finishActionMode();
    }

    /**
     * Runs before any folder change from this page.
     */
    public void deleteEmptyNote() {
        NoteStore.deleteEmpty(NoteApp.getInstance(), null);
    }

    /**
     * While the list is attached and not yet suppressed, layout is frozen and loader destruction
     * is deferred to a post, which a finishing load can still cancel. Otherwise the three loaders
     * are destroyed at once.
     */
    protected void stopQueryNote() {
        if (!mRecyclerView.isLayoutSuppressed() && mRecyclerView.isAttachedToWindow()) {
            mRecyclerView.suppressLayout(true);
            mRecyclerView.post(mPendingStopQueryTask);
        } else {
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_ALL);
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_NOTE);
            getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_PRIVATE_NOTE);
        }
    }

    /**
     * The pull-down lock is removed when selection mode starts and added back before the base
     * callback tears the mode down, so pulling cannot open the lock while items are selected.
     */
    @Override
    protected EditModeCallback createEditModeCallback() {
        return new EditModeCallback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                boolean onCreateActionMode = super.onCreateActionMode(mode, menu);
                disablePullDown();
                return onCreateActionMode;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                enablePullDown();
                super.onDestroyActionMode(mode);
            }
        };
    }


    /**
     * Null or empty text is ignored. With no search callback yet, it goes through onSearchRequest
     * with the text as a preset. Otherwise it enters search mode if needed and sets the text.
     */
    private void setSearchText(String text) {
        if (text != null && text.length() > 0) {
            if (mSearchModeListener == null && mSearchBar != null) {
                onSearchRequest(mSearchBar, true, text);
                return;
            }
            if (!homeViewModel.isSearchMode()) {
                startActionMode(mSearchModeListener);
            }
            realSetSearchText(text);
        }
    }

    /**
     * Ignored during selection mode. Header auto-close is turned off, and the search callback is
     * built once and reused. Search mode starts 100 ms later, and only if the fragment is still
     * attached; the preset text is applied only when usePreText is true.
     */
    protected void onSearchRequest(View v, boolean usePreText, String preText) {
        if(mRecyclerViewWrapper.isInActionMode()){
            return;
        }
        mNestedHeaderLayout.setAutoTriggerClose(false);

        if (mSearchModeListener == null) {
            mSearchModeListener = new SearchCallback(getActivity(), this, this);
        }
        mSearchModeListener.setup(v, mNestedHeaderLayout, mNestedHeaderLayout.getScrollableView());

        final View root = getView();
        if (root != null) {
            root.postDelayed(() -> {
                if (!isAdded()) {
                    return;
                }
                startActionMode(mSearchModeListener);
                if (usePreText) {
                    realSetSearchText(preText);
                }
            }, 100);
        }
    }

    /**
     * Search type 2 passes true as the last argument, and every other type passes false.
     */
    private void realSetSearchText(String text) {
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(text, false, true);
        } else {
            mSearchModeListener.setSearchText(text, false, false);
        }
    }

    /**
     * Returning false leaves submit handling to the search view. Queries run on every text change
     * instead.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * A null search text leaves search mode. The token is set even when null, then the list
     * reloads; returning true marks the change as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        mAdapter.markManualModifyDataTime();
        String searchText = mSearchModeListener.getSearchText();
        if (searchText == null) {
            homeViewModel.setSearchMode(false);
        }
        mBindContext.setSearchToken(searchText);
        requestListData();
        return true;
    }

    /**
     * Turns on search mode and keeps the query for onNotesLoadFinished to show in the field. The
     * token and type go into the BindContext before the reload.
     */
    @Override
    public void onTextSearch(String query, int searchType) {
        homeViewModel.setSearchMode(true);
        mSearchWords = query;
        if (mBindContext != null) {
            mAdapter.markManualModifyDataTime();
            mBindContext.setSearchToken(query);
            mBindContext.setSearchType(searchType);
            requestListData();
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean expanding, float percent) {

    }

    /**
     * Expanding hides the sticky header view with INVISIBLE, so its space stays, and puts the
     * header into search mode. Collapsing shows it again, stops scrolling and restores the folder
     * strip.
     */
    @Override
    public void onSearchModeAnimStart(boolean expanding) {
        if (!isAdded()) {
            return;
        }
        if (expanding) {
            mNestedHeaderLayout.getStickyView().setVisibility(View.INVISIBLE);
            mNestedHeaderLayout.setInSearchMode(true);
        } else {
            mNestedHeaderLayout.getStickyView().setVisibility(View.VISIBLE);
            mRecyclerView.stopScroll();
            updateFolderLayoutVisible(true);
        }
    }

    /**
     * Expanding locks the pager swipe. Collapsing unlocks it, leaves header search mode, scrolls
     * to the top and restores accessibility on the header and the list.
     */
    @Override
    public void onSearchModeAnimStop(boolean expanding) {
        if (!isAdded()) {
            return;
        }
        if (expanding) {
            homeViewModel.setVpScrollable(false);
            mNestedHeaderLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        } else {
            mNestedHeaderLayout.setInSearchMode(false);
            homeViewModel.setVpScrollable(true);
            mRecyclerView.scrollToPosition(0);
            mNestedHeaderLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            mRecyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }

    /**
     * Hides the add button, enters search mode and removes the pull-down lock. It then finds the
     * search panel input in the activity's decor view and relays its focus changes to the view
     * model, so it needs an attached activity.
     */
    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        if (mBtnContentAdd.getVisibility() == View.VISIBLE) {
            showCreateBtn(false);
        }
        homeViewModel.setSearchMode(true);
        disablePullDown();
        Activity activity = getActivity();
        View searchView = activity.getWindow().getDecorView().findViewById(R.id.search_panel);
        TextView innerSearch = searchView.findViewById(android.R.id.input);
        innerSearch.setOnFocusChangeListener(new SearchViewFocusChangeListener(this));
        NotesPageStat.reportSearch();
    }

    /**
     * Reverses onCreateSearchMode. finishIfNeeded then closes the activity when the search was
     * opened with type 1 or 2.
     */
    @Override
    public void onDestroySearchMode(ActionMode mode) {
        homeViewModel.setSearchMode(false);
        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        enablePullDown();
        finishIfNeeded();
    }

    /**
     * The containAction checks keep the lock action from being removed when absent or added twice.
     * A null trigger in private mode makes both calls no-ops.
     */
    private void disablePullDown() {
        if (mTrigger != null && mTrigger.containAction(mLockAction)) {
            mTrigger.removeAction(mLockAction);
        }
    }

    private void enablePullDown() {
        if (mTrigger != null && !mTrigger.containAction(mLockAction)) {
            mTrigger.addAction(mLockAction);
        }
    }

    private boolean isHideCloudGuide() {
        if (mIsFromPrivate) {
            // 隐私笔记不显示云同步提示条
            return true;
        }
        // On middle, super-lite, international or listed Redmi builds the bar is hidden until the
        // CTA is accepted. After that it stays hidden unless automatic sync of the "notes"
        // authority is on for the account from ExtraAccountManager. All other builds show it.
        if (LiteUtils.isMiddle() || LiteUtils.isSuperLite()
                || RomUtils.isInternationalBuild() || RomUtils.isRedmiDigitSeries()) {
            if (!PreferenceUtils.isCTAAccepted()) {
                return true;
            }
            Account account = ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance());
            return !ContentResolver.getSyncAutomatically(account, "notes") || account == null;
        }
        return false;
    }

    /**
     * The search callback is finished first, then the base action mode.
     */
    @Override
    public boolean finishActionMode() {
        if (mSearchModeListener != null) {
            mSearchModeListener.finish();
        }
        return super.finishActionMode();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Undoes the header registrations and dismisses an open ASR dialog without animation. It
     * detaches the adapter only once the list leaves the window. It also ends selection mode,
     * drops the cloud bar and sync controller, and stops the queries before the base teardown.
     */
    @Override
    public void onDestroyView() {
        unregisterCoordinateScrollView(mNestedHeaderLayout);
        if (getActionBar() != null) {
            getActionBar().unregisterCoordinatedScrollView(mNestedHeaderLayout);
        }
        if (mCreateAsrDataDialog != null && mCreateAsrDataDialog.isShowing()) {
            mCreateAsrDataDialog.dismissWithoutAnimation();
        }
        // The adapter is cleared from the detach callback rather than at once, so it stays bound
        // until the list has left the window.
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
        dismissDialog();
        mBrivaTorStateView.setLayoutUpdateListener(null);
        mBrivaTorStateView.removeAllViews();
        mBrivaTorStateView = null;

        mSyncStateController = null;
        PermissionUtils.releaseListeners();
        stopQueryNote();
        LoaderManager.getInstance(this).destroyLoader(REQUEST_CODE_QUERY_PRIVATE_NOTE);
        super.onDestroyView();
    }

    /**
     * Disposes pending subscriptions after the base class has handled destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreLoadThemeResDisposable != null) {
            mPreLoadThemeResDisposable.clear();
        }
    }

    /**
     * Holds the fragment weakly, so the listener on the activity's search input does not keep it
     * reachable. Once the fragment is collected, focus changes are dropped.
     */
    private static class SearchViewFocusChangeListener implements View.OnFocusChangeListener {

        WeakReference<BasePageFragment> weakReference;

        public SearchViewFocusChangeListener(BasePageFragment basePageFragment) {
            this.weakReference = new WeakReference<>(basePageFragment);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            final BasePageFragment fragment = weakReference == null ? null : weakReference.get();
            if (fragment != null && fragment.homeViewModel != null) {
                fragment.homeViewModel.searchOnFocus(hasFocus);
            }
        }
    }

    /**
     * Posts the caching to the main handler only while the cache is empty.
     */
    protected void cachePhoneNumberResource() {
        if (!PhoneNumberCacheHelper.hasPhoneNumberResourceCached()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PhoneNumberCacheHelper.cachePhoneNumberResource();
                }
            });
        }
    }

    /**
     * Fold devices with home layout preference 1, where 0 is the default, and navigation mode C
     * get the new home string. All other cases get the pad string.
     */
    @Override
    protected int getHideToastId() {
        boolean isSubWindow = RomUtils.isFoldDevice() && PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1;
        if (isSubWindow || Navigator.get(this).getNavigationMode() == Navigator.Mode.C) {
            return R.string.toast_notes_hidden_home_new;
        }
        return R.string.toast_notes_hidden_pad;
    }

    /**
     * Search types 1 and 2 close the whole activity when search ends. Other types leave it open.
     */
    @Override
    public void finishIfNeeded() {
        if ((mBindContext.getSearchType() == 1 || mBindContext.getSearchType() == 2)
                && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected int getActionModeNoteListMenuRes() {
        return R.menu.notes_list_options;
    }

    /**
     * Layout and theme hooks. The theme is applied in onCreate and the layout is inflated in
     * onInflateView.
     */
    protected int getLayoutRes() {
        return R.layout.new_phone_note_list_fragment;
    }

    protected int getThemeRes() {
        return R.style.NavigatorContentChildTheme;
    }

    /**
     * Receives each Intent posted to the home view model, while the view is alive.
     */
    abstract void deliverIntent(Intent intent);

    /**
     * Called after the add button's checks, and directly from the audio onShow path on new lite or
     * middle devices.
     */
    protected abstract void addNote(View view);

    /**
     * Called after a tap outside selection mode, with the adapter data already frozen.
     */
    protected abstract void openNoteFromClick(View v);

    /**
     * AndroidX throws if a fragment registers for results after it is created, so these
     * registrations have to run early in the lifecycle.
     */
    @Override
    protected void initResultLauncher() {
        super.initResultLauncher();
        toCtaBeforeCloudLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new CtaActivityResult() {
                    @Override
                    public void onCtaActivityResult(@NonNull ActivityResult result) {
                        Log.d(TAG, "toCtaBeforeCloud result:" + result.getResultCode());
                        // RESULT_FIRST_USER opens the cloud view, and -3 shows the CTA dialog
                        // again. Any other code does nothing.
                        if (result.getResultCode() == Activity.RESULT_FIRST_USER) {
                            fragmentViewCloud();
                        } else if (result.getResultCode() == -3) {
                            PermissionNewUtils.showCtaDialog(toCtaBeforeCloudLauncher);
                        }
                    }
                }
        );
        requestCallPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> isGranted) {
                        if (requestCallPermissionListener == null) {
                            return;
                        }
                        // Only READ_CONTACTS decides accept or reject. Other entries in the map
                        // are ignored.
                        if (Boolean.TRUE.equals(isGranted.get(Manifest.permission.READ_CONTACTS))) {
                            requestCallPermissionListener.accept();
                        } else {
                            requestCallPermissionListener.reject();
                        }
                    }
                }
        );
        toFolderActivityLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // On RESULT_OK a missing intent or extra falls back to -4097. Empty notes
                        // are deleted only if the folder changes, then the list scrolls to the
                        // top. The create button is shown again after every result, because
                        // clickFolderList hid it.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            long folderId = -4097;
                            if (data != null) {
                                folderId = data.getLongExtra("folderId", -4097);
                            }
                            if (homeViewModel.getFolderId() != folderId) {
                                deleteEmptyNote();
                            }
                            homeViewModel.setFolderId(folderId);
                            scrollToTop();
                        }
                        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
                    }
                }
        );
        toCtaBeforeAudio = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new CtaActivityResult() {
                    @Override
                    public void onCtaActivityResult(@NonNull ActivityResult result) {
                        Log.d(TAG, "toCtaBeforeAudio result:" + result.getResultCode());
                        // RESULT_FIRST_USER moves on to the audio permission request, and -3 shows
                        // the CTA dialog again.
                        if (result.getResultCode() == Activity.RESULT_FIRST_USER) {
                            PermissionNewUtils.requestOnAudioNote(requestAudioPermission);
                        } else if (result.getResultCode() == -3) {
                            PermissionNewUtils.showCtaDialog(toCtaBeforeAudio);
                        }
                    }
                }
        );
        requestAudioPermission = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // The checks run in order: stealth mode, then multi-window, then the
                        // RECORD_AUDIO grant. A grant here opens the ASR dialog, not the recording
                        // panel, once requestXiaoAiPermissionV2 passes.
                        if (Utils.isInvisibleMode()) {
                            Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getString(R.string.stealth_mode_tip), Toast.LENGTH_SHORT).show();
                        } else if (getActivity() != null && CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                            Utils.hideSoftInput(getActivity());
                            Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                        } else if (Boolean.TRUE.equals(result.get(Manifest.permission.RECORD_AUDIO))) {
                            if (requestXiaoAiPermissionV2()) {
                                showAsrDialog();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }


    protected void fragmentViewCloud() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ExternalAppUtils.viewCloud(activity);
        }
    }


    /**
     * The three listeners are created once and reused, but a new CreateBtnWrapper is built on
     * every call. Button states map onto the panel: show starts it, normal prepares, want-cancel
     * warns, cancel cancels and dismiss completes the recording.
     */
    protected void initLongClickCreateBtn() {
        if (mAudioPanelStateListener == null) {
            mAudioPanelStateListener = new CreateBtnWrapper.StateChangeListener() {
                @Override
                public void onShow(View v) {
                    // New lite or middle devices skip audio entirely and create a normal note.
                    if (LiteUtils.isNewLiteOrMiddle()) {
                        addNote(mBtnContentAdd);
                        return;
                    }
                    // CTA first, then the RECORD_AUDIO permission. With the permission granted,
                    // stealth mode and multi-window block with a toast. Otherwise the panel is
                    // built once with the current listeners and mIsInPrivate and shown, and the
                    // pager is locked.
                    if (!PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle()) {
                        PermissionNewUtils.showCtaDialog(toCtaBeforeAudio);
                    } else if (ActivityCompat.checkSelfPermission(
                            getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        if (Utils.isInvisibleMode()) {
                            Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getString(R.string.stealth_mode_tip), Toast.LENGTH_SHORT).show();
                        } else if (getActivity() != null && CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                            Utils.hideSoftInput(getActivity());
                            Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                        } else {
                            if (requestXiaoAiPermissionV2()) {
                                homeViewModel.setVpScrollable(false);
                                if (mAudioCreatePanel == null) {
                                    mAudioCreatePanel = new NoteAudioCreateWindow(getActivity(),
                                            mAudioPanelCallBack, mEditViewAudioInputListener, mIsInPrivate);
                                }
                                mAudioCreatePanel.show(getActivity());
                                homeViewModel.changeMultiMode(1);
                            }
                        }
                    } else {
                        PermissionNewUtils.requestOnAudioNote(requestAudioPermission);
                    }
                }

                @Override
                public void onDismiss(View v) {
                    homeViewModel.changeMultiMode(0);
                    if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                        mAudioCreatePanel.completeRecord();
                    }
                }

                @Override
                public void onNormal() {
                    if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                        mAudioCreatePanel.prepareRecord();
                    }
                }

                @Override
                public void onWantCancel() {
                    if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                        mAudioCreatePanel.willCancelRecord();
                    }
                }

                @Override
                public void onCancel(View v) {
                    if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                        mAudioCreatePanel.cancelRecord();
                    }
                }
            };
        }

        // onShow sets the button to state 3, creates the working note and keeps the screen on.
        // onCompleteRecord saves it and reloads, so it relies on onShow having run. onDismiss sets
        // state 1, closes the panel, unlocks the pager and clears the keep-screen-on flag.
        if (mAudioPanelCallBack == null) {
            mAudioPanelCallBack = new BaseAudioCreatePanel.StateCallback() {
                @Override
                public void onPrepareRecord() {

                }

                @Override
                public void onShow() {
                    mCreateBtnWrapper.changeState(3);
                    onAddAudioNote();
                    if (getActivity() != null) {
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }

                @Override
                public void onToast(String message) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAnimUpdate(float progress) {
                    getActivity();
                }

                @Override
                public void onCompleteRecord() {
                    mWorkingAudioNote.saveNote(true);
                    mAdapter.markManualModifyDataTime();
                    requestListData();
                }

                @Override
                public void onCancelRecord() {
                    mWorkingAudioNote = null;
                }

                @Override
                public void onDismiss() {
                    mCreateBtnWrapper.changeState(1);
                    mAudioCreatePanel.dismiss();
                    homeViewModel.setVpScrollable(true);
                    if (getActivity() != null) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            };
        }

        if (mEditViewAudioInputListener == null) {
            // Stores oriText, the first argument, as the working text of the current audio note,
            // if there is one.
            mEditViewAudioInputListener = new AudioInputListener() {
                @Override
                public void onAppendText(String oriText, String newText) {
                    if (mWorkingAudioNote != null) {
                        mWorkingAudioNote.setWorkingText(oriText);
                    }
                }
            };
        }
        mCreateBtnWrapper = new CreateBtnWrapper(mBtnContentAdd, mAudioPanelStateListener);
    }

    /**
     * Returns false when the activity is gone or finishing. On non-global builds without the allow
     * preference it shows an accept dialog, hands it to manageDialog and returns false; accepting
     * opens the ASR dialog later. Otherwise it returns true.
     */
    protected boolean requestXiaoAiPermissionV2() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (!PreferenceUtils.getAllowXiaoai(activity) && !Build.IS_GLOBAL_BUILD) {
            manageDialog(PermissionUtils.showXiaoaiAcceptDialog(activity, new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    showAsrDialog();
                }

                @Override
                public void reject() {

                }
            }));
            return false;
        }
        return true;
    }

    /**
     * Only one ASR dialog at a time. A working note is created first. The record button saves and
     * clears that note and reloads, and any click unlocks the pager. Dismissing pauses the dialog
     * and clears the field so the next call can build a new one.
     */
    private void showAsrDialog() {
        Log.d(TAG, "showAsrDialog");
        if (mCreateAsrDataDialog != null && mCreateAsrDataDialog.isShowing()) {
            Log.d(TAG, "showAsrDialog exist");
            return;
        }
        onAddAudioNote();
        mCreateAsrDataDialog = new CreateAsrDataDialog(getContext(), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.record) {
                    if (mWorkingAudioNote != null) {
                        mWorkingAudioNote.saveNote(true);
                        mWorkingAudioNote = null;
                    }
                    mAdapter.markManualModifyDataTime();
                    requestListData();
                }
                homeViewModel.setVpScrollable(true);
            }
        }, mEditViewAudioInputListener);
        mCreateAsrDataDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCreateAsrDataDialog != null) {
                    mCreateAsrDataDialog.onPause();
                    mCreateAsrDataDialog = null;
                }
            }
        });
        mCreateAsrDataDialog.show();
    }

    /**
     * A folder that FolderModel.isFakeFolder accepts becomes folder 0 for the new note. The pager
     * is locked until the panel or dialog unlocks it.
     */
    protected void onAddAudioNote() {
        long currentFolderId = FolderModel.isFakeFolder(homeViewModel.getFolderId()) ? 0L : homeViewModel.getFolderId();
        homeViewModel.setVpScrollable(false);
        mWorkingAudioNote = WorkingNote.createEmptyNote(currentFolderId, 0, -1,
                ResourceParser.getDefaultBgId(getActivity()));
    }

    /**
     * Acts only when a lock action exists and the fragment is attached, and only in landscape or
     * multi-window. Both points become the smaller of the dimen and the current entry point. For
     * example, a 120 px dimen and a 200 px entry point give 120, and repeated calls never raise
     * the value.
     */
    protected void refreshActionEnterPoint() {
        if (mLockAction == null || !isAdded()) {
            return;
        }
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && (getActivity() == null || !getActivity().isInMultiWindowMode())) {
            return;
        }
        int portraitPoint = getResources().getDimensionPixelSize(R.dimen.album_action_simple_enter);
        mLockAction.mTriggerPoint = mLockAction.mEnterPoint = Math.min(portraitPoint, mLockAction.mEnterPoint);
    }

    /**
     * The pull-down indicator that opens private notes. The icons and label turn gray on entry and
     * blue when activated. Triggering asks for the password with code 5101, and setPasswordSuccess
     * then opens the private folder.
     */
    protected class LockAction extends BaseTrigger.SimpleAction {

        private TextView mLabel;
        private ImageView mIconHeader;
        private ImageView mIconBody;

        public LockAction() {
        }

        @Override
        protected View onCreateIndicator(LayoutInflater inflater, ViewGroup parent) {
            View indicator = inflater.inflate(R.layout.miuix_sbl_simple_indicator, parent, false);
            mIconHeader = indicator.findViewById(R.id.indicator_locked_header);
            mIconBody = indicator.findViewById(R.id.indicator_locked_body);
            mLabel = indicator.findViewById(R.id.label);

            return indicator;
        }

        @Override
        protected void onTriggered() {
            Log.i(TAG, "Lock onTriggered ");
            mPasswordController.setPassword(5101);
        }

        @Override
        protected void onEntered() {
            Log.i(TAG, "Lock onEntered ");
            mIconBody.setImageDrawable(getResources().getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_body_gray));
            mIconHeader.setImageDrawable(getResources().getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_header_gray));
            mLabel.setTextColor(getResources().getColor(R.color.miuix_sbl_locked_text_gray));
            mLabel.setText(R.string.private_entry_default);
        }

        @Override
        protected void onExit() {
            Log.i(TAG, "Lock onExit ");
        }

        @Override
        protected void onFinished() {
            Log.i(TAG, "Lock onFinished ");
        }

        @Override
        protected void onActivated() {
            Log.i(TAG, "Lock onActivated ");
            mIconBody.setImageDrawable(getResources().getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_body_blue));
            mIconHeader.setImageDrawable(getResources().getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_header_blue));
            mLabel.setTextColor(getResources().getColor(R.color.miuix_sbl_locked_text_blue));
            mLabel.setText(R.string.private_entry_available);
        }
    }

    /**
     * Deletes the given folder through FolderStore whenever it runs, on whichever thread it is
     * posted to.
     */
    protected static class FolderDeleteRunnable implements Runnable {
        private long mFolderId;

        public FolderDeleteRunnable(long folderId) {
            this.mFolderId = folderId;
        }

        @Override
        public void run() {
            FolderStore.delete(NoteApp.getInstance(), mFolderId);
        }
    }
}
