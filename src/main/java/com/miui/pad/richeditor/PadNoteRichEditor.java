/*
 * Pad rich editor that plugs in pad style factory, image render and mind-entry drawable, changes
 * which alignment actions are offered, and writes live meeting transcription into the text.
 * mMeetingAudioStart records where audio input began, so onMeetingTextFull can replace everything
 * transcribed since then with a full text. Offsets are capped at 20000.
 */
package com.miui.pad.richeditor;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.editor.NoteRichEditor;
import com.miui.richeditor.MindDrawable;

public class PadNoteRichEditor extends NoteRichEditor {
    /**
     * Set by startAudioInput; it marks the start of the range that onMeetingTextFull replaces.
     */
    private int mMeetingAudioStart = 0;

    public PadNoteRichEditor(Context context) {
        super(context);
    }

    public PadNoteRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PadNoteRichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    @Override
    public void initStyleFactory() {
        mStyleFactory = new PadCommonStyleFactory(getContext(), this);

    }

    @Override
    public void initImageRender() {
        mEditorImageRender = new PadEditorImageRender(this, getContentWidth());
    }

    @Override
    protected MindDrawable createMindEntryDrawable(int width, int widthMode) {
        // Fold devices keep the base drawable; other devices get the pad one, built on the
        // application context.
        if(RomUtils.isFoldDevice()) {
            return super.createMindEntryDrawable(width, widthMode);
        }else {
            return new PadMindDrawable(NoteApp.getInstance(), width, widthMode);
        }
    }

    @Override
    protected int getSelectLineWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_selectline_height);
    }

    @Override
    public boolean canAlignNormal() {
        // Selection ends are sorted, since the start is after the end when the user selects
        // backwards.
        int selectionStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selectionEnd = Math.max(getSelectionStart(), getSelectionEnd());
        boolean paragraphCentered = isParagraphCentered(selectionStart, selectionEnd);
        boolean paragraphRighted = isParagraphRighted(selectionStart, selectionEnd);
        // Normal alignment is offered only when the selected paragraphs are centered or
        // right-aligned.
        return paragraphCentered || paragraphRighted;
    }

    @Override
    public boolean canAlignCenter() {
        // With toggling on, the base rule decides; otherwise center is offered only if the base
        // allows it and the paragraphs aren't already centered.
        if (mEnableToggleAlignment) {
            return super.canAlignCenter();
        }
        if (super.canAlignCenter()) {
            return !isParagraphCentered(Math.min(getSelectionStart(), getSelectionEnd()), Math.max(getSelectionStart(), getSelectionEnd()));
        }
        return false;
    }

    @Override
    public boolean canAlignRight() {
        // Same rule as canAlignCenter, for right alignment.
        if (mEnableToggleAlignment) {
            return super.canAlignRight();
        }
        if (super.canAlignRight()) {
            return !isParagraphRighted(Math.min(getSelectionStart(), getSelectionEnd()), Math.max(getSelectionStart(), getSelectionEnd()));
        }
        return false;
    }

    @Override
    public void startAudioInput() {
        super.startAudioInput();
        // Captured after the base call has set mAudioInputStart for this input.
        mMeetingAudioStart = mAudioInputStart;
    }

    /**
     * A partial result replaces the pending range and moves both offsets past it, e.g. start 10,
     * end 10, "abc" gives start and end 13. A final result keeps the start and sets the end after
     * the text, so "hi" at 13 gives end 15 and the next result replaces it.
     */
    public void onMeetingTextResult(String text, boolean isFinal) {
        if(!isFinal) {
            Editable editable = getText();
            if (editable != null) {
                editable.replace(mAudioInputStart, mAudioInputEnd, text);
            }
            mAudioInputStart = mAudioInputStart + text.length();
            if(mAudioInputStart > 20000) {
                mAudioInputStart = 20000;
            }
            mAudioInputEnd = mAudioInputStart;
            setSelection(mAudioInputEnd);
        } else {
            Editable editable = getText();
            if (editable != null) {
                editable.replace(mAudioInputStart, mAudioInputEnd, text);
            }
            mAudioInputEnd = mAudioInputStart + text.length();
            if(mAudioInputEnd > 20000) {
                mAudioInputEnd = 20000;
            }
            setSelection(mAudioInputEnd);
        }
    }

    public void onMeetingTextFull(String text) {
        Editable editable = getText();
        SpannableStringBuilder ssb = new SpannableStringBuilder(editable);
        int max = ssb.length();
        // Replaces from the meeting start to the current end only if that range fits the text;
        // otherwise the text is set back unchanged but the offsets still move.
        if(mMeetingAudioStart >= 0 && mAudioInputEnd <= max) {
            ssb.replace(mMeetingAudioStart, mAudioInputEnd, text);
        }
        setText(ssb);
        // E.g. meeting start 10 and a 30-character text put start, end and caret at 40.
        mAudioInputStart = mMeetingAudioStart + text.length();
        if(mAudioInputStart > 20000) {
            mAudioInputStart = 20000;
        }
        mAudioInputEnd = mAudioInputStart;
        setSelection(mAudioInputEnd);

    }

    @Override
    protected void initAccessibility() {
    }
}
