/*
 * Audio span for the pad editor that uses PadAnimBubbleDrawable as its bubble. The bubble is sized
 * from a pad width resource, capped at the editor's content width. The span can also push
 * recording time into the bubble.
 */
package com.miui.pad.richeditor.style;

import android.util.Log;

import com.miui.notes.R;
import com.miui.pad.richeditor.style.audio.PadAnimBubbleDrawable;
import com.miui.richeditor.IAudioEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.AudioSpan;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.SelectableSpanListener;
import com.miui.richeditor.style.audio.WaveBubbleDrawable;

public class PadNoteAudioSpan extends AudioSpan {
    public PadNoteAudioSpan(IAudioEditorContext context, HtmlParser.DisplayElement ele) {
        this(context, ele, context.getSelectableSpanListener());
    }

    public PadNoteAudioSpan(IAudioEditorContext context, HtmlParser.DisplayElement ele, SelectableSpanListener selectableSpanListener) {
        super(context, ele, selectableSpanListener);
    }

    /**
     * Casts the bubble drawable, so it relies on createAudioDrawable having produced that
     * drawable.
     */
    public void updateRecordingTime(int duration) {
        ((PadAnimBubbleDrawable) mAudioBubbleDrawable).updateRecordingTime(duration);
    }

    /**
     * Starts from the pad bubble width and caps it at the content width. mDrawable is cleared only
     * when the cap applies and the current bubble's intrinsic width differs. For example, a 600
     * resource width with a 500 content width becomes 500, and the cached drawable is dropped
     * unless the bubble is already 500 wide.
     */
    @Override
    protected void refreshAudioDrawableWidth() {
        mAudioDrawableWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pad_audio_bubble_width);
        IAudioEditorContext editorContext = getEditorContext();
        if (editorContext != null && mAudioDrawableWidth > editorContext.getContentWidth()) {
            mAudioDrawableWidth = editorContext.getContentWidth();
            Log.d("AudioTest", "refreshAudioDrawableWidth mAudioDrawableWidth = " + mAudioDrawableWidth);
            if (mAudioBubbleDrawable.getIntrinsicWidth() != mAudioDrawableWidth) {
                Log.d("AudioTest", "refreshAudioDrawableWidth done");
                mDrawable = null;
            }
        }
    }

    /**
     * The theme id falls back to 0 when there is no editor context or no theme.
     */
    @Override
    protected WaveBubbleDrawable createAudioDrawable(int minWidth, int height) {
        return new PadAnimBubbleDrawable(minWidth, height, getEditorContext() != null && getEditorContext().getEditorTheme() != null ? getEditorContext().getEditorTheme().getId() : 0, mAudioDrawableWidth);
    }

    /**
     * Builds a new span from the same element and listener rather than copying fields; the element
     * must be a SoundElement or the cast throws.
     */
    @Override
    public BaseAudioSpan clone() throws CloneNotSupportedException {
        PadNoteAudioSpan span = new PadNoteAudioSpan(getEditorContext(), (HtmlParser.SoundElement) getElement(), mSelectSpanListener);
        return span;
    }
}
