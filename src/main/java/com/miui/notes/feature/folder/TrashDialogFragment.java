/*
 * Shows the notes of the trash folder inside a folder dialog, where the user can restore one note
 * by tapping it or restore or permanently delete several through a multi-select action mode.
 * initView builds the list, attaches the adapter and starts a loader query, whose cursor flows
 * through onNotesLoadFinished into the adapter and the blank view. Taps and long presses go
 * through the two listener fields, which either open a restore confirmation or start the action
 * mode run by EditModeCallback and TrashFolderEditModeCallbackHandler. Restore and delete run as
 * background tasks behind a non-cancelable progress dialog, and each ends the action mode when it
 * finishes.
 */
package com.miui.notes.feature.folder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Outline;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.BitmapCacheManager;
import com.miui.notes.tool.DoubleClickDetector;
import com.miui.notes.tool.util.AsyncTaskWithProgressDialog;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.PhoneNumberCacheHelper;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.notes.ui.fragment.ModuleFragment;
import com.miui.notes.ui.view.BaseNoteRecyclerView;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;
import com.miui.pad.CommonBlankView;

import miuix.animation.Folme;
import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;
import miuix.view.EditActionMode;

/**
 * Relies on inherited members such as getActionBar, manageDialog, getMenuInflater, setThemeRes and
 * mActionStateListener, which are used below but not declared here.
 */
public class TrashDialogFragment extends ModuleFragment {

    private ActionBar mActionBar;

    /**
     * Loader id for the trash query; onDestroyView destroys the loader under the same id, so the
     * two must match.
     */
    private static final int REQUEST_CODE_QUERY_TRASH_NOTE = 1;

    /**
     * Set false each time the view is built and true in onDestroyView; onNotesLoadFinished skips
     * all adapter and view work while it is true.
     */
    private boolean isDestroyView;

    /**
     * Created in onCreate, so its posts run on the thread that created the fragment; it is used
     * only to defer phone-number caching.
     */
    protected Handler mHandler;

    private BaseNoteListAdapter mAdapter;

    private Activity mActivity;

    private BaseNoteRecyclerView mRecyclerView;
    private CommonBlankView blankView;
    protected NoteGridLayoutManager mRvLayoutManager;

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; the long-click listener
     * uses it to avoid starting a second action mode.
     */
    protected ActionMode mActionMode;

    /**
     * Kept so a new delete request can dismiss a dialog that is still showing before it opens
     * another.
     */
    protected AlertDialog mDeleteNotesDialog;

    protected BindContext mBindContext;

    protected int getLayoutId() {
        return R.layout.pad_folder_dialog_trash_layout;
    }

    protected EditableRecyclerViewWrapper mRecyclerViewWrapper;

    private FolderDialogController mController;

    /**
     * Holds the animator installed in initView, so onNotesLoadFinished can put it back if the
     * list's animator has been cleared.
     */
    private RecyclerView.ItemAnimator mDefaultAnimator = null;

    public TrashDialogFragment() {
    }

    /**
     * The controller receives taps on the action-bar back button, so it must be set before that
     * button can be tapped.
     */
    public void setController(FolderDialogController controller) {
        mController = controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        setThemeRes(getThemeRes());

        mBindContext = new BindContext();
        mHandler = new Handler();
        // Creating the adapter here means it exists before any view; initView calls this again and
        // reuses the same adapter when the view is rebuilt.
        initAdapterIfNeeded();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setExpandState(ActionBar.STATE_COLLAPSE);
            mActionBar.setResizable(false);
            // A custom back image replaces home-as-up, so back taps go to the controller rather
            // than to the activity.
            ImageView darkBackBtn = new ImageView(getActivity());
            darkBackBtn.setBackgroundResource(R.drawable.ic_folder_dialog_actionbar_back);
            darkBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mController.onBackPressed();
                }
            });
            darkBackBtn.setContentDescription(getResources().getString(R.string.actionbar_home_description));
            mActionBar.setStartView(darkBackBtn);
            // Clears any end view so no extra action shows beside the title.
            mActionBar.setEndView(null);
            mActionBar.setTitle(getString(R.string.trash_folder_name));
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // Reset here because the fragment can build its view again after onDestroyView has set the
        // flag.
        isDestroyView = false;
        TextView reminder = (TextView) rootView.findViewById(R.id.pad_folder_dialog_trash_remind);
        reminder.setText(String.format(getResources().getString(R.string.trash_folder_reminder_new), 30));
        reminder.requestFocus();

        mRecyclerView = (BaseNoteRecyclerView) rootView.findViewById(R.id.pad_folder_dialog_trash_rv);
        mRecyclerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // round corner radius
                int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, item backgrounds would draw past the rounded outline set above.
        mRecyclerView.setClipToOutline(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mDefaultAnimator = mRecyclerView.getItemAnimator();
        // A private pool keeps this list's recycled item views apart from other lists.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRecyclerViewWrapper = new EditableRecyclerViewWrapper(mRecyclerView);

        initAdapterIfNeeded();
        // The wrapper, not the RecyclerView directly, owns the adapter, so that its checked-item
        // and action-mode state track the same data.
        mRecyclerViewWrapper.setAdapter(mAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRecyclerViewWrapper);
        updateRecyclerViewGridMode();

        new DoubleClickDetector.DoubleClickListener() {
            @Override
            public void onDoubleClick(MotionEvent motionEvent) {
                mRecyclerView.scrollToPosition(0);
            }
        };
        blankView = rootView.findViewById(R.id.trash_blank_view);
        // The query starts last so the adapter, wrapper and blank view exist before any result
        // comes back.
        queryTrashNote();
    }

    private void queryTrashNote() {
        // -3L is also the folder id the click listener checks before offering a restore, so only
        // notes from this query take that path.
        NoteStore.query(getLoaderManager(), -3L, mBindContext,
                REQUEST_CODE_QUERY_TRASH_NOTE,
                new CursorLoaderBuilder.DefaultLoaderCallbacks() {
                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                        onNotesLoadFinished(data);
                    }
                });
    }

    protected void onNotesLoadFinished(Cursor data) {
        // Results that arrive after the view is torn down, or without an activity, are not bound
        // to the adapter.
        if (mActivity != null && !isDestroyView) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mAdapter.setCursor(data);

                // A null cursor and a cursor with zero rows both count as empty, so either one
                // shows the blank view.
                boolean isEmpty = data == null || data.getCount() == 0;
                onDataEmpty(isEmpty);

                // If the item animator has been cleared, the saved default is restored 100 ms
                // later.
                if (mRecyclerView.getItemAnimator() == null) {
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setItemAnimator(mDefaultAnimator);
                        }
                    }, 100);
                }
            }
            if (data != null) {
                data.moveToFirst();
            }
        }
        // Phone-number caching and bitmap resizing run even when the view is gone, since they sit
        // outside the guard.
        cachePhoneNumberResource();
        BitmapCacheManager.resize(getActivity());
    }

    private void onDataEmpty(boolean isEmpty) {
        if (blankView != null) {
            blankView.onDataEmpty(isEmpty);
        }
    }

    protected void cachePhoneNumberResource() {
        // The cache task is posted only while nothing is cached, and posting defers it until the
        // current callback has returned.
        if (!PhoneNumberCacheHelper.hasPhoneNumberResourceCached()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PhoneNumberCacheHelper.cachePhoneNumberResource();
                }
            });
        }
    }

    private void initAdapterIfNeeded() {
        if (mAdapter == null) {
            // Starts with a null cursor; rows only appear once onNotesLoadFinished calls
            // setCursor.
            mAdapter = new BaseNoteListAdapter(null, false);
            mAdapter.setOnClickListener(mItemClickListener);
            mAdapter.setOnLongClickListener(mItemLongClickListener);
            mAdapter.setBindContext(mBindContext);
            mAdapter.setTrashMode(true);
        }
    }

    private void updateRecyclerViewGridMode() {
        // A new layout manager is created and set on every call.
        mRvLayoutManager = new NoteGridLayoutManager(1, 1);
        mRecyclerView.setLayoutManager(mRvLayoutManager);
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        // Time of the last accepted tap, in milliseconds; null until the first tap, so the first
        // tap is never blocked.
        private Long lastEnterEditTime = null;

        @Override
        public void onClick(View v) {
            // In action mode a tap changes selection only; an unselected view is toggled into the
            // checked set, while a selected view only has its selected flag cleared.
            if (mRecyclerViewWrapper.isInActionMode()) {
                if (!v.isSelected()) {
                    mRecyclerViewWrapper.toggleItemChecked(v);
                } else {
                    v.setSelected(false);
                }
            } else {
                if (mAdapter == null) {
                    return;
                } else {
                    // A tap within 400 ms of the last one is ignored but still moves the
                    // timestamp, so fast repeats keep being swallowed: taps at 0, 300 and 650 ms
                    // give 300 - 0 = 300 and 650 - 300 = 350, both at most 400, so only the first
                    // opens a dialog.
                    if (lastEnterEditTime != null && System.currentTimeMillis() - lastEnterEditTime <= 400) {
                        lastEnterEditTime = System.currentTimeMillis();
                        return;
                    }
                }

                Folme.useAt(v).touch().setTouchUp();
                lastEnterEditTime = System.currentTimeMillis();
                // Uses the layout position of the tapped view to find the adapter item.
                int position = mRecyclerView.getChildLayoutPosition(v);
                final ItemCache item = mAdapter.getItem(position);
                // Only items whose cache type is 0 are cast to NoteCache; any other item type is
                // ignored.
                if (item != null && item.getCacheType() == 0) {
                    final NoteCache noteCache = (NoteCache) item.getCacheObject();
                    if (noteCache.getNote().getFolderId() == -3L) {
                        trashFolderItemClick(noteCache.getNote().getId());
                    }
                }
            }
        }
    };

    /**
     * The restore dialog is passed to manageDialog; confirming restores just this note, and cancel
     * does nothing.
     */
    private void trashFolderItemClick(final long id) {
        FragmentActivity activity = getActivity();
        String title = getString(R.string.alert_title_restore);
        String msg = getString(R.string.alert_message_restore);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.dialog_button_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restoreClickedItem(id);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        manageDialog(builder.show());
    }

    private void restoreClickedItem(long id) {
        long[] ids = {id};

        // markManualModifyDataTime is called before every restore or delete task starts, in this
        // method and in the two checked-item paths below.
        mAdapter.markManualModifyDataTime();
        new NoteRestoreTask(this, ids).execute();
    }

    private View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Starts action mode only when none is active and checks the pressed item first;
            // returning false otherwise leaves the long press unconsumed.
            if ((mActionMode == null)) {
                v.setSelected(true);
                mRecyclerViewWrapper.setItemChecked(v, true);
                mRecyclerViewWrapper.startActionMode(new EditModeCallback(), TrashDialogFragment.this);
                return true;
            }
            return false;
        }
    };

    /**
     * Connects the wrapper's selection callbacks to fragment state: it refreshes the select-all
     * button on each change, tracks mActionMode, notifies the action-state listener, and hands
     * menu work to the trash handler.
     */
    protected class EditModeCallback implements EditableRecyclerViewWrapper.MultiChoiceModeListener {

        private TrashFolderEditModeCallbackHandler mCallbackHandler =
                new TrashFolderEditModeCallbackHandler();

        @Override
        public void onAllItemCheckedStateChanged(
                ActionMode mode, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode,
                                              int position, long id, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            updateActionModeButton2(mode);
            // Stored before the menu is built so the long-click guard sees the active mode.
            mActionMode = mode;
            if (mActionStateListener != null) {
                mActionStateListener.onEnterMultiMode();
            }
            return mCallbackHandler.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mCallbackHandler.updateActionItems();

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode,
                                           MenuItem item) {
            // button1 ends the mode and button2 flips between all checked and none; both still
            // reach the handler, which returns false for them because they are not menu items it
            // knows.
            if (item.getItemId() == android.R.id.button1) {
                mode.finish();
            } else if (item.getItemId() == android.R.id.button2) {
                mRecyclerViewWrapper.setAllItemsChecked(!mRecyclerViewWrapper.isAllItemsChecked());
            }
            return mCallbackHandler.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared first so a later long press can start a new action mode.
            mActionMode = null;
            if (mActionStateListener != null) {
                mActionStateListener.onExitMultiMode();
            }
            mCallbackHandler.onDestroyActionMode(mode);
        }
    }

    private interface EditModeCallbackHandler {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        void updateActionItems();

        boolean onActionItemClicked(ActionMode mode,
                                    MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }

    /**
     * The select-all button always offers the opposite of the current state: with every item
     * checked it shows deselect-all, otherwise select-all. It uses an icon in night or day style
     * when the MIUIX SDK is supported, and a text label otherwise.
     */
    protected void updateActionModeButton2(ActionMode mode) {
        EditActionMode editMode = (EditActionMode) mode;
        if (UIUtils.isMiuiXSdkSupported()) {
            int selectAllIcon = R.drawable.miuix_action_icon_select_all_light;
            int deselectAllIcon = R.drawable.miuix_action_icon_deselect_all_light;
            if (DisplayUtils.isNightMode()) {
                selectAllIcon = R.drawable.miuix_action_icon_select_all_dark;
                deselectAllIcon = R.drawable.miuix_action_icon_deselect_all_dark;
            }
            editMode.setButton(
                    android.R.id.button2,
                    null,
                    !mRecyclerViewWrapper.isAllItemsChecked() ? selectAllIcon : deselectAllIcon);
        } else {
            editMode.setButton(
                    android.R.id.button2,
                    mRecyclerViewWrapper.isAllItemsChecked()
                            ? R.string.miuix_appcompat_action_mode_deselect_all
                            : R.string.miuix_appcompat_action_mode_select_all);
        }
    }

    /**
     * Builds the trash menu and turns its restore and delete-forever items into actions; its item
     * refresh and destroy hooks are empty.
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
        public boolean onActionItemClicked(ActionMode mode,
                                           MenuItem item) {
            // Any running fling is stopped before an action, so the list is still when the dialog
            // or task starts.
            if (mRecyclerView != null) {
                mRecyclerView.stopScroll();
            }
            switch (item.getItemId()) {
                case R.id.restore: {
                    restoreCheckedItems();
                    break;
                }
                case R.id.delete_forever: {
                    showDeleteNotesDialog(true);
                    break;
                }
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    public int getThemeRes() {
        return R.style.NoteTheme_CommonFolderDialogFragment;
    }

    /**
     * Shared base for the restore and delete tasks: it keeps the note ids, shows a progress dialog
     * with the given message while the work runs, and ends the action mode once the work is done.
     */
    protected static abstract class NoteOperationTask extends
            AsyncTaskWithProgressDialog<DialogManagedFragment, Void, Void, Integer> {

        protected long[] iIds;

        private int iMsgResId;

        public NoteOperationTask(DialogManagedFragment object, long[] ids, int msgResId) {
            super(object);
            iIds = ids;
            iMsgResId = msgResId;
        }

        @Override
        protected void onPostWork(Activity activity,
                                  Integer retValue) {
            super.onPostWork(activity, retValue);
            DialogManagedFragment fragment = getFragment();
            // The fragment from getFragment may not be a TrashDialogFragment, for example when it
            // is null; the action mode is only finished when the cast holds.
            if (fragment instanceof TrashDialogFragment) {
                TrashDialogFragment trashFragment = (TrashDialogFragment) fragment;
                trashFragment.mRecyclerViewWrapper.finishActionMode();
            }
        }

        @Override
        protected Dialog onCreateDialog(Activity activity) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            dialog.setMessage(activity.getString(iMsgResId));
            // Not cancelable, so the user cannot leave the dialog while the store operation is
            // still running.
            dialog.setCancelable(false);
            return dialog;
        }

    }

    private static class NoteDeleteTask extends NoteOperationTask {

        /**
         * Passed straight to NoteStore.delete; every call in this class passes true.
         */
        private boolean iForce;

        public NoteDeleteTask(TrashDialogFragment object, long[] ids, boolean force) {
            super(object, ids, R.string.dlg_delete_message);
            iForce = force;
        }

        @Override
        protected Integer doBackgroundWork(Context context,
                                           Void... params) {
            return NoteStore.delete(context, iIds, iForce);
        }

        @Override
        protected void onPostWork(Activity activity,
                                  Integer retValue) {
            // The base runs first, so the action mode ends before the excerpt check and the delete
            // sound.
            super.onPostWork(activity, retValue);
            checkHasExcerptingNoteAndStop();
            AudioUtils.playDeleteRingtone();
        }

        /**
         * Only while a continuous excerpt is running, it stops that excerpt if any deleted id
         * matches the excerpt id.
         */
        private void checkHasExcerptingNoteAndStop() {
            if (!FloatWindowManagerService.isContinuousExcerpt()) {
                return;
            }
            for (int i = 0; i < iIds.length; i++) {
                if (iIds[i] == FloatWindowManagerService.getExcerptId()) {
                    FloatWindowManagerService.stopContinuousExcerpt();
                }
            }
        }
    }

    private static class NoteRestoreTask extends NoteOperationTask {

        public NoteRestoreTask(TrashDialogFragment object, long[] ids) {
            super(object, ids, R.string.dlg_restore_message);
        }

        @Override
        protected Integer doBackgroundWork(Context context,
                                           Void... params) {
            return NoteStore.restore(context, iIds);
        }
    }

    private void restoreCheckedItems() {
        mAdapter.markManualModifyDataTime();
        // Restores every checked id at once; the action mode ends in onPostWork when the task
        // completes.
        new NoteRestoreTask(this, mRecyclerViewWrapper.getCheckedItemIds()).execute();

    }

    private void showDeleteNotesDialog(final boolean force) {
        Activity activity = getActivity();
        String title = getString(R.string.new_alert_title_delete);
        String msg;
        // Chinese builds the count phrase with a helper, while other languages use a plural
        // resource, so the wording follows the count: 1 note gives the singular form and 3 give
        // the plural.
        if (Utils.isUseChinese()) {
            msg = getString(R.string.alert_message_delete, Utils.getAllItemTerms(mRecyclerViewWrapper.getCheckedItemCount(), 0));
        } else {
            int deleteCount = mRecyclerViewWrapper.getCheckedItemCount();
            msg = getResources().getQuantityString(R.plurals.alert_message_delete, deleteCount, deleteCount);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog_Theme_DayNight_Danger);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCheckedItems(force);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        // Dismissing a dialog that is still open keeps only one delete dialog on screen and
        // tracked in the field.
        if (mDeleteNotesDialog != null && mDeleteNotesDialog.isShowing()) {
            mDeleteNotesDialog.dismiss();
            mDeleteNotesDialog = null;
        }
        mDeleteNotesDialog = builder.show();

        manageDialog(mDeleteNotesDialog);
    }

    private void deleteCheckedItems(boolean force) {
        mAdapter.markManualModifyDataTime();
        new NoteDeleteTask(this, mRecyclerViewWrapper.getCheckedItemIds(), force).execute();
    }

    @Override
    public void onDestroyView() {
        // Set first so any loader result that arrives during teardown is ignored.
        isDestroyView = true;
        // The adapter is released only once the list leaves the window, so the wrapper keeps its
        // data until then.
        mRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Release the adapter once the list leaves the window
                mRecyclerViewWrapper.setAdapter(null);
            }
        });
        // Ends any open action mode so its callbacks clear mActionMode and tell the listener that
        // multi-select has ended.
        mRecyclerViewWrapper.finishActionMode();

        LoaderManager manager = getLoaderManager();
        // Destroying the loader stops later results from reaching onNotesLoadFinished after the
        // view is gone.
        manager.destroyLoader(REQUEST_CODE_QUERY_TRASH_NOTE);
        super.onDestroyView();
    }

    @Override
    public String getSearchContent() {
        // The trash list offers no search text.
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves multi-select first and reports the event as handled; only outside action
        // mode does it return false so the caller handles back.
        if (mRecyclerViewWrapper != null && mRecyclerViewWrapper.isInActionMode()) {
            mRecyclerViewWrapper.finishActionMode();
            return true;
        } else {
            return false;
        }
    }
}
