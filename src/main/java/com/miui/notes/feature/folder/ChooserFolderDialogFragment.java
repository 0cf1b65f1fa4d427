package com.miui.notes.feature.folder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.loader.content.Loader;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.ItemStore;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.fragment.ModuleFragment;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.ActionBar;
import miuix.responsive.map.ScreenSpec;

/**
 * The fragment's arguments give the current folder id and the note ids. The folder query starts
 * when the view is inflated, and dealData builds the list once the loader delivers a cursor.
 * Picking a folder other than the current one sets RESULT_OK with the folder name, folder id and
 * note ids, then finishes the activity. isDestroyView and the null checks stop work after the view
 * or activity is gone.
 */
public class ChooserFolderDialogFragment extends ModuleFragment {
    /**
     * The loader id for the folder query; dealData destroys this loader after the first result it
     * processes.
     */
    private static final int REQUEST_CODE_QUERY_FOLDER = 1;

    private long[] itemIds;
    protected ViewFolderChooser mViewNoteFolderChooser;
    /**
     * Set on inflate and on view destruction, so a cursor that arrives late is ignored.
     */
    protected boolean isDestroyView;
    private Activity mActivity;
    private long mFolderId;
    private ActionBar mActionBar;
    private ChooserFolderDialogController mController;

    public void setController(ChooserFolderDialogController controller) {
        mController = controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If a key is missing, Bundle.getLong returns 0; that is the id dealData treats as the
            // all-notes folder.
            mFolderId = bundle.getLong(ChooserFolderDialogActivity.CHOOSER_FOLDER_ID);
            itemIds = bundle.getLongArray(ChooserFolderDialogActivity.CHOOSER_ITEM_IDS);
        }
        mActivity = getActivity();
        setThemeRes(getThemeRes());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action bar is configured here, after the activity exists, because getActionBar needs
        // the host activity.
        initActionBar();
    }

    protected void initActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setExpandState(ActionBar.STATE_COLLAPSE);
            // The custom start view stops the chooser's scrolling and finishes without calling
            // setResult, so the caller receives the activity's default cancelled result.
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.ic_folder_dialog_actionbar_back);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewNoteFolderChooser != null) {
                        mViewNoteFolderChooser.stopScroll();
                    }
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            });
            imageView.setContentDescription(getResources().getString(R.string.actionbar_home_description));
            mActionBar.setStartView(imageView);
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestroyView = false;
        View inflate = inflater.inflate(R.layout.chooser_folder_dialog_fragment, container, false);
        // The query starts on every inflation, so a recreated view loads the list again.
        queryFolderToMoveNote();
        return inflate;
    };

    private void queryFolderToMoveNote() {
        if (getActivity() == null) {
            return;
        }
        FolderStore.query(getLoaderManager(), 4, REQUEST_CODE_QUERY_FOLDER, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                super.onLoadFinished(loader, data);
                ChooserFolderDialogFragment.this.dealData(data);
            }
        });
    }

    private void dealData(Cursor data) {
        if (mActivity == null || isDestroyView || data == null) {
            return;
        }
        List<FolderModel> folders = new ArrayList<FolderModel>();
        FolderModel allNotesFolder = null;
        // Rewinding to before the first row means the whole cursor is read, even if it was already
        // advanced.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            FolderModel tmpFolder = ItemStore.parseFolder(data);
            long folderId = tmpFolder.getId();
            // Negative ids get their subject from getSystemSubject, and id 0 is held aside. For
            // example, ids {-1, 5, 0, 7} give [-1, 5, 7] sorted by name, with 0 appended after.
            if (folderId < 0) {
                tmpFolder.setSubject(FolderModel.getSystemSubject(folderId));
            } else if (folderId == 0) {
                allNotesFolder = tmpFolder;
            }
            if (folderId != 0) {
                folders.add(tmpFolder);
            }
        }
        // The loader is destroyed so that it cannot deliver again and build a second chooser.
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER);
        Utils.sortFolderWithName(folders);
        // The folder with id 0 is kept out of the sort and appended last
        if (allNotesFolder != null) {
            folders.add(allNotesFolder);
        }
        mViewNoteFolderChooser = new ViewFolderChooser(this, mFolderId, itemIds, folders){
            @Override
            protected void onFolderChoose(long folderId, long[] noteIds, String selectFolderName) {
                if (ChooserFolderDialogFragment.this.mActivity == null) {
                    return;
                }
                // Choosing the folder the notes are already in does not set a result and does not
                // finish.
                if (folderId != ChooserFolderDialogFragment.this.mFolderId) {
                    Intent intent = new Intent();
                    intent.putExtra(ChooserFolderDialogActivity.CHOOSER_FOLDER_SELECT_FOLDER, selectFolderName);
                    intent.putExtra(ChooserFolderDialogActivity.CHOOSER_FOLDER_SELECT_FOLDER_ID, folderId);
                    // The note ids received as arguments are sent back unchanged, so the caller
                    // knows which notes to move.
                    intent.putExtra(ChooserFolderDialogActivity.CHOOSER_MOVE_NOTE_IDS, ChooserFolderDialogFragment.this.itemIds);
                    ChooserFolderDialogFragment.this.mActivity.setResult(Activity.RESULT_OK, intent);
                    ChooserFolderDialogFragment.this.mActivity.finish();
                }
            }

            @Override
            protected void onCancel() {
                ChooserFolderDialogFragment.this.getLoaderManager().destroyLoader(2);
            }

            @Override
            protected void onDismiss(boolean cancel) {
                // Clearing the reference makes onResponsiveLayout, onDestroy and onBackPressed
                // skip the dismissed chooser.
                ChooserFolderDialogFragment.this.mViewNoteFolderChooser = null;
            }
        };
        mViewNoteFolderChooser.show();
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean isLayoutSizeChanging) {
        super.onResponsiveLayout(config, screenSpec, isLayoutSizeChanging);
        if (mViewNoteFolderChooser != null) {
            // The create-folder layout is updated only in pad mode and only while a chooser is
            // showing.
            if (RomUtils.isPadMode()) {
                mViewNoteFolderChooser.updateCreateFolderLayout(screenSpec);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyView = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a chooser that is still open when the fragment is destroyed.
        if (mViewNoteFolderChooser != null) {
            mViewNoteFolderChooser.cancel();
        }
    }

    @Override
    public String getSearchContent() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Stops scrolling but returns false, so back handling continues in the controller and
        // activity.
        if (mViewNoteFolderChooser != null) {
            mViewNoteFolderChooser.stopScroll();
        }
        return false;
    }

    private int getThemeRes() {
        return R.style.NoteTheme_CommonFolderDialogFragment;
    }
}
