/*
 * Shows a multi-page handwritten note read-only in a MiuiHandWritingView and handles its menu
 * actions: hide, unhide, move, delete and share, plus password locking and export progress
 * broadcasts. onCreate sets up the password controller and a local operation receiver.
 * onInflateView builds the view tree and the preview, and onActivityCreated then reads the
 * launching intent: it either loads an .mpf path directly or queries the note by id, then
 * registers the download receiver. The field entityId holds the note's folder id, and the value -4
 * marks a hidden note; it decides which menu items show, whether FLAG_SECURE is set and whether
 * the note unlocks on resume. onPagesSelected and the export callbacks share pendingPageIndexes,
 * which releases page background images that lie outside a window around the current page.
 */
package com.miui.notes.ui.fragment;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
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



import com.miui.handwriting.common.MiuiHandWritingView;
import com.miui.notes.R;
import com.miui.notes.feature.folder.ChooserFolderDialogActivity;
import com.miui.notes.home.PrivateNotesNaviActivity;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.HandoffHelper;
import com.miui.notes.ui.IFragmentController;
import com.miui.notes.ui.PhoneExportShareActivity;
import cache.ShareCache;
import com.miui.notes.ui.PhoneMultiHandWriteHeaderController;
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteDataUtils;
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteEntity;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import com.miui.notes.controller.PasswordController;

import ej.OperationReceiver;



import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;

import com.miui.handwriting.common.listener.CommonPageLoadListener;


import com.miui.common.tool.Logger;

import state.AppStateHolder;

import com.miui.notes.feature.folder.CreateFolderDialog;

import appcontext.AppContextHolder;

import com.miui.common.base.SafeBroadcastReceiver;


import com.miui.notes.tool.util.CursorLoaderBuilder;

import androidx.loader.content.Loader;



import androidx.localbroadcastmanager.content.LocalBroadcastManager;


/**
 * 手机端多页手写笔记编辑页面
 */
public class PhoneMultiHandWriteFragment extends DialogManagedFragment implements AppStateHolder.Listener, PhoneMultiHandWriteHeaderController.HeaderOperationCallback {
    /**
     * Created in onInflateView with writing disabled, and released in onDestroyView; it is null
     * until the view is inflated, so callers check it first.
     */
    public MiuiHandWritingView handWritingPreview;
    /**
     * Either the row queried by noteId, which is null when the query finds nothing, or a bare
     * entity built from an .mpf path with an empty title and the current time.
     */
    public MultiHandWriteEntity noteEntity;
    /**
     * Copied from the static PrivateNotesNaviActivity.ACTION_FROM_PRIVACY, which is reset to false
     * right away, so only the one open that follows sees it as true.
     */
    public boolean fromPrivateList;
    public ProgressDialog progressDialog;
    public PasswordController passwordLockController;
    /**
     * The last state reported to lockStateListener, stored under "password_lock_state" in the
     * saved state; the value 2 is treated as unlocked.
     */
    public int lockState;
    /**
     * Set to true on every pause and cleared when the lock state becomes 2; together with
     * fromPrivateList it decides whether a hidden note is unlocked again.
     */
    public boolean needConfirmPassword = false;
    /**
     * Read from Intent.EXTRA_UID with a default of 0; on the .mpf path branch it keeps its
     * default.
     */
    public long noteId;
    /**
     * The note's folder id: -4 after a successful hide, 0 after unhide. It also gives the folder
     * to leave out when moving.
     */
    public long entityId;
    public FrameLayout rootLayout;

    public long lastUpdateTime;
    public IFragmentController controller;
    public OperationReceiver operationReceiver;
    public android.view.View headerView;
    public View loadingContainer;
    /**
     * The page indexes whose thumbnails the last onPagesSelected requested; releaseOffscreenPages
     * uses them once and then sets the field to null.
     */
    public List<Integer> pendingPageIndexes;

    /**
     * Sends the percentage as an in-process local broadcast on "export_operation_intent" with
     * operationType "onProgress", for whatever export screen has registered for it.
     */
    public void onExportProgress(int percentDone) {
        Intent intent = new Intent("export_operation_intent");
        intent.putExtra("operationType", "onProgress");
        intent.putExtra("percentDone", percentDone);
        Log.d("PhoneHandWriteFragment", "Fragment receive: MSG_FRAGMENT_EXPORT_ON_PROGRESS: " + percentDone);
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Registered in the field initializer, that is before the fragment is created, as the Activity
     * Result API requires; the folder chooser is launched through it.
     */
    public final ActivityResultLauncher<Intent> chooserLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PhoneMultiHandWriteFragment$IntentResultCallback());

    public final PasswordController.OnSetPasswordListener hideNoteListener = new HideNoteListener();

    /**
     * shouldAutoLock uses the same test as onResume. A hidden note (entityId -4) opened from the
     * private list gives false until the first pause; after a pause, needConfirmPassword makes it
     * true.
     */
    public final PasswordController.LockStateListener lockStateListener = new PasswordController.SimpleLockStateListener() {
        @Override
        public boolean shouldAutoLock() {
            return entityId == -4L &&
                    (!fromPrivateList || needConfirmPassword);
        }

        @Override
        public void onLockStateChanged(PasswordController controller, int lockState) {
            super.onLockStateChanged(controller, lockState);
            Log.d("PhoneHandWriteFragment", "LockStateListener onLockStateChanged: " + lockState);
            PhoneMultiHandWriteFragment.this.lockState = lockState;
            // Once unlocked, the flag is cleared so that only a later pause asks for the password
            // again.
            if (lockState == 2) {
                needConfirmPassword = false;
                Logger.INSTANCE.i("PhoneHandWriteFragment", "Password unlocked, reset mNeedConfirmPass to false");
            }
        }
    };

    /**
     * Registered on the activity in onActivityCreated and unregistered in onDestroyView.
     */
    public final DownloadReceiver downloadReceiver = new DownloadReceiver(this);

    /**
     * 下载广播接收器
     */
    public static final class DownloadReceiver extends SafeBroadcastReceiver<PhoneMultiHandWriteFragment> {
        public DownloadReceiver(PhoneMultiHandWriteFragment owner) {
            super(owner);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!hasReference()) return;

            PhoneMultiHandWriteFragment fragment = getWkObject();

            if (fragment.handWritingPreview != null) {
                // Queries the note again by noteId and compares the broadcast's "entName" extra
                // with it; on a match it always reloads "<entDir>/multi_page_ent.ent" and hides
                // the loading view.
                MultiHandWriteEntity note = MultiHandWriteDataUtils.queryNoteById(fragment.noteId);
                if (note != null && TextUtils.equals(intent.getStringExtra("entName"), note.entName)) {
                    fragment.handWritingPreview.load(note.observeEntDir() + "/multi_page_ent.ent", new LoadFileCallback(fragment));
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

            Logger.INSTANCE.i("PhoneHandWriteFragment", "doInBackground...");

            // The result is cast to Integer in onPostExecute; a null return, when the fragment is
            // gone, skips the toast.
            return NoteStore.move(fragment.getActivity(), noteIds, targetFolderId);

        }

        @Override
        public void onPostExecute(Object o) {
            Integer result = (Integer) o;
            super.onPostExecute(result);

            if (result != null) {
                PhoneMultiHandWriteFragment fragment = fragmentRef.get();
                Activity activity = fragment != null ? fragment.getActivity() : null;
                if (activity == null) {
                    return;
                }
                String tip;
                // Folder id 0 selects the "moved out of folder" text; any other id formats the
                // folder name into the message.
                if (targetFolderId == 0L) {
                    tip = activity.getString(R.string.format_move_note_out_folder);
                } else {
                    tip = activity.getString(R.string.format_move_note_to_folder, new Object[]{folderName});
                }
                        Toast.makeText(AppContextHolder.getAppContext(), tip, Toast.LENGTH_SHORT).show();
            }

        }

        public final WeakReference<PhoneMultiHandWriteFragment> fragmentRef;
    }

    /**
     * 隐藏笔记监听器
     */
    private class HideNoteListener extends PasswordController.SimpleOnSetPasswordListener {

        @Override
        public void onSuccess(int messageType) {
            if (messageType == 5102) {
                PhoneMultiHandWriteFragment fragment = PhoneMultiHandWriteFragment.this;
                fragment.entityId = -4L;

                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }

                        Toast.makeText(AppContextHolder.getAppContext(), R.string.toast_notes_hidden_edit_new, Toast.LENGTH_SHORT).show();
                NoteStore.hide(fragment.getContext(), new long[]{fragment.noteId});
            }
        }
    }

    /**
     * Restores the saved lock state, or 0 on a fresh start, before it hands that state to the
     * password controller. The local receiver takes "operation_intent" and
     * "adjust_page_size_intent", and onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.NoteTheme_Edit);


        int lockState = (savedInstanceState != null)
                ? savedInstanceState.getInt("password_lock_state", 0)
                : 0;
        Logger.INSTANCE.i("PhoneHandWriteFragment", "initPasswordController: lockState = " + lockState);
        passwordLockController = new PasswordController(this, true);
        passwordLockController.setOnSetPasswordListener(hideNoteListener);
        passwordLockController.setLockSateListener(lockStateListener, lockState);

        operationReceiver = new OperationReceiver(this);

        IntentFilter filter = new IntentFilter("operation_intent");
        filter.addAction("adjust_page_size_intent");
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).registerReceiver(operationReceiver, filter);
    }

    /**
     * Runs after onInflateView, so handWritingPreview normally exists; the null checks cover the
     * case where it does not.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化自定义标题栏
        PhoneMultiHandWriteHeaderController headerClickListener = new PhoneMultiHandWriteHeaderController(this, this);
        headerView = headerClickListener.onInflateView(LayoutInflater.from(getContext()), (ViewGroup) getView(), null);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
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
                // The extra is read and its value discarded.
                intent.getStringExtra("intent_extra_data_key");
            }

            // Reading the static and then resetting it makes the private-list flag apply to this
            // open only.
            fromPrivateList = PrivateNotesNaviActivity.ACTION_FROM_PRIVACY;
            PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = false;


            Activity activity = getActivity();
            if (activity != null) {
                if (fromPrivateList) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }

            // A non-empty "extra_mpf_path" takes priority over the note id: the file is loaded as
            // given, and noteId and entityId keep their current values.
            String mpfPath = intent.getStringExtra("extra_mpf_path");
            if (mpfPath != null && !mpfPath.isEmpty()) {
                Log.d("PhoneHandWriteFragment", "setupIntentData: 通过 mpfPath 打开, mpfPath=" + mpfPath);
                noteEntity = new MultiHandWriteEntity();
                noteEntity.entName = mpfPath;
                noteEntity.title = "";
                noteEntity.createdTime = System.currentTimeMillis();
                noteEntity.modifiedTime = System.currentTimeMillis();
                if (handWritingPreview != null) {
                    handWritingPreview.load(mpfPath, new LoadFileCallback(this));
                }
            } else {

                // With no path, the note is found by EXTRA_UID; when the query returns null,
                // nothing is loaded and entityId stays 0.
                long intentId = intent.getLongExtra(Intent.EXTRA_UID, 0L);
                noteId = intentId;
                MultiHandWriteEntity note = MultiHandWriteDataUtils.queryNoteById(intentId);
                noteEntity = note;

                String entityName = "null";
                String wnEntName = "null";
                if (noteEntity != null) {
                    entityName = noteEntity.toString();
                    wnEntName = noteEntity.entName;
                }
                Log.d("PhoneHandWriteFragment", "setupIntentData: mNoteId=" + noteId + ", entity=" + entityName + ", entName=" + wnEntName);

                if (noteEntity != null) {
                    MultiHandWriteEntity entity = noteEntity;
                    entityId = entity.folderId;
                    if (handWritingPreview != null) {

                        Log.d("PhoneHandWriteFragment", "updateUI: entName=" + entity.entName + ", entDir=" + entity.observeEntDir());
                        {
                            String entName = entity.entName;
                            String loadPath;
                            // An absolute .mpf entName, for example "/dir/a.mpf", is loaded
                            // directly; any other name, such as "a", loads observeEntDir() +
                            // "/multi_page_ent.ent".
                            if (entName != null && entName.startsWith(File.separator) && entName.endsWith(".mpf")) {
                                loadPath = entName;
                            } else {
                                loadPath = (entity.observeEntDir() + "/multi_page_ent.ent");
                            }
                            Log.d("PhoneHandWriteFragment", "updateUI loadPath=" + loadPath);

                            handWritingPreview.load(loadPath, new LoadFileCallback(this));
                        }
                    }
                    if (handWritingPreview != null) {
                        // Shows the title and sort date on page 0 of the preview.
                        handWritingPreview.setTitle(noteEntity.title, 0);
                        MiuiHandWritingView previewView = handWritingPreview;
                        MultiHandWriteEntity titleEntity = noteEntity;
                        previewView.setTitleTime(titleEntity.getSortDate());
                    }
                }
            }
        }

        // 注册下载广播
        Context context1 = getActivity();
        // Without an activity the download receiver is never registered; the later unregister in
        // onDestroyView then fails and is caught there.
        if (context1 == null) return;

        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.miui.notes.handwrite.download");

        // On API 33 and higher the export flag is passed explicitly; RECEIVER_EXPORTED lets
        // broadcasts from other apps reach this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context1.registerReceiver(downloadReceiver, downloadFilter, Context.RECEIVER_EXPORTED);
        } else {
            context1.registerReceiver(downloadReceiver, downloadFilter);
        }
    }

    /**
     * Undoes the setup from onCreate: it removes the local operation receiver and destroys the
     * password controller.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).unregisterReceiver(operationReceiver);
        if (passwordLockController != null) {
            passwordLockController.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (handWritingPreview != null) {
            handWritingPreview.release();
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as when onActivityCreated returned early, so the call is wrapped and the
        // error logged.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            Log.e("PhoneHandWriteFragment", "exception:" + e);
        }

        dismissProgressDialog();
        AppStateHolder.getInstance().removeListener(this);
    }

    /**
     * The loading container has an empty click listener so that taps do not pass through to the
     * preview. The preview is added at index 0 so it is drawn beneath the loading container.
     */
    @Override
    public android.view.View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final android.view.View root = inflater.inflate(
                R.layout.phone_multi_hand_write_fragment, container, false /* attachToRoot */);

        loadingContainer = root.findViewById(R.id.loading_container);
        loadingContainer.setOnClickListener(v -> { });

        rootLayout = (FrameLayout) root;

        handWritingPreview = new MiuiHandWritingView(rootLayout.getContext(), null);
        rootLayout.addView(handWritingPreview, /*index=*/ 0);
        handWritingPreview.setCanWrite(false);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        if (menuId == R.id.hide) {

            if (handWritingPreview != null) {
                // Refuses to hide when noteId is negative, or when page 0 has an empty title and
                // the content is empty.
                if (noteId < 0 || (TextUtils.isEmpty(handWritingPreview.getTitle(0)) && handWritingPreview.isContentEmpty())) {
                                Toast.makeText(AppContextHolder.getAppContext(), R.string.error_hide_empty_note, Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (passwordLockController != null) {
                    passwordLockController.setPassword(5102);
                }
            }
            return true;
        } else if (menuId == R.id.unhide) {
                Toast.makeText(AppContextHolder.getAppContext(), R.string.toast_notes_unhidden, Toast.LENGTH_SHORT).show();
            // Resetting entityId to 0 brings back the hide and move items and stops the unlock on
            // resume.
            entityId = 0L;

            Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            NoteStore.unhide(getContext(), new long[]{noteId});
            return true;
        } else if (menuId == R.id.move_to) {

            // Leaves the note's current folder out of the query: with entityId 7 the selection is
            // "_id <> 7". The loader id 2 must match the check in MoveNotesLoaderCallbacks.
            String selection = "_id <> " + entityId;
            FolderStore.query(getLoaderManager(), FolderStore.QUERY_FOLDER_USER, 2, new PhoneMultiHandWriteFragment.MoveNotesLoaderCallbacks(), selection);
            return true;
        } else if (menuId == R.id.delete) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog_Theme_DayNight_Danger);
            builder.setTitle(R.string.new_alert_title_delete);
            builder.setMessage(R.string.alert_message_delete_note);
            // The activity finishes only when the store reports at least one deleted row.
            builder.setPositiveButton(R.string.menu_delete, (dialog, which) -> {
                if (NoteStore.delete(getContext(), new long[]{noteId}) > 0 && getActivity() != null) {
                    getActivity().finish();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 移动笔记的 LoaderCallback
     */
    public final class MoveNotesLoaderCallbacks extends CursorLoaderBuilder.DefaultLoaderCallbacks {

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (loader.getId() == 2 && data != null) {
                PhoneMultiHandWriteFragment fragment = PhoneMultiHandWriteFragment.this;
                long[] noteIds = new long[]{fragment.noteId};
                // With no other folder and a folder id of 0 or less, for example count 0 and
                // entityId 0, a create-folder dialog opens, and the move runs on dismiss only if a
                // folder id above 0 was created. With count 0 and entityId 5, the chooser opens
                // instead.
                if (data.getCount() <= 0 && fragment.entityId <= 0L) {
                    final CreateFolderDialog dialog = new CreateFolderDialog(fragment.getActivity());
                    dialog.setOnDismissListener(d -> {
                        if (dialog.getFolderId() > 0L) {
                            new MoveNotesTask(fragment, noteIds, dialog.getFolderId(), dialog.getFolderName()).execute();
                        }
                    });
                    // The dialog is shown only while the activity is alive, and manageDialog hands
                    // it to DialogManagedFragment.
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        dialog.show();
                        fragment.manageDialog(dialog);
                    }
                } else {
                    long entityId = fragment.entityId;
                    if (fragment.getActivity() != null) {
                        ChooserFolderDialogActivity.openForResult(fragment, fragment.chooserLauncher, noteIds, entityId);
                    }
                }
                // Closing the cursor and destroying loader 2 means the next move request runs a
                // fresh query instead of getting a cached result.
                data.close();
                fragment.getLoaderManager().destroyLoader(2);
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (passwordLockController != null) {
            // Saves lockState only when a password controller exists; onCreate reads it back with
            // a default of 0.
            outState.putInt("password_lock_state", lockState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Any pause, including a short trip to another screen, means a hidden note must be
        // confirmed again on resume.
        needConfirmPassword = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (passwordLockController != null) {
            // Unlocks a hidden note unless it was opened from the private list and has not been
            // paused since.
            if (entityId == -4L &&
                    (!fromPrivateList || needConfirmPassword)) {
                Log.d("PhoneHandWriteFragment", "PhoneMultiHandWriteFragment onResume: mLockState=" + lockState);
                passwordLockController.unlock();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (passwordLockController != null) {
            // Asks the controller for a delayed lock each time the fragment stops.
            passwordLockController.lockDelay();
        }
    }

    /**
     * Always hides the send-to-desktop and alarm items; hide and move show only for a note that is
     * not hidden, and unhide only for a hidden one.
     */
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

    /**
     * Releases the off-screen page images, then broadcasts success with the path and export type.
     * Unlike onExportFailed, it leaves the progress dialog open.
     */
    public void onExportCompleted(int exportType, String path) {
        releaseOffscreenPages();

        Intent intent = new Intent("export_operation_intent");
        intent.putExtra("operationType", "onCompleted");
        intent.putExtra("isCompletedSuccess", true);
        intent.putExtra("completedPath", path);
        Log.d("PhoneHandWriteFragment", "EXPORT_completedPath:" + path);
        intent.putExtra("exportType", exportType);
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Dismisses the progress dialog first, then sends the same "onCompleted" broadcast as success
     * but with isCompletedSuccess set to false.
     */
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
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(intent);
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

        // Called only after isCurrentItemReady, which guarantees the curve engine used below is
        // not null.
        int currentPage = handWritingPreview.getCurrentPosition();

        for (Integer pageIndex : pendingPageIndexes) {
            boolean isVisible = (pageIndex >= currentPage - 4) && (pageIndex <= currentPage + 4);

            if (isVisible)
                continue;

            handWritingPreview.presenter.getPageInkModel().getMiCurveEngine().getPageSystem().releasePageBgImage(pageIndex);
        }

        pendingPageIndexes = null;
    }

    /**
     * Both the current item view and the curve engine must exist before any export or page-system
     * call; every caller in this class checks this first.
     */
    public boolean isCurrentItemReady() {
        return handWritingPreview.getCurrentItemView() != null
                && handWritingPreview.presenter.getPageInkModel().getMiCurveEngine() != null;
    }

    /**
     * Releases the previous batch before storing the new one, so each batch is released once.
     * Thumbnails are requested at 1440 and the bitmaps are ignored; if the preview is not ready,
     * the list is stored, and the next release call drops it.
     */
    public void onPagesSelected(List<Integer> pageIndexes) {
        releaseOffscreenPages();

        pendingPageIndexes = pageIndexes;
        if (isCurrentItemReady()) {
            handWritingPreview.presenter.getPageInkModel().getMiCurveEngine().getExportSystem()
                    .getPageThumbnailCustomList(pageIndexes, 1440, bitmaps -> kotlin.Unit.INSTANCE);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void setController(IFragmentController controller) {
        this.controller = controller;
    }

    /**
     * Back is not consumed here; the activity closes.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Uses folder id 0 when no entity was loaded.
     */
    public Uri getDeepLink() {
        return HandoffHelper.getNoteDeepLink(noteId, noteEntity != null ? noteEntity.folderId : 0L);
    }

    @Override
    public void onPerformAction(int action, Object... objects) {
        // Share: the export screen shares the note's pages, which it takes from the share cache.
        if (action != PhoneMultiHandWriteHeaderController.ACTION_SHARE || handWritingPreview == null || noteEntity == null || !isCurrentItemReady()) {
            return;
        }
        // Collects every page index from 0 to getPageCount() - 1, so for a 3-page note it requests
        // pages 0, 1 and 2 at size 1440. The callback passes the bitmaps with the title and entity
        // directory to ShareCache.
        List<Integer> pages = new java.util.ArrayList<>();
        for (int i = 0; i < handWritingPreview.getPageCount(); i++) {
            pages.add(i);
        }
        handWritingPreview.presenter.getPageInkModel().getMiCurveEngine().getExportSystem().getPageThumbnailCustomList(pages, 1440, bitmaps -> {
            ShareCache.share(getActivity(), PhoneExportShareActivity.class, noteEntity.title, noteEntity.observeEntDir(), bitmaps);
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Hides the loading view once the note's pages are loaded.
     */
    public static final class LoadFileCallback implements CommonPageLoadListener {
        private final WeakReference<PhoneMultiHandWriteFragment> fragmentRef;

        public LoadFileCallback(PhoneMultiHandWriteFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLoadCompleted(boolean success, boolean needUpgrade, String path) {
            PhoneMultiHandWriteFragment fragment = fragmentRef.get();
            Log.d("PhoneHandWriteFragment", "load completed: " + success + ", " + path);
            if (success && fragment != null && fragment.loadingContainer != null) {
                fragment.loadingContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPdfError(int code) {
        }

        @Override
        public void onPageCount(int count) {
        }
    }
}
