/*
 * Swaps in pad span classes when the rich editor builds audio and image spans from parsed note
 * HTML, leaving all other span creation to CommonStyleFactory.
 */
package com.miui.pad.richeditor;

import android.content.Context;

import com.miui.pad.richeditor.style.PadNormalImageSpan;
import com.miui.pad.richeditor.style.PadNoteAudioSpan;
import com.miui.richeditor.CommonStyleFactory;
import com.miui.richeditor.IAudioEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.BaseImageSpan;

public class PadCommonStyleFactory extends CommonStyleFactory {

    public PadCommonStyleFactory(Context context, IAudioEditorContext audioEditorContext) {
        super(context, audioEditorContext);
    }

    @Override
    public BaseAudioSpan createAudioSpan(HtmlParser.SoundElement data) {
        // Builds the span from the shared editor context and the parsed sound element.
        return new PadNoteAudioSpan(mEditorContext, data);
    }

    @Override
    public BaseImageSpan createImageSpan(HtmlParser.ImageElement data) {
        // Same pattern for parsed image elements, using the pad image span.
        return new PadNormalImageSpan(mEditorContext, data);
    }
}
