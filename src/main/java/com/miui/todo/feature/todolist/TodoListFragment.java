package com.miui.todo.feature.todolist;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SpringItemTouchHelper;

import com.google.common.base.Preconditions;
import com.miui.common.record.AudioInputListener;
import com.miui.common.stat.ToDoStat;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.BaseAudioCreatePanel;
import com.miui.common.view.CreateBtnWrapper;
import com.miui.common.view.DoneSparkAnim;
import com.miui.common.view.ListBlankView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.component.CreateAsrDataDialog;
import com.miui.notes.component.datafolder.DataFolderListAdapter;
import com.miui.notes.controller.PhoneFragmentController;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.pad.frame.BigScreenModuleFragment;
import com.miui.todo.base.EditableRecyclerViewWrapper;
import com.miui.todo.base.OnDragItemStateListener;
import com.miui.todo.base.OnSwipeItemListener;
import com.miui.todo.base.TodoLayoutManager;
import com.miui.todo.base.todolist.BaseTodoChildItemVh;
import com.miui.todo.base.todolist.IBaseTodoListContract;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.feature.todoedit.BaseTodoEditController;
import com.miui.todo.feature.todoedit.TodoEditController;
import com.miui.todo.utils.SchedulerProvider;
import com.miui.todo.utils.TodoAnimHelper;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.RemindTimePickerDialog;
import com.miui.todo.view.TodoAudioCreateWindow;
import com.miui.todo.view.TodoRecyclerView;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.AlertDialog;
import miuix.micloudview.MiCloudStateView;
import miui.accounts.ExtraAccountManager;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.recyclerview.widget.MiuiScaleItemAnimator;
import miuix.responsive.map.ScreenSpec;
import miuix.springback.view.SpringBackLayout;
import miuix.view.EditActionMode;

public class TodoListFragment extends BigScreenModuleFragment implements TodoListContract.View,
        SearchView.OnQueryTextListener,  TodoSearchCallback.OnSearchListener {

    private static final String TAG = "TodoListFragment";
    /**
     * Request code checked in onActivityResult. A result with this code clears the edit flag,
     * allows row swiping again and restores the add button and bottom padding.
     */
    private static final int EDIT_CODE = 100;

    public static final boolean USE_TODO_LIST_TYPE = false;
    public static final String TODO_LIST_TYPE = "todo_list_type";
    /**
     * Current list category. Only 0 shows the create button (see onUpdateView); any other value
     * hides it and cancels a running spark animation.
     */
    protected int mTodoListType = 0;

    protected View mBlankViewContainer;
    protected TodoSearchCallback mSearchModeListener;
    protected EditableRecyclerViewWrapper mRvTodoWrapper;
    protected BaseTodoEditController mTodoEditController;
    protected ActionMode mActionMode;
    /**
     * mInSearchMode is set in onCreateSearchMode and cleared in onDestroySearchMode. While it is
     * true, data changes re-run the search query instead of refreshing the full list, and the
     * create button stays hidden.
     */
    protected boolean mInEdit, mInSearchMode;
    protected View mSearchBar;
    protected CreateAsrDataDialog mCreateAsrDataDialog;
    protected SpringBackLayout mSpringBackLayout;
    private MiCloudStateView mBrivaTorStateView;
    protected TodoRecyclerView mRvTodo;
    protected TodoListAdapter mTodoListAdapter;
    protected AlertDialog mDeleteTodoDialog;
    private static final String KEY_SHOW_CTA_FOR_AUDIO = "show_cta_for_audio";
    /**
     * True while the CTA dialog opened from the audio button is showing. It is written in
     * onSaveInstanceState so that onCreate can reattach a listener after recreation and resume the
     * audio flow if the user accepts.
     */
    protected boolean mShowingCtaForAudio = false;
    /**
     * Set by both drag listeners. While it is true, action-mode item clicks return early and are
     * consumed, so a delete or select-all cannot start in the middle of a drag.
     */
    protected boolean mIsDragging = false;

    private View mRootView;
    /**
     * True while the all-finished flow animation runs. mLayoutUpdateListener ignores sync-header
     * updates during that time so the header does not move under the animation.
     */
    private boolean isInFlowAnim;
    private TodoAudioCreateWindow mAudioCreatePanel;
    private TextView mSearchBarTextView;
    private NestedHeaderLayout mNestedHeaderLayout;
    private ItemTouchHelper mItemTouchHelper;
    private TodoListItemTouchHelperCallback mItemTouchHelperCallBack;
    private TodoListAdapterBindContext mBindContext;
    private CreateBtnWrapper mCreateBtnWrapper;
    protected ScreenSpec mScreenSpec = new ScreenSpec();
    /**
     * Holder of the row tapped for editing. Its v_bg child is marked selected in onEnterEditMode,
     * then unselected and released in onExitEditMode.
     */
    protected BaseTodoChildItemVh mEditingTodoVh = null;
    /**
     * Starts as ORIENTATION_UNDEFINED, so the first onResponsiveLayout call only records the
     * orientation and never hides the keyboard.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;
    private PhoneFragmentController mPhoneController;

    private boolean mIsFoldDevice = false;

    private RemindTimePickerDialog mTimePickerDialog;

    private DataFolderListAdapter mDataFolderListAdapter;

    /**
     * Set from the all-finish animation listener's onStart and cleared on end or cancel.
     * onUpdateView cancels it when switching to a non-default list type.
     */
    private DoneSparkAnim mRunningSparkAnim = null;

    private TodoListContract.Presenter mPresenter;
    protected Handler mHandler;
    //For accessibility
    private int mCurrentContentAccessibilityImportant;
    /**
     * Posted 300 ms after onDataEmpty(true). It hides the list, shows the blank container and
     * makes the spring-back layout drag that container. onDataEmpty(false) removes it if data
     * arrives before it runs, so a list that briefly empties does not flicker.
     */
    protected Runnable mPendingShowDataEmpty = new Runnable() {
        @Override
        public void run() {
            mRvTodo.setVisibility(View.GONE);
            mBlankViewContainer.setVisibility(View.VISIBLE);
            mSpringBackLayout.setTarget(mBlankViewContainer);
        }
    };

    public void setFragmentController(PhoneFragmentController controller) {
        mPhoneController = controller;
    }

    private TodoLayoutManager mRvLinearLayoutManager;
    private SyncStateController mSyncStateController;

    /**
     * mIntentAction holds one of the two INSERT_OR_EDIT actions taken from the activity intent.
     * deliverTodoIntent sets it back to null so each intent is handled once. mLastTriggerAddTime
     * is also reset in onResume, so taps within 400 ms of resuming are ignored by onContentAdd.
     */
    private String mIntentAction = null;//Add for shortcut
    private long mLastTriggerAddTime = -1;//Avoid frequent clicks trigger add
    private boolean isNewTodo = false;

    @Override
    public void setPresenter(IBaseTodoListContract.Presenter presenter) {
        // Casts to the narrower contract. checkNotNull throws NullPointerException on null, so
        // this method never stores a null presenter.
        mPresenter = (TodoListContract.Presenter) Preconditions.checkNotNull(presenter);
    }


    /**
     * Receives add-button gestures from CreateBtnWrapper. onShow starts the audio-creation flow.
     * The other callbacks only forward to the recording panel, and only while it is showing, so
     * late gestures after dismissal are dropped.
     */
    private final CreateBtnWrapper.StateChangeListener mAudioPanelStateListener = new CreateBtnWrapper.StateChangeListener() {
        @Override
        public void onShow(View btnAdd) {
            if(Utils.isInvisibleMode()) {
                Toast.makeText(NoteApp.getInstance(),NoteApp.getInstance().getString(R.string.stealth_mode_tip),Toast.LENGTH_SHORT).show();
                return;
            }
            if (LiteUtils.isNewLiteOrMiddle()) {
                onContentAdd();
                return;
            }

            // The flag is raised before the dialog so that a recreation during the dialog is
            // saved. Both outcomes clear it, and only accept continues to recording.
            if (!PreferenceUtils.isCTAAccepted()) {
                mShowingCtaForAudio = true;
                PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                    @Override
                    public void accept() {
                        mShowingCtaForAudio = false;
                        startRecordAfterCtaAgree();
                    }

                    @Override
                    public void reject() {
                        mShowingCtaForAudio = false;
                    }
                });
                return;
            }
            startRecordAfterCtaAgree();
        }

        private void startRecordAfterCtaAgree() {
            // Recording is refused with a toast during a call or in multi-window mode. Otherwise
            // the permission path matches the platform's permission style.
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
            } else {
                if(PermissionUtils.supportNewPermissionStyle()) {
                    checkPermissionAndStartRecord(null);
                } else {
                    checkPermissionAndStartRecordOld(null);
                }
            }
        }

        // New-style path. If RECORD_AUDIO is already granted it goes straight to startRecord.
        // Otherwise it asks for the permission, and on accept it enters audio edit mode directly,
        // without showing the panel, once requestXiaoAiPermissionV2 returns true. The isAdded
        // guard stops the request when the fragment is detached.
        private void checkPermissionAndStartRecord(View fBtnAudio) {
            if(!isAdded()) {
                return;
            }
            if (!PermissionUtils.isPermissionNotGranted(getActivity(),
                    Manifest.permission.RECORD_AUDIO)) {
                startRecord(fBtnAudio);
            } else {
                PermissionUtils.requestOnAudioNote(getActivity(), TodoListFragment.this,
                        new PermissionUtils.ActivityAcceptListener(getActivity()) {

                            @Override
                            public void accept() {
                                if(requestXiaoAiPermissionV2()) {
                                    mPresenter.enterEditMode(null, -1, false, true);
                                }
                            }

                            @Override
                            public void reject() {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }

        // Old-style path. If the permission is missing it only shows a toast. If
        // isAllAudioPermissionAccept confirms everything, it locks pager scrolling and shows the
        // panel. Otherwise it puts the button wrapper back into state 1, which is also the state
        // used after the panel is dismissed.
        private void checkPermissionAndStartRecordOld(View fBtnAudio) {
            if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                return;
            }
            if (isAllAudioPermissionAccept()) {
                if(mActionStateListener != null) {
                    mActionStateListener.onChangeViewPagerScroll(false);
                }
                if (mAudioCreatePanel != null) {
                    mAudioCreatePanel.show(getActivity());
                }
            } else {
                mCreateBtnWrapper.changeState(1);
            }
        }


        // requestXiaoAiPermissionV2 returns false when it shows its own dialog. That dialog's
        // callbacks enter audio edit mode themselves, so the panel is shown here only on the
        // direct true path.
        private void startRecord(View fBtnAudio) {
            if(requestXiaoAiPermissionV2()) {
                if(mActionStateListener != null) {
                    mActionStateListener.onChangeViewPagerScroll(false);
                }
                if (mAudioCreatePanel != null) {
                    mAudioCreatePanel.show(getActivity());
                }
            }
        }

        @Override
        public void onDismiss(View btnAdd) {
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                // The release of a held button finishes recording, returning to normal prepares
                // again, sliding towards cancel warns, and a cancel gesture discards the
                // recording.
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
        public void onCancel(View btnAdd) {
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                mAudioCreatePanel.cancelRecord();
            }
        }
    };

    /**
     * Callbacks from the recording panel. onShow and onDismiss are a pair: button state 3 with the
     * keep-screen-on flag and pager scroll locked while recording, then state 1 with the flag
     * cleared and scrolling unlocked afterwards.
     */
    private final BaseAudioCreatePanel.StateCallback mAudioPanelCallBack = new BaseAudioCreatePanel.StateCallback() {
        @Override
        public void onShow() {
            mCreateBtnWrapper.changeState(3);
            mPresenter.enterAudioEditMode();
            if(getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onAnimUpdate(float offset) {
        }

        @Override
        public void onToast(String toast) {
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPrepareRecord() {
        }

        @Override
        public void onCompleteRecord() {
            // Completion and cancel differ only in the first argument passed to exitEditMode: true
            // on completion, false on cancel.
            mPresenter.exitEditMode(true, false);
        }

        @Override
        public void onCancelRecord() {
            mPresenter.exitEditMode(false, false);
        }

        @Override
        public void onDismiss() {
            mCreateBtnWrapper.changeState(1);
            mAudioCreatePanel.dismiss();
            if(mActionStateListener != null) {
                mActionStateListener.onChangeViewPagerScroll(true);
            }
            if(getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    /**
     * Closes an open editor when the screen turns off, passing true so it closes with the animated
     * dismiss. Registered in onCreate and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded() && isShowEdit()) {
                exitEdit(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //for big screen
        mScreenSpec.category = 1;
        // A fresh start reads nothing here. On recreation the saved audio-CTA flag is read back,
        // and if that dialog was up, a new listener is attached that replays
        // mAudioPanelStateListener.onShow(null) when the user accepts.
        if (savedInstanceState == null) {
            getArguments();
        } else {
            //noinspection unused
            TodoListContract.Presenter presenter = new TodoListPresenter(this,
                    SchedulerProvider.getInstance());
            mShowingCtaForAudio = savedInstanceState.getBoolean(KEY_SHOW_CTA_FOR_AUDIO, false);
            if(mShowingCtaForAudio) {
                PermissionUtils.restoreCtaListenerFromRebuild(new PermissionUtils.AcceptListener() {
                    @Override
                    public void accept() {
                        mShowingCtaForAudio = false;
                        mAudioPanelStateListener.onShow(null);
                    }

                    @Override
                    public void reject() {
                        mShowingCtaForAudio = false;
                    }
                });
            }
        }

        // The bind context must exist before onInflateView, because initView hands it to the
        // adapter and the recycler wrapper.
        mBindContext = new TodoListAdapterBindContext();
        setThemeRes(R.style.TodoTheme_PageList);

        if(getActivity() != null) {
            // The receiver is registered only when an activity is attached. onDestroy unregisters
            // it under the same condition.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            getActivity().registerReceiver(mScreenOffReceiver, intentFilter);
        }
        mIsFoldDevice = RomUtils.isFoldDevice();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLastTriggerAddTime = System.currentTimeMillis();
        Log.i(TAG,"onResume");
        if (mPresenter != null) {
            mPresenter.subscribe();
        }
        if (mTodoEditController != null) {
            mTodoEditController.onResume();
        }
        // mSyncStateController is created in initView and nulled in onDestroyView, so this call
        // relies on the view existing whenever the fragment resumes.
        mSyncStateController.onResume();
        // The cloud guide is hidden when isHideCloudGuide applies; otherwise it is shown again,
        // except during search.
        if (isHideCloudGuide()) {
            mBrivaTorStateView.setVisibility(View.GONE);
        } else if(!mInSearchMode){
            mBrivaTorStateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops scrolling, pauses sync display, dismisses managed dialogs and drops presenter
        // subscriptions before the optional quick-settings snapshot is requested.
        mRvTodo.stopScroll();
        mSyncStateController.onPause();
        dismissDialog();

        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
        notifyTakeSnapshotQs();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler is created with the view because mPendingShowDataEmpty and
        // mPendingCreateCommonTodo are posted on it. Turning off motion-event splitting keeps a
        // second finger from reaching another child while one gesture is active.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mHandler = new Handler();
        ((ViewGroup)mRootView).setMotionEventSplittingEnabled(false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Releases view-bound helpers: the sync controller, the permission listeners and an open
        // time picker. An open editor is paused so it stops before its host view goes away.
        mSyncStateController = null;
        PermissionUtils.releaseListeners();
        if (mTimePickerDialog != null) {
            mTimePickerDialog.dismiss();
            mTimePickerDialog = null;
        }
        if (mTodoEditController != null) {
            mTodoEditController.onPause();
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records the action only when it is one of the two INSERT_OR_EDIT actions. onDataLoaded
        // later passes the intent to deliverTodoIntent once data exists to act on.
        if (isAdded() && getActivity() != null && getActivity().getIntent() != null) {
            Intent intent = getActivity().getIntent();
            String action = intent.getAction();
            if (action != null && (("com.miui.todo.shortcut.action.INSERT_OR_EDIT").equals(action) || ("com.miui.todo.action.INSERT_OR_EDIT").equals(action))) {
                mIntentAction = action;
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after views restore their saved state, so any search-bar text restored by the
        // platform is wiped and the bar shows only its hint outside search mode.
        mSearchBarTextView.setText("");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can tell, after recreation, that the audio CTA dialog was
        // showing.
        outState.putBoolean(KEY_SHOW_CTA_FOR_AUDIO, mShowingCtaForAudio);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mCreateAsrDataDialog != null) {
            mCreateAsrDataDialog.onPause();
            mCreateAsrDataDialog = null;
        }

        if(getActivity() != null) {
            getActivity().unregisterReceiver(mScreenOffReceiver);
        }
    }

    @Override
    public boolean onBackPressed() {
        // isInEdit returns false in this class, so unless a subclass overrides it, back goes to
        // finishActionMode, which returns true only when it closed a multi-select mode.
        if (isInEdit()) {
            exitEdit(false);
            return true;
        }
        return finishActionMode();
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean isSmallestWidthChanged) {
        super.onResponsiveLayout(config, screenSpec, isSmallestWidthChanged);
        // On fold devices in a narrow screen, the soft keyboard is hidden when the orientation
        // really changed since the last call. The UNDEFINED check skips the first call, when there
        // is nothing to compare with.
        if (mOrientation != Configuration.ORIENTATION_UNDEFINED &&
                getActivity() != null && mIsFoldDevice && UIUtils.isInNarrowScreen(getContext())) {
            if (mOrientation != config.orientation) {
                Utils.hideSoftInput(getActivity());
            }
        }

        mOrientation = config.orientation;
        mScreenSpec = screenSpec;

        // The latest spec is both stored for editors created later and pushed to an editor that is
        // already open.
        if (mTodoEditController != null) {
            mTodoEditController.updateScreenSpec(screenSpec);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mTodoEditController != null) {
            mTodoEditController.onMultiWindowModeChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mTodoEditController != null) {
            mTodoEditController.onConfigurationChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Mirrors onExitEditMode: leaves edit state, allows swiping again, restores the create
        // button unless searching, and restores the bottom padding.
        if (requestCode == EDIT_CODE) {
            mInEdit = false;
            SwipeMenuLayout.sForbidSwipe = false;
            if (!mInSearchMode) {
                showCreateBtn(true);
            }
            if (mActionStateListener != null) {
                mActionStateListener.onRestoreContentPaddingBottom();
            }
        }
    }

    @Override
    public String getSearchContent() {
        // Returns an empty string rather than null before the bind context exists.
        return mBindContext == null ? "" : mBindContext.getSearchToken();
    }

    protected int getLayoutId() {
        return R.layout.todo_fragment;
    }

    @Override
    public void onSelected(boolean selected) {
        super.onSelected(selected);
        // mBtnContentAdd comes from the base class and may not exist yet, so the button is set up
        // only once it does.
        if (mBtnContentAdd != null) {
            initContentAddBtn();
        }
    }

    protected void initContentAddBtn() {
        // The button is shown only when it is hidden and no multi-select mode is active, and only
        // if no editor is open. Each call builds a new CreateBtnWrapper, so the gesture listener
        // always refers to the current button.
        if (mBtnContentAdd.getVisibility() != View.VISIBLE && mActionMode == null) {
            showCreateBtn(!mInEdit);
        }
        mBtnContentAdd.setOnClickListener(mViewClickListener);
        mCreateBtnWrapper = new CreateBtnWrapper(mBtnContentAdd, mAudioPanelStateListener);
    }

    protected void initView(View rootView) {
        // Auto header close is turned off both in a posted task and on the first global layout.
        // The layout listener removes itself after its first run.
        mNestedHeaderLayout = rootView.findViewById(R.id.nhl_group);
        mNestedHeaderLayout.post(()-> mNestedHeaderLayout.setAutoHeaderClose(false));
        mNestedHeaderLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mNestedHeaderLayout != null) {
                    mNestedHeaderLayout.setAutoHeaderClose(false);
                    mNestedHeaderLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // 1. List
        mSpringBackLayout = rootView.findViewById(R.id.scrollable_view_drawer);
        mBlankViewContainer = rootView.findViewById(R.id.sv_blank);
        mBrivaTorStateView = rootView.findViewById(R.id.brivator_state_view);
        // The layout listener must be attached before the sync controller starts reporting,
        // because its updates decide whether the header trigger closes.
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController = new SyncStateController(mBrivaTorStateView);
        // A tap on the cloud state view opens the cloud page. The new permission style first asks
        // for the account permission and, if network use is not allowed, a network dialog. The old
        // style requires CTA acceptance, and it can show the CTA dialog only when the activity is
        // a CTAActivity.
        mBrivaTorStateView.setOnClickListener(brivatorView -> {
            FragmentActivity activity = getActivity();
            if (PermissionUtils.supportNewPermissionStyle()) {
                PermissionUtils.requestOnClickCloudView(activity, TodoListFragment.this, new PermissionUtils.ActivityAcceptListener(activity) {
                    @Override
                    public void accept() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (!PreferenceUtils.getAllowNetwork(NoteApp.getInstance())) {
                            manageDialog(PermissionUtils.showNetworkDialog(getActivity(), new PermissionUtils.AcceptListener() {
                                @Override
                                public void accept() {
                                    fragmentViewCloud();
                                }

                                @Override
                                public void reject() {
                                    Log.w(TAG, "user deny to cloud network authorization");
                                }
                            }));
                        } else {
                            fragmentViewCloud();
                        }
                    }

                    @Override
                    public void reject() {
                        Log.w(TAG, "user deny GetAccount permission");
                    }
                });
            } else {
                if (!CTAManager.getInstance().isAccepted()) {
                    if(activity instanceof CTAActivity) {
                        ((CTAActivity)activity).showCtaDialog();
                        CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                            @Override
                            public void onAccept() {
                                fragmentViewCloud();
                            }
                            @Override
                            public void onReject() {
                                Log.w(TAG, "user deny to authorization");
                            }
                        });
                    } else {
                        Log.e(TAG, "get Activity not instanceof CTAActivity");
                    }
                    return;
                }else {
                    fragmentViewCloud();
                }
            }
        });
        mRvTodo = rootView.findViewById(com.market.sdk.R.id.recycler_view);
        // Gives this list its own view pool, so its view holders are not shared with other lists.
        mRvTodo.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        // Only the top padding is replaced, with a dimension resource; the other three sides keep
        // their current values.
        mRvTodo.setPadding(mRvTodo.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.data_list_padding_top),
                mRvTodo.getPaddingRight(), mRvTodo.getPaddingBottom());
        mRvLinearLayoutManager = new TodoLayoutManager(getActivity());
        mRvTodo.setLayoutManager(mRvLinearLayoutManager);

        mRvTodo.setItemAnimator(new MiuiScaleItemAnimator());

        mRvTodoWrapper = new EditableRecyclerViewWrapper(mRvTodo);
        // The adapter is created before it is attached to the wrapper, and the bind context needs
        // the wrapper for checked-state lookups.
        initAdapterIfNeeded();
        mRvTodoWrapper.setAdapter(mTodoListAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRvTodoWrapper);
        mRvTodo.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItem = mRvLinearLayoutManager.findFirstVisibleItemPosition();

                if ((NoteApp.getInstance().getTodoNumLimit() - firstItem) < 20) {
                    NoteApp.getInstance().addTodoNumLimit();
                    if (mPresenter != null) {
                        if (mInSearchMode) {
                            mPresenter.queryTodo(mBindContext.getSearchToken());
                        } else {
                            mPresenter.getAndUpdateDataToView();
                        }
                    }
                }
            }
        });

        // 2. Bottom
        mSearchBar = rootView.findViewById(miuix.media.R.id.search_bar);
        // The search bar is a tap target; its input child only shows the hint and, after restore,
        // is cleared in onViewStateRestored.
        mSearchBarTextView = mSearchBar.findViewById(android.R.id.input);
        mSearchBarTextView.setHint(getString(R.string.todo_search_hint));
        // Taps closer together than 300 ms are dropped. A negative delta, seen when the wall clock
        // moves back, is accepted so the bar cannot lock up. The first timestamp is set when the
        // listener is built, so a tap within 300 ms of that is ignored too.
        mSearchBar.setOnClickListener(new View.OnClickListener() {

            private long lastClickTime = System.currentTimeMillis();

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                long delta = now - lastClickTime;
                if (delta > 300 || delta < 0) {
                    lastClickTime = System.currentTimeMillis();
                    // Before search starts, a marked row is cleared and an open swipe menu is
                    // closed, so neither remains visible under the search results.
                    cancelMarkTodo();
                    closeOpenedItem();
                    onSearchRequest(v, false, "");
                }
            }
        });
        mSearchBarTextView.setTextSize(DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));

        mAudioCreatePanel = new TodoAudioCreateWindow(getActivity(), mAudioPanelCallBack, mEditViewAudioInputListener);
        // The spring-back container is looked up in the activity's decor view, and may be absent;
        // it is given this list only when found.
        HomepageSpringBackLayout layout = (HomepageSpringBackLayout) (getActivity().getWindow().getDecorView().findViewById(R.id.sbl_fragments));
        if (layout != null) {
            layout.setTodoRecyclerView(mRvTodo);
        }

        // With the new permission style, sync status is refreshed at once if network use is
        // already allowed. With the old style it waits for CTA acceptance through a listener.
        if(PermissionUtils.supportNewPermissionStyle()) {
            if(PreferenceUtils.getAllowNetwork(getActivity())) {
                //Data sync
                if (mSyncStateController != null) {
                    mSyncStateController.onDataSetChanged();
                }
            }
        } else {
            if (!PreferenceUtils.isCTAAccepted()){
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        if (mSyncStateController != null) {
                            mSyncStateController.onDataSetChanged();
                        }
                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                    }
                });
            }
        }

        initCategoryView(rootView);
    }

    private void initCategoryView(View rootView) {
    }

    public int getTodoListType() {
        return mTodoListType;
    }

    /**
     * Setting the type already shown does nothing. Otherwise the list reloads and the folder
     * adapter, if present, updates its selection.
     */
    public void changeTodoCategory(int type) {
        if (mTodoListType != type) {
            mTodoListType = type;
            refreshTodoData(mTodoListType);

            if (mDataFolderListAdapter != null) {
                mDataFolderListAdapter.refreshSelectStatus(mTodoListType);
            }
        }
    }

    protected void refreshTodoData(int type) {
        // Layout stays suppressed until the posted task runs, so the old rows do not relayout
        // during the type switch. The task closes multi-select and the editor before asking the
        // presenter for the new type.
        mRvTodo.suppressLayout(true);
        mRvTodo.post(()-> {
            if (!isAdded()) {
                return;
            }
            finishActionMode();
            exitEdit(false);
            mPresenter.setShowListType(type,true);
            mRvTodo.suppressLayout(false);
            onUpdateView(type);
        });
    }

    private void onUpdateView(int type) {
        // Type 0 shows the create button; any other type hides it and cancels a running spark
        // animation, which would otherwise keep playing over a list without that item.
        mTodoListType = type;
        if(mTodoListType == 0) {
            showCreateBtn(true);
        } else {
            if (mRunningSparkAnim != null) {
                mRunningSparkAnim.cancel();
                mRunningSparkAnim = null;
            }
            showCreateBtn(false);
        }
    }

    private final View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.content_add && !isInEdit() && mTodoEditController == null) {
                onContentAdd();
            }
        }
    };

    private void fragmentViewCloud() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ExternalAppUtils.viewCloud(activity);
        }
    }

    private void initAdapterIfNeeded() {
        // Runs once per fragment instance. It wires swipe, the two drag listeners, item
        // operations, group drop and the bind context into the adapter, then attaches a
        // SpringItemTouchHelper whose callback enables dragging only while multi-select is active.
        if (mTodoListAdapter == null) {
            mTodoListAdapter = new TodoListAdapter(getActivity(), mPresenter.getSubTodoListListener());
            mTodoListAdapter.setOnSwipeItemListener(mSwipeItemListener);
            // Set btn and touch drag listener for item.
            mTodoListAdapter.setOnDragItemListener(mBtnDragItemStateListener, mTouchDragItemStateListener);
            mTodoListAdapter.setItemOperationListener(mItemOperationListener);
            mTodoListAdapter.setOnGroupDragItemListener(mGroupDragListener);
            mTodoListAdapter.setBindContext(mBindContext);
            mTodoListAdapter.setPresenter(mPresenter);
            mTodoListAdapter.notifyDataSetChanged();

            mItemTouchHelperCallBack = new TodoListItemTouchHelperCallback(mTodoListAdapter);
            mItemTouchHelper = new SpringItemTouchHelper(mItemTouchHelperCallBack);
            mItemTouchHelper.attachToRecyclerView(mRvTodo);
        }
    }

    private final AudioInputListener mEditViewAudioInputListener = new AudioInputListener() {
        private String lastValidContent = "";

        /**
         * update text on view
         * @param text the whole text to show
         * @param audioFileName audio file
         */
        @Override
        public void onAppendText(String text, String audioFileName) {
            if (mPresenter.getWorkingTodo() == null) {
                Log.w(TAG, " mEditViewAudioInputListener->onAppendText workingTodo is null");
                return;
            }
            if (!TextUtils.isEmpty(text)) {
                lastValidContent = text;
            }
            mPresenter.getWorkingTodo().setContent(lastValidContent);
            if (!TextUtils.isEmpty(audioFileName)) {
                mPresenter.getWorkingTodo().setAudioFileName(audioFileName);
            }
        }
    };

    public boolean closeOpenedItem() {
        return mRvTodo.closeOpenedItem();
    }

    /**
     * Long press starts multi-select only outside search mode; subclasses can narrow this further.
     */
    protected boolean canEnterEditMode() {
        return !mInSearchMode;
    }

    private void onAddAudioTodo() {
        // Chooses between the two permission flows, as startRecordAfterCtaAgree does for the
        // button gesture.
        if(PermissionUtils.supportNewPermissionStyle()) {
            onClickAudioBtn();
        } else {
            onClickAudioBtnOld();
        }
    }

    private void onClickAudioBtn() {
        if(Utils.isInvisibleMode()) {
            Toast.makeText(NoteApp.getInstance(),NoteApp.getInstance().getString(R.string.stealth_mode_tip),Toast.LENGTH_SHORT).show();
            return;
        }

        // CTA permission need be checked first.
        // If user reject CTA then never run next.
        if (!PreferenceUtils.isCTAAccepted()) {
            PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    onClickAudioBtn();
                }

                @Override
                public void reject() {
                }
            });
            return;
        }

        // Collects the permissions that still need a prompt. An empty list means no prompt is
        // needed; the call and multi-window refusals, and the grant check itself, then decide
        // whether audio edit mode starts.
        String[] permission = new String[]{Manifest.permission.RECORD_AUDIO};
        List<String> permissionList = new ArrayList<>();
        for (String aPermission : permission) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), aPermission)) {
                permissionList.add(aPermission);
            }
        }
        if (permissionList.size() == 0) {
            if(isAdded()) {
                if (Utils.isInCommunication(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                } else if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                } else {
                    if(requestXiaoAiPermissionV2()) {
                        mPresenter.enterEditMode(null, -1, false, true);
                    }
                }
            }

        } else {
            // A prompt is needed. On accept the same call and multi-window refusals are repeated,
            // because the state may have changed while the system dialog was showing.
            FragmentActivity mActivity = getActivity();
            PermissionUtils.requestOnAudioNote(mActivity, this,
                new PermissionUtils.ActivityAcceptListener(mActivity) {

                    @Override
                    public void accept() {
                        if(isAdded() && getActivity() != null) {
                            if (Utils.isInCommunication(getActivity())) {
                                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                            } else {
                                if(requestXiaoAiPermissionV2()) {
                                    mPresenter.enterEditMode(null, -1, false, true);
                                }
                            }
                        }
                    }
                    @Override
                    public void reject() {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        }
    }

    /**
     * Returns true only when recording can start at once. Any path that shows a dialog or starts a
     * request returns false and relies on its own callbacks.
     */
    private boolean isAllAudioPermissionAccept() {
        if(PermissionUtils.supportNewPermissionStyle()) {
            return isAllAudioPermissionAcceptNew();
        } else {
            return isAllAudioPermissionAcceptOld();
        }
    }

    /**
     * Old style. Returns true only if no permission needs a prompt, the fragment is attached and
     * CTA is accepted. A missing CTA shows its dialog and returns false. A needed permission is
     * requested with code 2 on API 23 and later, and the result arrives in
     * onRequestPermissionsResult.
     */
    private boolean isAllAudioPermissionAcceptOld() {
        String[] permission = {Manifest.permission.RECORD_AUDIO};
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permission.length; ++i) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permission[i])) {
                permissionList.add(permission[i]);
            }
        }

        if (permissionList.size() == 0) {
            if(isAdded()) {
                if (!CTAManager.getInstance().isAccepted()) {
                    handleAudioCTARequestV2();
                    return false;
                }
                return true;
            }
        } else {
            String[] allRequirePermission = new String[permissionList.size()];
            permissionList.toArray(allRequirePermission);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(allRequirePermission, 2);
            }
        }

        return false;
    }

    /**
     * New style. With no prompt needed, the result is requestXiaoAiPermissionV2's answer.
     * Otherwise the prompt is started and false is returned; accepting it only runs the
     * voice-assistant check, and does not show the panel.
     */
    private boolean isAllAudioPermissionAcceptNew() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        List<String> permissionList = new ArrayList<>();
        for (String aPermission : permissions) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), aPermission)) {
                permissionList.add(aPermission);
            }
        }

        if (permissionList.size() == 0) {
            if(isAdded()) {
                return requestXiaoAiPermissionV2();
            }
        } else {
            FragmentActivity mActivity = getActivity();
            PermissionUtils.requestOnAudioNote(mActivity, this,
                new PermissionUtils.ActivityAcceptListener(mActivity) {
                    @Override
                    public void accept() {
                        if(isAdded() && getActivity() != null) {
                            requestXiaoAiPermissionV2();
                        }
                    }
                    @Override
                    public void reject() {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        }

        return false;
    }

    /**
     * Returns true when the voice-assistant consent is already given, or on global builds, where
     * it is never asked. Otherwise it shows a managed consent dialog and returns false. Both
     * buttons of that dialog enter audio edit mode, so callers must not also enter it after a
     * false return. It also returns false when the activity is gone or finishing.
     */
    private boolean requestXiaoAiPermissionV2() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (!PreferenceUtils.getAllowXiaoai(activity) && !miui.os.Build.IS_GLOBAL_BUILD) {
            manageDialog(PermissionUtils.showXiaoaiAcceptDialog(activity, new PermissionUtils.AcceptListener() {

                @Override
                public void accept() {
                    mPresenter.enterEditMode(null, -1, false, true);
                }

                @Override
                public void reject() {
                    mPresenter.enterEditMode(null, -1, false, true);
                }
            }));
            return false;
        }
        return true;
    }

    private void onProcessAudioPermissionResult(String[] permissions, int grantResults[]) {
        PermissionUtils.processOnAudioNote(getActivity(),permissions,grantResults);
    }

    /**
     * Old style entry. When no prompt is needed it checks call state, multi-window and the grant,
     * then hands over to the CTA step. Otherwise it requests with code 3, which
     * onRequestPermissionsResult sends to the shortcut handler.
     */
    private void onClickAudioBtnOld() {
        String[] permission = {Manifest.permission.RECORD_AUDIO};
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permission.length; ++i) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permission[i])) {
                permissionList.add(permission[i]);
            }
        }

        if (permissionList.size() == 0) {
            if(isAdded()) {
                if (Utils.isInCommunication(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                } else if (TodoUtils.invokeIsInMultiWindowMode(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                } else if (PermissionUtils.isPermissionNotGranted(getContext(),Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                } else {
                    handleAudioCTARequest();
                }
            }

        } else {
            String[] allRequirePermission = new String[permissionList.size()];
            permissionList.toArray(allRequirePermission);
            requestPermissions(allRequirePermission, 3);
        }
    }

    /**
     * Handles request code 2 in the old style. The result counts as granted unless an entry is
     * PERMISSION_DENIED, so an empty result array also counts as granted. Granted results are
     * checked again for call and multi-window, then go to the CTA step, which does not itself
     * start recording.
     */
    private void onProcessAudioPermissionResultOld(String[] permissions, int grantResults[]) {
        PermissionUtils.processPermissionResult(getActivity(),permissions, grantResults);
        boolean allPermissionGranted = true;
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                allPermissionGranted = false;
                break;
            }
        }
        if (allPermissionGranted && isAdded()) {
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
            } else if(CompatUtils.invokeIsInMultiWindowMode(getActivity())){
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
            } else {
                handleAudioCTARequestV2();
            }
        }
    }

    /**
     * Same checks as the code-2 handler, but a granted result goes to handleAudioCTARequest, which
     * enters audio edit mode once CTA is accepted.
     */
    private void onProcessAudioPermissionResultOldFromShortcut(String[] permissions, int grantResults[]) {
        PermissionUtils.processPermissionResult(getActivity(), permissions, grantResults);
        boolean allPermissionGranted = true;
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                allPermissionGranted = false;
                break;
            }
        }
        if (allPermissionGranted && isAdded()) {
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
            } else {
                handleAudioCTARequest();
            }
        }
    }

    protected void showCreateBtn(boolean show) {
        Log.d(TAG , "showCreateBtn " + show);
        Log.d(TAG , "mBtnContentAdd.getVisibility() " + mBtnContentAdd.getVisibility());
        // Full builds and pad mode animate the button with Folme. Lite and optimised non-pad
        // builds switch visibility directly.
        if ((!LiteUtils.isNewLiteOrMiddle() && !RomUtils.isOptimizeModel()) || RomUtils.isPadMode()) {
            //New folme version has handle animations appropriately
            if (show) {
                // A button already fully visible is left alone. Otherwise it starts at 0.8 scale
                // and grows to full size in the next frame. The touch listener is reset because
                // CreateBtnWrapper's handling may have been left mid-gesture.
                if (mBtnContentAdd.getVisibility() != View.VISIBLE || mBtnContentAdd.getAlpha() < 1f) {
                    mBtnContentAdd.setVisibility(View.VISIBLE);
                    mBtnContentAdd.setScaleX(0.8f);
                    mBtnContentAdd.setScaleY(0.8f);
                    mBtnContentAdd.post( new Runnable() {
                        @Override
                        public void run() {
                            Folme.useAt(mBtnContentAdd).visible().setHide().setScale(1f, IVisibleStyle.VisibleType.SHOW).show();
                            if (mCreateBtnWrapper != null) {
                                mCreateBtnWrapper.resetOnTouchListener();
                            }
                        }
                    } );
                }
            } else {
                // Hiding animates only a visible button, shrinking it to 0.8 scale with a custom
                // ease.
                if (mBtnContentAdd.getVisibility() == View.VISIBLE) {
                    mBtnContentAdd.post( new Runnable() {
                        @Override
                        public void run() {
                            AnimConfig config = new AnimConfig();
                            config.setEase(EaseManager.getStyle(0, 250, 0.90f, 0.8f));
                            Folme.useAt(mBtnContentAdd).visible().setScale(0.8f, IVisibleStyle.VisibleType.HIDE).hide(config);
                        }
                    } );
                }
            }
        } else {
            if (show) {
                mBtnContentAdd.setVisibility(View.VISIBLE);
                if (mBtnContentAdd.getAlpha() != 1f) {
                    mBtnContentAdd.setAlpha(1f);
                }
                if (mCreateBtnWrapper != null) {
                    mCreateBtnWrapper.resetOnTouchListener();
                }
            } else {
                mBtnContentAdd.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the search view; results already update on
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The token is taken from the search callback's text instead of newText. An empty query
        // restores the full list and hides the list from accessibility; a non-empty query runs the
        // search and exposes the results.
        mPresenter.enterSearchMode();

        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        if (TextUtils.isEmpty(newText)) {
            mPresenter.getAndUpdateDataToView();
            setForAccessibility(true);
        } else {
            mPresenter.queryTodo(mBindContext.getSearchToken());
            setForAccessibility(false);
        }
        return true;
    }

    @Override
    public void onSearchModeAnimStart(boolean isAnimIn) {
        if(!isAdded()) {
            return;
        }
        // Entering search closes an open header trigger and hides it. Leaving search stops
        // scrolling and closes an open swipe menu before the exit animation.
        if (isAnimIn) {
            // Close the expanded trigger view when entering search.
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
            mNestedHeaderLayout.setTriggerViewVisible(false);
        } else {
            mRvTodo.stopScroll();
            mRvTodo.closeOpenedItem();
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean isAnimIn, float percent) {
    }

    @Override
    public void onSearchModeAnimStop(boolean isAnimIn) {
        if(!isAdded()) {
            return;
        }
        // Once the animation ends, the host is told about the mode change. On exit the trigger
        // comes back unless the cloud guide is hidden, the header is shown, and the list scrolls
        // to the top.
        if (isAnimIn) {
            if (mActionStateListener != null) {
                mActionStateListener.onEnterSearch();
            }
        } else {
            if (mActionStateListener != null) {
                mActionStateListener.onExitSearch();
            }
            mNestedHeaderLayout.setTriggerViewVisible(!isHideCloudGuide());
            mNestedHeaderLayout.setHeaderViewVisible(true);
            mRvTodo.scrollToPosition(0);
        }
    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        // Setting the flag first matters: the showCreateBtn and refresh paths read mInSearchMode.
        mInSearchMode = true;
        mPresenter.enterSearchMode();
        showCreateBtn(false);
        setForAccessibility(true);
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        // Leaving search restores the full adapter data and then re-checks emptiness, because the
        // last search may have left the blank view showing.
        mInSearchMode = false;
        if (mActionStateListener != null) {
            mActionStateListener.onExitSearch();
        }
        mPresenter.exitSearchMode();
        showCreateBtn(true);
        mTodoListAdapter.exitSearchMode();
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        setForAccessibility(false);
    }

    /**
     * set the el and rv for accessibility
     * @param accessibility whether to make el and rv accessibility important yes or no
     */
    public void setForAccessibility(boolean accessibility) {
        // true maps to NO_HIDE_DESCENDANTS, which removes both views and their children from
        // accessibility; false maps to YES. Nothing changes until both views exist.
        int mode;
        if(accessibility) {
            mode = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        } else {
            mode = View.IMPORTANT_FOR_ACCESSIBILITY_YES;
        }

        if (mRvTodo != null && mNestedHeaderLayout != null) {
            mNestedHeaderLayout.setImportantForAccessibility(mode);
            mRvTodo.setImportantForAccessibility(mode);
        }
    }

    protected void onSearchRequest(View view, final boolean isSearchQueryPreset, String searchQuery) {
        // Search cannot start while multi-select is active. The search callback is created once
        // and reused, but it is set up again on each request so it anchors to the tapped view.
        if (!mRvTodoWrapper.isInActionMode()) {
            if (mSearchModeListener == null) {
                mSearchModeListener = new TodoSearchCallback(getActivity(), this, this);
            }
            mSearchModeListener.setup(view, mNestedHeaderLayout);

            final View rootView = getView();
            if (rootView != null) {
                // Start the search action mode after a short delay.
                rootView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A preset query is written only after the action mode exists, since the
                        // search text view belongs to that mode.
                        mRvTodo.startActionMode(mSearchModeListener);

                        if (isSearchQueryPreset) {
                            realSetSearchText(searchQuery);
                        }
                    }
                }, 100);
            }
        }
    }

    private void realSetSearchText(String query) {
        mSearchModeListener.setSearchText(query, false, false);
    }

    protected BaseTodoEditController createEditController(TodoBaseEntity entity) {
        TodoEditController todoEditController = new TodoEditController(
                getActivity(), mPresenter.getEditViewClickListener(), mPresenter.getTodoEditorListener(), entity == null);
        return todoEditController;
    }


    private void showTodoEditGroup(TodoBaseEntity entity, boolean showInput) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The controller is stored before it is shown, so isShowEdit and exitEdit can reach it.
        // Its dismiss listener exits edit mode on the presenter if still editing, nulls the
        // controller, which allows the add button again, and returns focus to the search field
        // during search.
        mTodoEditController = createEditController(entity);
        BaseTodoEditController todoEditController = mTodoEditController;
        todoEditController.setContentData(entity);

        todoEditController.setWindowListener(new BaseTodoEditController.OnWindowListener() {

            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                if (mPresenter != null && mPresenter.isInEdit()) {
                    mPresenter.exitEditMode(true, false);
                }

                mTodoEditController = null;

                if (mInSearchMode && mSearchModeListener != null) {
                    mSearchModeListener.restoreFocus();
                }
            }
        });

        todoEditController.updateScreenSpec(mScreenSpec);
        todoEditController.show(mRootView);
    }

    @Override
    public void updateRemindCustomTag(boolean isCustomRemindTime, RemindTimeConfig remindTimeConfig) {
        if(mTodoEditController != null) {
            mTodoEditController.updateRemindCustomTag(isCustomRemindTime, remindTimeConfig);
        }
    }

    @Override
    public void showRemindTimePickerDialog(Long remindTime, int repeatType) {
        if (!isAdded() || getContext() == null) {
            return;
        }
        // Only one picker may exist. The keyboard of an open editor is hidden while the picker
        // shows and brought back when it is dismissed. Cancelling releases the picker; a chosen
        // time is sent to the presenter.
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            return;
        }
        if (mTodoEditController != null) {
            mTodoEditController.hideSoftInput();
        }

        mTimePickerDialog = new RemindTimePickerDialog(getContext(), R.style.NoteTheme_RemindAlertDialog,
            new RemindTimePickerDialog.OnTimeSetListener() {
                @Override
                public void onCancel() {
                    mTimePickerDialog = null;
                }

                @Override
                public void onTimeSet(RemindTimePickerDialog dialog, RemindTimeConfig remindTimeConfig) {
                    mPresenter.setRemindTimeInEditMode(remindTimeConfig);
                }
            }, repeatType);
        mTimePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mTodoEditController != null) {
                    mTodoEditController.showSoftInput();
                }
            }
        });
        // A null remind time leaves the picker at its default value.
        if (remindTime != null) {
            mTimePickerDialog.update(remindTime);
        }

        if (LiteUtils.isNewLiteOrMiddle()) {
            mTimePickerDialog.setEnableImmersive(true);
        }
        mTimePickerDialog.show();
    }

    @Override
    public TodoListAdapter getListAdapter() {
        return mTodoListAdapter;
    }

    @Override
    public RecyclerView getListView() {
        return mRvTodo;
    }


    @Override
    public void onEnterEditMode(TodoBaseEntity todoBaseEntity, int lastMarkIndex, boolean showInput, boolean isAudioEdit) {
        // Entering edit during search restores the content padding first, so the editor layout has
        // room.
        if (mInSearchMode && mActionStateListener != null) {
            mActionStateListener.onRestoreContentPaddingBottom();
        }

        mInEdit = true;
        showCreateBtn(false);
        if (mEditingTodoVh != null) {
            mEditingTodoVh.itemView.findViewById(R.id.v_bg).setSelected(true);
        }

        if (isAudioEdit) {
            showAsrDialog();
        } else {
            showTodoEditGroup(todoBaseEntity, isAudioEdit);
        }

        // With accessibility on, the activity content is hidden from accessibility while editing,
        // and its previous importance is saved for onExitEditMode.
        if (mRootView != null && Utils.isAccessibilityEnable(getContext())) {
            View rootView = mRootView.getRootView();
            View el = rootView.findViewById(miuix.media.R.id.content);
            mCurrentContentAccessibilityImportant = el.getImportantForAccessibility();
            el.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public void onExitEditMode(int markIndex, boolean isClearMark) {
        // Undoes what onEnterEditMode set up: swiping allowed again, the create button back
        // outside search, padding restored, row highlight cleared and accessibility importance
        // restored. A search in progress is re-run so changes made in the editor show up.
        SwipeMenuLayout.sForbidSwipe = false;
        mInEdit = false;
        if (!mInSearchMode) {
            showCreateBtn(true);
        }

        if (mActionStateListener != null) {
            mActionStateListener.onRestoreContentPaddingBottom();
        }
        if (mEditingTodoVh != null) {
            mEditingTodoVh.itemView.findViewById(R.id.v_bg).setSelected(false);
            mEditingTodoVh = null;
        }

        refreshSearchResult();
        if (mRootView != null && Utils.isAccessibilityEnable(getContext())) {
            View rootView = mRootView.getRootView();
            View el = rootView.findViewById(miuix.media.R.id.content);
            el.setImportantForAccessibility(mCurrentContentAccessibilityImportant);
        }
    }

    @Override
    public void onMarkTodo(int lastMarkIndex) {
        // An open header is told not to auto-close before the list scrolls, so the jump to the
        // marked row does not also move the header.
        if (mNestedHeaderLayout.isHeaderOpen()) {
            mNestedHeaderLayout.setAutoHeaderClose(false);
        }

        // Both the current and the last mark index are set; cancelMarkTodo later redraws the row
        // at the last index and resets it to -1.
        mBindContext.setMarkIndex(lastMarkIndex);
        mBindContext.setLastMarkIndex(lastMarkIndex);
        mRvLinearLayoutManager.scrollToPositionWithOffset(lastMarkIndex,0);

        mTodoListAdapter.notifyDataSetChanged();

        // The widget count is pushed from the adapter's unfinished count after every full refresh.
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
    }

    @Override
    public void onUpdateTodo(int itemIndex) {
        mTodoListAdapter.updateData(itemIndex);
    }

    @Override
    public void onNewTodoAdded(TodoEntity todoEntity, int itemIndex) {
        if(!isAdded()) {
            return;
        }
        // A hidden list means the blank view is showing, and onDataEmpty(false) reveals the list.
        // Otherwise the visible list is redrawn and the widget count updated.
        if (mRvTodo.getVisibility() != View.VISIBLE) {
            onDataEmpty(false);
        } else {
            if (mTodoListAdapter != null) {
                mTodoListAdapter.notifyDataSetChanged();
                UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
            }
        }
    }

    @Override
    public void onDataLoaded() {
        Log.d(TAG, "onDataLoaded");

        // During a search with a token the query is run again. Otherwise the full list is redrawn,
        // the last finished id is reset to -1 and sync status refreshed.
        if (mInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
            refreshSearchResult();
        } else {
            mTodoListAdapter.notifyDataSetChanged();
            onDataEmpty(mTodoListAdapter.getItemCount() == 0);

            getListAdapter().setLastFinishId(-1);
            //Data sync
            mSyncStateController.onDataSetChanged();
        }
        if (isAdded()) {
            if (mActionMode != null) {
                updateActionModeButton2(mActionMode);
            }
            Intent intent = getActivity().getIntent();
            if (intent == null) {
                return;
            }
            if (mIntentAction == null) {
                if (intent.getAction() != null) {
                    if (("com.miui.todo.shortcut.action.INSERT_OR_EDIT").equals(intent.getAction())
                            || ("com.miui.todo.action.INSERT_OR_EDIT").equals(intent.getAction())) {
                        mIntentAction = intent.getAction();
                    }
                }
            }
            deliverTodoIntent(intent);
        }

    }

    /**
     * Asks for a quick-settings snapshot only on super-lite builds, with no multi-select or search
     * active, a controller that is not on the note list, and an expanded action bar.
     */
    private void notifyTakeSnapshotQs() {
        if (!LiteUtils.isSuperLite()) {
            return;
        }
        if (mActionMode != null || mInSearchMode) {
            return;
        }
        if (mPhoneController == null || mPhoneController.isNoteList()) {
            return;
        }
        if (!mPhoneController.actionBarIsExpand()) {
            return;
        }
        Utils.notifyTakeSnapshotQs(getActivity());
    }

    @Override
    public void onDataEmpty(boolean empty) {
        // mListBlankView comes from the base class and is built on first use. The blank view is
        // told the new state before the list's own visibility changes.
        if (mListBlankView == null) {
            mListBlankView = new ListBlankView(getActivity(),
                    mRootView.findViewById(R.id.blankview_container),
                    R.string.data_empty_todo, "todo_blank_icon");
        }
        mListBlankView.onDataEmpty(empty);

        //Add delay to show empty list blank view
        if (empty) {
            if (mRvTodo.getVisibility() != View.GONE) {
                mTodoListAdapter.notifyDataSetChanged();
                mHandler.postDelayed(mPendingShowDataEmpty, 300);
            }
            return;
        }

        mHandler.removeCallbacks(mPendingShowDataEmpty);
        if (mRvTodo.getVisibility() != View.VISIBLE) {
            mRvTodo.setVisibility(View.VISIBLE);
            mBlankViewContainer.setVisibility(View.GONE);
            mSpringBackLayout.setTarget(mRvTodo);
        }
    }

    @Override
    public void onUpdateTodoFinishState(boolean isFinish, boolean isMoodValueChange, int markFinishItem) {
        if(!isAdded()) {
            return;
        }
        // Outside search the adapter moves the row between finished and unfinished directly;
        // during search the query runs again instead.
        if (!mInSearchMode) {
            mTodoListAdapter.updateFinishData(isFinish, markFinishItem);
        }
        refreshSearchResult();
    }

    @Override
    public void onUpdateTodoData() {
        if(!isAdded()) {
            return;
        }
        // Outside search this is a full redraw with a widget count update; during search the query
        // is run again.
        if (!mInSearchMode) {
            if (mTodoListAdapter != null) {
                mTodoListAdapter.notifyDataSetChanged();
                UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
            }
        } else {
            refreshSearchResult();
        }
    }

    @Override
    public void finishTodoInData(TodoEntity todo, int itemPos) {
        if (mTodoListAdapter.getChildItem(itemPos) == null || todo == null) {
            return;
        }

        mPresenter.updateTodo(todo, mTodoListAdapter.getItemInfo(itemPos).mSubPosition, true);
    }

    @Override
    public void doFinishAnim(TodoEntity todo, int itemPosition, View itemView) {
        TodoAnimHelper.doFinishAnim(this, todo, itemPosition, itemView, null);
    }

    @Override
    public void doAllFinishAnim(TodoEntity todo, int itemPosition, View itemView) {
        // Builds the overlay for the all-finished animation in the list's root view. The listener
        // keeps isInFlowAnim and mRunningSparkAnim in step with the animation, which stops header
        // updates and lets a type switch cancel it.
        if (!isAdded() || this.getContext() == null) {
            return;
        }
        ViewGroup rootView = (ViewGroup) mRvTodo.getRootView();
        FrameLayout container = new FrameLayout(this.getContext());
        TodoAnimHelper.doAllFinishAnim(this, todo, itemPosition, itemView,
            rootView, container, TodoItemForAllFinishVh.newInstance(container), new TodoAnimHelper.Listener() {
                @Override
                public void onStart(DoneSparkAnim doneSparkAnim) {
                    isInFlowAnim = true;
                    mRunningSparkAnim = doneSparkAnim;
                }

                @Override
                public void onEnd() {
                    isInFlowAnim = false;
                    mRunningSparkAnim = null;
                }

                @Override
                public void onCancel() {
                    isInFlowAnim = false;
                    mRunningSparkAnim = null;
                }
            });
    }

    /**
     * Drop target for moving an item between groups. The group's time label is recoloured while a
     * drag hovers and reset on exit or end. On drop, the local state is cast to DataGroupInfo and
     * moved to the header's position, with exceptions printed rather than thrown. Returning true
     * for every event keeps this view receiving the whole drag.
     */
    private final View.OnDragListener mGroupDragListener = new View.OnDragListener() {
        boolean dragedResult = false;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    TextView groupTv = v.findViewById(R.id.tv_time);
                    groupTv.setTextColor(TodoUtils.getColor(R.color.todo_item_menu_delete_color));
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    TextView groupTvExitd = v.findViewById(R.id.tv_time);
                    groupTvExitd.setTextColor(TodoUtils.getColor(R.color.widget_text));
                    break;
                case DragEvent.ACTION_DROP:
                    try {
                        DataGroupInfo groupInfoObj = (DataGroupInfo) event.getLocalState();
                        int dragToPosition = mRvTodo.getChildLayoutPosition(v);
                        dragedResult = mTodoListAdapter.dragItemBetweenGroup(groupInfoObj,
                            dragToPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    TextView groupTvEnded = v.findViewById(R.id.tv_time);
                    groupTvEnded.setTextColor(TodoUtils.getColor(R.color.widget_text));
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private TodoItemOperationListener mItemOperationListener = new TodoItemOperationListener() {
        @Override
        public Observable<Boolean> onMoved(final TodoEntity todo, final int fromPosition, final int toPosition) {
            return Observable.create(emitter -> {
                if (!mPresenter.moveTodo(todo, fromPosition, toPosition)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            });
        }

        @Override
        public boolean onSimpleMoved(int fromPosition, int toPosition) {
            // While multi-select is active, checked states swap along with the moved rows, so the
            // ticks stay with their items.
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.swapCheckedStates(fromPosition, toPosition);
            }

            return true;
        }

        @Override
        public void onLongClick(View itemView) {
            // Long press is ignored during multi-select and search. Otherwise it enables dragging,
            // checks the pressed row, blocks swipe menus and starts multi-select. On Android Q and
            // later a drag starts at once, and a failure there is only logged.
            if (itemView == null || mRvTodoWrapper.isInActionMode()) {
                return;
            }

            if (!canEnterEditMode()) {
                return;
            }

            mItemTouchHelperCallBack.setEnableDrag(true);
            mRvTodoWrapper.setItemChecked(itemView, true);
            SwipeMenuLayout.sForbidSwipe = true;
            mRvTodoWrapper.startActionMode(createEditModeCallback());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    mBtnDragItemStateListener.onStartDrag(mRvTodo.getChildViewHolder(itemView));
                } catch (Exception e) {
                    Log.e(TAG, "error in onStartDrag " + e);
                }
            }
        }

        @Override
        public void onClick(View todoItem) {
            // Taps are ignored while layout is suppressed, during a type switch or a finish
            // animation.
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }

            cancelMarkTodo();
            // In multi-select a tap toggles the row's check. During a drag, or with an editor
            // open, it does nothing.
            if (mRvTodoWrapper.isInActionMode()) {
                onSelected(todoItem);
                return;
            }
            // Cancel the event if drag is enable.
            if (mTodoListAdapter.isInDrag()) {
                return;
            }
            if (mTodoListAdapter != null) {
                if (mPresenter.isInEdit()) {
                    return;
                }
                int itemPosition = mRvTodo.getChildLayoutPosition(todoItem);
                int viewType = mTodoListAdapter.getItemViewType(itemPosition);
                if (viewType == 0 || viewType == 3) {
                    TodoEntity todo = mTodoListAdapter.getChildItem(itemPosition);
                    if (todo != null) {
                        mEditingTodoVh = (BaseTodoChildItemVh) mRvTodo.getChildViewHolder(todoItem);

                        mPresenter.enterEditMode(todo, itemPosition, false, false);
                    }
                }
            }
        }

        @Override
        public void onSelected(View todoItem) {
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.toggleItemChecked(todoItem);
            }
        }

        @Override
        public void onDelete(View todoItem) {
            // The index is read before cancelMarkTodo changes the list. The presenter deletes the
            // item and the adapter removes one row at once; swipe state is reset because the
            // delete comes from a swipe menu.
            final int itemIndex = mRvTodo.getChildLayoutPosition(todoItem);
            cancelMarkTodo();
            TodoEntity item = mTodoListAdapter.getChildItem(itemIndex);
            if (item != null) {
                mRvTodo.setMenuSwiping(false);
                TodoUtils.sIsMenuSwiping = false;
                mPresenter.deleteTodo(item, itemIndex);
                // Remove the item from the list right away.
                mTodoListAdapter.deleteData(itemIndex,1);
            }
        }

        @Override
        public void onFinished(View todoItem) {
            // The timestamp is stored before the early returns. Running item animations are ended
            // only when the previous tap was more than 1 s ago, or there was none. Example: taps
            // at 0 ms and 500 ms; the first ends animations, the second leaves them and then
            // returns while they run.
            final int itemIndex = mRvTodo.getChildLayoutPosition(todoItem);
            long now = System.currentTimeMillis();
            // If the finish icon is clicked twice within 1s, end all running animations to continue the click.
            if (mBindContext.pLastClickCheckTime == null
                || now - mBindContext.pLastClickCheckTime > 1000) {
                if (mRvTodo.isAnimating() && mRvTodo.getItemAnimator() != null) {
                    mRvTodo.getItemAnimator().endAnimations();
                }
            }
            mBindContext.pLastClickCheckTime = now;
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }
            if (mRvTodo.isAnimating()) {
                return;
            }

            // A holder marked not recyclable is skipped, with a debug log.
            if (!mRvTodo.getChildViewHolder(todoItem).isRecyclable()) {
                Log.d("DoFinish", " item recycleable is false, don't work");
                return;
            }
            cancelMarkTodo();

            TodoEntity todo = mTodoListAdapter.getChildItem(itemIndex);
            if (todo != null) {
                todo.setIsFinish(1);
                mPresenter.refreshCacheData();

                if (!LiteUtils.isLiteOrMiddle() && mTodoListAdapter.isAllTodoWillFinished() && todo.getRemindRepeatType() == 0) {
                    isInFlowAnim = true;
                    doAllFinishAnim(todo, itemIndex, todoItem);
                } else {
                    doFinishAnim(todo, itemIndex, todoItem);
                }
            }else {
                mRvTodo.suppressLayout(false);
            }
        }

        @Override
        public void onUnFinished(final View todoItem) {
            final int itemIndex = mRvTodo.getChildLayoutPosition(todoItem);
            final DataGroupInfo groupInfo = mTodoListAdapter.getItemInfo(itemIndex);

            todoItem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTodoListAdapter != null) {
                        TodoEntity todo = mTodoListAdapter.getChildItem(itemIndex);
                        if (todo != null) {
                            mPresenter.setTodoFinishState(todo, groupInfo.mSubPosition, itemIndex);
                        }
                        mRvTodo.suppressLayout(false);
                        if (!mInSearchMode) {
                            refreshTodoList();
                        }

                    }
                    mRvTodo.suppressLayout(false);

                }
            }, 50);
        }

        @Override
        public void onToggleGroup(View groupItem) {
            // Expands or collapses the group at the tapped header's position.
            final int itemIndex = mRvTodo.getChildLayoutPosition(groupItem);
            mTodoListAdapter.toggleGroupExpand(itemIndex);
        }
    };

    @Override
    public void onAddNewTodo(boolean isFromWeb) {
    }

    @Override
    public void refreshTodoList() {
        // Checks emptiness first, so the blank-view timer starts before the redraw.
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
    }

    @Override
    public void onDeleteTodo() {
        // A search in progress is run again before the redraw, and the empty check runs last, on
        // the adapter's current count.
        refreshSearchResult();
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    @Override
    public void onDeleteTodos() {
        // Multi-select ends first, so the refresh below draws rows without check boxes.
        mRvTodoWrapper.finishActionMode();

        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
    }

    @Override
    public void onShowSearchResult(List<TodoEntity> searchResults) {
        mTodoListAdapter.showSearchResult(searchResults);
        // An empty result list shows the blank view, through the same 300 ms delay.
        onDataEmpty(searchResults.size() == 0);
    }

    protected void updateActionModeButton2(ActionMode mode) {
        // Button2 reads "deselect all" when every item is checked and "select all" otherwise. On
        // miuix it is an icon chosen by night mode; on other builds it is a text label.
        EditActionMode editActionMode = (EditActionMode) mode;
        if (UIUtils.isMiuiXSdkSupported()) {
            int de = DisplayUtils.isNightMode() ? miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_dark : miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_light;
            int s = DisplayUtils.isNightMode() ? miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_select_all_dark : miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_select_all_light;
            editActionMode.setButton(android.R.id.button2, null, mRvTodoWrapper.isAllItemsChecked() ? de : s);
        } else {
            editActionMode.setButton(android.R.id.button2, mRvTodoWrapper.isAllItemsChecked() ? miuix.hybrid.R.string.miuix_appcompat_action_mode_deselect_all : miuix.hybrid.R.string.miuix_appcompat_action_mode_select_all);
        }
    }

    public EditModeCallback createEditModeCallback() {
        return new EditModeCallback();
    }

    /**
     * Subscribes again when the fragment becomes visible, since onResume alone may not run on a
     * visibility change.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            if (mPresenter != null) {
                mPresenter.subscribe();
            }
        }
    }

    /**
     * Splits the list-specific menu work from EditModeCallback so another handler could supply a
     * different menu.
     */
    private interface EditModeCallBackHandler {

        boolean onCreateActionMode(ActionMode mode, Menu menu);

        void onDestroyActionMode(ActionMode mode);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void updateActionItems();
    }

    private class TodoListEditModeCallBackHandler implements EditModeCallBackHandler {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflates the delete menu, hides the create button and tells the host that
            // multi-select started.
            getMenuInflater().inflate(R.menu.todo_list_options, menu);
            showCreateBtn(false);
            if (mActionStateListener != null) {
                mActionStateListener.onEnterMultiMode();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // On optimised or new-lite non-pad builds, the create button comes back 50 ms later so
            // its animation does not overlap the action mode closing.
            if ((RomUtils.isOptimizeModel() || LiteUtils.isNewLiteOrMiddle())
                    && !RomUtils.isPadMode() && getView() != null) {
                //delay set the addAudio button visible, optimize folme animation problems
                getView().postDelayed(() -> showCreateBtn(true), 50);
            } else {
                showCreateBtn(true);
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Clicks are consumed during a drag. Items other than delete return false, so
            // EditModeCallback's own cancel and select-all handling is the only action taken for
            // them.
            if(mIsDragging){
                return true;
            }
            if (item.getItemId() != R.id.delete) {
                return false;
            }
            if(mRvTodo != null) {
                mRvTodo.stopScroll();
            }
            deleteCheckedItems();
            return true;
        }

        @Override
        public void updateActionItems() {
        }
    }

    /**
     * Multi-select callback. It records whether group 1 was expanded when the mode opened, so
     * onDestroyActionMode can restore it after select-all may have expanded it.
     */
    protected class EditModeCallback implements EditableRecyclerViewWrapper.MultiChoiceModeListener {

        private boolean isFinishGroupExpand = false;
        private EditModeCallBackHandler mCallbackHandler;

        public EditModeCallback() {
            mCallbackHandler = new TodoListEditModeCallBackHandler();
        }

        @Override
        public void onAllItemCheckedStateChanged(ActionMode mode, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
            mTodoListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Rect padding = new Rect();
            if (mSearchBar.getBackground() != null) {
                mSearchBar.getBackground().getPadding(padding);
            }

            // Puts the adapter into edit mode and records group 1's expand state before the first
            // button update. In full-window gesture mode the translucent navigation flag is
            // cleared while the mode is active and set again when it ends.
            mTodoListAdapter.setEditMode(true);
            isFinishGroupExpand = mTodoListAdapter.isExpandGroup(1);
            updateActionModeButton2(mode);
            mActionMode = mode;
            if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext())) {
                Window window = getActivity().getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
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
            if(mIsDragging){
                return true;
            }
            // Button1 finishes the mode. Button2 flips select-all; a collapsed group 1 is expanded
            // first, and the flip is posted so it runs after the expanded rows are loaded.
            if (item.getItemId() == android.R.id.button1) {//Cancel
                mode.finish();
            } else if (item.getItemId() == android.R.id.button2) {//Select All
                if (!mTodoListAdapter.isExpandGroup(1)) {// Expand the collapsed group before selecting all
                    mTodoListAdapter.toggleGroupExpandByType(1);
                    mRvTodo.post(new Runnable() {
                        @Override
                        public void run() {//Wait for done data loaded
                            mRvTodoWrapper.setAllItemsChecked(!mRvTodoWrapper.isAllItemsChecked());
                        }
                    });
                } else {
                    mRvTodoWrapper.setAllItemsChecked(!mRvTodoWrapper.isAllItemsChecked());
                }
            }

            return mCallbackHandler.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mTodoListAdapter.setEditMode(false);
            // A group whose expand state changed during the mode is toggled back, which also
            // refreshes the rows. Otherwise the rows are redrawn so the check boxes go away.
            if (isFinishGroupExpand != mTodoListAdapter.isExpandGroup(1)) {// Restore the group's expand state
                mTodoListAdapter.toggleGroupExpandByType(1);
            } else {
                mTodoListAdapter.notifyDataSetChanged();
            }

            // Clearing mActionMode before the rest lets later checks see that no multi-select is
            // active. Dragging is turned off and the handler restores the create button.
            mActionMode = null;

            cancelMarkTodo();
            mItemTouchHelperCallBack.setEnableDrag(false);

            if (mActionStateListener != null) {
                mActionStateListener.onExitMultiMode();
            }
            if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext())) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            mCallbackHandler.onDestroyActionMode(mode);
            SwipeMenuLayout.sForbidSwipe = false;
        }
    }

    private void cancelMarkTodo() {
        // -1 means no row is marked. The previously marked row is redrawn before the index is
        // reset.
        if (mBindContext.getLastMarkIndex() != -1) {
            mTodoListAdapter.notifyItemChanged(mBindContext.getLastMarkIndex());
            mBindContext.setLastMarkIndex(-1);
        }
    }

    @Override
    public void exitEdit(boolean needSave) {
        // Does nothing without an editor, or when the editor exists but is not showing. needSave
        // chooses between the animated dismiss and the one without animation.
        if (mTodoEditController == null) {
            return;
        }
        if (isShowEdit()) {
            mTodoEditController.onPause();
            if (needSave) {
                mTodoEditController.dismiss();
            } else {
                mTodoEditController.dismissNoAnim();
            }

            // The dismiss listener may already have nulled mTodoEditController, so it is checked
            // again here.
            if (mTodoEditController != null) {
                mTodoEditController.onPause();
            }

            if (mPresenter != null && mPresenter.getWorkingTodo() != null) {
                TodoEntity todo = mPresenter.getWorkingTodo().getTodoData();
                if (todo != null) {
                    if (!TextUtils.isEmpty(todo.getContent()) && todo.getRemindTime() > 0) {
                        PermissionUtils.showNotificationPermission(getAppCompatActivity());
                    }
                }
            }
        }
    }

    protected void createCommonTodo() {
        // An editor that is already showing blocks a new one. Multi-select, the mark and swipe
        // menus are cleared first.
        if (isShowEdit()) {
            return;
        }
        finishActionMode();
        cancelMarkTodo();
        closeOpenedItem();
        isNewTodo = true;
        // When the ASR dialog is open, it is closed without animation and the editor opens 300 ms
        // later. removeCallbacks in both branches keeps only one pending open.
        if (mCreateAsrDataDialog != null && mCreateAsrDataDialog.isShowing()) {
            mCreateAsrDataDialog.dismissWithoutAnimation();
            mHandler.removeCallbacks(mPendingCreateCommonTodo);
            mHandler.postDelayed(mPendingCreateCommonTodo, 300);
        } else {
            mHandler.removeCallbacks(mPendingCreateCommonTodo);
            mPresenter.enterEditMode(null, -1, false, false);
        }
    }

    protected Runnable mPendingCreateCommonTodo = new Runnable() {
        @Override
        public void run() {
            if (mPresenter != null) {
                mPresenter.enterEditMode(null, -1, false, false);
            }
        }
    };

    protected void createAudioTodo() {
        // Unlike createCommonTodo, an open editor is closed without animation instead of blocking
        // audio creation.
        if (isShowEdit()) {
            mTodoEditController.dismissNoAnim();
        }
        finishActionMode();
        cancelMarkTodo();
        closeOpenedItem();
        onAddAudioTodo();
    }

    public boolean isShowEdit() {
        // True only when an editor controller exists and reports itself as showing.
        return mTodoEditController != null && mTodoEditController.isShow();
    }

    public boolean isInEdit() {
        return false;
    }

    private void onContentAdd() {
        if (System.currentTimeMillis() - mLastTriggerAddTime > 400) {
            mLastTriggerAddTime = System.currentTimeMillis();
            createCommonTodo();
        }
    }

    public boolean finishActionMode() {
        if (mActionMode != null) {
            // Returns whether a multi-select mode was closed, so onBackPressed can consume the
            // back press.
            mRvTodoWrapper.finishActionMode();
            return true;
        }
        return false;
    }

    private void deleteCheckedItems() {
        String dialogMessage;
        String dialogTitle;
        Activity activity = getActivity();
        dialogTitle = getString(R.string.todo_alert_title_delete);

        // The plural message uses the checked count for both the plural choice and the number
        // shown.
        int checkedNums = mRvTodoWrapper.getCheckedItemCount();
        dialogMessage = getResources().getQuantityString(R.plurals.todo_alert_message_delete, checkedNums, checkedNums);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, miuix.hybrid.R.style.AlertDialog_Theme_DayNight_Danger);
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.todo_menu_delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checked indexes are read before clearChoices wipes them, and scrolling stops
                // before the presenter deletes those rows.
                long[] checkedIndex = mRvTodoWrapper.getCheckedItemIndexs();
                mRvTodoWrapper.clearChoices();
                if (mRvTodo != null) {
                    mRvTodo.stopScroll();
                }
                mPresenter.deleteTodos(checkedIndex);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);

        // Only one delete dialog is kept. The new one is handed to manageDialog so onPause can
        // dismiss it.
        if (mDeleteTodoDialog != null && mDeleteTodoDialog.isShowing()) {
            mDeleteTodoDialog.dismiss();
        }

        if (LiteUtils.isSuperLite()) {
            builder.setEnableDialogImmersive(true);
        }

        mDeleteTodoDialog = builder.show();
        manageDialog(mDeleteTodoDialog);
    }

    private void showAsrDialog() {
        // Only one ASR dialog at a time. Pressing the record control exits edit mode, which saves,
        // if the presenter is still editing, and logs a stat. Any click in the dialog unlocks
        // pager scrolling.
        if (mCreateAsrDataDialog != null && mCreateAsrDataDialog.isShowing()) {
            return;
        }

        mCreateAsrDataDialog = new CreateAsrDataDialog(getContext(),
                1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.record) {
                            if (mPresenter != null && mPresenter.isInEdit()) {
                                mPresenter.exitEditMode(true, false);
                                ToDoStat.markDoneEdit(0, 1, 0, true, "new");
                            }
                        }
                        if(mActionStateListener != null) {
                            mActionStateListener.onChangeViewPagerScroll(true);
                        }
                    }
                },
                mEditViewAudioInputListener);
        // Dismissal pauses and releases the dialog, so the next showAsrDialog call builds a new
        // one.
        mCreateAsrDataDialog.setOnDismissListener(dialog -> {
            if (mCreateAsrDataDialog != null) {
                mCreateAsrDataDialog.onPause();
                mCreateAsrDataDialog = null;
            }
        });
        mCreateAsrDataDialog.show();
    }

    private final MiCloudStateView.ILayoutUpdateListener mLayoutUpdateListener = new MiCloudStateView.ILayoutUpdateListener() {
        @Override
        public void onLayoutUpdate(boolean update, boolean isGuide, int[] syncingNums) {
            // Updates are ignored during the all-finished animation. In every other case an open
            // trigger is closed. Example: counts [0, 0] add up to 0, so the trigger closes and the
            // method returns early; counts [2, 1] reach the final check, which closes it too.
            if(isInFlowAnim) {
                return;
            }

            if (update && syncingNums != null && syncingNums.length > 0) {
                int sumNum = 0;
                for (int i : syncingNums) {
                    sumNum += i;
                }
                if (sumNum == 0 && mNestedHeaderLayout.isTriggerOpen()) {
                    mNestedHeaderLayout.setAutoTriggerClose(true);
                    return;
                }
            }
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
        }
    };

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setIsNewTodo(boolean isNew) {
        // Set true by createCommonTodo; the presenter reads and resets it through this pair.
        this.isNewTodo = isNew;
    }

    @Override
    public boolean getIsNewTodo() {
        return isNewTodo;
    }

    /**
     * when the fragment gets the window focus, we should refresh the data
     * @param hasFocus whether the window has focus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining window focus reloads the list, which catches changes made while another window
        // was in front.
        if(hasFocus) {
            mPresenter.getAndUpdateDataToView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Code 2 comes from isAllAudioPermissionAcceptOld and code 3 from onClickAudioBtnOld. With
        // the new style both go to the shared handler; with the old style code 3 uses the shortcut
        // handler, which enters audio edit mode once CTA is accepted.
        switch (requestCode) {
            case 2:
                if(PermissionUtils.supportNewPermissionStyle()) {
                    onProcessAudioPermissionResult(permissions,grantResults);
                } else {
                    onProcessAudioPermissionResultOld(permissions, grantResults);
                }
                break;
            case 3:
                if(PermissionUtils.supportNewPermissionStyle()) {
                    onProcessAudioPermissionResult(permissions,grantResults);
                } else {
                    onProcessAudioPermissionResultOldFromShortcut(permissions, grantResults);
                }
                break;
            default:
                break;
        }
    }

    private void handleAudioCTARequest() {
        // Enters audio edit mode at once if CTA is accepted, or after it is accepted. The dialog
        // can be shown only when the activity is a CTAActivity; otherwise the error is logged and
        // nothing starts.
        if (!CTAManager.getInstance().isAccepted()) {
            FragmentActivity activity = getActivity();
            if(activity instanceof CTAActivity) {
                ((CTAActivity)activity).showCtaDialog();
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        mPresenter.enterEditMode(null, -1, false, true);
                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                    }
                });
            } else {
                Log.e(TAG, "get Activity is not instanceof CTAActivity");
            }
            return;
        }
        mPresenter.enterEditMode(null, -1, false, true);
    }

    private void handleAudioCTARequestV2() {
        // Shows the CTA dialog only. Accepting starts nothing, so the user has to trigger
        // recording again; its callers have already returned false.
        if (!CTAManager.getInstance().isAccepted()) {
            FragmentActivity activity = getActivity();
            if(activity instanceof CTAActivity) {
                ((CTAActivity)activity).showCtaDialog();
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {

                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                    }
                });
            } else {
                Log.e(TAG, "get Activity is not instanceof CTAActivity");
            }
        }
    }

    private void deliverTodoIntent(Intent intent) {
        if (mIntentAction != null) {
            if (mIntentAction.equals("com.miui.todo.shortcut.action.INSERT_OR_EDIT")) {
                intent.setAction(Intent.ACTION_MAIN);
                mIntentAction = null;
                if (("add/text").equals(intent.getType())) {
                    createCommonTodo();
                    getActivity().setIntent(intent);
                } else if (("add/audio").equals(intent.getType())) {
                    if (!PreferenceUtils.isCTAAccepted()) {
                        PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                            @Override
                            public void accept() {
                                createAudioTodoFromIntent(intent);
                            }

                            @Override
                            public void reject() {
                            }
                        });
                        return;
                    }
                    createAudioTodoFromIntent(intent);
                } else {
                    showTodoFromIntent(intent);
                }

            } else if (mIntentAction.equals("com.miui.todo.action.INSERT_OR_EDIT")) {
                intent.setAction(Intent.ACTION_MAIN);
                mIntentAction = null;
                showTodoFromIntent(intent);
            }
        }
    }

    private void showTodoFromIntent(Intent intent) {
        // A missing id extra gives -1, which openTodoFromId ignores after closing multi-select.
        long todoId = intent.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1);
        openTodoFromId(todoId);
        getActivity().setIntent(intent);
    }

    /**
     * Closes multi-select first, so the editor is not opened underneath it. Errors from the
     * presenter are logged and not rethrown.
     */
    public void openTodoFromId(long todoId) {
        finishActionMode();
        if (todoId != -1) {
            try {
                mPresenter.setEditTodoFromIntent(todoId);
            } catch (Exception e) {
                Log.e(TAG, "error in showTodoFromId " + e);
            }
        }
    }

    private void createAudioTodoFromIntent(Intent intent) {
        // The keyboard is hidden before recording starts, and the updated intent is stored back on
        // the activity so its changed action stays in place.
        Utils.hideSoftInput(getActivity());
        createAudioTodo();
        getActivity().setIntent(intent);
    }

    private void refreshSearchResult() {
        // Outside search this does nothing; inside it, the stored token is queried again.
        if (mInSearchMode) {
            mPresenter.queryTodo(mBindContext.getSearchToken());
        }
    }

    private boolean isHideCloudGuide() {
        // The cloud guide can be hidden only on middle, super-lite, international and Redmi digit
        // series builds. There it is hidden when no account is found or the "notes" authority does
        // not sync automatically; on other builds it is always shown.
        if (LiteUtils.isMiddle()
                || LiteUtils.isSuperLite()
                || RomUtils.isInternationalBuild()
                || RomUtils.isRedmiDigitSeries()) {
            Account account = ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance());
            return !ContentResolver.getSyncAutomatically(account, "notes") || account == null;
        }
        return false;
    }

    private final OnSwipeItemListener mSwipeItemListener = new OnSwipeItemListener() {
        @Override
        public void onSwipeStart(int position, boolean isLeftView) {
            mRvTodo.setMenuSwiping(true);
        }

        @Override
        public void onSwipeStop(int position, boolean isLeftView) {
            mRvTodo.setMenuSwiping(false);
            TodoUtils.sIsMenuSwiping = false;
        }

        @Override
        public void onSwipeFinish(int position, boolean isLeftView) {
        }
    };


    /**
     * Touch drags toggle mIsDragging and notify the host at start and cancel. An ended drag only
     * clears the flag.
     */
    private final OnDragItemStateListener mTouchDragItemStateListener = new OnDragItemStateListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            mIsDragging = true;
            if(mActionStateListener != null) {
                mActionStateListener.onDragStart();
            }
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder viewHolder) {
            mIsDragging = false;
            if(mActionStateListener != null) {
                mActionStateListener.onDragEnd();
            }
        }

        @Override
        public void onEndDrag(RecyclerView.ViewHolder viewHolder) {
            mIsDragging = false;
        }
    };

    /**
     * Drags started from a row's drag button: the touch listener is told, then ItemTouchHelper
     * starts the drag for that holder. Cancelling puts the callback back to the idle state, so the
     * row's drag styling is reset.
     */
    private final OnDragItemStateListener mBtnDragItemStateListener = new OnDragItemStateListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            mIsDragging = true;
            if(mTouchDragItemStateListener != null) {
                mTouchDragItemStateListener.onStartDrag(viewHolder);
            }
            if (mItemTouchHelper != null) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder viewHolder) {
            mIsDragging = false;
            if(mTouchDragItemStateListener != null) {
                mTouchDragItemStateListener.onCancelDrag(viewHolder);
            }
            if(mItemTouchHelperCallBack != null) {
                mItemTouchHelperCallBack.onSelectedChanged(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE);
            }
        }

        @Override
        public void onEndDrag(RecyclerView.ViewHolder viewHolder) {
            mIsDragging = false;
        }
    };
}
