/*
 * Drives the folder chip in the note editor header. Tapping the chip builds a drop-down of folders
 * from a content query. Picking an entry renames the chip and reports the pick to a
 * NoteMenuClickListener, while the last entry opens a CreateFolderDialog whose callback re-queries
 * folders to find the new folder's position. A separate cursor handed in through setHeadMenuInfo
 * lets onNoteMenuClick turn a menu position into a destination id and name. That mapping is
 * shifted by one or two header entries and by the direction of the last pick. setHeadMenuInfo,
 * setNoteMenuClickListener and bindFragment must run before the click and dialog paths depend on
 * them.
 */
package com.miui.notes.feature.noteedit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.miui.common.base.DialogManagerInterface;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.component.CreateFolderDialog;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.provider.Notes;
import com.miui.notes.store.FolderStore;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.ui.menu.MenuItemEntity;
import com.miui.notes.ui.menu.PopFolderUtils;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.richeditor.theme.Theme;

import java.util.ArrayList;

import miuix.appcompat.app.Fragment;
import miuix.popupwidget.widget.DropDownSingleChoiceMenu;

public class NoteFolderHeader implements INoteInfoHeader {

    private final static String TAG = "NoteFolderHeader";

    /**
     * Cleared by onDestroy, so showMenu and updateStyle must not run after it.
     */
    private Context mContext;

    public LinearLayout mFolderGroup;
    private TextView mTvFolder;
    private ImageView mFolderIcon;

    /**
     * Created once and reused for every show; its items are replaced each time showMenu runs.
     */
    private DropDownSingleChoiceMenu mMenu;

    /**
     * Rows whose column 0 is a folder id and column 1 a name; read by getItemId and getFolderName,
     * not by the drop-down, which runs its own query.
     */
    private Cursor mCursor;
    private NoteMenuClickListener mMenuClickListener;
    private long[] mCheckedIds;
    /**
     * Only element 0 is read, as the id returned for the unclassified entry.
     */
    private long[] mHeaderIds;
    private long mCurrentId;
    /**
     * Only its length matters: it is the header count subtracted in getPointerFromPos.
     */
    private int[] mHeaderTypes;

    private CreateFolderDialog mCreateFolderDialog;
    private Fragment mBindFragment = null;

    /**
     * Parallel lists: index i of mMenuList is the label and index i of mMenuCollections its entry,
     * null for the unclassified row and id -10000 for the new-folder row, which showMenu appends
     * as the last two items.
     */
    private ArrayList<String> mMenuList = new ArrayList<String>();
    private ArrayList<MenuItemEntity> mMenuCollections = new ArrayList<>();
    /**
     * Index of the selected drop-down item; kept between shows when the chip's label is not found
     * in the rebuilt list.
     */
    private int mMenuPos = 0;
    /**
     * True when the last pick moved down the list; getPointerFromPos uses it to choose the row
     * offset.
     */
    private boolean mNotePointer = true;

    public NoteFolderHeader(Context context, View view) {
        mContext = context;
        mFolderGroup = (LinearLayout) view;
        mTvFolder = view.findViewById(R.id.folder_name);
        mFolderIcon = view.findViewById(R.id.folder_icon);
        mMenu = new DropDownSingleChoiceMenu(mContext);
        mFolderGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The bus event and the menu happen only when no listener is set or its onMenuClick
               // returns true.
               if (mMenuClickListener == null || mMenuClickListener.onMenuClick()) {
                   LiveDataEventBus.with("folderClick").setValue(null);
                   showMenu(v);
               }
            }
        });

    }

    @Override
    public View getView() {
        return mFolderGroup;
    }

    @Override
    public void dismissMenu() {
        if (mMenu != null) {
            mMenu.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (mMenu != null) {
            mMenu.dismiss();
        }
        mContext = null;
    }

    @Override
    public void bindFragment(Fragment fragment) {
        mBindFragment = fragment;
    }

    @Override
    public void update(WorkingNote note, int wordsCount) {

    }

    @Override
    public void updateDataTime(WorkingNote note) {

    }

    @Override
    public void updateTextCount(int wordsCount) {

    }

    @Override
    public void updateNoteHiddenState(WorkingNote note) {

    }

    @Override
    public void updateAlarm(WorkingNote note) {

    }

    @Override
    public void updateStyle(Theme theme, NoteThemeResCache themeRes) {
        try {
            Theme.EditorStyle editorStyle = theme.getEditorStyle(mContext);

            int dirIndicatorIconColor = mContext.getColor(editorStyle.mDirIndicatorIconColor);
            int dirIndicatorBorderColor = mContext.getColor(editorStyle.mDirIndicatorBorderColor);
            int dirIndicatorBgColor = mContext.getColor(editorStyle.mDirIndicatorBgColor);

            mTvFolder.setTextColor(dirIndicatorIconColor);

            // Expects a LayerDrawable whose layer 0 draws the 0.5dp border and layer 1 the fill;
            // any other background throws, the catch logs it and the icon and alpha steps are
            // skipped.
            LayerDrawable layerDrawable = (LayerDrawable) mFolderGroup.getBackground();
            GradientDrawable bd = (GradientDrawable) layerDrawable.getDrawable(0);
            GradientDrawable bgDrawable = (GradientDrawable) layerDrawable.getDrawable(1);
            bd.setStroke(UIUtils.dip2px(mContext, 0.5f), dirIndicatorBorderColor);
            bgDrawable.setColor(dirIndicatorBgColor);

            VectorDrawableCompat icon = VectorDrawableCompat.create(
                    mContext.getResources(),
                    R.drawable.ic_note_dir_indicator, mContext.getTheme());
            icon.setTint(dirIndicatorIconColor);
            mFolderIcon.setImageDrawable(icon);

            mTvFolder.setAlpha(1f);
            mFolderIcon.setAlpha(1f);

        } catch (Exception e) {
            Log.e(TAG, "error in updateStyle " + e.toString());
        }

    }

    @Override
    public void updateFolderName(String folderName) {
        mTvFolder.setText(folderName);
    }

    @Override
    public void setFolderGroupVisibility(int visibility) {
        mFolderGroup.setVisibility(visibility);
    }

    @Override
    public void setHeadMenuInfo(Cursor cursor, long[] checkedIds, long mCurrentId) {
        mCursor = cursor;
        mCheckedIds = checkedIds;
        this.mCurrentId = mCurrentId;
        // Folder ids 0, -4097 and -4 get one header entry, others two; the count feeds
        // getPointerFromPos.
        if (isNeedShiftOut()) {
            mHeaderTypes = new int[] {
                    0
            };
            mHeaderIds = new long[] {
                    0L
            };
        } else {
            mHeaderTypes = new int[] {
                    0, 1
            };
            mHeaderIds = new long[] {
                    0L, -1L
            };
        }
    }

    @Override
    public void onNoteMenuClick(int menuItemId) {
        // Without a cursor from setHeadMenuInfo no destination can be resolved, so the click is
        // dropped.
        if (mCursor == null){
            return;
        }
        long destFolderId = getItemId(menuItemId);
        String destFolderName = getFolderName(menuItemId);
        if (mMenuClickListener != null) {
            mMenuClickListener.onItemChecked(destFolderId, mCheckedIds,destFolderName);
        }
    }

    @Override
    public void setNoteMenuClickListener(NoteMenuClickListener listener) {
        this.mMenuClickListener = listener;
    }

    private void showMenu(View anchor) {
        // Both lists are rebuilt together on every show so labels and entries stay index-aligned.
        mMenuList.clear();
        mMenuCollections.clear();
        // all folders except recycler folder
        Cursor c = NoteApp.getInstance().getContentResolver().query(Notes.Note.CONTENT_URI, PopFolderUtils.PROJECTION,
                "parent_id=0 AND (type=1 OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0))", null,
                "subject" + " ASC");
        // A null cursor still yields a menu holding just the unclassified and new-folder entries.
        if (c != null){
            FolderStore.updateEnableNewDefaultFolderNameForPop(this.mContext, c);
            // Rewinds so the loop starts at the first row wherever the previous call left the
            // cursor.
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                long folderId = c.getLong(0);
                if (folderId == -3L) { // recycler folder
                    continue;
                }
                String folderName;
                // Positive ids are user folders with a stored subject; other ids get their label
                // from FolderModel.
                if (folderId > 0) {
                    folderName = c.getString(1);
                } else {
                    folderName = FolderModel.getSystemSubject(folderId);
                }
                mMenuList.add(folderName);
                mMenuCollections.add(new MenuItemEntity(folderId, folderName));
            }
            c.close();
        }
        mMenuList.add(mContext.getResources().getString(R.string.unclassfied_folder_name)); // id=0,default folder
        mMenuCollections.add(null);
        mMenuList.add(NoteApp.getInstance().getString(R.string.menu_new_folder));
        mMenuCollections.add(new MenuItemEntity(-10000L,NoteApp.getInstance().getString(R.string.menu_new_folder)));
        int size = mMenuList.size();
        String[] menuStringList = mMenuList.toArray(new String[size]);
        // Picks the first entry whose label matches the chip text, so duplicate names select the
        // earliest.
        if (mMenuList.contains(mTvFolder.getText().toString())) {
            mMenuPos = mMenuList.indexOf(mTvFolder.getText().toString());
        }
        mMenu.setItems(menuStringList);
        mMenu.setSelectedItem(mMenuPos);
        mMenu.setAnchorView(anchor);
        mMenu.setOnMenuListener(new DropDownSingleChoiceMenu.OnMenuListener() {
            @Override
            public void onShow() {
                // do nothing
            }

            @Override
            public void onItemSelected(DropDownSingleChoiceMenu menu, int position) {
                // Reselecting the current item does nothing.
                if (mMenuPos == position) {
                    return;
                }
                // For example moving from index 1 to 3 sets it true, from 3 to 1 false.
                mNotePointer = mMenuPos < position;
                // update folder name on menu not the end
                if (position != mMenuList.size() - 1) {
                    // Picking the last (new-folder) entry leaves mMenuPos and the label as they
                    // were, so the dialog receives the old selection as oldPos.
                    mMenuPos = position;
                    updateFolderName(menuStringList[position]);
                }

                //request new folder.just update menu not the end . otherwise update on the dialog
                if (position != menuStringList.length - 1 && mMenuClickListener != null) {
                    // The listener, when set, is told about the picked entry. The last entry is
                    // left to the create-folder dialog.
                    mMenuClickListener.onItemPerformClick(position);
                }
                MenuItemEntity entity = mMenuCollections.get(position);
                // Null marks the unclassified entry, which needs nothing further here.
                if (entity == null) {
                    return;
                }
                if (entity.getId() == -10000L) {
                    // With folders A and B the list is [A, B, unclassified, new folder], so only
                    // position 3 opens the dialog.
                    if (position == mMenuList.size() - 1) { // click new folder
                        showCreateFolderDialog(position, mMenuPos);
                    }

                }
            }

            @Override
            public void onDismiss() {
                // do nothing
            }
        }
        );
        mMenu.show();
    }

    private void showCreateFolderDialog(final int position ,final int oldPos) {
        // Any earlier dialog is dismissed and dropped so one is open at a time.
        if (mCreateFolderDialog != null) {
            if (mCreateFolderDialog.isShowing()) {
                mCreateFolderDialog.dismiss();
            }
            mCreateFolderDialog = null;
        }

        // Needs bindFragment to have supplied a fragment, whose context the dialog is built on.
        mCreateFolderDialog = new CreateFolderDialog(mBindFragment.getContext());
        mCreateFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderDialog folderDialog = (CreateFolderDialog) dialog;
                Log.d(TAG, "showCreateFolderDialog onDismiss id: " + folderDialog.getFolderId()
                        + " subject:" + folderDialog.getFolderSubject());
            }
        });
        mCreateFolderDialog.setMenuUpdateListener(new CreateFolderDialog.MenuUpdateListener() {

            @Override
            public void updateMenuList(String folderName) {
                updateFolderName(folderName);
                // all folders except recycler folder
                Cursor c = NoteApp.getInstance().getContentResolver().query(Notes.Note.CONTENT_URI, PopFolderUtils.PROJECTION,
                        "parent_id=0 AND (type=1 OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0))", null,
                        "subject" + " ASC");
                if (c != null){
                    c.moveToPosition(-1);
                    // Counts non-recycler rows before the one whose label equals folderName; with
                    // no match it ends as the full row count.
                    int loop = 0;
                    while (c.moveToNext()) {
                        long folderId = c.getLong(0);
                        if (folderId == -3L) { // recycler folder
                            continue;
                        }
                        String newFolderName;
                        if (folderId > 0) {
                            newFolderName = c.getString(1);
                        } else {
                            newFolderName = FolderModel.getSystemSubject(folderId);
                        }
                        if (newFolderName.equals(folderName))
                            break;
                        loop++;

                    }
                    c.close();
                    // With old list [A, C, unclassified, new] of size 4: new folder B gives loop 1
                    // and mMenuPos 1; new folder D gives loop 2, so loop + 2 equals 4 and mMenuPos
                    // is 3; a name sorting before A gives loop 0, mMenuPos 0 and pointer false.
                    if (loop == 0 && mMenuList.size() > 2) {
                        mMenuPos = loop;
                        mNotePointer = false;
                    } else if (loop + 2 == mMenuList.size()) {
                        mMenuPos = loop + 1;
                        mNotePointer = mMenuPos > oldPos ? true : false;
                    } else {
                        mMenuPos = loop;
                        mNotePointer = mMenuPos > oldPos ? true : false;
                    }
                    // Called without a null check, so a listener must be set before a folder is
                    // created from the menu.
                    mMenuClickListener.onItemPerformClick(mMenuPos);
                }
            }

            @Override
            public void updateMenuListFailed() {
                // Restores the label and selection chosen before the dialog opened.
                mMenuPos = oldPos;
                updateFolderName(mMenuList.get(mMenuPos));
            }
        });
        mCreateFolderDialog.show();
        if (mBindFragment != null && mBindFragment instanceof DialogManagerInterface)
            ((DialogManagerInterface) mBindFragment).manageDialog(mCreateFolderDialog);
    }

    /**
     * Maps a drop-down position to a folder id: position size - 2 (unclassified) returns
     * mHeaderIds[0], which is 0; others read column 0 of the row from getPointerFromPos, using the
     * first row when that index is negative.
     */
    public long getItemId(int menuItemId) {
        long itemId;
        if (menuItemId == mMenuList.size() - 2 ) { // moveToParentFolder
            return mHeaderIds[0];
        }
        int sourcePosition = getPointerFromPos(menuItemId);
        if (sourcePosition >= 0) {
            mCursor.moveToPosition(sourcePosition);
        } else {
            mCursor.moveToFirst();
        }

        itemId = mCursor.getLong(0);
        return itemId;
    }

    /**
     * Uses the same mapping as getItemId but returns a label: the unclassified position gives the
     * move-to-parent string, ids -6 to -9 get fixed localized names and other rows their column-1
     * name.
     */
    public String getFolderName(int menuItemId) {
        Resources resources = NoteApp.getInstance().getResources();

        if (menuItemId == mMenuList.size() - 2) { // moveToParentFolder
            return resources.getString(R.string.menu_move_parent_folder);
        }
        int sourcePosition = getPointerFromPos(menuItemId);
        mCursor.moveToPosition(sourcePosition);

        // query extra folder name
        if (mCursor.getLong(0) == -6L) {
            return NoteApp.getInstance().getString(R.string.excerpt);
        } else if (mCursor.getLong(0) == -7L) {
            return NoteApp.getInstance().getString(R.string.blackboard_note);
        } else if (mCursor.getLong(0) == -8L) {
            return NoteApp.getInstance().getString(R.string.splash_note);
        } else if (mCursor.getLong(0) == -9L) {
            return NoteApp.getInstance().getString(R.string.to_be_read_list);
        }

        return mCursor.getString(1);
    }

    /**
     * With two header entries and mNotePointer true the row is position - 1, floored at 0; with
     * one entry, or two and mNotePointer false, it equals the position. It is then capped at the
     * last row: two headers, pointer true, position 3 gives 2, capped to 1 for a two-row cursor;
     * an empty cursor gives -1.
     */
    private int getPointerFromPos(int menuItemId) {
        int pointerPos;
        if (isNeedShiftOut() || mNotePointer) {
            pointerPos = Math.max(0, menuItemId + 1 - mHeaderTypes.length);
        } else {
            pointerPos = menuItemId + 2 - mHeaderTypes.length;
        }
        pointerPos =
                pointerPos >= mCursor.getCount() ? mCursor.getCount() - 1 : pointerPos;
        return pointerPos;
    }

    // current folder ids for which only one header entry is used
    private boolean isNeedShiftOut() {
        return (mCurrentId == 0L || mCurrentId == -4097L
                || mCurrentId == -4L);
    }


}
