/*
 * Header view for a note that shows its date and time, word count, a lock indicator, an alarm time
 * and a folder chip. Tapping the chip rebuilds a drop-down from the notes content provider with an
 * "unclassified" entry first and a new-folder entry last; the last entry opens a create-folder
 * dialog. A choice updates mMenuPos and mNotePointer and is passed to the NoteMenuClickListener as
 * a position. onNoteMenuClick later turns a position into a folder id and name using the cursor
 * and header arrays from setHeadMenuInfo. Child views are looked up in onFinishInflate, so the
 * update methods need inflation to have finished first.
 */
package com.miui.notes.ui.view;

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

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.miui.richeditor.theme.Theme;

import java.util.ArrayList;

import miuix.appcompat.app.Fragment;
import miuix.popupwidget.widget.DropDownSingleChoiceMenu;

@Deprecated
public class LegacyNoteInfoHeader extends ConstraintLayout
        implements INoteInfoHeader, View.OnClickListener {
    private final static String TAG = "NoteInfoHeader";

    private Context mContext;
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
    private DropDownSingleChoiceMenu mMenu;
    private CreateFolderDialog mCreateFolderDialog;
    /**
     * Kept in step with mMenuCollections: the same index gives an entry's label here and its
     * entity there. Index 0 has a null entity.
     */
    private ArrayList<String> mMenuList = new ArrayList<String>();
    private ArrayList<MenuItemEntity> mMenuCollections = new ArrayList<MenuItemEntity>();
    /**
     * Index of the selected drop-down entry. A label match in showMenu or a pick in the menu or
     * dialog changes it.
     */
    private int mMenuPos = 0;
    /**
     * True when the last selection moved to a higher index than the one before. getItemId and
     * getFolderName use it to pick the cursor row offset.
     */
    private boolean mNotePointer = true;
    /**
     * Cursor, checked note ids and current id, all stored by setHeadMenuInfo and read by
     * onNoteMenuClick.
     */
    private Cursor mCursor;
    private long[] mCheckedIds;
    private long mCurrentId;

    /**
     * One or two entries, set by setHeadMenuInfo. Their length is the offset between a menu
     * position and a cursor row.
     */
    private int[] mHeaderTypes;
    private long[] mHeaderIds;
    private NoteMenuClickListener mMenuClickListener;

    private Fragment mBindFragment = null;
    /**
     * The bound fragment's context is used to build the create-folder dialog, so this must be
     * called before that dialog can open.
     */
    @Override
    public void bindFragment(Fragment fragment) {
        mBindFragment = fragment;
    }

    public LegacyNoteInfoHeader(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        mContext = context;
    }

    public LegacyNoteInfoHeader(Context context,AttributeSet attrs){
        super(context,attrs);
        mContext = context;
    }

    public LegacyNoteInfoHeader(Context context){
        super(context);
        mContext = context;
    }


    /**
     * Every update method dereferences these views. Clicks on the folder group open the menu built
     * in showMenu.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDateView = (TextView)this.findViewById(R.id.date);
        mTimeView = (TextView)this.findViewById(R.id.time);
        mTextCountDivider = (ImageView)this.findViewById(R.id.text_count_divider);
        mTextCountView = (TextView)this.findViewById(R.id.text_count);
        mLockDivider = (ImageView)this.findViewById(R.id.lock_divider);
        mLockView = (ImageView)this.findViewById(R.id.lock);
        mAlarmDivider = (ImageView)this.findViewById(R.id.alarm_divider);
        mAlarmView = (TextView)this.findViewById(R.id.alarm);
        mTvFolder = (TextView)this.findViewById(R.id.folder_name);
        mFolderIcon = (ImageView)this.findViewById(R.id.folder_icon);
        mFolderGroup = (LinearLayout)this.findViewById(R.id.folder_name_group);
        mFolderGroup.setOnClickListener(this);
        mMenu = new DropDownSingleChoiceMenu(mContext);
    }

    /**
     * Closes the drop-down if it exists. mMenu is null only if inflation never finished.
     */
    @Override
    public void onDestroy(){
        if(mMenu!=null){
            mMenu.dismiss();
        }
    }

    @Override
    public void setFolderGroupVisibility(int visibility){
        mFolderGroup.setVisibility(visibility);
    }

    /**
     * The two trailing spaces separate the date text from the time text shown next to it.
     */
    @Override
    public void updateDataTime(WorkingNote workingNote){
        long datetime = workingNote.getSortDate();
        mDateView.setText(DateFormatUtils.formatDateText(getContext(), datetime) + "  ");
        mTimeView.setText(DateFormatUtils.formatTimeText(getContext(), datetime));
    }

    @Override
    public void updateTextCount(int count){
        // The divider is only ever made visible here, and only when its save-enabled flag is set;
        // it is never hidden by this method.
        if (mTextCountDivider.isSaveEnabled()) {
            mTextCountDivider.setVisibility(View.VISIBLE);
        }
        mTextCountView.setText(Utils.obtainLocalInteger(count, R.plurals.word_count));
    }
    @Override
    public void updateFolderName(String folderName){
        mTvFolder.setText(folderName);
    }

    @Override
    public void updateNoteHiddenState(WorkingNote workingNote){
        // update noteState
        if (workingNote.getFolderId() == -4L) {
            // The lock icon and its divider are shown together only for folder id -4; any other
            // folder id hides both.
            mLockView.setVisibility(View.VISIBLE);
            mLockDivider.setVisibility(View.VISIBLE);
        } else {
            mLockView.setVisibility(View.GONE);
            mLockDivider.setVisibility(View.GONE);
        }
    }
    @Override
    public void updateAlarm(WorkingNote note){
        long incomeAlarm = note.getAlertDate();
        // An alert date of zero or less counts as no alarm and hides both the text and its
        // divider.
        if(incomeAlarm > 0){
            mAlarmView.setText(DateFormatUtils.getRelativeTime(getContext(), incomeAlarm));
            mAlarmView.setVisibility(View.VISIBLE);
            mAlarmDivider.setVisibility(View.VISIBLE);
        }else{
            mAlarmView.setVisibility(View.GONE);
            mAlarmDivider.setVisibility(View.GONE);
        }

    }
    /**
     * Refreshes date, count, lock and alarm in turn. The folder label is left alone and changes
     * only through updateFolderName.
     */
    @Override
    public void update(WorkingNote workingNote, int count){
        updateDataTime(workingNote);
        updateTextCount(count);
        updateNoteHiddenState(workingNote);
        updateAlarm(workingNote);

    }

    /**
     * The divider drawables must be GradientDrawables. Any exception, such as a failed cast or a
     * null drawable, is logged, and every step after the failing one is skipped.
     */
    @Override
    public void updateStyle(Theme theme, NoteThemeResCache mResCache) {
        try {
            Theme.ActionBarStyle bar = theme.getActionBarStyle(this.getContext());

            ((GradientDrawable)mTextCountDivider.getDrawable()).setColor(bar.getDividerColor());
            ((GradientDrawable)mLockDivider.getDrawable()).setColor(bar.getDividerColor());
            ((GradientDrawable)mAlarmDivider.getDrawable()).setColor(bar.getDividerColor());
            mAlarmView.setCompoundDrawablesWithIntrinsicBounds(bar.filterDrawable(mResCache.actionBarAlertIcon),
                    null, null, null);
            mLockView.setImageDrawable(bar.filterDrawable(mResCache.actionBarLockIcon));


            Theme.EditorStyle edit = theme.getEditorStyle(this.getContext());
            mDateView.setTextColor(bar.getHeaderInfoTextColor());
            mTimeView.setTextColor(bar.getHeaderInfoTextColor());
            mTextCountView.setTextColor(bar.getHeaderInfoTextColor());
            mAlarmView.setTextColor(bar.getHeaderInfoTextColor());

            // The folder text uses the same colour as the tint on the folder icon.
            mTvFolder.setTextColor(mContext.getColor(edit.mDirIndicatorIconColor));
            GradientDrawable gradientDrawableBg = (GradientDrawable) mFolderGroup.getBackground();
            gradientDrawableBg.setColor(mContext.getColor(edit.mDirIndicatorBgColor));
            // A new vector drawable is inflated on each call and tinted before it is set.
            VectorDrawableCompat drawableFolderIndicator = VectorDrawableCompat.create(getResources(), R.drawable.ic_note_dir_indicator, mContext.getTheme());
            drawableFolderIndicator.setTint(mContext.getColor(edit.mDirIndicatorIconColor));
            mFolderIcon.setImageDrawable(drawableFolderIndicator);
        } catch (Exception e) {
            Log.e(TAG, "error in updateStyle " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        showMenu(v);
    }

    /**
     * Both parallel lists are cleared and rebuilt on every open. Index 0 is the unclassified entry
     * with a null entity. The query returns top-level rows of type 1, plus ids -6 to -9 only when
     * they hold notes, sorted by subject.
     */
    private void showMenu(View v){
        mMenuList.clear();
        mMenuCollections.clear();
        mMenuList.add(mContext.getResources().getString(R.string.unclassfied_folder_name));
        mMenuCollections.add(null);

        Cursor c = NoteApp.getInstance().getContentResolver().query(
                Notes.Note.CONTENT_URI,
                PopFolderUtils.PROJECTION,
                "parent_id=0 AND (type=1 OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0))",
                null,
                "subject ASC");
        if (c != null) {
            // update default folder name
            FolderStore.updateEnableNewDefaultFolderNameForPop(mContext, c);
            // The cursor was handed to FolderStore just above, so it is rewound before the walk
            // starts at the first row.
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                long folderId = c.getLong(0);
                // Rows with id -3 never appear in the menu. The dialog's position search skips
                // them as well, so the indices stay aligned.
                if (folderId == -3L) {
                    continue;
                }
                String name;
                // Positive ids take their label from column 1; other ids get a fixed subject from
                // FolderModel.
                if (folderId > 0) {
                    name = c.getString(1);
                } else {
                    name = FolderModel.getSystemSubject(folderId);
                }

                mMenuList.add(name);
                mMenuCollections.add(new MenuItemEntity(folderId, name));
            }
            c.close();
        }
        mMenuList.add(NoteApp.getInstance().getString(R.string.menu_new_folder));
        // -10000 marks the trailing "new folder" entry
        mMenuCollections.add(new MenuItemEntity(-10000L, NoteApp.getInstance().getString(R.string.menu_new_folder)));

        int count = mMenuList.size();
        final String[] mMenuStringList = mMenuList.toArray(new String[count]);
        // Preselects the first entry whose label equals the current folder text. If none matches,
        // mMenuPos keeps its previous value.
        if (mMenuList.contains(mTvFolder.getText().toString())) {
            mMenuPos = mMenuList.indexOf(mTvFolder.getText().toString());
        }
        mMenu.setItems(mMenuStringList);
        mMenu.setSelectedItem(mMenuPos);
        mMenu.setAnchorView(v);
        mMenu.setOnMenuListener(new DropDownSingleChoiceMenu.OnMenuListener(){
            @Override
            public void onItemSelected(DropDownSingleChoiceMenu menu, int position){
                if (mMenuPos == position) {
                    return;
                }
                mNotePointer = mMenuPos < position;
                if (position != mMenuList.size() - 1) {
                    mMenuPos = position;
                    updateFolderName(mMenuStringList[position]);
                }
                if (position != mMenuStringList.length - 1 && mMenuClickListener != null) {
                    mMenuClickListener.onItemPerformClick(position);
                }
                final MenuItemEntity collection = mMenuCollections.get(position);
                // Entry 0 has a null entity, so it stops here after being forwarded.
                if (collection == null) {
                    return;
                }
                if (collection.getId() == -10000L
                        && position == mMenuList.size() - 1) {
                    // mMenuPos still holds the earlier selection here, which becomes the dialog's
                    // oldPos.
                    showCreateFolderDialog(position, mMenuPos);
                }
            }
            @Override
            public void onShow() {
                //Stub
            }
            @Override
            public void onDismiss() {
                //Stub
            }
        });
        mMenu.show();
    }

    /**
     * Any open dialog is dismissed and dropped first, so at most one create-folder dialog is
     * referenced at a time.
     */
    private void showCreateFolderDialog(final int position, final int oldPos) {
        if (mCreateFolderDialog != null) {
            if (mCreateFolderDialog.isShowing()) {
                mCreateFolderDialog.dismiss();
            }
            mCreateFolderDialog = null;
        }
        mCreateFolderDialog = new CreateFolderDialog(mBindFragment.getContext());
        // The dismiss listener only logs the new folder's id and subject.
        mCreateFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderDialog d = (CreateFolderDialog) dialog;
                Log.d(TAG, "showCreateFolderDialog onDismiss id: "
                        + d.getFolderId() + " subject:" + d.getFolderSubject());
            }
        });
        mCreateFolderDialog.setMenuUpdateListener(new CreateFolderDialog.MenuUpdateListener() {
            @Override
            public void updateMenuList(String text) {
                // Re-queries with the same selection as showMenu and counts non -3 rows until a
                // label equals the new name. One is added for the unclassified entry. For example,
                // rows A, B with new name B gives posIndex 1 and mMenuPos 2. If nothing matches,
                // posIndex ends at the number of rows counted.
                updateFolderName(text);
                Cursor c = NoteApp.getInstance().getContentResolver().query(
                        Notes.Note.CONTENT_URI,
                        PopFolderUtils.PROJECTION,
                        "parent_id=0 AND (type=1 OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0))",
                        null,
                        "subject ASC");
                if (c != null) {
                    c.moveToPosition(-1);
                    int posIndex = 0;
                    while (c.moveToNext()) {
                        long folderId = c.getLong(0);
                        if (folderId == -3L) {
                            continue;
                        }
                        String name;
                        if (folderId > 0) {
                            name = c.getString(1);
                        } else {
                            name = FolderModel.getSystemSubject(folderId);
                        }
                        if (name.equals(text)) {
                            break;
                        }
                        posIndex++;
                    }
                    c.close();

                    mMenuPos = posIndex + 1;
                    // The direction is compared with the selection from before the dialog opened.
                    mNotePointer = mMenuPos > oldPos;

                    // The found position is sent to the listener as though it had been picked from
                    // the menu.
                    mMenuClickListener.onItemPerformClick(mMenuPos);
                }
            }

            @Override
            public void updateMenuListFailed() {
                // Restores the selection and label from before the dialog, using the list built by
                // showMenu.
                mMenuPos = oldPos;
                updateFolderName(mMenuList.get(mMenuPos));
            }
        });
        mCreateFolderDialog.show();
    }

    /**
     * When isNeedShiftOut holds, the header has one entry (id 0). Otherwise it has two (ids 0 and
     * -1), which shifts cursor rows by one more.
     */
    @Override
    public void setHeadMenuInfo(Cursor cursor, long[] checkedIds, long currentId){
        mCursor = cursor;
        mCheckedIds = checkedIds;
        mCurrentId = currentId;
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

    /**
     * Index 0 returns header id 0. With one header entry, row = index - 1. With two, row = index -
     * 1 when mNotePointer is false, or max(0, index - 2) when it is true. For example, index 3
     * gives row 2 or row 1. The result is the cursor's column 0 at that row.
     */
    public long getItemId(int index) {
        long id = 0;

        if (index == 0) {
            return mHeaderIds[index];
        }
        if (isNeedShiftOut()) {
            id = Math.max(0, index - mHeaderTypes.length);
        } else {
            if (!mNotePointer) {
                id = Math.max(0, index + 1 - mHeaderTypes.length);
            } else {
                if(index-mHeaderTypes.length < 0){
                    id = 0;
                }else{
                    id = index - mHeaderTypes.length;
                }
            }
        }
        mCursor.moveToPosition((int) id);
        id = mCursor.getLong(0);

        return id;
    }

    /**
     * Index 0 is the move-to-parent label. Other indices map to cursor rows as in getItemId. Ids
     * -6 to -9 get fixed strings, and any other row returns column 1.
     */
    public String getFolderName(int index) {
        Resources res = NoteApp.getInstance().getResources();

        if (index == 0) {
            return res.getString(R.string.menu_move_parent_folder);
        }

        if (isNeedShiftOut()) {
            mCursor.moveToPosition(Math.max(0, index - mHeaderTypes.length));
        } else {
            if (!mNotePointer) {
                mCursor.moveToPosition(index + 1 - mHeaderTypes.length);
            } else {
                mCursor.moveToPosition(Math.max(0, index - mHeaderTypes.length));
            }
        }
        if (mCursor.getLong(0) == -6L) {
            return NoteApp.getInstance().getString(R.string.excerpt);
        }
        if (mCursor.getLong(0) == -7L) {
            return NoteApp.getInstance().getString(R.string.blackboard_note);
        }
        if (mCursor.getLong(0) == -8L) {
            return NoteApp.getInstance().getString(R.string.splash_note);
        }
        if (mCursor.getLong(0) == -9L) {
            return NoteApp.getInstance().getString(R.string.to_be_read_list);
        }

        return mCursor.getString(1);
    }


    /**
     * Does nothing until a cursor has been set. Otherwise the resolved id, name and the stored
     * checked ids go to onItemChecked.
     */
    @Override
    public void onNoteMenuClick(int position) {
        if (mCursor == null) {
            return;
        }

        long id = getItemId(position);
        String mTargetFolderName = getFolderName(position);
        if(mMenuClickListener != null){
            mMenuClickListener.onItemChecked(id, mCheckedIds, mTargetFolderName);
        }

    }

    /**
     * True only for current ids 0, -4097 and -4. It chooses the one-entry header and its row
     * offset.
     */
    private boolean isNeedShiftOut() {
        return mCurrentId == 0L
                || mCurrentId == -4097L
                || mCurrentId == -4L;
    }

    @Override
    public void setNoteMenuClickListener(NoteMenuClickListener listener){
        mMenuClickListener = listener;
    }

    @Override
    public void dismissMenu(){
        //stub
    }

    @Override
    public View getView(){
        return this;
    }
}
