/*
 * Shows a folder picker inside a fragment's container view and moves the checked notes to
 * whichever folder the user picks or creates. show() inflates the layout into the container, then
 * initView wires the list and the create button, and initData binds the folder models to the
 * adapter with the current folder selected. A list item click and a create dialog that returns a
 * new folder id both end in moveCheckedItems. That method starts a NoteMoveTask and calls
 * onFolderChoose straight away, without waiting for the move. The task shows a progress dialog
 * that cannot be cancelled, moves the notes through NoteStore, broadcasts an editor data-update
 * action and toasts the moved count.
 */
package com.miui.notes.feature.folder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.stat.PadHandWriteStat;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.util.AsyncTaskWithProgressDialog;
import com.miui.notes.ui.fragment.BaseFolderChooser;
import com.miui.notes.ui.fragment.DialogManagedFragment;

import java.util.List;

import miuix.animation.Folme;
import miuix.appcompat.app.ProgressDialog;
import miuix.responsive.map.ScreenSpec;

public abstract class ViewFolderChooser extends BaseFolderChooser {
    private RecyclerView mRecyclerView;
    private CommonFolderDialogListAdapter mAdapter;
    /**
     * Set once at construction and handed to the adapter on every show(); nothing here reloads it.
     */
    private final List<FolderModel> mFolderModels;
    /**
     * The currently inflated chooser layout, kept so the next show() can remove it before
     * inflating a new one.
     */
    private View view;
    private FrameLayout mRootView;
    private View createFolderLayout;
    private View createFolderBtn;

    public ViewFolderChooser(DialogManagedFragment fragment, long currentId, long[] checkedIds, List<FolderModel> folderModels) {
        super(fragment, null,currentId, checkedIds);
        this.mFolderModels = folderModels;
    }

    @Override
    public void show() {
        // Returns without showing anything unless the fragment has a view with a context.
        if (mFragment == null || mFragment.getView() == null || mFragment.getView().getContext() == null) {
            return;
        }
        mRootView = mFragment.getView().findViewById(R.id.chooser_folder_dialog_fragment);
        if (mRootView == null) {
            return;
        }
        // Removes the layout from any earlier show(), so repeated calls leave a single copy in the
        // container.
        mRootView.removeView(view);
        // Inflated without attaching, so view holds the inflated layout itself and is added to
        // the container separately.
        view = LayoutInflater.from(mFragment.getView().getContext()).inflate(R.layout.view_choice_folder, mRootView, false);
        mRootView.addView(view);
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = view.findViewById(R.id.chooser_dialog_rv);
        // Rounds the list's corners with the item background radius; setClipToOutline below is
        // what makes children draw inside that rounded shape.
        mRecyclerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int margin = view.getResources().getDimensionPixelOffset(R.dimen.folder_list_item_bg_radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), margin);
            }
        });
        mRecyclerView.setClipToOutline(true);
        mRecyclerView.addItemDecoration(new FolderItemDecoration(
                view.getResources().getDimensionPixelOffset(R.dimen.folder_list_item_margin_bottom),
                0));
        mRecyclerView.setLayoutManager(new NoteGridLayoutManager(1, 1));

        createFolderLayout = view.findViewById(R.id.fold_folder_dialog_create_folder_layout);
        // Adds Folme touch feedback to the whole create-folder row, while the click listener sits
        // on the inner button.
        Folme.useAt(createFolderLayout).touch().handleTouchOf(createFolderLayout);
        createFolderBtn = view.findViewById(R.id.folder_dialog_list_create_folder);
        createFolderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateFolderDialog();
            }
        });
    }

    public void stopScroll() {
        if(mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
    }

    /**
     * Does nothing until initView has set createFolderLayout, or when screen is null. The cast
     * requires the row's parent to be a LinearLayout.
     */
    public void updateCreateFolderLayout(ScreenSpec screen) {
        if (createFolderLayout == null || screen == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) createFolderLayout.getLayoutParams();
        if (screen.type == 1) {
            // 缩小屏时使用较小的底部边距
            layoutParams.bottomMargin = createFolderLayout.getResources().getDimensionPixelOffset(R.dimen.folder_list_margin_bottom_small);
        } else {
            layoutParams.bottomMargin = createFolderLayout.getResources().getDimensionPixelOffset(R.dimen.folder_list_margin_bottom);
        }
        // The margin change is applied only when the params are set back on the view.
        createFolderLayout.setLayoutParams(layoutParams);
    }

    private void initData() {
        mAdapter = new CommonFolderDialogListAdapter();
        mAdapter.setFromFolderIcon(false);
        mAdapter.setBindContext(new BindContext());
        // Marks the current folder so the adapter can show it as selected.
        mAdapter.setSelectId(mCurrentId);
        mAdapter.setData(mFolderModels);
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is taken from the clicked child view's layout position.
                int position = mRecyclerView.getChildLayoutPosition(v);
                onFolderItemClick(v, position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onFolderItemClick(View view, int position) {
        Activity activity = mFragment == null ? null : mFragment.getActivity();
        if (activity == null) {
            return;
        }
        // Despite its name, this holds the target folder id. Picking the folder the notes are
        // already in does nothing: no move and no dismiss.
        long deletedId = mAdapter.getItemId(position);
        if (deletedId == mCurrentId) {
            return;
        }
        String folderName = mAdapter.getFolderName(position);
        // Id -4097 is mapped to 0, so it takes the branch below. For example, a click on an item
        // with id -4097 moves the notes to folder 0 and uses the unclassified folder name string
        // instead of the adapter's name.
        if (deletedId == -4097L) {
            deletedId = 0L;
        }
        if (deletedId == 0L) {
            folderName = view.getResources().getString(R.string.unclassfied_folder_name);
        }
        moveCheckedItems(deletedId, mCheckedIds, folderName);
        PadHandWriteStat.reportMoreClickEvent("move_to_exist");
    }

    @Override
    public void showCreateFolderDialog() {
        // Unlike onFolderItemClick, this uses mFragment without a null check.
        CreateFolderDialog createFolderDialog = new CreateFolderDialog(mFragment.getActivity());
        createFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderDialog createDialog = (CreateFolderDialog) dialog;
                // Only a dialog that produced a positive folder id leads to a move; dismissing it
                // without creating a folder leaves the notes where they are. Folder info is
                // refreshed before the move starts.
                if (createDialog != null && createDialog.getFolderId() > 0) {
                    refreshFolderInfo();
                    moveCheckedItems(createDialog.getFolderId(), mCheckedIds, createDialog.getFolderName());
                    stopScroll();
                }
            }
        });
        createFolderDialog.show();
        mFragment.manageDialog(createFolderDialog);
    }

    /**
     * The task moves checkedIds, but onFolderChoose is given mCheckedIds; both callers in this
     * class pass mCheckedIds. onFolderChoose runs right after execute(), before the background
     * move has finished.
     */
    public void moveCheckedItems(long newFolderId, long[] checkedIds, String folderName) {
        new NoteMoveTask(mFragment, checkedIds, newFolderId, folderName).execute();
        onFolderChoose(newFolderId, mCheckedIds, folderName);
    }

    @Override
    public void cancel() {
        // Reports the cancel first, then dismisses with false.
        onCancel();
        onDismiss(false);
    }

    /**
     * Base for note tasks: holds the note ids and a message resource for the progress dialog, and
     * broadcasts an editor update once the work is done.
     */
    protected static abstract class NoteOperationTask extends
            AsyncTaskWithProgressDialog<DialogManagedFragment, Void, Void, Integer> {

        // Messages
        private int iMsgResId;

        protected long[] iIds;

        public NoteOperationTask(DialogManagedFragment fragment, long[] ids, int msgId) {
            super(fragment);
            iIds = ids;
            iMsgResId = msgId;
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            updateWorkingNoteAfterListOperation(activity);
        }

        @Override
        protected Dialog onCreateDialog(Activity activity) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            dialog.setMessage(activity.getString(iMsgResId));
            // The dialog cannot be dismissed by the user while the work is running.
            dialog.setCancelable(false);
            return dialog;
        }

        protected void updateWorkingNoteAfterListOperation(Activity activity) {
            Intent intent = new Intent();
            // Sent through LocalBroadcastManager, so only receivers registered with it in this
            // process get the update.
            intent.setAction("com.miui.notes.editor.dataUpdate");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }

    }

    public static class NoteMoveTask extends NoteOperationTask {

        protected long iFolderId;

        protected String iFolderName;

        public NoteMoveTask(DialogManagedFragment fragment, long[] ids, long folderId, String folderName) {
            super(fragment, ids, R.string.dlg_move_message);
            iFolderId = folderId;
            iFolderName = folderName;
        }

        @Override
        protected Integer doBackgroundWork(Context context, Void... params) {
            // The returned Integer is the count that onPostWork passes to the toast.
            return NoteStore.move(context, iIds, iFolderId);
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            // A null result skips the toast; the update broadcast has already been sent by the
            // parent's onPostWork.
            if (result != null) {
                showToast(activity, result);
            }
        }

        protected void showToast(Activity activity, int count) {
            // Folder id 0 uses the "moved out of folder" plural; any other id uses "moved to
            // folder" with the folder name. The count selects the plural form and is also
            // formatted in. For example, 3 notes moved to "Work" format the to-folder plural with
            // 3 and "Work".
            String toast = iFolderId == 0 ?
                    activity.getResources().getQuantityString(
                            R.plurals.format_move_notes_out_folder, count, count) :
                    activity.getResources().getQuantityString(
                            R.plurals.format_move_notes_to_folder, count, count, iFolderName);
            // Shown with the application context rather than the activity.
            Toast.makeText(activity.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
        }
    }
}
