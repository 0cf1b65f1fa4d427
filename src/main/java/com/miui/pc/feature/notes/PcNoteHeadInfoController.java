/*
 * Drives a note header panel that shows the note's creation time, modification time and word
 * count. update refreshes the times and then the count, while show and hide fade the panel's
 * alpha. Most other controller callbacks, such as the alarm, folder, menu and style updates, have
 * empty bodies here.
 */
package com.miui.pc.feature.notes;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;
import miuix.appcompat.app.Fragment;

public class PcNoteHeadInfoController implements IPcNoteInfoHeaderController {
    private TextView mTvCreateTime;
    private TextView mTvModifiedTime;
    private TextView mTvTextCount;
    private View mHeadInfo;

    public PcNoteHeadInfoController(View headInfo) {
        initView(headInfo);
    }

    private void initView(View headInfo) {
        mHeadInfo = headInfo;

        // An empty listener makes the header consume taps so they do not fall through to views
        // beneath it.
        mHeadInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mTvCreateTime = headInfo.findViewById(R.id.create_time);
        mTvModifiedTime = headInfo.findViewById(R.id.modified_time);
        mTvTextCount = headInfo.findViewById(R.id.text_count);
    }

    /**
     * Left empty, so theme changes leave the header's styling as laid out.
     */
    @Override
    public void updateStyle(Theme theme, NoteThemeResCache noteThemeResCache) {

    }

    @Override
    public void bindFragment(Fragment fragment) {

    }

    @Override
    public void updateAlarm(WorkingNote note) {

    }

    @Override
    public void updateNoteHiddenState(WorkingNote note) {

    }

    @Override
    public void updateFolderName(String folderName) {

    }

    @Override
    public void setHeadMenuInfo(Cursor cursor, long[] ids, long folderId) {

    }

    @Override
    public void dismissMenu() {

    }

    @Override
    public void setFolderGroupVisibility(int visibility) {

    }

    @Override
    public void onNoteMenuClick(int menuId) {

    }

    @Override
    public void setNoteMenuClickListener(INoteInfoHeader.NoteMenuClickListener noteMenuClickListener) {

    }

    /**
     * The animate flag is ignored and the alpha is always animated. Only alpha changes, so the
     * view keeps its visibility even at zero alpha.
     */
    @Override
    public void show(boolean animate) {
        Folme.useAt(mHeadInfo).state().to(ViewProperty.ALPHA, 1f);
    }

    @Override
    public void hide(boolean animate) {
        Folme.useAt(mHeadInfo).state().to(ViewProperty.ALPHA, 0f);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public View getView() {
        return mHeadInfo;
    }

    /**
     * Logs the count, then rewrites both dates and the word count from the given note and number.
     */
    @Override
    public void update(WorkingNote note, int textCount) {
        Log.d("PcNoteHeadInfoController", "update textCount " + textCount);
        updateDataTime(note);
        updateTextCount(textCount);
    }

    @Override
    public void updateTextCount(int textCount) {
        // The count is rendered through the word_count plural resource, so the wording follows the
        // number.
        mTvTextCount.setText(Utils.obtainLocalInteger(textCount, R.plurals.word_count));
    }

    /**
     * The note must be non-null. Both its created and modified timestamps go through the same date
     * formatter with the header's context.
     */
    @Override
    public void updateDataTime(WorkingNote note) {
        long create_date = note.getCreatedDate();
        mTvCreateTime.setText(DateFormatUtils.formatDateText(mHeadInfo.getContext(), create_date));
        long modify_date = note.getModifiedDate();
        mTvModifiedTime.setText(DateFormatUtils.formatDateText(mHeadInfo.getContext(), modify_date));
    }
}
