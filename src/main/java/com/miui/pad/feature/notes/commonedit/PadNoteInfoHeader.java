/*
 * Shows a note's date, time, word count, lock and alarm indicators above the editor, and lets the
 * user move the note to another folder from a drop-down menu. Callers push note data in through
 * update or the single update methods, and apply theme colours through updateStyle. Tapping the
 * folder group queries the notes provider for top-level folders and fills two parallel lists that
 * back the drop-down. The picked position goes to the NoteMenuClickListener, except that the last
 * entry opens CreateFolderDialog instead. A second path, setHeadMenuInfo followed by
 * onNoteMenuClick, maps a position onto a supplied folder cursor and reports that folder's id and
 * name.
 */
package com.miui.pad.feature.notes.commonedit;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.Utils;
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

/**
 * The layout must contain every child id looked up in onFinishInflate. bindFragment and
 * setNoteMenuClickListener have to be called before the folder menu is used, because mBindFragment
 * and mMenuClickListener are dereferenced there without null checks.
 */
public class PadNoteInfoHeader extends LinearLayout implements INoteInfoHeader, View.OnClickListener {
    private static final String TAG = "PadNoteInfoHeader";
    private TextView mDateView;
    private TextView mTimeView;
    private ImageView mTextCountDivider;
    private TextView mTextCountView;
    private ImageView mLockDivider;
    private ImageView mLockView;
    private ImageView mAlarmDivider;
    private TextView mAlarmView;
    private TextView mTvFolder;
    private ImageView mFolderIcon;
    public LinearLayout mFolderGroup;

    private Context mContext;

    private DropDownSingleChoiceMenu mMenu;
    /**
     * Menu labels. Index i here always matches index i in mMenuCollections, and showMenu rebuilds
     * both lists on each opening.
     */
    private ArrayList<String> mMenuList = new ArrayList<>();
    /**
     * One entity per label: null for the leading unclassified entry, and id -10000 for the
     * trailing new-folder entry.
     */
    private ArrayList<MenuItemEntity> mMenuCollections = new ArrayList<>();
    private CreateFolderDialog mCreateFolderDialog;
    /**
     * Index of the selected menu entry, kept between openings. It changes only when the current
     * folder label is found in a rebuilt list, or when a selection or a new folder is made.
     */
    private int mMenuPos = 0;
    /**
     * True when the last selection moved to a later menu position than the one before it;
     * getItemId and getFolderName use it to shift cursor rows.
     */
    private boolean mNotePointer = true;
    private Fragment mBindFragment = null;
    /**
     * Set by setHeadMenuInfo. Only the length of mHeaderTypes enters the cursor offset, and
     * mHeaderIds[0] is what position 0 maps to.
     */
    private long[] mHeaderIds;
    private int[] mHeaderTypes;
    private long[] mCheckedIds;
    private long mCurrentId;
    private INoteInfoHeader.NoteMenuClickListener mMenuClickListener;
    /**
     * Folder cursor supplied by setHeadMenuInfo and read by position; it is never closed here.
     */
    private Cursor mCursor;

    public PadNoteInfoHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public PadNoteInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PadNoteInfoHeader(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void bindFragment(Fragment fragment) {
        this.mBindFragment = fragment;
    }

    @Override
    public void setFolderGroupVisibility(int visibility) {
        mFolderGroup.setVisibility(visibility);
    }

    @Override
    protected void onFinishInflate() {
        // Children can only be found after inflation, so the lookups and the menu creation happen
        // here; clicks on mFolderGroup then reach onClick and the drop-down.
        super.onFinishInflate();
        mDateView = (TextView) findViewById(R.id.date);
        mTimeView = (TextView) findViewById(miuix.log.R.id.time);
        mTextCountDivider = (ImageView) findViewById(R.id.text_count_divider);
        mTextCountView = (TextView) findViewById(R.id.text_count);
        mLockDivider = (ImageView) findViewById(R.id.lock_divider);
        mLockView = (ImageView) findViewById(R.id.lock);
        mAlarmDivider = (ImageView) findViewById(R.id.alarm_divider);
        mAlarmView = (TextView) findViewById(R.id.alarm);
        mTvFolder = (TextView) findViewById(R.id.folder_name);
        mFolderIcon = (ImageView) findViewById(R.id.folder_icon);

        mFolderGroup = (LinearLayout) findViewById(R.id.folder_name_group);
        mFolderGroup.setOnClickListener(this);
        mMenu = new DropDownSingleChoiceMenu(mContext);
    }

    @Override
    public void onDestroy() {
        // mMenu is null until onFinishInflate has run, hence the check.
        if (mMenu != null) {
            mMenu.dismiss();
        }
    }

    @Override
    public void dismissMenu() {
        if (mMenu != null) {
            mMenu.dismiss();
        }
    }

    @Override
    public void updateDataTime(WorkingNote workingNote) {
        if (workingNote == null) {
            return;
        }
        final long dateTime = workingNote.getSortDate();
        // The two trailing spaces separate the date text from the time text.
        mDateView.setText(DateFormatUtils.formatDateText(getContext(), dateTime) + "  ");
        mTimeView.setText(DateFormatUtils.formatTimeText(getContext(), dateTime));
        mDateView.requestLayout();
        mDateView.invalidate();
        mTimeView.requestLayout();
        mTimeView.invalidate();
    }

    @Override
    public void updateTextCount(int wordCount) {
        if (mTextCountDivider.isSaveEnabled()) mTextCountDivider.setVisibility(View.VISIBLE);
        mTextCountView.setText(Utils.obtainLocalInteger(wordCount, R.plurals.word_count));
        mTextCountDivider.requestLayout();
    }

    @Override
    public void updateFolderName(String foldernName) {
        mTvFolder.setText(foldernName);
        mTvFolder.requestLayout();
    }

    @Override
    public void updateNoteHiddenState(WorkingNote workingNote) {
        if (workingNote == null) {
            Log.d(TAG, "workingNote == null");
            return;
        }
        // The lock icon and its divider show only when the note's folder id is -4; any other id
        // hides both.
        if (workingNote.getFolderId() == -4L) {
            mLockView.setVisibility(View.VISIBLE);
            mLockDivider.setVisibility(View.VISIBLE);
        } else {
            mLockView.setVisibility(View.GONE);
            mLockDivider.setVisibility(View.GONE);
        }
        mLockView.requestLayout();
    }

    @Override
    public void updateAlarm(WorkingNote workingNote) {
        if (workingNote == null) {
            Log.d(TAG, "workingNote == null");
            return;
        }
        long alarmTime = workingNote.getAlertDate();
        Log.i("updateAlarm", "alarmTime=" + alarmTime);
        // An alert date of zero or less means no alarm, so the alarm text and its divider are
        // removed from the layout (GONE) rather than left blank.
        if (alarmTime > 0) {
            System.currentTimeMillis();
            mAlarmView.setText(DateFormatUtils.getRelativeTime(getContext(), alarmTime));
            mAlarmView.setVisibility(View.VISIBLE);
            mAlarmDivider.setVisibility(View.VISIBLE);
        } else {
            mAlarmView.setVisibility(View.GONE);
            mAlarmDivider.setVisibility(View.GONE);
        }
        mAlarmView.requestLayout();
    }

    @Override
    public void update(WorkingNote workingNote, int wordCount) {
        // A null note returns before any view is touched, so the word count is not refreshed in
        // that case either; otherwise the four single updates run in turn.
        if (workingNote == null) {
            Log.d(TAG, "workingNote == null");
            return;
        }
        updateDataTime(workingNote);
        updateTextCount(wordCount);
        updateNoteHiddenState(workingNote);
        updateAlarm(workingNote);
    }


    @Override
    public void updateStyle(Theme theme, NoteThemeResCache resCache) {
        // The three divider drawables and the folder group background are cast straight to
        // GradientDrawable, so the layout must give them that type. Every text uses the fixed
        // header colour except the folder name, which takes the theme's indicator icon colour for
        // the current time; the folder icon is tinted with that same colour.
        Theme.ActionBarStyle actionBarStyle = theme.getActionBarStyle(getContext());
        int color = mContext.getColor(R.color.pad_note_edit_header_info);
        ((GradientDrawable)mTextCountDivider.getDrawable()).setColor(color);
        ((GradientDrawable)mLockDivider.getDrawable()).setColor(color);
        ((GradientDrawable)mAlarmDivider.getDrawable()).setColor(color);
        mAlarmView.setCompoundDrawablesWithIntrinsicBounds(actionBarStyle.filterDrawable(resCache.actionBarAlertIcon), null, null, null);
        mLockView.setImageDrawable(resCache.actionBarLockIcon);
        mDateView.setTextColor(color);
        mTimeView.setTextColor(color);
        mTextCountView.setTextColor(color);
        mAlarmView.setTextColor(color);
        mTvFolder.setTextColor(mContext.getColor(theme.getEditorStyle(getContext(),System.currentTimeMillis()).mDirIndicatorIconColor));
        ((GradientDrawable)(mFolderGroup.getBackground())).setColor(mContext.getColor(theme.getEditorStyle(getContext(),System.currentTimeMillis()).mDirIndicatorBgColor));
        VectorDrawableCompat vdc = VectorDrawableCompat.create(getResources(), R.drawable.ic_note_dir_indicator, mContext.getTheme());
        vdc.setTint(mContext.getColor(theme.getEditorStyle(getContext(),System.currentTimeMillis()).mDirIndicatorIconColor));
        mFolderIcon.setImageDrawable(vdc);
    }

    @Override
    public void onClick(View click) {
        showMenu(click);
    }

    private void showMenu(View anchor) {
        // Both lists are cleared together so their indices stay aligned.
        mMenuList.clear();
        mMenuCollections.clear();
        mMenuList.add(mContext.getResources().getString(R.string.unclassfied_folder_name));
        // the unclassified entry has no menu item entity
        mMenuCollections.add(null);
        ContentResolver resolver = NoteApp.getInstance().getContentResolver();
        // Only top-level rows are fetched: type 1 rows, plus ids -6 to -9 when their notes_count
        // is not zero, sorted by subject.
        Cursor cursor = resolver.query(Notes.Note.CONTENT_URI,
                PopFolderUtils.PROJECTION,
                "parent_id=0 AND (type=1 OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0))",
                null,
                "subject ASC");
        if (cursor != null) {
            FolderStore.updateEnableNewDefaultFolderNameForPop(mContext, cursor);

            // The cursor was just handed to FolderStore, so it is rewound before the first
            // moveToNext.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String itemStr = "";
                long itemId = cursor.getLong(0);
                // A row with id -3 never gets a menu entry.
                if (itemId == -3L) continue;
                // Positive ids take their label from the subject column (index 1); other ids get
                // it from FolderModel.getSystemSubject.
                if (itemId > 0) {
                    itemStr = cursor.getString(1);
                } else {
                    itemStr = FolderModel.getSystemSubject(itemId);
                }
                mMenuList.add(itemStr);
                mMenuCollections.add(new MenuItemEntity(itemId, itemStr));
            }
            cursor.close();
        }
        // The new-folder entry is always last, and onItemSelected relies on that position to tell
        // it apart.
        mMenuList.add(NoteApp.getInstance().getString(R.string.menu_new_folder));
        mMenuCollections.add(new MenuItemEntity(-10000L, NoteApp.getInstance().getString(R.string.menu_new_folder)));
        int size = mMenuList.size();
        String[] menulist = mMenuList.toArray(new String[size]);
        // Preselects the entry whose label equals the current folder text; when none matches, the
        // previous mMenuPos is kept. Example: with [Unclassified, A, B, New folder] and the label
        // B, mMenuPos becomes 2.
        if (mMenuList.contains(mTvFolder.getText().toString())) {
            mMenuPos = mMenuList.indexOf(mTvFolder.getText().toString());
        }
        mMenu.setItems(menulist);
        mMenu.setSelectedItem(mMenuPos);
        mMenu.setAnchorView(anchor);
        mMenu.setOnMenuListener(new DropDownSingleChoiceMenu.OnMenuListener() {
            @Override
            public void onItemSelected(DropDownSingleChoiceMenu menu, int pos) {
                // Re-picking the current entry does nothing. Example with [Unclassified, A, B, New
                // folder] and mMenuPos 1: picking 2 sets mNotePointer true, moves mMenuPos to 2,
                // shows B and calls onItemPerformClick(2). Picking 3 also sets mNotePointer true
                // but leaves mMenuPos and the label alone, skips the listener and opens the
                // create-folder dialog with old position 1.
                if (mMenuPos == pos) {
                    return;
                }
                mNotePointer = mMenuPos < pos;
                if (pos != mMenuList.size() - 1) {
                    mMenuPos = pos;
                    updateFolderName(menulist[mMenuPos]);
                }
                if (pos != menulist.length - 1) {
                    mMenuClickListener.onItemPerformClick(pos);
                }
                MenuItemEntity entity = mMenuCollections.get(pos);
                // Position 0, the unclassified entry, stops here after the listener has been told.
                if (entity == null)
                    return;
                if (entity.getId() == -10000L && pos == mMenuList.size() - 1) {
                    showCreateFolderDialog(pos, mMenuPos);
                }
                return;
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

    private void showCreateFolderDialog(final int index, final int dstOldPos) {
        // Any earlier dialog is dismissed and dropped so that only one is open. The new one is
        // built from mBindFragment's context, so bindFragment must have been called.
        if (mCreateFolderDialog != null) {
            if (mCreateFolderDialog.isShowing()) {
                mCreateFolderDialog.dismiss();
            }
            mCreateFolderDialog = null;

        }
        mCreateFolderDialog = new CreateFolderDialog(mBindFragment.getContext());
        // The dismiss listener only logs the created folder's id and subject.
        mCreateFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderDialog createFolderDialog = (CreateFolderDialog) dialog;
                Log.d(TAG, "showCreateFolderDialog onDismiss id: " + createFolderDialog.getFolderId() + " subject:" + createFolderDialog.getFolderSubject());
            }
        });
        mCreateFolderDialog.setMenuUpdateListener(new CreateFolderDialog.MenuUpdateListener() {
            @Override
            public void updateMenuList(String newFolderName) {
                // Shows the new name at once. It then finds the name's position by repeating
                // showMenu's query and skip rules, counting the rows before the first row whose
                // label equals the name.
                updateFolderName(newFolderName);
                ContentResolver resolver = NoteApp.getInstance().getContentResolver();
                Cursor cursor = resolver.query(Notes.Note.CONTENT_URI,
                        PopFolderUtils.PROJECTION,
                        "parent_id=0 AND (type=1 OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0))",
                        null,
                        "subject ASC");
                int pos = 0;
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        long itemId = cursor.getLong(0);
                        if (itemId == -3L) continue;
                        String itemStr;
                        if (itemId > 0) {
                            itemStr = cursor.getString(1);
                        } else {
                            itemStr = FolderModel.getSystemSubject(itemId);
                        }
                        // If no label matches, pos ends at the number of rows that were not
                        // skipped.
                        if (itemStr.equals(newFolderName)) {
                            break;
                        }
                        pos++;
                    }
                    cursor.close();
                    // menu position is offset by the leading unclassified entry
                    mMenuPos = pos+1;
                    // Example: old position 1 with the new folder found at row 2 gives mMenuPos 3
                    // and mNotePointer true; the listener gets the same shifted position.
                    mNotePointer = mMenuPos > dstOldPos;
                    mMenuClickListener.onItemPerformClick(pos+1);
                }
            }

            @Override
            public void updateMenuListFailed() {
                // The selection and the label go back to the entry that was current before the
                // new-folder entry was picked.
                mMenuPos = dstOldPos;
                updateFolderName(mMenuList.get(mMenuPos));
            }
        });
        mCreateFolderDialog.show();
    }


    @Override
    public void setHeadMenuInfo(Cursor cursor, long[] checkedIds, long id) {
        // Keeps the cursor, checked ids and current id for later onNoteMenuClick calls. It also
        // picks the header layout: one header (id 0) when the current id is 0, -4097 or -4,
        // otherwise two headers (ids 0 and -1).
        this.mCursor = cursor;
        this.mCheckedIds = checkedIds;
        this.mCurrentId = id;
        if (this.isNeedShiftOut()) {
            mHeaderTypes = new int[]{0};
            mHeaderIds = new long[]{0};
        } else {
            mHeaderTypes = new int[]{0, 1};
            mHeaderIds = new long[]{0, -1};
        }
    }

    /**
     * Position 0 always maps to header id 0. Any other position maps to a cursor row by
     * subtracting the header count, after first adding one when there are two headers and
     * mNotePointer is false. Example: with two headers and mNotePointer false, position 1 gives
     * index 2 and cursor row 0; with mNotePointer true, position 2 gives row 0. Column 0 of that
     * row is returned.
     */
    public long getItemId(int id) {
        long itemId = 0L;
        if (id == 0) {
            itemId = this.mHeaderIds[id];
        } else {
            int index = 0;
            if (!this.isNeedShiftOut() && !this.mNotePointer) {
                index = id + 1;
            } else {
                index = id;
            }
            this.mCursor.moveToPosition(index - this.mHeaderTypes.length);
            itemId = this.mCursor.getLong(0);
        }

        return itemId;
    }

    /**
     * Uses the same position-to-row mapping as getItemId. Position 0 returns the move-to-parent
     * label, rows with id -6 or -7 return the excerpt and blackboard labels, and all other rows
     * return column 1.
     */
    public String getFolderName(int id) {
        Resources res = NoteApp.getInstance().getResources();
        String folder = null;
        if (id == 0) {
            folder = res.getString(R.string.menu_move_parent_folder);
        } else {
            int index = 0;
            if (!this.isNeedShiftOut() && !this.mNotePointer) {
                index = id + 1;
            } else {
                index = id;
            }
            mCursor.moveToPosition(index - mHeaderTypes.length);
            if (mCursor.getLong(0) == -6L) {
                folder = NoteApp.getInstance().getString(R.string.excerpt);
            } else if (mCursor.getLong(0) == -7L) {
                folder = NoteApp.getInstance().getString(R.string.blackboard_note);
            } else {
                folder = mCursor.getString(1);
            }
        }

        return folder;
    }

    @Override
    public void onNoteMenuClick(int id) {
        // Does nothing until setHeadMenuInfo has provided a cursor. If no listener is set, the id
        // and name are computed but not passed on.
        if (mCursor == null) {
            return;
        }
        long itemId = this.getItemId(id);
        String folder = this.getFolderName(id);
        if (this.mMenuClickListener != null) {
            this.mMenuClickListener.onItemChecked(itemId, this.mCheckedIds, folder);
        }

    }

    private boolean isNeedShiftOut() {
        return mCurrentId == 0 || (mCurrentId == -4097L) || (mCurrentId == -4L);
    }

    @Override
    public void setNoteMenuClickListener(INoteInfoHeader.NoteMenuClickListener clickListener) {
        this.mMenuClickListener = clickListener;
    }

    @Override
    public View getView() {
        return this;
    }

}
