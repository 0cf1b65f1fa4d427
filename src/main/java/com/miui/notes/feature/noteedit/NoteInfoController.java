/*
 * Fills the editor's info row (date, time, word count, lock and alarm indicators with their
 * dividers) from a WorkingNote. Every folder-related call is forwarded to a NoteFolderHeader built
 * over the folder view. update runs the four row updaters in turn, and updateStyle restyles the
 * folder chip before coloring the row from the theme's action-bar style. getView returns the
 * folder chip's view rather than the info row.
 */
package com.miui.notes.feature.noteedit;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.richeditor.theme.Theme;

import miuix.appcompat.app.Fragment;

public class NoteInfoController implements INoteInfoHeader {

    private final static String TAG = "NoteInfoController";

    /**
     * Cleared by onDestroy, so the formatting and styling methods must not run after it.
     */
    protected Context mContext;

    protected View mExtraRootView;
    protected TextView mDateView;
    protected TextView mTimeView;
    protected ImageView mTextCountDivider;
    protected TextView mTextCountView;
    protected ImageView mLockDivider;
    protected ImageView mLockView;
    protected ImageView mAlarmDivider;
    protected TextView mAlarmView;

    protected Fragment mBindFragment = null;

    /**
     * Built in the constructor over the folder view; the folder methods below delegate to it.
     */
    protected NoteFolderHeader mNoteFolderHeader = null;
    public NoteInfoController(Context context, View extraRootView, View folderGroup) {
        mContext = context;
        mNoteFolderHeader = new NoteFolderHeader(context, folderGroup);
        mExtraRootView = extraRootView;
        mDateView = mExtraRootView.findViewById(R.id.date);
        mTimeView = mExtraRootView.findViewById(R.id.time);
        mTextCountDivider = mExtraRootView.findViewById(R.id.text_count_divider);
        mTextCountView = mExtraRootView.findViewById(R.id.text_count);
        mLockDivider = mExtraRootView.findViewById(R.id.lock_divider);
        mLockView = mExtraRootView.findViewById(R.id.lock);
        mAlarmDivider = mExtraRootView.findViewById(R.id.alarm_divider);
        mAlarmView = mExtraRootView.findViewById(R.id.alarm);

        // Only horizontal padding is applied; top and bottom are set to 0.
        int padding = context.getResources().getDimensionPixelSize(
                R.dimen.note_editor_padding);
        mExtraRootView.setPadding(padding, 0, padding, 0);

    }

    @Override
    public View getView() {
        return mNoteFolderHeader.getView();
    }

    @Override
    public void onDestroy() {
        if (mNoteFolderHeader != null) {
            // The chip's menu is dismissed before the context is cleared.
            mNoteFolderHeader.onDestroy();
        }
        mContext = null;
    }

    @Override
    public void dismissMenu() {
        if (mNoteFolderHeader != null) {
            mNoteFolderHeader.dismissMenu();
        }
    }

    @Override
    public void bindFragment(Fragment fragment) {
        mBindFragment = fragment;
        // Forwarded so the folder header can build its create-folder dialog on the fragment's
        // context.
        mNoteFolderHeader.bindFragment(fragment);
    }

    @Override
    public void updateDataTime(WorkingNote mWorkingNote) {
        long date = mWorkingNote.getSortDate();
        // Two trailing spaces separate the date from the time shown in the next view.
        mDateView.setText(DateFormatUtils.formatDateText(mContext, date) + "  ");
        mTimeView.setText(DateFormatUtils.formatTimeText(mContext, date));
    }

    @Override
    public void updateTextCount(int textCount) {
        // The divider is shown only when its save-enabled flag is set, and is never hidden here.
        if (mTextCountDivider.isSaveEnabled()) {
            mTextCountDivider.setVisibility(View.VISIBLE);
        }
        // Wording comes from the word_count plurals resource, so it follows the count, as for 1
        // versus 5.
        mTextCountView.setText(Utils.obtainLocalInteger(textCount, R.plurals.word_count));
    }


    @Override
    public void updateNoteHiddenState(WorkingNote mWorkingNote) {
        // Only folder -4 shows the lock and its divider; any other folder sets both to GONE so
        // they take no space.
        if (mWorkingNote.getFolderId() == -4L) {
            mLockView.setVisibility(View.VISIBLE);
            mLockDivider.setVisibility(View.VISIBLE);
        } else {
            mLockView.setVisibility(View.GONE);
            mLockDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateAlarm(WorkingNote mWorkingNote) {
        // Any positive alert date shows the stored remindInfo text; zero or negative hides both
        // alarm views.
        if (mWorkingNote.getAlertDate() > 0) {
            mAlarmView.setText(mWorkingNote.getExtraInfo().remindInfo);
            mAlarmView.setVisibility(View.VISIBLE);
            mAlarmDivider.setVisibility(View.VISIBLE);
        } else {
            mAlarmView.setVisibility(View.GONE);
            mAlarmDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(WorkingNote mWorkingNote, int wordsCount) {
        updateDataTime(mWorkingNote);
        updateTextCount(wordsCount);
        updateNoteHiddenState(mWorkingNote);
        updateAlarm(mWorkingNote);
    }


    @Override
    public void updateStyle(Theme mTheme, NoteThemeResCache mThemeRes) {
        if (mNoteFolderHeader != null) {
            // Styled before the try, so a failure in this method's block cannot skip the chip,
            // which catches its own errors.
            mNoteFolderHeader.updateStyle(mTheme, mThemeRes);
        }

        try {
            // The divider drawables must be GradientDrawables; otherwise the cast throws, the
            // catch logs it and the icon and text colors below are left unchanged.
            Theme.ActionBarStyle actionBarStyle = mTheme.getActionBarStyle(mContext);

            ((GradientDrawable)mTextCountDivider.getDrawable()).setColor(actionBarStyle.getDividerColor());
            ((GradientDrawable)mLockDivider.getDrawable()).setColor(actionBarStyle.getDividerColor());
            ((GradientDrawable)mAlarmDivider.getDrawable()).setColor(actionBarStyle.getDividerColor());

            // update lock state
            mLockView.setImageDrawable(actionBarStyle.filterDrawable(mThemeRes.actionBarLockIcon));

            // Date, time, count and alarm text all share the header info color.
            mDateView.setTextColor(actionBarStyle.getHeaderInfoTextColor());
            mTimeView.setTextColor(actionBarStyle.getHeaderInfoTextColor());
            mTextCountView.setTextColor(actionBarStyle.getHeaderInfoTextColor());
            // update alarm icon color
            mAlarmView.setCompoundDrawablesWithIntrinsicBounds(
                    actionBarStyle.filterDrawable(mThemeRes.actionBarAlertIcon), null, null, null);
            mAlarmView.setTextColor(actionBarStyle.getHeaderInfoTextColor());
        } catch (Exception e) {
            Log.e(TAG, "error in updateStyle " + e.toString());
        }

    }

    @Override
    public void updateFolderName(String folderName) {
        if (mNoteFolderHeader != null) {
            mNoteFolderHeader.updateFolderName(folderName);
        }
    }

    @Override
    public void setFolderGroupVisibility(int visibility) {
        if (mNoteFolderHeader != null) {
            mNoteFolderHeader.setFolderGroupVisibility(visibility);
        }
    }

    @Override
    public void setHeadMenuInfo(Cursor cursor, final long[] checkedIds, long mCurrentId) {
        if (mNoteFolderHeader != null) {
            mNoteFolderHeader.setHeadMenuInfo(cursor, checkedIds, mCurrentId);
        }
    }

    @Override
    public void onNoteMenuClick(int menuItemId) {
        if (mNoteFolderHeader != null) {
            mNoteFolderHeader.onNoteMenuClick(menuItemId);
        }
    }

    @Override
    public void setNoteMenuClickListener(NoteMenuClickListener listener) {
        if (mNoteFolderHeader != null) {
            mNoteFolderHeader.setNoteMenuClickListener(listener);
        }
    }


}
