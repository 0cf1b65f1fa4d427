package com.miui.pc.frame;

import android.accounts.Account;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.common.base.BaseTodoFragment;
import com.miui.common.base.FragmentActionListener;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.stat.BaseStat;
import com.miui.common.tool.DualScreenManager;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.R;
import com.miui.notes.assist.CtaActivityResult;
import com.miui.notes.detail.BaseNoteDetailFragment;
import com.miui.notes.tool.PermissionNewUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;
import com.miui.notes.ui.activity.DialogManagedActivity;
import com.miui.pc.feature.notes.PcHandWriteFragment;
import com.miui.pc.feature.notes.PcHybridNoteEditFragment;
import com.miui.pc.feature.notes.PcNoteEditFragment;
import com.miui.pc.feature.notes.PcWebMindNoteFragment;
import com.miui.pc.feature.remind.PcTodoRemindDialog;
import com.miui.pc.feature.todo.PcTodoListFragment;
import com.miui.pc.feature.todo.PcTodoListPresenter;
import com.miui.todo.feature.todolist.TodoListPresenter;
import com.miui.todo.utils.SchedulerProvider;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import miui.accounts.ExtraAccountManager;

public class PcMainActivity extends DialogManagedActivity {
    private static final String LEFT_TAG = "left";
    private static final String NOTE_TAG = "note";
    private static final String TODO_TAG = "todo";
    protected int mMode = -2;

    private LeftFragment mLeftFragment;
    private BaseNoteDetailFragment mPcNoteFragment;
    private BaseNoteDetailFragment mPcWebBrainFragment;
    private BaseNoteDetailFragment mPcHandWriteFragment;
    /**
     * The editor currently placed in the right container under NOTE_TAG, or about to be; the three
     * typed fields above cache one editor per note type, so switching back to a type reuses its
     * instance.
     */
    private BaseNoteDetailFragment mLastEditFragment;
    private BaseTodoFragment mPcTodoFragment;
    private TodoListPresenter mTodoPresenter;
    private BaseRightLayout mBaseRightContainer;
    private int mCurTabIndex;
    /**
     * Read only once the CTA is accepted; otherwise it stays null and that null is what pcStopSync
     * and recoverSyncIfPcStop receive.
     */
    private Account mXiaomiAccount;
    /**
     * At most one reminder dialog at a time; its cancel and confirm callbacks set this back to
     * null, so the next alarm builds a new dialog.
     */
    private PcTodoRemindDialog mTodoRemindDialog = null;
    /**
     * Registered only when the CTA dialog may be needed and null otherwise; requestCta checks it
     * before use.
     */
    private ActivityResultLauncher<Intent> toCtaLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Day mode is forced before super.onCreate and setContentView, so the layout is inflated
        // with it; onResume applies it again.
        setForceDarkMode(AppCompatDelegate.MODE_NIGHT_NO);
        FloatWindowManagerService.changeGuideVisible(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_layout);
        mBaseRightContainer = findViewById(R.id.right_container);
        // A touch down anywhere in the right container clears focus in the left fragment;
        // returning false leaves the event free to reach the right-hand views.
        mBaseRightContainer.setRightTouchListener(event -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mLeftFragment != null && mLeftFragment.isAdded()) {
                    mLeftFragment.clearFocus();
                }
            }
            return false;
        });
        // Fragments must exist before updateCurrentTab, because it calls into mLeftFragment; the
        // screen starts on the notes tab.
        initializeFragments();
        updateCurrentTab(0);
        if (PreferenceUtils.isCTAAccepted()) {
            mXiaomiAccount = ExtraAccountManager.getXiaomiAccount(this);
        }
        // Sync is paused for the life of this screen, and onDestroy restores it with the same
        // account value.
        SyncUtils.pcStopSync(mXiaomiAccount);
        DualScreenManager.getInstance().setPcActivityLiveState(true);
        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.runstate.change");
        // run_state 1 announces that the screen is running; onDestroy sends 0 with the same
        // action.
        intent.putExtra("run_state", 1);
        sendBroadcast(intent);
        MiuiSynergySdk.getInstance().updateTitle(this, getString(R.string.new_app_name));

        // The launcher is registered here during onCreate, as registerForActivityResult requires
        // before the activity starts; after a recreate with saved state the dialog is not
        // requested again.
        if (needShowCtaDialog) {
            initActivityResultLauncher();
        }

        if (needShowCtaDialog && savedInstanceState == null) {
            requestCta();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent retries the CTA prompt, and requestCta decides whether it is still
        // needed.
        requestCta();
    }

    @Override
    protected void onResume() {
        setForceDarkMode(AppCompatDelegate.MODE_NIGHT_NO);
        // The alarm receiver is registered only while resumed and unregistered in onPause, so
        // alarms broadcast while paused are not received.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.pcbridge.action.alarm.note");
        intentFilter.addAction("com.miui.pcbridge.action.alarm.todo");
        LocalBroadcastManager.getInstance(this).registerReceiver(mAlarmReceiver, intentFilter);
        super.onResume();
        BaseStat.reportExposeEvent("729.36.0.1.25551", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from unregistering is printed, and the pause goes on.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlarmReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A standalone delegate, created lazily by getNightModeDelegate and used only by
     * setForceDarkMode.
     */
    private AppCompatDelegate mDelegate;

    private AppCompatDelegate getNightModeDelegate() {
        return mDelegate == null ? createDelegate() : mDelegate;
    }

    private AppCompatDelegate createDelegate() {
        mDelegate = AppCompatDelegate.create(this, null);
        return mDelegate;
    }

    /**
     * Sets the process-wide default night mode, then applies it and sets the same mode locally on
     * this activity's own delegate.
     */
    protected void setForceDarkMode(int darkMode) {
        AppCompatDelegate.setDefaultNightMode(darkMode);
        getNightModeDelegate().applyDayNight();
        getNightModeDelegate().setLocalNightMode(darkMode);
    }


    private void initializeFragments() {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        //left
        mLeftFragment = (LeftFragment) fm.findFragmentByTag(LEFT_TAG);
        if (mLeftFragment == null) {
            mLeftFragment = new LeftFragment();
            transaction.add(miuix.media.R.id.left, mLeftFragment, LEFT_TAG);
        }
        //note
        mLastEditFragment = (BaseNoteDetailFragment) fm.findFragmentByTag(NOTE_TAG);
        // On a fresh start a placeholder plain-note editor is built from an empty entity but not
        // added. createPadNoteEditFragment needs mLeftFragment, which is assigned just above.
        // Restored editors get the same key and action listeners that the create helpers set on
        // new ones.
        if (mLastEditFragment == null) { //初始化一个笔记，用于启动页面的时候使用
            mLastEditFragment = mPcNoteFragment = createPadNoteEditFragment(new NoteLoadDataEntity(-1L, 0L, "", 0, Long.MIN_VALUE, false));
        } else if (mLastEditFragment instanceof PcNoteEditFragment || mLastEditFragment instanceof PcHybridNoteEditFragment) {
            mPcNoteFragment = mLastEditFragment;
            mLastEditFragment.setOutKeyListener(mLeftFragment.getKeyListener());
            mLastEditFragment.setActionListener(mPcNoteActionListener);
        } else if (mLastEditFragment instanceof PcWebMindNoteFragment) {
            mPcWebBrainFragment = mLastEditFragment;
            mLastEditFragment.setOutKeyListener(mLeftFragment.getKeyListener());
            mLastEditFragment.setActionListener(mPcWebBrainActionListener);
        } else if (mLastEditFragment instanceof PcHandWriteFragment) {
            mPcHandWriteFragment = mLastEditFragment;
            mLastEditFragment.setOutKeyListener(mLeftFragment.getKeyListener());
            mLastEditFragment.setActionListener(mPcHandWriteActionListener);
        }
        //todo
        mPcTodoFragment = (BaseTodoFragment) fm.findFragmentByTag(TODO_TAG);
        if (mPcTodoFragment == null) {
            mPcTodoFragment = PcTodoFragmentBuilder.newInstance(0);
        }
        // The listener is set whether the fragment was restored or new: action 1 locks the left
        // UI, 2 unlocks it, and other actions are ignored.
        mPcTodoFragment.setActionListener((action, bundle) -> {
            switch (action) {
                case 1:
                    if (mLeftFragment != null) {
                        mLeftFragment.lockUI(true);
                    }
                    break;
                case 2:
                    if (mLeftFragment != null) {
                        mLeftFragment.lockUI(false);
                    }
                    break;
            }
        });
        if (mTodoPresenter == null) {
            // Created once per activity instance; the cast holds because PcTodoFragmentBuilder
            // always returns a PcTodoListFragment.
            mTodoPresenter = new PcTodoListPresenter((PcTodoListFragment) mPcTodoFragment, SchedulerProvider.getInstance());
        }
        transaction.commit();
        // Runs the add synchronously, so the left fragment is attached before updateCurrentTab
        // calls it.
        fm.executePendingTransactions();
    }

    private final BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if ("com.miui.pcbridge.action.alarm.todo".equals(intent.getAction())) {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        showTodoRemind(intent);
                    }
                });
            }
        }
    };

    public void convertTodo(int category, String searchKey) {
        if (mCurTabIndex == 0) {
            mLeftFragment.setNotesListLaneVisible(View.GONE);
        }
        if (mCurTabIndex == 0) {
            if (!mPcTodoFragment.isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putInt("todo_list_type", category);
                mPcTodoFragment.setArguments(bundle);
            } else {
                mPcTodoFragment.changeTodoCategory(category);
            }
            getSupportFragmentManager()
                .beginTransaction()
                .replace(miuix.media.R.id.right, mPcTodoFragment, TODO_TAG)
                .commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
            updateCurrentTab(1);
        } else {
            mPcTodoFragment.changeTodoCategory(category);
        }
        if (!TextUtils.isEmpty(searchKey)) {
            ((PcTodoListFragment) mPcTodoFragment).enterSearchMode(searchKey);
        } else {
            ((PcTodoListFragment) mPcTodoFragment).exitSearchMode();
        }
    }

    public void convertNote() {
        if (mCurTabIndex == 1) {
            mLeftFragment.setNotesListLaneVisible(View.VISIBLE);
        }
        if (mCurTabIndex == 1) {
            replaceEditFragment();
            updateCurrentTab(0);
        }
    }

    /**
     * Acts only on the notes tab. If the current editor is not attached, as with the placeholder
     * after launch, the choice is posted: type 0 uses mPcNoteFragment, 1 the web-mind editor and
     * any other type the hand-write editor. An editor created there forces the load.
     */
    public void showNote(NoteLoadDataEntity entity, boolean force) {
        if (mCurTabIndex == 0) {
            if (!mLastEditFragment.isAdded()) {
                getWindow().getDecorView().post(() -> {
                    boolean realForce = force;
                    if (entity.getNoteType() == 0) {
                        mLastEditFragment = mPcNoteFragment;
                    } else if (entity.getNoteType() == 1) {
                        if (mPcWebBrainFragment == null) {
                            mPcWebBrainFragment = createPadWebBrainEditFragment(entity);
                            realForce = true;
                        }
                        mLastEditFragment = mPcWebBrainFragment;
                    } else {
                        if (mPcHandWriteFragment == null) {
                            mPcHandWriteFragment = createPadHandWriteEditFragment(entity);
                            realForce = true;
                        }
                        mLastEditFragment = mPcHandWriteFragment;
                    }
                    Log.i("PcMain", "mPcNoteFragment isAdd = " + mLastEditFragment.isAdded());
                    if (!mLastEditFragment.isAdded()) {
                        final FragmentManager fmg = getSupportFragmentManager();
                        getSupportFragmentManager()
                            .beginTransaction()
                            .add(miuix.media.R.id.right, mLastEditFragment, NOTE_TAG)
                            .commitAllowingStateLoss();
                        // The posted task may run after the activity is gone, so pending
                        // transactions are executed only while the manager is not destroyed.
                        if (!fmg.isDestroyed()) {
                            fmg.executePendingTransactions();
                        }
                    }
                    changeNote(entity, realForce);
                });
            } else {
                // The editor is attached. When the entity's type does not match the editor's
                // class, the current editor deletes its empty note first, then the cached editor
                // for the type replaces it. Example: a hybrid editor showing and a type 1 entity
                // means deleteEmptyPcNote on the hybrid editor, a swap to the web-mind editor,
                // then changeNote. Only types 0, 1 and 2 can cause a swap here.
                mLastEditFragment.setmIsFromPc(true);
                if (entity.getNoteType() == 0 && !(mLastEditFragment instanceof PcNoteEditFragment) && !(mLastEditFragment instanceof PcHybridNoteEditFragment)) {
                    if (mPcNoteFragment == null) {
                        mPcNoteFragment = createPadNoteEditFragment(entity);
                    }
                    mLastEditFragment.deleteEmptyPcNote();

                    mLastEditFragment = mPcNoteFragment;
                    replaceEditFragment();
                } else if (entity.getNoteType() == 1 && !(mLastEditFragment instanceof PcWebMindNoteFragment)) {
                    if (mPcWebBrainFragment == null) {
                        mPcWebBrainFragment = createPadWebBrainEditFragment(entity);
                    }
                    mLastEditFragment.deleteEmptyPcNote();

                    mLastEditFragment = mPcWebBrainFragment;
                    replaceEditFragment();
                } else if (entity.getNoteType() == 2 && !(mLastEditFragment instanceof PcHandWriteFragment)) {
                    if (mPcHandWriteFragment == null) {
                        mPcHandWriteFragment = createPadHandWriteEditFragment(entity);
                    }
                    mLastEditFragment.deleteEmptyPcNote();

                    mLastEditFragment = mPcHandWriteFragment;
                    replaceEditFragment();
                }
                changeNote(entity, force);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the left fragment first, and its handling does not change the value returned
        // from the default handling.
        mLeftFragment.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mLeftFragment.onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        mLeftFragment.onKeyShortCut(keyCode, event);
        return super.onKeyShortcut(keyCode, event);
    }

    /**
     * Back does nothing here; super is not called, so Back does not close the activity.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Replaces whatever sits in the right container with mLastEditFragment under NOTE_TAG.
     * Committing with state loss allowed lets this run after state is saved, and the transaction
     * executes at once unless the manager is destroyed.
     */
    private void replaceEditFragment() {
        final FragmentManager fmg = getSupportFragmentManager();
        getSupportFragmentManager()
            .beginTransaction()
            .replace(miuix.media.R.id.right, mLastEditFragment, NOTE_TAG)
            .commitAllowingStateLoss();
        if (!fmg.isDestroyed()) {
            fmg.executePendingTransactions();
        }
    }

    @Override
    protected void onDestroy() {
        // Reverses onCreate: broadcasts run_state 0, shows the float guide again, clears the live
        // state and restores sync.
        super.onDestroy();
        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.runstate.change");
        intent.putExtra("run_state", 0);
        sendBroadcast(intent);
        FloatWindowManagerService.changeGuideVisible(true);
        DualScreenManager.getInstance().setPcActivityLiveState(false);
        SyncUtils.recoverSyncIfPcStop(this, mXiaomiAccount);
    }

    /**
     * The three creators differ only in the action listener they attach; PcNoteFragmentBuilder
     * picks the concrete class from the entity's note type. Each one needs mLeftFragment to be
     * set.
     */
    private BaseNoteDetailFragment createPadNoteEditFragment(NoteLoadDataEntity entity) {
        BaseNoteDetailFragment f = PcNoteFragmentBuilder.newInstance(entity);
        f.setOutKeyListener(mLeftFragment.getKeyListener());
        f.setActionListener(mPcNoteActionListener);
        return f;
    }

    private BaseNoteDetailFragment createPadWebBrainEditFragment(NoteLoadDataEntity entity) {
        BaseNoteDetailFragment f = PcNoteFragmentBuilder.newInstance(entity);
        f.setOutKeyListener(mLeftFragment.getKeyListener());
        f.setActionListener(mPcWebBrainActionListener);
        return f;
    }

    private BaseNoteDetailFragment createPadHandWriteEditFragment(NoteLoadDataEntity entity) {
        BaseNoteDetailFragment f = PcNoteFragmentBuilder.newInstance(entity);
        f.setOutKeyListener(mLeftFragment.getKeyListener());
        f.setActionListener(mPcHandWriteActionListener);
        return f;
    }

    /**
     * The first alarm creates the dialog and shows it on the decor view; alarms that arrive while
     * it is open are added to the same dialog. Cancel clears the reference and sends an alarm
     * result with screen_id 1 by local broadcast; confirm only clears the reference.
     */
    private void showTodoRemind(Intent intent) {
        if (mTodoRemindDialog == null) {
            mTodoRemindDialog = new PcTodoRemindDialog(this, R.layout.pc_remind_todo_dialog, new PcTodoRemindDialog.ActionListener() {
                @Override
                public void onCancel() {
                    mTodoRemindDialog = null;
                    Intent intent = new Intent();
                    intent.setAction("com.miui.pcbridge.action.alarm.result");
                    intent.putExtra("screen_id", 1);
                    LocalBroadcastManager.getInstance(PcMainActivity.this).sendBroadcast(intent);
                }

                @Override
                public void onConfirm() {
                    mTodoRemindDialog = null;
                }
            });
            mTodoRemindDialog.addData(intent);
            mTodoRemindDialog.show(getWindow().getDecorView());
        } else {
            mTodoRemindDialog.addData(intent);
        }
    }

    private void updateCurrentTab(int curTabIndex) {
        mCurTabIndex = curTabIndex;
        mLeftFragment.setCurrentTab(curTabIndex);
    }

    private void changeNote(NoteLoadDataEntity entity, boolean force) {
        // Records the note id in the left fragment as the last one viewed, then loads the entity
        // into the current editor.
        mLeftFragment.setLastViewNoteId(entity.getNoteId());
        mLastEditFragment.setmIsFromPc(true);
        mLastEditFragment.changeNote(entity);
    }

    //返回当前笔记详情是否为空（PcHybridNoteEditFragment或者PcNoteEditFragment）
    public boolean isNoteDateEmpty() {
        return mLastEditFragment != null &&
            mLastEditFragment.isDataEmpty() &&
            (mLastEditFragment instanceof PcHybridNoteEditFragment || mLastEditFragment instanceof PcNoteEditFragment);
    }

    //返回当前笔记详情是否为空(PcWebMindNoteFragment)
    public boolean isMindDateEmpty() {
        return mLastEditFragment != null &&
            mLastEditFragment.isDataEmpty() &&
            mLastEditFragment instanceof PcWebMindNoteFragment;
    }

    public boolean isBlankViewShow() {
        return mLastEditFragment != null && mLastEditFragment.isBlankViewShow();
    }

    /**
     * Codes handled: 10 passes the saved note id to the left fragment (-2 if the bundle lacks it),
     * 21 exits search and 11 asks the left fragment to make a mind note from the data. The
     * web-mind and hand-write listeners below handle only 21.
     */
    private final FragmentActionListener mPcNoteActionListener = new FragmentActionListener() {
        @Override
        public void onAction(int action, Bundle data) {
            switch (action) {
                case 10:
                    if (mLeftFragment != null && mLastEditFragment != null) {
                        mLeftFragment.onNewNoteSaved(data.getLong("new_note_id", -2L));
                    }
                    break;
                case 21:
                    if (mLeftFragment != null && mLastEditFragment != null) {
                        mLeftFragment.exitSearchMode();
                    }
                    break;
                case 11:
                    if (mLeftFragment != null) {
                        mLeftFragment.createMindNoteFromNormalNote(data);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private final FragmentActionListener mPcWebBrainActionListener = new FragmentActionListener() {
        @Override
        public void onAction(int action, Bundle data) {
            switch (action) {
                case 21:
                    if (mLeftFragment != null && mLastEditFragment != null) {
                        mLeftFragment.exitSearchMode();
                    }
                    break;
            }
        }
    };

    private final FragmentActionListener mPcHandWriteActionListener = new FragmentActionListener() {
        @Override
        public void onAction(int action, Bundle extra) {
            switch (action) {
                case 21:
                    if (mLeftFragment != null && mLastEditFragment != null) {
                        mLeftFragment.exitSearchMode();
                    }
                    break;
            }
        }
    };

    private void initActivityResultLauncher() {
        // RESULT_FIRST_USER or 666 stops further prompting, and -3 prompts again. Any other code
        // leaves the flag set, so a later onNewIntent can prompt again.
        toCtaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CtaActivityResult() {
            @Override
            public void onCtaActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_FIRST_USER)
                    needShowCtaDialog = false;
                else if (result.getResultCode() == 666)
                    needShowCtaDialog = false;
                else if (result.getResultCode() == -3)
                    requestCta();
            }
        });
    }

    private void requestCta() {
        // Prompts only when the launcher exists, the flag is set, the CTA is not yet accepted and
        // the new permission style is supported.
        if (toCtaLauncher != null && needShowCtaDialog && !PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle()) {
            PermissionNewUtils.showCtaDialog(toCtaLauncher);
        }
    }
}
