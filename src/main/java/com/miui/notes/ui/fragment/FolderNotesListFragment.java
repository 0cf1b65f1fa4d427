/*
 * Shows the notes of one folder on top of NoteListFragment, using its own layout with item
 * dragging turned off. The action bar gets a back button, the folder name from the launching
 * intent, and one end view: a grid/list switcher for a negative folder id on non-lite builds,
 * otherwise a more-menu button. Rename and delete are offered only for positive folder ids. Each
 * first loads the folder row through loader 2, wraps it in a FolderCache and then opens a dialog.
 * Deleting runs FolderDeleteTask behind a progress dialog and then leaves the screen, while
 * renaming refreshes the title when its dialog closes.
 */
package com.miui.notes.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.CreateBtnWrapper;
import com.miui.notes.R;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.AppGuideUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.tool.util.AsyncTaskWithProgressDialog;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.richeditor.EditorActionMode;

import miuix.animation.Folme;
import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;

public class FolderNotesListFragment extends NoteListFragment{

    public static final int REQUEST_CODE_AS_OPEN_FOLDER = 17;
    /**
     * Action-bar more-menu button, created only in the non-negative folder id branch of
     * setupActionBar; while it is null, showFolderHintGuideWindow shows nothing.
     */
    private ImageView mMenuMore;
    /**
     * Assigned in setupActionBar; updateTitleText writes to it, so it must not run before the
     * action bar is set up.
     */
    public ActionBar mActionBar;
    protected View.OnClickListener mActionListener = new View.OnClickListener() {
        public void onClick(final View view) {
            int i = view.getId();
            // Any id other than the add button falls through to the import check, so clicks from
            // other views do nothing.
            if (i != R.id.content_add) {
                if (i == R.id.import_notes_btn) {
                    onSelectNotes();
                }
            } else {
                Folme.useAt(view).touch().setTouchUp();
                // Freezes the adapter's data before the editor is opened below.
                mAdapter.frozeData(true);
                // The 100 ms delay lets the touch-up animation play first, and the isAdded check
                // skips opening the editor if the fragment was detached in the meantime.
                view.postDelayed(new Runnable() {
                    public void run() {
                        if (FolderNotesListFragment.this.isAdded()) {
                            onAddNote(FolderNotesListFragment.this, view, null, EditorActionMode.EDIT);
                        }
                    }
                }, 100);

                // Code 20 is reported here and 21 in addAudioNote, so the button and audio entry
                // points are counted apart.
                StatHelper.markAddNote(20);
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Applies the theme picked by getThemeRes, which depends on the SDK level.
        setThemeRes(getThemeRes());
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; it is returned for the caller to attach.
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        // FolderNotesListFragment: 禁止拖拽功能
        mItemDragCallback.setEnableDrag(false);

        // Runs after initView, so the views bound there already exist when the action bar is
        // built.
        setupActionBar();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mBtnContentAdd != null) {
            // In full-screen gesture mode the real navigation bar height is added to the base
            // margin so the button sits above the gesture area.
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources()
                        .getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom) + UIUtils.getRealNavigationBarHeight(getActivity()));
            } else {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources()
                        .getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom));
            }
            // When the button should be visible it is shown 300 ms later through showCreateBtn,
            // and only if it is not already visible, so returning to the screen does not replay
            // the animation.
            if (computeMenuAddVisibility() == View.VISIBLE) {
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        if (mBtnContentAdd.getVisibility() != View.VISIBLE) {
                            showCreateBtn(true);
                        }
                    }
                }, 300);
            } else {
                mBtnContentAdd.setVisibility(computeMenuAddVisibility());
            }
        }

        // The hint needs both a custom folder and the first-enter preference flag; it is also
        // delayed 300 ms and skipped if the fragment has been detached by then.
        if (isFirstEnterCustomFolder()) {
            Log.d("NoteListFragment", "onItemClick: show hint");
            getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    showFolderHintGuideWindow();
                }
            }, 300);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Rebinds the add button to the one in this fragment's layout and wraps it together with
        // the audio panel listener.
        mBtnContentAdd = view.findViewById(R.id.content_add);
        mBtnContentAdd.setOnClickListener(mActionListener);
        mCreateBtnWrapper = new CreateBtnWrapper(mBtnContentAdd, mAudioPanelStateListener);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        mActionBar = getActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        setImmersionMenuEnabled(true);
        ImageView mActionBarStartBtn  = new ImageView(getActivity());
        mActionBarStartBtn.setBackgroundResource(R.drawable.miui_action_bar_back);
        mActionBarStartBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               // The start view acts as a back button by forwarding to the activity's back
               // handling.
               getActivity().onBackPressed();
            }
        });
        mActionBarStartBtn.setContentDescription(getString(R.string.actionbar_home_description));
        mActionBar.setStartView(mActionBarStartBtn);
        // The title comes from the launching intent's extra, not from the folder store;
        // updateTitleText later replaces it after a rename.
        String itemName = getActivity().getIntent().getStringExtra("com.miui.notes.folder_name");
        mActionBar.setTitle(itemName);

        // For example, a folder id of -1 gets the mode switcher (or no end view on lite builds),
        // while ids 0 and 5 both get the more-menu button.
        if (mFolderId < 0) {
            if (!LiteUtils.isLite()) {
                //a button to switch mode of list to gird or list.
                mActionModeSwitcher = new ImageView(getThemedContext());
                mActionModeSwitcher.setSelected(mAdapter.isGridMode());
                mActionModeSwitcher.setBackgroundResource(R.drawable.ic_menu_mode_switcher);
                // The description names the mode a tap switches to: in grid mode it reads as the
                // list action.
                int contentDesRes = mAdapter.isGridMode() ? R.string.action_mode_switcher_list_description
                        : R.string.action_mode_switcher_grid_description;
                mActionModeSwitcher.setContentDescription(getString(contentDesRes));
                mActionModeSwitcher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onToggleMode();
                    }
                });

                mActionBar.setEndView(mActionModeSwitcher);
            }
        } else {
            mMenuMore =  new ImageView(getActivity());
            mMenuMore.setBackgroundResource(R.drawable.miui_action_mode_more);
            mMenuMore.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                    showImmersionMenu(mMenuMore, null);
                 }
            });
            mMenuMore.setContentDescription(getString(R.string.menu_more_description));
            mActionBar.setEndView(mMenuMore);
        }
    }

    @Override
    protected int getThemeRes() {
        if (UIUtils.isMiuiXIISdkSupported()) {
            return R.style.V12_NoteTheme_List;
        }
        return R.style.V10_NoteTheme_List;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the folder page items before the superclass adds or adjusts its own.
        getMenuInflater().inflate(R.menu.folder_page_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Uses the same rule as the switcher: the title names the mode a tap will switch to.
        int contentDesRes = mAdapter.isGridMode() ? R.string.action_mode_switcher_list_description
                : R.string.action_mode_switcher_grid_description;
        menu.findItem(R.id.notes_view_mode).setTitle(contentDesRes);
        if (LiteUtils.isLite()) {
            menu.findItem(R.id.notes_view_mode).setVisible(false);
        }
        // Only positive ids can be renamed or deleted: id 5 shows both items, while 0 or -4097
        // hides them even though id 0 still gets the more-menu button.
        if (mFolderId > 0) {
            menu.findItem(R.id.folder_rename).setVisible(true);
            menu.findItem(R.id.folder_delete).setVisible(true);
        }else{
            menu.findItem(R.id.folder_rename).setVisible(false);
            menu.findItem(R.id.folder_delete).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if(i == R.id.folder_delete){
            // Loader id 2 is shared with the rename branch; the callback reads the first row, maps
            // it to a cached folder, opens the dialog and then destroys loader 2 so it does not
            // stay registered under that id.
            startQueryFolder(mFolderId, 2, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    data.moveToFirst();
                    FolderModel fd = FolderStore.valueOf(data);
                    FolderCache folder = CacheManager.getDefault().getFolder(fd);
                    showDeleteFolderDialog(folder);
                    getLoaderManager().destroyLoader(2);
                }
            });
        }else if(i == R.id.folder_rename){
            switchTriggerView(false);
            startQueryFolder(mFolderId, 2, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    data.moveToFirst();
                    FolderModel fd = FolderStore.valueOf(data);
                    FolderCache folder = CacheManager.getDefault().getFolder(fd);
                    showRenameFolderDialog(folder);
                    getLoaderManager().destroyLoader(2);
                }
            });
        }else if (i == R.id.notes_view_mode) {
            onToggleMode();
        }

        // The superclass still receives every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    private void showDeleteFolderDialog(final FolderCache folderCache) {
        StatHelper.trackEvent("func", "folder_delete");
        Activity activity = getActivity();

        String title = getString(R.string.delete_folder_dialog_tile);
        String message = null;
        Log.d("NoteListFragment", "showDeleteFolderDialog: folderCache " + folderCache);
        if (Utils.isUseChinese()) {
            // For example, with a folder of 3 notes the non-Chinese branch passes 4 both as the
            // plural selector and as the formatted number.
            message = getString(R.string.alert_message_delete, Utils.getAllItemTerms(folderCache.getFolder().getCount(), 1));
        }else{
            int amount = folderCache.getFolder().getCount() + 1;
            message = getResources().getQuantityString(
                    R.plurals.alert_message_delete,
                    amount, amount);
        }

        // The message is built first, but nothing is shown when the fragment has no activity or
        // the activity is finishing.
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The task holds only the fragment and the folder id, not the cache object.
                new FolderDeleteTask(FolderNotesListFragment.this, folderCache.getFolder().getId()).execute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);

        if (getActivity() != null && !getActivity().isFinishing()) {
            // Dismisses an earlier delete dialog that is still showing, so at most one is open
            // before the new one is handed to manageDialog.
            if (mDeleteFolderDialog != null && mDeleteFolderDialog.isShowing()) {
                mDeleteFolderDialog.dismiss();
            }
            mDeleteFolderDialog = builder.show();
            manageDialog(mDeleteFolderDialog);
        }
    }

    /**
     * Static so it keeps no implicit reference to the fragment; the fragment is handed to the base
     * class and read back through getFragment.
     */
    private static class FolderDeleteTask extends AsyncTaskWithProgressDialog<NoteListFragment, Void, Void, Void> {
        private long iId;

        public FolderDeleteTask(NoteListFragment fragment, long id) {
            super(fragment);
            this.iId = id;
        }

        @Override
        protected Void doBackgroundWork(Context context, Void... params) {
            // The store deletion runs in doBackgroundWork, while the progress dialog is shown from
            // the activity.
            FolderStore.delete(context, iId);
            return null;
        }

        @Override
        protected Dialog onCreateDialog(Activity activity) {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(activity.getString(R.string.dlg_delete_message));
            // Indeterminate and not cancelable, so the user cannot dismiss it while the deletion
            // is still running.
            progressDialog.setCancelable(false);
            return progressDialog;
        }

        @Override
        protected void onPostWork(Activity context, Void data) {
            // After playing the delete sound and letting the base class finish, the screen of the
            // now-deleted folder is left with a back press, but only while the fragment is still
            // available.
            AudioUtils.playDeleteRingtone();
            super.onPostWork(context, data);
            NoteListFragment fragment = getFragment();
            if(fragment != null){
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    protected void addAudioNote() {
        // Opens the editor straight in recording mode with no anchor view, unlike the add button,
        // which passes the clicked view.
        onAddNote(this, null, null, EditorActionMode.EDIT_RECODE);

        StatHelper.markAddNote(21);
    }

    /**
     * The token is passed to FolderStore.queryById as the loader id, which the callbacks later
     * destroy.
     */
    private void startQueryFolder(long id, int token, LoaderManager.LoaderCallbacks<Cursor> listener){
        Log.d("NoteListFragment",  "startQueryFolder: " + id);
        FolderStore.queryById(getLoaderManager(), id, token, listener);
    }
    private void showRenameFolderDialog(final FolderCache folderCache){
        StatHelper.trackEvent("func", "folder_rename");
        Log.d("NoteListFragment", "showRenameFolderDialog: folderCache " + folderCache);
        final RenameFolderDialog renameFolderDialog = new RenameFolderDialog(getActivity(), folderCache.getFolder());
        // The negative button only dismisses; confirming is left to RenameFolderDialog itself.
        renameFolderDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameFolderDialog.dismiss();
            }
        });
        // Any dismissal, cancel included, rereads the title from the store, so the action bar
        // always reflects the stored name afterwards.
        renameFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateTitleText(folderCache.getFolder().getId());
            }
        });

        // The dialog is shown and passed to manageDialog only while the activity is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            renameFolderDialog.show();
            manageDialog(renameFolderDialog);
        }
    }

    protected void updateTitleText(long iId) {
        String folderName = null;
        // -4097 is the default folder, titled with the app name
        if (iId == -4097L) {
            folderName = getActivity().getString(R.string.app_name);
        } else {
            // Any other id reads its name from FolderStore on the calling thread, which is the
            // dismiss callback when called from showRenameFolderDialog.
            folderName = FolderStore.getSubject(iId);
        }
        mActionBar.setTitle(folderName);
    }



    @Override
    protected boolean getEnableItemDrag() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.folder_note_list_fragment;
    }

    @Override
    public void onSearchModeAnimStop(boolean isSearchMode) {
        if (UIUtils.isMiuiXIISdkSupported() && getActionBar() != null) {
            // While searching, the action bar is collapsed (state 0) and locked; on exit it is
            // made resizable again before being expanded (state 1).
            if (isSearchMode) {
                getActionBar().setExpandState(0);
                getActionBar().setResizable(false);
            } else {
                getActionBar().setResizable(true);
                getActionBar().setExpandState(1);
            }
        }

        super.onSearchModeAnimStop(isSearchMode);
    }

    @Override
    protected void showGestureGuideDialog() {
        //do nothing in folder list.
    }

    private boolean isFirstEnterCustomFolder() {
        return isCustomFolder() && PreferenceUtils.getFirstEnterCustomFolder(getActivity());
    }

    private void showFolderHintGuideWindow() {
        // Without the more-menu button there is no anchor, so screens with a negative folder id
        // never show this hint.
        if (!isAdded() || mMenuMore == null) {
            return ;
        }

        AppGuideUtils.showFolderHintGuideWindow(getActivity(), mMenuMore);
    }
}
