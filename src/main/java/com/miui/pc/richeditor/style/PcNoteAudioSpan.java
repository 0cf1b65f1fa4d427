/*
 * Audio span for PC notes. Its bubble width comes from a PC dimension, and its animated bubble
 * drawable is themed by the editor theme id. clone builds a new span from the same context,
 * element and listener.
 */
package com.miui.pc.richeditor.style;

import com.miui.notes.R;
import com.miui.richeditor.IAudioEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.AudioSpan;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.SelectableSpanListener;
import com.miui.richeditor.style.audio.AnimAudioSpanDrawable;
import com.miui.richeditor.style.audio.WaveBubbleDrawable;

public class PcNoteAudioSpan extends AudioSpan {
    public PcNoteAudioSpan(IAudioEditorContext context, HtmlParser.DisplayElement element) {
        this(context, element, context.getSelectableSpanListener());
    }

    public PcNoteAudioSpan(IAudioEditorContext context, HtmlParser.DisplayElement element, SelectableSpanListener selectSpanListener) {
        super(context, element, selectSpanListener);
    }

    @Override
    protected void refreshAudioDrawableWidth() {
        // createAudioDrawable reads this field, so the bubble gets whatever width was last stored
        // here.
        mAudioDrawableWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pc_bubble_width);
    }

    @Override
    protected WaveBubbleDrawable createAudioDrawable(int minWidth, int maxWidth) {
        // A null editor context or theme falls back to theme id 0 instead of throwing.
        return new AnimAudioSpanDrawable(minWidth, maxWidth, getEditorContext() == null || getEditorContext().getEditorTheme() == null? 0 :
                getEditorContext().getEditorTheme().getId(), mAudioDrawableWidth);
    }

    @Override
    public BaseAudioSpan clone() throws CloneNotSupportedException {
        // Builds a new instance rather than calling super.clone(), and shares the same element and
        // listener. The cast throws ClassCastException if the element is not a SoundElement.
        return new PcNoteAudioSpan(getEditorContext(), (HtmlParser.SoundElement) getElement(), mSelectSpanListener);
    }
}
