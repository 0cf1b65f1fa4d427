/*
 * Fills a note's header view with the creation time, modification time and word count, and fades
 * the whole header in or out. The constructor looks up the three text views once, so every later
 * call writes to those cached views. update formats both dates with the header's own context and
 * writes the count, and it needs a non-null WorkingNote.
 */
package com.miui.pc.feature.notes;

import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.Utils;
import android.view.View;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.model.WorkingNote;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;

public class PadNoteHeadInfoController implements INoteHeadInfoController {
    private View mHeadInfo;
    private TextView mTvCreateTime;
    private TextView mTvModifiedTime;
    private TextView mTvTextCount;

    /**
     * Child views are resolved here, before any other method runs, so a header lacking any of the
     * three ids fails on first use rather than at construction.
     */
    public PadNoteHeadInfoController(View view) {
        initView(view);
    }

    private void initView(View view) {
        this.mHeadInfo = view;
        this.mTvCreateTime = (TextView) view.findViewById(R.id.create_time);
        this.mTvModifiedTime = (TextView) view.findViewById(R.id.modified_time);
        this.mTvTextCount = (TextView) view.findViewById(R.id.text_count);
    }

    @Override  // com.miui.pc.feature.notes.INoteHeadInfoController
    public View getView() {
        return this.mHeadInfo;
    }

    /**
     * Fades the header's alpha to 1 through Folme; hide below runs the same transition toward 0,
     * so the view stays laid out while hidden.
     */
    @Override  // com.miui.pc.feature.notes.INoteHeadInfoController
    public void show(boolean animate) {
        Folme.useAt(this.mHeadInfo).state().to(ViewProperty.ALPHA, 1.0f);
    }

    @Override  // com.miui.pc.feature.notes.INoteHeadInfoController
    public void hide(boolean animate) {
        Folme.useAt(this.mHeadInfo).state().to(ViewProperty.ALPHA, 0.0f);
    }

    @Override  // com.miui.pc.feature.notes.INoteHeadInfoController
    public void updateAlarm(long alarmDate) {
    }

    @Override  // com.miui.pc.feature.notes.INoteHeadInfoController
    public void updateStyle(int style) {
    }

    /**
     * Runs the date refresh before the count refresh; the two are independent, so either can also
     * be called alone.
     */
    @Override  // com.miui.pc.feature.notes.INoteHeadInfoController
    public void update(WorkingNote mWorkingNote, int textCount) {
        updateTime(mWorkingNote);
        updateTextCount(textCount);
    }

    @Override  // com.miui.pc.feature.notes.INoteHeadInfoController
    public void updateTextCount(int count) {
        // The label is built from the count and the word_count plurals resource, so its wording
        // can follow the count, for example one word against several.
        this.mTvTextCount.setText(Utils.obtainLocalInteger(count, R.plurals.word_count));
    }

    /**
     * Both dates come from the note and are formatted with the header view's context; a null note
     * throws on the first getter.
     */
    public void updateTime(WorkingNote workingNote) {
        long mCreateTime = workingNote.getCreatedDate();
        this.mTvCreateTime.setText(DateFormatUtils.formatDateText(this.mHeadInfo.getContext(), mCreateTime));
        long modifiedTime = workingNote.getModifiedDate();
        this.mTvModifiedTime.setText(DateFormatUtils.formatDateText(this.mHeadInfo.getContext(), modifiedTime));
    }
}
