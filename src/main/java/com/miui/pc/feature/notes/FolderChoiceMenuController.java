/*
 * Drives a drop-down folder picker whose entries come from the notes content provider. Clicking
 * the folder-name group rebuilds the menu: an unclassified entry, then top-level folders and any
 * non-empty system folders sorted by subject, then a trailing new-folder entry. A selection
 * updates the label and reports the position to ChoiceListener; the last entry instead opens
 * CreateFolderDialog, whose callback works out the new folder's position. A separate cursor given
 * to setData is used by choose to turn a position into a folder id and name for
 * MenuItemCheckedListener. The header arrays and mNotePointer together decide how positions are
 * offset into that cursor, so setData must run before choose.
 */
package com.miui.pc.feature.notes;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.component.CreateFolderDialog;
import com.miui.notes.model.FolderModel;
import com.miui.notes.provider.Notes;
import com.miui.notes.ui.menu.MenuItemEntity;
import com.miui.notes.ui.menu.PopFolderUtils;

import java.util.ArrayList;

import miuix.popupwidget.widget.DropDownSingleChoiceMenu;

public class FolderChoiceMenuController {
    private TextView mDirView;
    private ImageView mDirIcon;
    private View mRootView;
    /**
     * Stored by setData and passed on unchanged to MenuItemCheckedListener by choose.
     */
    private long[] mCheckedNoteIds;
    /**
     * Index-aligned with mMenuCollections: label i and entity i always describe the same menu
     * entry.
     */
    private ArrayList<String> mMenuList = new ArrayList<>();
    /**
     * Entry 0 is null for the unclassified item; the last entry carries the sentinel id -10000 for
     * creating a folder.
     */
    private ArrayList<MenuItemEntity> mMenuCollections = new ArrayList<>();
    private DropDownSingleChoiceMenu mMenu;
    private CreateFolderDialog mCreateFolderDialog;
    /**
     * Index of the selected menu entry; picking the new-folder entry leaves it unchanged, so a
     * failed creation can fall back to it.
     */
    private int mMenuPos = 0;
    /**
     * True when the latest selection moved to a higher position than the previous one; getItemId
     * and getFolderName read it to choose their cursor offset.
     */
    private boolean mNotePointer = true;

    /**
     * One or two header ids set by setData; the array's length is subtracted from positions before
     * indexing mCursor.
     */
    private long[] mHeaderFolderIds;
    private int[] mHeaderFolderTypes;
    private Cursor mCursor;
    private long mCurrentNoteId;
    private MenuItemCheckedListener mMenuClickListener = null;
    private ChoiceListener mChoiceListener = null;

    public interface MenuItemCheckedListener {
        void onMenuItemChecked(long folderId, long[] noteIds, String folderName);
    }

    public interface ChoiceListener {
        void onChoose(int pos);
    }

    public FolderChoiceMenuController(View root) {
        mRootView = root;
        initView(root);
    }

    /**
     * Also replaces mRootView with the folder_name_group child, so showView and hideView toggle
     * that group rather than the view passed to the constructor.
     */
    private void initView(View view) {
        mDirView = view.findViewById(R.id.folder_name);
        mDirIcon = view.findViewById(R.id.folder_icon);
        mRootView = view.findViewById(R.id.folder_name_group);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(view);
            }
        });
        mMenu = new DropDownSingleChoiceMenu(view.getContext());
        // Created up front; showCreateFolderDialog may later replace this instance.
        mCreateFolderDialog = new CreateFolderDialog(view.getContext());
    }

    /**
     * Only stores the inputs; the cursor is read later by getItemId and getFolderName. A current
     * note id of 0, -4097 or -4 gives one header (id 0); any other id gives two (0 and -1).
     */
    public void setData(Cursor cursor, long[] checkNotes, long currentNoteId) {
        mCursor = cursor;
        mCheckedNoteIds = checkNotes;
        mCurrentNoteId = currentNoteId;

        if (isNeedShiftOut()) {
            mHeaderFolderTypes = new int[] {
                    0
            };
            mHeaderFolderIds = new long[] {
                    0L
            };
        } else {
            mHeaderFolderTypes = new int[] {
                    0,
                    1
            };
            mHeaderFolderIds = new long[] {
                    0L,
                    -1L
            };
        }
    }

    /**
     * Rebuilds both lists on every call, so folders created or emptied since the last show appear.
     */
    public void show(View view) {
        mMenuList.clear();
        mMenuCollections.clear();
        mMenuList.add(view.getContext().getResources().getString(R.string.unclassfied_folder_name));
        // Null placeholder keeps mMenuCollections aligned with mMenuList for the unclassified
        // entry.
        mMenuCollections.add(null);
        // Selects top-level rows that are type 1 or system folders -6 to -9 holding at least one
        // note, ordered by subject.
        Cursor cursor =
                NoteApp.getInstance().getContentResolver().query(Notes.Note.CONTENT_URI,
                        PopFolderUtils.PROJECTION,
                        "parent_id=0 AND (type=1 OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0))",
                        null,
                        "subject ASC");

        if (cursor != null) {
            // Rewinds before the first row so the first moveToNext lands on row 0.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);

                //跳过 id 为 -3 的文件夹
                if (id == -3L) {
                    continue;
                }

                String name;
                // Positive ids use their stored subject; non-positive ids get their display name
                // from FolderModel.
                if (id > 0) {
                    name = cursor.getString(1);
                } else {
                    name = FolderModel.getSystemSubject(id);
                }
                mMenuList.add(name);
                mMenuCollections.add(new MenuItemEntity(id, name));
            }
            cursor.close();
        }

        mMenuList.add(NoteApp.getInstance().getString(R.string.menu_new_folder));
        mMenuCollections.add(
                new MenuItemEntity(-10000L, NoteApp.getInstance().getString(R.string.menu_new_folder)));

        int length = mMenuList.size();
        final String[] mMenuStringList = mMenuList.toArray(new String[length]);
        // Restores the selection from the current label text; if no entry matches, the previous
        // mMenuPos is kept.
        if (mMenuList.contains(mDirView.getText().toString())) {
            mMenuPos = mMenuList.indexOf(mDirView.getText().toString());
        }

        mMenu.setItems(mMenuStringList);
        mMenu.setSelectedItem(mMenuPos);
        mMenu.setAnchorView(view);
        mMenu.setOnMenuListener(new DropDownSingleChoiceMenu.OnMenuListener() {
            @Override
            public void onItemSelected(DropDownSingleChoiceMenu dropDownSingleChoiceMenu,
                                       int position) {
                if (mMenuPos == position) {
                    return;
                }

                // For example, moving from entry 2 to entry 4 sets this true, and moving from 4
                // back to 2 sets it false.
                mNotePointer = mMenuPos < position;

                if (position != mMenuList.size() - 1) {
                    mMenuPos = position;
                }

                // Picking the new-folder entry first shows its own text; the dialog callbacks
                // later replace it with the new subject or the old label.
                mDirView.setText(mMenuStringList[position]);
                //最后一项是新建文件夹，在对话框的回调中处理
                if (position != mMenuStringList.length - 1) {
                    // mChoiceListener is called without a null check, so setChoiceListener must be
                    // called before the menu is used.
                    mChoiceListener.onChoose(position);
                }

                // Entry 0 is the null unclassified placeholder, so it stops here after the choice
                // has been reported.
                MenuItemEntity item = mMenuCollections.get(position);
                if (item == null) {
                    return;
                }
                if (item.getId() == -10000L && position ==
                        mMenuList.size() - 1) {
                    // mMenuPos still holds the previous selection here, so it becomes the dialog's
                    // fallback position.
                    showCreateFolderDialog(position, mMenuPos);
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }
        });

        mMenu.show();
    }

    public void showView() {
        mRootView.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        mRootView.setVisibility(View.GONE);
    }


    public void setMenuClickListener(MenuItemCheckedListener listener) {
        mMenuClickListener = listener;
    }

    public void setChoiceListener(ChoiceListener listener) {
        mChoiceListener = listener;
    }

    /**
     * A dialog that is still showing is dismissed and replaced with a new one, and the listeners
     * are attached again each time.
     */
    private void showCreateFolderDialog(final int newPosition, final int oldPosition) {
        if (mCreateFolderDialog != null && mCreateFolderDialog.isShowing()) {
            mCreateFolderDialog.dismiss();
            mCreateFolderDialog = null;
        }
        if (mCreateFolderDialog == null) {
            mCreateFolderDialog = new CreateFolderDialog(mDirView.getContext());
        }
        // Only logs the created folder's id and subject; the menu state is updated by the
        // MenuUpdateListener below.
        mCreateFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderDialog folderDialog = (CreateFolderDialog) dialog;
                Log.d("FolderChoiceMenu",
                        "showCreateFolderDialog onDismiss id: " + folderDialog.getFolderId() + " subject:" +
                                folderDialog.getFolderSubject());
            }
        });

        mCreateFolderDialog.setMenuUpdateListener(new CreateFolderDialog.MenuUpdateListener() {
            @Override
            public void updateMenuList(String addedSubject) {
                mDirView.setText(addedSubject);
                Cursor cursor =
                        NoteApp.getInstance().getContentResolver().query(Notes.Note.CONTENT_URI,
                                PopFolderUtils.PROJECTION,
                                "parent_id=0 AND (type=1 OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0))",
                                null,
                                "subject ASC");
                if (cursor != null) {
                    cursor.moveToPosition(-1);

                    int position = 0;
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        //跳过 id 为 -3 的文件夹
                        if (id == -3L) {
                            continue;
                        }
                        String name;
                        if (id > 0) {
                            name = cursor.getString(1);
                        } else {
                            name = FolderModel.getSystemSubject(id);
                        }

                        if (name.equals(addedSubject)) {
                            break;
                        }
                        position++;
                    }
                    cursor.close();
                    position++;
                    mMenuPos = position;
                    // Direction is measured against the selection held before the dialog opened.
                    mNotePointer = mMenuPos > oldPosition;
                    // Reached only when the query returned a cursor, so a null cursor leaves the
                    // label changed but nothing reported.
                    mChoiceListener.onChoose(position);
                }
            }

            @Override
            public void updateMenuListFailed() {
                // Restores the earlier selection and its label from the list built by the last
                // show.
                mMenuPos = oldPosition;
                mDirView.setText(mMenuList.get(mMenuPos));
            }
        });
        mCreateFolderDialog.show();
    }

    public void setDirName(String dirName) {
        mDirView.setText(dirName);
    }

    /**
     * Position 0 returns header id 0 without touching the cursor. Otherwise the row is position
     * minus the header count, plus one when there are two headers and mNotePointer is false. For
     * example, with two headers, position 3 reads row 2 when mNotePointer is false and row 1 when
     * it is true.
     */
    public long getItemId(int position) {
        if (position == 0) {
            return mHeaderFolderIds[position];
        }
        if (!isNeedShiftOut() && !mNotePointer) {
            mCursor.moveToPosition(position + 1 - mHeaderFolderTypes.length);
        } else {
            mCursor.moveToPosition(position - mHeaderFolderTypes.length);
        }
        return mCursor.getLong(0);
    }

    /**
     * Uses the same position-to-row mapping as getItemId; position 0 is the move-to-parent label,
     * system ids -6 to -9 map to string resources, and other rows return their subject column.
     */
    public String getFolderName(int position) {
        Resources resources = NoteApp.getInstance().getResources();

        if (position == 0) {
            return resources.getString(R.string.menu_move_parent_folder);
        }

        if (!isNeedShiftOut() && !mNotePointer) {
            mCursor.moveToPosition(position + 1 - mHeaderFolderTypes.length);
        } else {
            mCursor.moveToPosition(position - mHeaderFolderTypes.length);
        }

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
     * Does nothing until setData has supplied a cursor; otherwise it resolves the id and the name
     * for the same position and forwards them with the checked note ids.
     */
    public void choose(int position) {
        if (mCursor == null)
            return;
        long itemId = getItemId(position);
        String folderName = getFolderName(position);
        if (mMenuClickListener != null) {
            mMenuClickListener.onMenuItemChecked(itemId, mCheckedNoteIds, folderName);
        }
    }

    /**
     * True for the current note ids 0, -4097 and -4, which give a single header entry in setData.
     */
    private boolean isNeedShiftOut() {
        return mCurrentNoteId == 0L || mCurrentNoteId ==
                -4097L || mCurrentNoteId == -4L;
    }
}
