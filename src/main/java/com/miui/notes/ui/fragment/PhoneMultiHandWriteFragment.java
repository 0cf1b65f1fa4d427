package com.miui.notes.ui.fragment;

import aj.DeviceUtils2;
import aj.PathUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import cd.StringResIds;

import cj.HeaderClickListener;
import cj.PreviewClickListener;

import com.miui.libhandwritingpreview.view.MiuiHandWritingPreview;
import com.miui.notes.R;
import com.miui.notes.feature.folder.ChooserFolderDialogActivity;
import com.miui.notes.home.PrivateNotesListActivity;
import com.miui.notes.store.NoteQuery;
import com.miui.notes.store.NoteStore;
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteDataUtils;
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteNote;

import d.ActivityLauncher;

import e.StartActivityForResult;

import ef.NoteMenuHelper;

import ej.DeleteConfirmListener;
import ej.NoteDismissListener;
import ej.OperationReceiver;

import ah.ResultCallback;

import ic.CreationEngine;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;

import p4.LoadFileCallback;

import pj.WorkingNote;

import re.Logger2;

import sb.AppStateHolder;

import sf.NoteDialog;

import u8.AppContext;

import v8.WeakReceiver;

import z8.DeviceTypeUtils;

import bj.CursorLoaderCallbacks;

import j1.Loader;

import y9.NoOpClickListener;

import a3.ErrorLogger;

import k1.BroadcastManager;

import al.PageAdjustEngine;

/**
 * 手机端多页手写笔记编辑页面
 */
public class PhoneMultiHandWriteFragment extends DialogManagedFragment implements AppStateHolder.StateListener {
    public MiuiHandWritingPreview handWritingPreview;
    public WorkingNote workingNote;
    public MultiHandWriteNote noteEntity;
    public boolean fromPrivateList;
    public ProgressDialog progressDialog;
    public NoteMenuHelper passwordLockController;
    public boolean needConfirmPassword = false;
    public long noteId;
    public long entityId;
    public FrameLayout rootLayout;
    public PageAdjustEngine pageRenderer;

    public long lastUpdateTime;
    public OperationReceiver operationReceiver;
    public android.view.View headerView;
    public View loadingContainer;
    public List<Integer> pendingPageIndexes;

    @Override
    public void onExportProgress(int percentDone) {
        Intent intent = new Intent("export_operation_intent");
        intent.putExtra("operationType", "onProgress");
        intent.putExtra("percentDone", percentDone);
        androidx.datastore.preferences.protobuf.e_2.l(percentDone, "Fragment receive: MSG_FRAGMENT_EXPORT_ON_PROGRESS: ", "PhoneHandWriteFragment");
        AppContext appContext = AppContext.instance;
        BroadcastManager.getInstance(AppContext.Companion.getContext()).sendBroadcast(intent);
    }

    public final ActivityLauncher<Intent> chooserLauncher =
        registerForActivityResult(new StartActivityForResult(), new PhoneMultiHandWriteFragment$IntentResultCallback());

    public final NoteMenuHelper.ActionListener hideNoteListener = new HideNoteListener();

    public final NoteMenuHelper.LockStateListener lockStateListener = new NoteMenuHelper.LockStateListener() {
        @Override
        public boolean needsPassword() {
            return entityId == -4L &&
                    (!fromPrivateList || needConfirmPassword);
        }

        @Override
        public void onLockStateChanged(NoteMenuHelper controller, int lockState) {
            super.onLockStateChanged(controller, lockState);
            androidx.appcompat.widget.a_2.i(lockState, "LockStateListener onLockStateChanged: ", "PhoneHandWriteFragment");
            if (lockState == 2) {
                needConfirmPassword = false;
                Logger2.info("PhoneHandWriteFragment", "Password unlocked, reset mNeedConfirmPass to false");
            }
        }
    };

    public final DownloadReceiver downloadReceiver = new DownloadReceiver(this);

    /**
     * 下载广播接收器
     */
    public static final class DownloadReceiver extends WeakReceiver<PhoneMultiHandWriteFragment> {
        public DownloadReceiver(Object owner) {
            super(owner);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAlive()) return;

            PhoneMultiHandWriteFragment fragment = ref.get();

            if (fragment.handWritingPreview != null) {
                MultiHandWriteNote note = MultiHandWriteDataUtils.queryNoteById(fragment.noteId);
                if (note != null && TextUtils.equals(intent.getStringExtra("entName"), note.entName)) {
                    fragment.handWritingPreview.loadFile(note.getDir() + "/multi_page_ent.ent", new LoadFileCallback(fragment, 3));
                    if (fragment.loadingContainer != null && fragment.loadingContainer.getVisibility() == View.VISIBLE) {
                        fragment.loadingContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 移动笔记任务
     */
    public static final class MoveNotesTask extends AsyncTask {
        public final long targetFolderId;
        public final long[] noteIds;
        public final String folderName;

        public MoveNotesTask(PhoneMultiHandWriteFragment fragment, long[] ids, long folderId, String name) {
            fragmentRef = new WeakReference<>(fragment);
            folderName = name;
            noteIds = ids;
            targetFolderId = folderId;
        }

        @Override
        public Object doInBackground(Object[] params) {
            PhoneMultiHandWriteFragment fragment = fragmentRef.get();
            if (fragment == null)
                return null;

            Logger2.info("PhoneHandWriteFragment", "doInBackground...");

            return NoteStore.moveNotes(fragment.getActivity(), noteIds, targetFolderId);

        }

        @Override
        public void onPostExecute(Object o) {
            Integer result = (Integer) o;
            super.onPostExecute(result);

            if (result != null) {
                PhoneMultiHandWriteFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    return;
                }
                Activity activity = fragment.getActivity();
                String tip;
                if (targetFolderId == 0L) {
                    tip = activity.getString(StringResIds.format_move_note_out_folder);
                } else {
                    tip = activity.getString(StringResIds.format_move_note_to_folder, new Object[]{folderName});
                }
                AppContext appContext = AppContext.instance;
                Toast.makeText(AppContext.Companion.getContext(), tip, Toast.LENGTH_SHORT).show();
            }

        }

        public final WeakReference<PhoneMultiHandWriteFragment> fragmentRef;
    }

    /**
     * 隐藏笔记监听器
     */
    private class HideNoteListener implements NoteMenuHelper.ActionListener {

        @Override
        public void onAction(int messageType) {
            if (messageType == 5102) {
                PhoneMultiHandWriteFragment fragment = PhoneMultiHandWriteFragment.this;
                fragment.entityId = -4L;

                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }

                AppContext appContext = AppContext.instance;
                Toast.makeText(AppContext.Companion.getContext(), StringResIds.toast_notes_hidden_edit_new, Toast.LENGTH_SHORT).show();
                NoteStore.hideNotes(fragment.getContext(), new long[]{fragment.noteId});
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.NoteTheme_Edit);


        int lockState = (savedInstanceState != null)
                ? savedInstanceState.getInt("password_lock_state", 0)
                : 0;
        Logger2.info("PhoneHandWriteFragment", "initPasswordController: lockState = " + lockState);
        passwordLockController = new NoteMenuHelper(this, lockState);
        passwordLockController.actionListener = hideNoteListener;
        passwordLockController.lockStateListener = lockStateListener;
        if (passwordLockController.lockStateListener != null) {
            passwordLockController.lockStateListener.onLockStateChanged(passwordLockController, passwordLockController.lockState);
        }

        if (pageRenderer == null) {
            pageRenderer = new PageAdjustEngine();
        }

        operationReceiver = new OperationReceiver(this);

        IntentFilter filter = new IntentFilter("operation_intent");
        filter.addAction("adjust_page_size_intent");
        AppContext appContext = AppContext.instance;
        BroadcastManager.getInstance(AppContext.Companion.getContext()).registerReceiver(operationReceiver, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化自定义标题栏
        HeaderClickListener headerClickListener = new HeaderClickListener(this, this);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final android.view.View customView = inflater.inflate(R.layout.phone_hand_write_note_header, (ViewGroup) getView(), false /* attachToRoot */);

        final android.view.View shareView = customView.findViewById(R.id.share);
        shareView.setOnClickListener(headerClickListener);

        final android.view.View homeView = customView.findViewById(R.id.home);
        homeView.setOnClickListener(headerClickListener);

        headerClickListener.moreView = customView.findViewById(R.id.more);
        headerClickListener.moreView.setOnClickListener(headerClickListener);

        headerView = customView;
        getActionBar().setCustomView(headerView, new ActionBar.LayoutParams(
                /*width=*/ViewGroup.LayoutParams.MATCH_PARENT,
                /*height=*/ViewGroup.LayoutParams.MATCH_PARENT));
        Context context = getActivity();
        if (context != null && context.getResources() != null) {
            getActionBar().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.v8_placeholder));
        }
        setImmersionMenuEnabled(true);

        Intent intent = null;
        if (getActivity() != null) {
            intent = getActivity().getIntent();
        }
        if (intent != null) {
            if (intent.hasExtra("intent_extra_data_key")) {
                intent.getStringExtra("intent_extra_data_key");
            }

            fromPrivateList = PrivateNotesListActivity.openedFromPrivateList;
            PrivateNotesListActivity.openedFromPrivateList = false;


            Activity activity = getActivity();
            if (activity != null) {
                if (fromPrivateList) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }

            String mpfPath = intent.getStringExtra("extra_mpf_path");
            if (mpfPath != null && !mpfPath.isEmpty()) {
                Log.d("PhoneHandWriteFragment", "setupIntentData: 通过 mpfPath 打开, mpfPath=" + mpfPath);
                noteEntity = new MultiHandWriteNote();
                noteEntity.entName = mpfPath;
                noteEntity.title = "";
                noteEntity.createTime = System.currentTimeMillis();
                noteEntity.modifiedTime = System.currentTimeMillis();
                if (handWritingPreview != null) {
                    handWritingPreview.loadFile(mpfPath, new LoadFileCallback(this, 3));
                }
            } else {

                long intentId = intent.getLongExtra(Intent.EXTRA_UID, 0L);
                noteId = intentId;
                MultiHandWriteNote note = MultiHandWriteDataUtils.queryNoteById(intentId);
                noteEntity = note;
                WorkingNote loadedNote = WorkingNote.Loader.load(noteId);
                workingNote = loadedNote;

                String entityName = "null";
                String wnEntName = "null";
                if (noteEntity != null) {
                    entityName = noteEntity.toString();
                    wnEntName = noteEntity.entName;
                }
                String workingEntName = (workingNote != null) ? workingNote.entName : "null";
                androidx.activity.b_2.j(new StringBuilder("setupIntentData: mNoteId=").append(noteId).append(", entity=").append(entityName).append(", entName=").append(wnEntName).append(", workingNote.entName="), workingEntName, "PhoneHandWriteFragment");

                if (noteEntity != null) {
                    MultiHandWriteNote entity = noteEntity;
                    entityId = entity.id;
                    if (handWritingPreview != null) {

                        boolean isGalnoliaSignalPage = entity.galnoliaSignalPage;

                        Log.d("PhoneHandWriteFragment", androidx.fragment.app.l_2.k("updateUI: isGalnoliaSignalPage=", ", entName=", isGalnoliaSignalPage)
                                .append(entity.entName).append(", entDir=").append(entity.getDir()).toString());

                        if (workingNote != null && isGalnoliaSignalPage) {
                            AppContext appContext = AppContext.instance;
                            String singlePagePath = PathUtils.getSinglePagePath(AppContext.Companion.getContext(), workingNote.entName);
                            androidx.datastore.preferences.protobuf.e_2.o("updateUI: \u5355\u9875\u624b\u5199, path=", singlePagePath, "PhoneHandWriteFragment");
                            if (singlePagePath != null) {

                                handWritingPreview.loadFile(singlePagePath, new LoadFileCallback(this, 3));
                            }
                        } else {
                            String entName = entity.entName;
                            String loadPath;
                            if (entName != null && entName.startsWith(File.separator) && entName.endsWith(".mpf")) {
                                loadPath = entName;
                            } else {
                                loadPath = (entity.getDir() + "/multi_page_ent.ent");
                            }
                            androidx.datastore.preferences.protobuf.e_2.o("updateUI loadPath=", loadPath, "PhoneHandWriteFragment");

                            handWritingPreview.loadFile(loadPath, new LoadFileCallback(this, 3));
                        }
                    }
                    if (handWritingPreview != null) {
                        handWritingPreview.setTitle(noteEntity.title);
                        MiuiHandWritingPreview previewView = handWritingPreview;
                        MultiHandWriteNote titleEntity = noteEntity;
                        AppContext appContext = AppContext.instance;
                        AppContext.Companion.getContext();
                        previewView.setTitleTime(DeviceUtils2.getTimeType() == 0 ? titleEntity.createTime : titleEntity.modifiedTime);
                    }
                }
            }
        }

        // 注册下载广播
        Context context1 = getActivity();
        if (context1 == null) return;

        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.miui.notes.handwrite.download");

        if (DeviceTypeUtils.isAtLeastTiramisu()) {
            context1.registerReceiver(downloadReceiver, downloadFilter, Context.RECEIVER_EXPORTED);
        } else {
            context1.registerReceiver(downloadReceiver, downloadFilter);
        }
    }

    @Override
    public void onDestroy() {
        if (passwordLockController != null) {
            passwordLockController.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (handWritingPreview != null) {
            handWritingPreview.release();
        }

        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(downloadReceiver);

                AppContext appContext = AppContext.instance;
                BroadcastManager.getInstance(AppContext.Companion.getContext()).unregisterReceiver(operationReceiver);
            }
        } catch (Exception e) {
            androidx.fragment.app.l_2.l(e, new StringBuilder("exception:"), "PhoneHandWriteFragment");
        }

        pageRenderer = null;
        dismissProgressDialog();
        AppStateHolder.ImageCache.getInstance().unregisterListener(this);
    }

    @Override
    public android.view.View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final android.view.View root = inflater.inflate(
                R.layout.phone_multi_hand_write_fragment, container, false /* attachToRoot */);

        loadingContainer = root.findViewById(R.id.loading_container);
        loadingContainer.setOnClickListener(new NoOpClickListener());

        rootLayout = (FrameLayout) root;

        handWritingPreview = new MiuiHandWritingPreview(rootLayout.getContext(), null);
        rootLayout.addView(handWritingPreview, /*index=*/ 0);
        handWritingPreview.refreshActivityState();
        handWritingPreview.setPreviewOnClick(new PreviewClickListener(this, 3));
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        if (menuId == R.id.hide) {

            if (handWritingPreview != null) {
                if (noteId < 0 || (TextUtils.isEmpty(handWritingPreview.getTitle()) && handWritingPreview.isAllPagesEmpty())) {
                    AppContext appContext = AppContext.instance;
                    Toast.makeText(AppContext.Companion.getContext(), StringResIds.error_hide_empty_note, Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (passwordLockController != null) {
                    passwordLockController.requestAction(5102);
                }
            }
            return true;
        } else if (menuId == R.id.unhide) {
            AppContext appContext = AppContext.instance;
            Toast.makeText(AppContext.Companion.getContext(), StringResIds.toast_notes_unhidden, Toast.LENGTH_SHORT).show();
            entityId = 0L;

            Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            NoteStore.unhideNotes(getContext(), new long[]{noteId});
            return true;
        } else if (menuId == R.id.move_to) {

            String selection = "_id <> " + entityId;
            NoteQuery.queryFolders(getLoaderManager(), new PhoneMultiHandWriteFragment.MoveNotesLoaderCallbacks(), selection);
            return true;
        } else if (menuId == R.id.delete) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog_Theme_DayNight_Danger);
            builder.setTitle(StringResIds.new_alert_title_delete);
            builder.setMessage(StringResIds.alert_message_delete_note);
            builder.setPositiveButton(StringResIds.menu_delete, new DeleteConfirmListener(this, 0));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 移动笔记的 LoaderCallback
     */
    public final class MoveNotesLoaderCallbacks extends CursorLoaderCallbacks.Base {

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (loader.id == 2 && data != null) {
                PhoneMultiHandWriteFragment fragment = PhoneMultiHandWriteFragment.this;
                long[] noteIds = new long[]{fragment.noteId};
                if (data.getCount() <= 0 && fragment.entityId <= 0L) {
                    final NoteDialog dialog = new NoteDialog(fragment.getActivity());
                    dialog.setOnDismissListener(new NoteDismissListener(fragment, noteIds));
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        dialog.show();
                        fragment.addManagedDialog(dialog);
                    }
                } else {
                    long entityId = fragment.entityId;
                    if (fragment.getActivity() != null) {
                        int requestCode = ChooserFolderDialogActivity.requestCode;
                        ChooserFolderDialogActivity.Launcher.launch(fragment, fragment.chooserLauncher, noteIds, entityId);
                    }
                }
                data.close();
                fragment.getLoaderManager().destroyLoader(2);
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (passwordLockController != null) {
            outState.putInt("password_lock_state", passwordLockController.lockState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        needConfirmPassword = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (passwordLockController != null) {
            if (entityId == -4L &&
                    (!fromPrivateList || needConfirmPassword)) {
                ErrorLogger.appendAndLog(new StringBuilder("PhoneMultiHandWriteFragment onResume: mLockState="), passwordLockController.lockState, "PhoneHandWriteFragment");
                passwordLockController.checkPassword();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (passwordLockController != null) {
            passwordLockController.stop();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.send_to_desktop);
        item.setVisible(false);
        item = menu.findItem(R.id.set_alarm);
        item.setVisible(false);


        boolean isInHiddenNotes = entityId == -4L;

        menu.findItem(R.id.hide).setVisible(!isInHiddenNotes);
        menu.findItem(R.id.unhide).setVisible(isInHiddenNotes);
        menu.findItem(R.id.move_to).setVisible(!isInHiddenNotes);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.normal_note_edit_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onExportCompleted(int exportType, String path) {
        releaseOffscreenPages();

        Intent intent = new Intent("export_operation_intent");
        intent.putExtra("operationType", "onCompleted");
        intent.putExtra("isCompletedSuccess", true);
        intent.putExtra("completedPath", path);
        androidx.datastore.preferences.protobuf.e_2.o("EXPORT_completedPath:", path, "PhoneHandWriteFragment");
        intent.putExtra("exportType", exportType);
        AppContext appContext = AppContext.instance;
        BroadcastManager.getInstance(AppContext.Companion.getContext()).sendBroadcast(intent);
    }

    @Override
    public void onExportFailed(int exportType, String path) {
        dismissProgressDialog();
        Log.e("PhoneHandWriteFragment", "export error:" + 1);

        // 释放离屏页面缓存
        releaseOffscreenPages();

        Intent intent = new Intent("export_operation_intent");
        intent.putExtra("operationType", "onCompleted");
        intent.putExtra("isCompletedSuccess", false);
        intent.putExtra("completedPath", path);
        Log.d("PhoneHandWriteFragment", "EXPORT_completedPath:" + path);
        intent.putExtra("exportType", exportType);
        AppContext appContext = AppContext.instance;
        BroadcastManager.getInstance(AppContext.Companion.getContext()).sendBroadcast(intent);
    }

    /**
     * 释放当前页前后 4 页以外的页面缓存
     */
    public void releaseOffscreenPages() {
        if (pendingPageIndexes == null || pendingPageIndexes.isEmpty()) {
            return;
        }

        if (!isCurrentItemReady()) {
            pendingPageIndexes = null;
            return;
        }

        int currentPage = handWritingPreview.getCurrentItemView().pageInfo.currentIndex;

        for (Integer pageIndex : pendingPageIndexes) {
            boolean isVisible = (pageIndex >= currentPage - 4) && (pageIndex <= currentPage + 4);

            if (isVisible)
                continue;

            CreationEngine engine = (CreationEngine) handWritingPreview.getCurrentItemView().getCreationEngine();
            engine.renderer.pageCache.release(pageIndex);
        }

        pendingPageIndexes = null;
    }

    public boolean isCurrentItemReady() {
        return handWritingPreview.getCurrentItemView() != null
                && handWritingPreview.getCurrentItemView().pageInfo != null
                && handWritingPreview.getCurrentItemView().getCreationEngine() != null
                && ((CreationEngine) handWritingPreview.getCurrentItemView().getCreationEngine()).renderer != null;
    }

    @Override
    public void onPagesSelected(List<Integer> pageIndexes) {
        releaseOffscreenPages();

        pendingPageIndexes = pageIndexes;
        if (isCurrentItemReady()) {
            CreationEngine engine = (CreationEngine) handWritingPreview.getCurrentItemView().getCreationEngine();
            engine.renderer.exportRenderer.renderPages(pageIndexes, 1440, new ResultCallback(12));
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
